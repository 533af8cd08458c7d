/*
 * Request priority levels that HttpRequestManager translates into Volley priorities.
 */
package com.lanvino.common.util.http;

public enum ERequestPriority {
	Background,
	UIBackground,
	UIPrefetch,
	UIForeground
	;
}
