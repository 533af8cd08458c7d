/*
 * Marks the error as HTTP kind and derives its description from the status when constructed: 200
 * becomes "OK" and every other status "Unknown error". The static predicates classify a raw
 * status; isHttpSuccess accepts either 200 or 0, the code this class treats as GET success.
 */
package com.lanvino.common.util;

public class BriaHttpError extends BriaError {
	public static final int kIllegalArguments = 2001;
	public static final int kNetworkProtocolError = 1001;
	public static final int kIOError = 1002;
	public static final int kHttpPostSuccess = 200;
	public static final int kHttpGetSuccess = 0;

	public BriaHttpError(int status) {
		super(BriaError.EErrorType.EERROR_HTTP, status);

		setHttpStatusDesc();
	}

	void setHttpStatusDesc() {
		switch (getStatus()) {
		case kHttpPostSuccess:
			setDescription("OK");
			break;
		default:
			setDescription("Unknown error");
			break;
		}
	}

	public static boolean isHttpGetSuccess(int status) {
		return status == kHttpGetSuccess;
	}

	public static boolean isHttpIOError(int status) {
		return status == kIOError;
	}

	public static boolean isHttpPostSuccess(int status) {
		return status == kHttpPostSuccess;
	}

	public static boolean isHttpSuccess(int status) {
		return isHttpPostSuccess(status) || isHttpGetSuccess(status);
	}
}
