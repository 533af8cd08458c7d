/*
 * Expected response kinds; HttpRequestManager queues a request only for String.
 */
package com.lanvino.common.util.http;

public enum ERequestType {
	String,
	Image,
	JsonArray,
	JsonObject,
	;
}
