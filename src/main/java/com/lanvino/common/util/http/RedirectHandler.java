/*
 * Receives a request's new URL; HttpRequestManager's wrapper also stores the cached entry under
 * it.
 */
package com.lanvino.common.util.http;

public interface RedirectHandler {
	abstract void urlUpdated(String url);
}
