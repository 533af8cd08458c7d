/*
 * Outcome codes for account operations, such as the result that AccountsPersister stores in
 * AccountsChangeInfo; each code can also carry details and an error message.
 */
package com.lanvino.common.controller.accounts;

public enum EAccountResult {
    Success,
    DuplicateNickname,
    MaxAccountsReached,
    MaxSipAccountsReached,
    MaxXmppAccountsReached,
    EmptyMandatoryField,
    NotUniqueUserDomain,
    NotFound,
    LicenseCheckFailed,
    CellDataNotEnabled,
    ImpsNotEnabled,
    CallInProgress,
    BriaPushServiceFailedIPv6,
    BriaPushServiceFailedUDP,
    BriaPushServicePrivateIPv4,
    BriaPushServiceIncomingCallsDisabled;
	
	/**
	 * Each constant is a single shared instance, so details set on it stay visible to every holder
	 * of that constant until they are overwritten.
	 */
	private Object mResultDetails;
	private String mErrorMessage;
	
	public Object getResultDetails() {
		return mResultDetails;
	};
	
	public void setResultDetails(Object details){
		mResultDetails = details;
	}

	public String getErrorMessage() {
		return mErrorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.mErrorMessage = errorMessage;
	}
}
