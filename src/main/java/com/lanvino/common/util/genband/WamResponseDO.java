/*
 * Immutable reply holder: status code and body are fixed in the constructor and only read
 * afterwards.
 */
package com.lanvino.common.util.genband;

/**
 * Reply of a WAM REST request: the HTTP status code and the body text.
 */
public class WamResponseDO {
	private final int httpStatusCode;
	private final String body;

	public WamResponseDO(int httpStatusCode, String body) {
		this.httpStatusCode = httpStatusCode;
		this.body = body;
	}

	public int getHttpStatusCode() {
		return httpStatusCode;
	}

	public String getBody() {
		return body;
	}
}
