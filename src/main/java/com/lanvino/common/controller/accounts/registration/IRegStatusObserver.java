/*
 * Callback for changes in account registration status, passing the account, its new status and an
 * SdkRegInfo that bundles the SDK status, error code and error message.
 */
package com.lanvino.common.controller.accounts.registration;

import com.lanvino.common.controller.accounts.Account;
import com.lanvino.common.controller.accounts.EAccountStatus;

public interface IRegStatusObserver {
	public class SdkRegInfo {
		public SdkRegInfo(int status, int code, String msg) {
			sdkStatus = status;
			errorCode = code;
			errorMessage = msg;
		}
		public int sdkStatus;
		public int errorCode;
		public String errorMessage;

	}
	/**
	 * Called whenever an account's registration status changes.
	 */
	public void onRegStatusChanged(Account acc,	EAccountStatus newStatus, SdkRegInfo regInfo);
}
