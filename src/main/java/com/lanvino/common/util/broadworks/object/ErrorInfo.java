/*
 * Holds the summary and error code that XsiParser.parseErrorInfo reads from an error document;
 * either one is null when its element is absent.
 */
package com.lanvino.common.util.broadworks.object;

import java.io.Serializable;

/**
 * Error document the XSI server returns with a failed request.
 */
public class ErrorInfo implements Serializable {

	private static final long serialVersionUID = -517372904621508716L;

	private String summary;
	private String errorCode;

	public String getSummary() {
		return summary;
	}

	public void setSummary(String aSummary) {
		this.summary = aSummary;
	}

	public void setErrorCode(String aErrorCode) {
		this.errorCode = aErrorCode;
	}

	@Override
	public String toString() {
		// The error code has no getter, so this text is the only way it leaves the object; a null
		// field prints as "null".
		return "ErrorInfo [summary=" + summary + ", errorCode=" + errorCode + "]";
	}
}
