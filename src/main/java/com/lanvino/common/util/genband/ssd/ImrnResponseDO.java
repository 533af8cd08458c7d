/*
 * Mutable holder filled through its setters. Until they are set, both status codes read 0 and the
 * IMRN reads null, so a 0 status cannot be told apart from a status that was never set.
 */
package com.lanvino.common.util.genband.ssd;

/**
 * Outcome of an IMRN request: the HTTP status, the service status code and the IMRN from the
 * "imrnResponse" object of the reply, or the error text when the request failed.
 */
public class ImrnResponseDO {
	private int httpStatusCode;
	private int statusCode;
	private String imrn;
	private String errorDescription;

	public int getHttpStatusCode() {
		return httpStatusCode;
	}

	public void setHttpStatusCode(int httpStatusCode) {
		this.httpStatusCode = httpStatusCode;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	public String getImrn() {
		return imrn;
	}

	public void setImrn(String imrn) {
		this.imrn = imrn;
	}

	public void setErrorDescription(String errorDescription) {
		this.errorDescription = errorDescription;
	}
}
