/*
 * Mutable error holder for a provisioning request: an error kind, an optional reason and a
 * message. A new instance means no error, and set overwrites all three fields together.
 */
package com.lanvino.common.controller.provisioning.core;

public class ProvisioningError {
	
	public enum EError {ErrorContactingServer, ErrorProcessingResponse, ErrorFromServer};
	public enum EReason {NoNetwork, HttpException, Unauthorized, XmlParsingException, XmlProcessingError};

	private EError mError;
	private EReason mReason;
	private String mMessage;
	
	public ProvisioningError() {
		mError = null;
		mReason = null;
		mMessage = null;
	}
	
	/**
	 * Only the error kind counts here; a reason or message set on its own does not make this an
	 * error.
	 */
	public boolean isError() {
		return mError != null;
	}
	
	public void set(EError error, EReason reason, String message) {
		mError = error;
		mReason = reason;
		mMessage = message;
	}
	
	public EError getError() {
		return mError;
	}
	
	public EReason getReason() {
		return mReason;
	}
	
	public String getMessage() {
		return mMessage;
	}

	public void setMessage(String message) {
		mMessage = message;
	}
}
