/*
 * Registers accounts for the SMS API channel over a remote-sync WebSocket session. register() and
 * unregister() set the channel state and then add or remove the account in mActiveAccountsList.
 * The first account opens the session, later ones are pushed with setAccounts, and an emptied list
 * disconnects it. Connection events arriving on mSipRemoteSyncHandler then move the state to
 * Registered, Registering or RegistrationFailed. Remote-sync work runs only when
 * RemoteSyncUtil.checkFeature() is true, but the state set in register() and unregister() happens
 * regardless.
 */
package com.lanvino.common.controller.accounts_v2.core.registration.channels.sms_api;

import android.content.Context;
import android.support.annotation.NonNull;

import com.lanvino.common.controller.accounts_v2.core.AccountData;
import com.lanvino.common.controller.accounts_v2.core.registration.actions.IRegistrationAction;
import com.lanvino.common.controller.accounts_v2.core.registration.channels.AbstractRegistrationChannel;
import com.lanvino.common.controller.accounts_v2.core.registration.channels.ERegistrationChannel;
import com.lanvino.common.controller.accounts_v2.core.registration.channels.ERegistrationChannelData;
import com.lanvino.common.controller.accounts_v2.core.registration.channels.IRegistrationChannelObserver;
import com.lanvino.common.controller.remotesync.RemoteSyncUtil;
import com.lanvino.common.controller.settings.EAccountSetting;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.util.Log;
import com.rendator.sdk.SipRemoteSync;
import com.rendator.sdk.SipRemoteSyncApi;
import com.rendator.sdk.android.SipPhoneAndroid;
import com.rendator.sdk.handler.SipRemoteSyncHandler;
import com.rendator.sdk.pb.Remotesync;
import com.rendator.sdk.pb.WebSocketSettings;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static com.rendator.sdk.pb.nano.Remotesync.RemoteSyncTypes.CONNECTIONSTATE_CONNECTED;
import static com.rendator.sdk.pb.nano.Remotesync.RemoteSyncTypes.CONNECTIONSTATE_CONNECTING;
import static com.rendator.sdk.pb.nano.Remotesync.RemoteSyncTypes.CONNECTIONSTATE_DISCONNECTED;
import static com.rendator.sdk.pb.nano.Remotesync.RemoteSyncTypes.CONNECTIONSTATE_FAILED;

public class SmsApiRegistrationChannelImpl extends AbstractRegistrationChannel {
	
	private static final String TAG = "SmsApiRegistrationChannelImpl";
	
	/**
	 * Stays null until the first openConnection(); disconnect() checks for null before removing
	 * the handler.
	 */
	private SipRemoteSyncApi mRemoteSyncApi;
	
	/**
	 * Replaced by a new session on each openConnection() and not cleared by disconnect().
	 */
	private SipRemoteSync mRemoteSync;
	/**
	 * Set true after Connect() is called and false at the end of disconnect().
	 */
	private boolean mIsRemoteSyncConnectionCreated;
	
	/**
	 * Accounts registered through this instance; add() does not check for duplicates, and remove()
	 * drops only the first equal entry.
	 */
	private final List<AccountData> mActiveAccountsList = new ArrayList<AccountData>();
	/**
	 * Guards creating the session with the handler and removing that handler from the API.
	 */
	private final Object mLockOnRemoveHandler = new Object();
	
	public SmsApiRegistrationChannelImpl(@NonNull Context context, @NonNull SipPhoneAndroid sipPhone, @NonNull AccountData accountData, @NonNull IRegistrationChannelObserver observer, String channelId) {
		super(context, sipPhone, accountData, observer, channelId);
	}
	
	@Override
	public ERegistrationChannel getChannel() {
		return ERegistrationChannel.SmsApi;
	}
	
	@Override
	@NonNull
	public Map<ERegistrationChannelData, Object> getData() {
		return super.getData();
	}
	
	@Override
	@NonNull
	public Set<EAccountSetting> getAccountSettings() {
		// This channel exposes no account or global settings; a new empty set is returned on every
		// call.
		return EnumSet.noneOf(EAccountSetting.class);
	}

	
	@Override
	@NonNull
	public Set<ESetting> getGlobalSettings() {
		return EnumSet.noneOf(ESetting.class);
	}
	
	
	@Override
	public void create() {}

	@Override
	public void register()  {
		// Set before the feature check, so the state is Registering even when remote sync is
		// disabled and no connection is attempted.
		setState(ESmsApiRegistrationState.Registering, null);
		registerAccount(mAccountDataRef.get());
	}

	@Override
	public void unregister()  {
		// Set at once, before the session is updated or disconnected, without waiting for any
		// connection event.
		setState(ESmsApiRegistrationState.Unregistered, null);
		unregisterAccount(mAccountDataRef.get());
	}

	@Override
	public void delete() {}

	@Override
	public void destroy() {
		// Closes the session but leaves mActiveAccountsList as it is.
		disconnect();
	}
	
	/**
	 * The action hooks are empty; this channel works only through register(), unregister() and
	 * destroy().
	 */
	@Override
	protected void createAction(IRegistrationAction action) {}
	
	@Override
	protected void registerAction(IRegistrationAction action) {}
	
	@Override
	protected void stateChangeAction(IRegistrationAction action) {}
	
	@Override
	protected void unregisterAction(IRegistrationAction action) {}
	
	@Override
	protected void deleteAction(IRegistrationAction action) {}
	
	@Override
	protected void destroyAction(IRegistrationAction action) {}
	
	// ---------------------------------------------------------------------------------------------------------------
	// Helpers
	// ---------------------------------------------------------------------------------------------------------------

	private void openConnection(@NonNull AccountData accountData) {
		Log.d(TAG, "openConnection acc: " + accountData.getStr(EAccountSetting.Nickname));
		
		mRemoteSyncApi = SipRemoteSyncApi.get(mSipPhoneAndroidRef.get());
		
		synchronized (mLockOnRemoveHandler){
			// Passing the handler here routes the session's callbacks to mSipRemoteSyncHandler;
			// disconnect() later removes it with removeHandler().
			mRemoteSync = mRemoteSyncApi.Create(mSipRemoteSyncHandler);
		}
		
		Remotesync.RemoteSyncSettings remoteSyncSettings = configureSettings(accountData);
		
		// Settings are applied before Connect() so the session connects with this account's URL
		// and password.
		mRemoteSync.ConfigureSettings(remoteSyncSettings);
		mRemoteSync.Connect();
		mIsRemoteSyncConnectionCreated = true;
	}
	
	private Remotesync.RemoteSyncSettings configureSettings(AccountData accountData) {
		String serverUrl = accountData.getStr(EAccountSetting.RemoteSyncServer);
		String password = accountData.getStr(EAccountSetting.RemoteSyncPassword);
		
		Remotesync.RemoteSyncSettings remoteSyncSettings = new Remotesync.RemoteSyncSettings();
		WebSocketSettings wsSettings = new WebSocketSettings();
		wsSettings.setWebSocketURL(serverUrl);
		wsSettings.setLogJSONPayload(false);
		remoteSyncSettings.setWebSocketSettings(wsSettings);
		
		remoteSyncSettings.setPassword(password);
		String syncAccount = createAccountSyncString(accountData);
		// Only the account being opened is added; accounts registered later reach the server
		// through setAccounts().
		remoteSyncSettings.addAccount(syncAccount);
		return remoteSyncSettings;
	}
	
	private String createAccountSyncString(AccountData accountData){
		String user = accountData.getStr(EAccountSetting.UserName);
		// A UserName of "1001" gives "tel:1001"; a null user name gives "tel:null" through string
		// concatenation.
		return "tel:" + user;
	}
	
	private void disconnect(){
		// With the feature off nothing is torn down and the created flag keeps its value.
		if (!RemoteSyncUtil.checkFeature()) {
			Log.d(TAG, "feature disabled");
			return;
		}
		synchronized (mLockOnRemoveHandler){
			if (mRemoteSyncApi != null) {
				// The handler is removed before Disconnect(); if it still received the
				// disconnected event, onConnectionState would switch the state to
				// RegistrationFailed after unregister() had set Unregistered.
				mRemoteSyncApi.removeHandler(mSipRemoteSyncHandler);
			}
		}
		if(mRemoteSync != null) {
			mRemoteSync.Disconnect();
		}
		mIsRemoteSyncConnectionCreated= false;
	}
	
	private void registerAccount(AccountData accountData){
		if (!RemoteSyncUtil.checkFeature()) {
			return;
		}
		// The account is added before the branch, so its size decides the path: the first account
		// gives size 1 and opens a connection.
		mActiveAccountsList.add(accountData);
		
		// For a second account on an open session, the list sent holds only the new account's
		// "tel:" string. If the size exceeds 1 but no session exists, a connection is opened
		// instead.
		if(mActiveAccountsList.size() > 1 && mRemoteSync != null) {
			List<String> syncAccountList = new ArrayList<>(mActiveAccountsList.size());
			String syncAccountString = createAccountSyncString(accountData);
			syncAccountList.add(syncAccountString);
			mRemoteSync.setAccounts(syncAccountList);
		} else {
			openConnection(accountData);
		}
	}
	
	private void unregisterAccount(AccountData accountData){
		if (!RemoteSyncUtil.checkFeature()) {
			return;
		}
		
		// An account not in the list leaves it unchanged but still triggers the update below.
		mActiveAccountsList.remove(accountData);
		if (mRemoteSync != null) {
			// With no session nothing is sent. Once the last account is gone, the whole session is
			// disconnected.
			if (mActiveAccountsList.isEmpty()) {
				disconnect();
			} else {
				// Rebuilds the full remaining list: with A and B active, unregistering A sends
				// only B's "tel:" string.
				List<String> syncAccountList = new ArrayList<>(mActiveAccountsList.size());
				
				for (AccountData activeAccount : mActiveAccountsList) {
					syncAccountList.add(createAccountSyncString(activeAccount));
				}
				
				mRemoteSync.setAccounts(syncAccountList);  //should pass list of all accounts to be registered?
			}
		}
	}
	
	private String getConnectionStateAsString(int connectionState){
		// Gives readable labels for logging; any other value yields "Unknown".
		switch (connectionState) {
			case CONNECTIONSTATE_CONNECTED:
				return "Connected";
			case CONNECTIONSTATE_CONNECTING:
				return "Connecting";
			case CONNECTIONSTATE_FAILED:
				return "Failed";
			case CONNECTIONSTATE_DISCONNECTED:
				return "Disconnected";
		}
		return "Unknown";
	}
	
	/**
	 * Receives the SDK callbacks for the session created in openConnection().
	 */
	SipRemoteSyncHandler mSipRemoteSyncHandler = new SipRemoteSyncHandler.SipRemoteSyncAdapter() {
		@Override
		public void onConnectionState(SipRemoteSync remoteSyncSession, Remotesync.RemoteSyncEvents.ConnectionStateEvent connectionStateEvent) {
			// Connection state changes set the channel state: connected is Registered, connecting
			// is Registering, and a lost or failed connection is RegistrationFailed.
			super.onConnectionState(remoteSyncSession, connectionStateEvent);
			Log.d(TAG, "onConnectionState: "
					+ "new state:"
					+ getConnectionStateAsString(connectionStateEvent.getCurrentState())
					+ " prev state:"
					+ getConnectionStateAsString(connectionStateEvent.getPreviousState()));
			
			// 2 = connected, 1 = connecting, 0 = disconnected
			if (connectionStateEvent.getCurrentState() == CONNECTIONSTATE_CONNECTED
					|| connectionStateEvent.getCurrentState() == CONNECTIONSTATE_CONNECTING) {
				// progress
				setState(connectionStateEvent.getCurrentState() == CONNECTIONSTATE_CONNECTED
						? ESmsApiRegistrationState.Registered : ESmsApiRegistrationState.Registering, null);
			} else if (connectionStateEvent.getCurrentState() == CONNECTIONSTATE_DISCONNECTED) {
				// A dropped connection is treated like a failure, not as Unregistered.
				Log.d(TAG, "onConnectionState: connection was lost");
				setState(ESmsApiRegistrationState.RegistrationFailed, null);
			} else {	// failed state
				// Covers the failed state and any other value the SDK reports.
				setState(ESmsApiRegistrationState.RegistrationFailed, null);
			}	
		}
		@Override
		public void onError(SipRemoteSync remoteSyncSession, Remotesync.RemoteSyncEvents.OnErrorEvent errorEvent) {
			super.onError(remoteSyncSession, errorEvent);
			// Errors are only logged; the channel state does not change here.
			Log.d(TAG, "onError - reqID:" + errorEvent.getRequestID() + " " + errorEvent.getErrorCode() + ": " + errorEvent.getErrorMessage());
		}
		@Override
		public void onSetAccounts(SipRemoteSync remoteSyncSession,
				Remotesync.RemoteSyncEvents.SetAccountsEvent setAccountsEvent) {
			super.onSetAccounts(remoteSyncSession, setAccountsEvent);
			// Confirms a setAccounts request by its request id; logged only, with no state change.
			Log.d(TAG, "onSetAccounts - reqID:" + setAccountsEvent.getRequestID());
		}
	};


}
