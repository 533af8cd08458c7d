/*
 * Tracks one login or refresh request from start to finish: its inputs, each state it enters with
 * the time it was entered, the HTTP result, the parsed response and the error. Callers move it
 * forward with setState and fill in response fields as they arrive. Settings are supplied later
 * and also create the account templates provider. getRequestInfo copies the current values into a
 * ProvisioningRequestInfo snapshot with passwords masked.
 */
package com.lanvino.common.controller.provisioning.core;

import android.content.Context;

import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.ISettings;
import com.lanvino.common.controller.settings.acctemplates.AccountTemplatesProvider;
import com.lanvino.common.controller.settings.branding.ProvisioningRequestInfo;

import java.util.AbstractMap;
import java.util.EnumMap;

import org.w3c.dom.Document;

public class ProvisioningRequest {
	
	public enum ERequestType {Login, Refresh};	
	public enum ERequestState {Started, SendingRequest, WaitingNetwork, ProcessingResponse, ApplyingData, FinishedFail, FinishedFailInGracePeriod, FinishedFailButNotLoggedOut, FinishedFailLoginOnceSkip, FinishedSuccess};
	
	/**
	 * One entry per state, keyed by the enum, holding the last time in milliseconds that the state
	 * was entered.
	 */
	private AbstractMap<ERequestState, Long> mStateTimestamps = new EnumMap<>(ERequestState.class);
	
	private ERequestState mState;
	private ERequestType mType;
	private String mUsername, mPassword, mServerUrl, mRequestData;
	private String mResponseData, mResponseMessage;
	private Document mResponseDoc;
	private int mHttpResponseCode;
	private boolean mResponseSuccess;
	private ProvisioningError mError;
	private Context mContext;
	private ISettings<ESetting> mSettings;
	private AccountTemplatesProvider mAccountTemplatesProvider;
	
	public ProvisioningRequest(ERequestType type, String serverUrl, String username, String password, String requestData, Context context) {
		// Runs before any field is set; mState is still null, so the Started time is always
		// recorded.
		setState(ERequestState.Started);
		mContext = context;
		mType = type;
		mServerUrl = serverUrl;
		mUsername = username;
		mPassword = password;
		mRequestData = requestData;
		mError = new ProvisioningError();
	}
	
	/**
	 * Drops the context, the settings and the parsed document; the other fields can still be read
	 * afterwards.
	 */
	public void cleanup() {
		mContext = null;
		mSettings = null;
		mResponseDoc = null;
	}
	
	public Context getContext() {
		return mContext;
	}
	
	public ERequestState getState() {
		return mState;
	}

	public Long getStateTimestamp(ERequestState state) {
		return mStateTimestamps.get(state);
	}
	
	public ERequestType getType() {
		return mType;
	}

	public String getServerUrl() {
		return mServerUrl;
	}
	
	public String getUsername() {
		return mUsername;
	}

	public String getPassword() {
		return mPassword;
	}

	public String getRequestData() {
		return mRequestData;
	}

	public String getResponseData() {
		return mResponseData;
	}

	public int getHttpResponseCode() {
		return mHttpResponseCode;
	}

	public ProvisioningError getError() {
		return mError;
	}

	public void setState(ERequestState state) {
		// Setting the current state again keeps its first time; entering a state again after
		// leaving it overwrites the earlier time.
		if (mState != state) {
			mStateTimestamps.put(state, System.currentTimeMillis());
			mState = state;
		}
	}

	public void setResponseData(String responseData) {
		mResponseData = responseData;
	}

	public void setHttpResponseCode(int responseCode) {
		mHttpResponseCode = responseCode;
	}

	public Document getResponseDoc() {
		return mResponseDoc;
	}

	public void setResponseDoc(Document responseDoc) {
		mResponseDoc = responseDoc;
	}

	public boolean isResponseSuccess() {
		return mResponseSuccess;
	}

	public void setResponseSuccess(boolean responseSuccess) {
		mResponseSuccess = responseSuccess;
	}

	public String getResponseMessage() {
		return mResponseMessage;
	}

	public void setResponseMessage(String responseMessage) {
		mResponseMessage = responseMessage;
	}

	public ISettings<ESetting> getSettings() {
		return mSettings;
	}

	public void setSettings(ISettings<ESetting> settings) {
		// Each call builds a new AccountTemplatesProvider over the given settings and replaces any
		// earlier one.
		mSettings = settings;
		mAccountTemplatesProvider = new AccountTemplatesProvider(mSettings);
	}

	public AccountTemplatesProvider getAccountTemplatesProvider() {
		return mAccountTemplatesProvider;
	}

	public ProvisioningRequestInfo getRequestInfo() {
		ProvisioningRequestInfo info = new ProvisioningRequestInfo();
		info.type = mType;
		// Falls back to 0 when no Started time exists, although the constructor always records
		// one.
		info.time = mStateTimestamps.get(ERequestState.Started) != null ? mStateTimestamps.get(ERequestState.Started) : 0;
		info.state = mState;
		info.username = mUsername;
		info.serverUrl = mServerUrl;
		info.requestData = ProvisioningUtils.hidePasswords(mRequestData);
		info.responseData = ProvisioningUtils.hidePasswords(mResponseData);
		info.httpResponseCode = mHttpResponseCode;
		// For example, ErrorContactingServer with reason NoNetwork gives "ErrorContactingServer
		// (NoNetwork)"; with no reason it gives just the kind, and with no error an empty string.
		info.error = mError.isError() ? mError.getError() + (mError.getReason() != null ? " (" + mError.getReason() + ")" : "") : "";
		info.errorMessage = mError.getMessage();
		// The map object itself is handed over, so later setState calls also show up in this info
		// object.
		info.stateTimestamps = mStateTimestamps;
		return info;
	}
}
