/*
 * Runs one account's XMPP registration through the SDK's XmppAccount. The create action builds and
 * configures the SDK account, register enables it, unregister disables it and delete detaches and
 * removes it. SDK status events arrive on the handler, are wrapped into a
 * StateChangeRegistrationAction and put on mRegistrationThread, and stateChangeAction later maps
 * them to channel states, adding an error when the network or mobile-data settings block the
 * connection. Create must run before register, since login dereferences mSdkAccount without a null
 * check.
 */
package com.lanvino.common.controller.accounts_v2.core.registration.channels.xmpp;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.lanvino.common.R;
import com.lanvino.common.controller.accounts_v2.core.AccountData;
import com.lanvino.common.controller.accounts_v2.core.registration.actions.IRegistrationAction;
import com.lanvino.common.controller.accounts_v2.core.registration.actions.StateChangeRegistrationAction;
import com.lanvino.common.controller.accounts_v2.core.registration.channels.AbstractRegistrationChannel;
import com.lanvino.common.controller.accounts_v2.core.registration.channels.ChannelUtils;
import com.lanvino.common.controller.accounts_v2.core.registration.channels.ERegistrationChannel;
import com.lanvino.common.controller.accounts_v2.core.registration.channels.ERegistrationChannelData;
import com.lanvino.common.controller.accounts_v2.core.registration.channels.IRegistrationChannelObserver;
import com.lanvino.common.controller.accounts_v2.core.registration.channels.RegistrationChannelError;
import com.lanvino.common.controller.settings.EAccountSetting;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.core.Settings;
import com.lanvino.common.modules.BriaGraph;
import com.lanvino.common.network.INetworkObserver;
import com.lanvino.common.network.NetworkModule;
import com.lanvino.common.util.AndroidUtils;
import com.lanvino.common.util.Log;
import com.rendator.sdk.XmppAccount;
import com.rendator.sdk.android.SipPhoneAndroid;
import com.rendator.sdk.handler.XmppAccountHandler;
import com.rendator.sdk.pb.Xmpp;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class XmppRegistrationChannelImpl extends AbstractRegistrationChannel {
	
	private static final String TAG = "XmppRegistrationChannelImpl";
	
	/**
	 * Key under which the handler stores the raw SDK event in the action's data map and under
	 * which stateChangeAction reads it back.
	 */
	private static final String SDK_MSG_KEY = "sdk_message";
	
	private NetworkModule mNetworkModule;	
	/**
	 * Null before createXmppAccount and again after cleanupSdkAccount; logout and cleanup check
	 * for null, login requires it to be set.
	 */
	private XmppAccount mSdkAccount;

	/**
	 * Status changes are not applied here but queued as actions, so stateChangeAction handles them
	 * through mRegistrationThread.
	 */
	private XmppAccountHandler xmppAccountHandler = new XmppAccountHandler.XmppAccountHandlerAdapter() {
		
		@Override
		public void onAccountStatusChangedEvent(XmppAccount account, Xmpp.XmppAccountEvents.XmppAccountStatusChangedEvent msg) {
			Log.d(TAG, "xmpp onAccountStatusChangedEvent - " + msg.getAccountStatus() +" " + msg.toString() + " " + msg.getErrorStatusCode() + " handle = " + account.handle().get());
			
			Map<String,Object> data = new HashMap<String,Object>();
			data.put(SDK_MSG_KEY, msg);
			mRegistrationThread.put(new StateChangeRegistrationAction(data));

		}

		// Error and licensing events are only logged and cause no state change.
		@Override
		public void onError(XmppAccount account, Xmpp.XmppAccountEvents.XmppErrorEvent msg) {
			Log.d(TAG, "onError");
		}

		@Override
		public void onLicensingError(XmppAccount account, Xmpp.XmppAccountEvents.XmppLicensingErrorEvent msg) {
			Log.d(TAG, "onLicensingError");
		}
	};



	public XmppRegistrationChannelImpl(
			@NonNull Context ctx,
			@NonNull SipPhoneAndroid sipPhone,
			@NonNull AccountData data, 
			@NonNull IRegistrationChannelObserver observer,
			String pushRegistrationId) {
		super(ctx, sipPhone, data, observer, pushRegistrationId);
		
		mState = EXmppRegistrationState.Unregistered;
		mNetworkModule = BriaGraph.INSTANCE.getNetworkModule();
	}

	@Override
	public ERegistrationChannel getChannel() {
		return ERegistrationChannel.Xmpp;
	}

	@Override
	public @NonNull Map<ERegistrationChannelData, Object> getData() {
		// Adds the SDK account, which is null before create and after delete, to the map built by
		// the base class.
		Map<ERegistrationChannelData, Object> data = super.getData();
		data.put(ERegistrationChannelData.SdkAccount, mSdkAccount);
		return data;
	}

	@Override
	public @NonNull Set<EAccountSetting> getAccountSettings() {
		return EnumSet.of(
				EAccountSetting.UserName,
				EAccountSetting.Domain,
				EAccountSetting.Password,
				EAccountSetting.VerifyTlsCert,
				EAccountSetting.OutProxy,
				EAccountSetting.XmppResource,
				EAccountSetting.XmppKeepalive,
				EAccountSetting.XmppKeepAliveUsePing,
				EAccountSetting.XmppPriority,
				EAccountSetting.IpVersionTypeWifi,
				EAccountSetting.IpVersionTypeMobile,
				EAccountSetting.Disable3gCallAcc,
				EAccountSetting.CertPublicKeysRequired,
				EAccountSetting.CertPublicKeysAccepted);
	}
	
	@Override
	public @NonNull Set<ESetting> getGlobalSettings() {
		return EnumSet.of(ESetting.Allow3gCall);
	};
		
	@Override
	protected void createAction(IRegistrationAction action) {
		createXmppAccount(mAccountDataRef.get());
	}
	
	@Override
	protected void deleteAction(IRegistrationAction action) {
		cleanupSdkAccount();		
	}

	@Override
	protected void registerAction(IRegistrationAction action) {
		login();
	}

	@Override
	protected void unregisterAction(IRegistrationAction action) {
		logout();		
	}

	/**
	 * Does nothing; the SDK account is released only by deleteAction.
	 */
	@Override
	protected void destroyAction(IRegistrationAction action) {};
	

    @Override
    protected void stateChangeAction(IRegistrationAction action) {
		// The cast assumes the action was queued by the handler with the event stored under
		// SDK_MSG_KEY.
		Xmpp.XmppAccountEvents.XmppAccountStatusChangedEvent msg = (Xmpp.XmppAccountEvents.XmppAccountStatusChangedEvent) ((StateChangeRegistrationAction) action).getData().get(SDK_MSG_KEY);
		
		INetworkObserver.ENetworkType netType = mNetworkModule.getConnectionType();
		boolean is3gAllowed = Settings.get(mContextRef.get()).getBool(ESetting.Allow3gCall);
		boolean is3gAllowedForXmpp = allowXmppOverMobileData(mContextRef.get(), mAccountDataRef.get());
		// Blocked when there is no network, or on MOBILE when either the global Allow3gCall
		// setting or the account's own mobile-data setting forbids it; any other network type is
		// never blocked.
		boolean isBlocked = (netType == INetworkObserver.ENetworkType.MOBILE && (!is3gAllowed || !is3gAllowedForXmpp) )
				|| netType == INetworkObserver.ENetworkType.NONE;
		
		String error = null;
		// SDK account status 5 or 3 while the network is blocked
		if (msg.getAccountStatus() == 5 || msg.getAccountStatus() == 3) {
		    if (isBlocked) {
		        boolean noCellData = netType != INetworkObserver.ENetworkType.NONE;
		        error = noCellData
		                ? mContextRef.get().getString(R.string.tCellDataConnectionIsNotEnabled)
		                : mContextRef.get().getString(R.string.tNoDataNetworkAvailable);
		    }
        }
		
		// The state always comes from the SDK status; the network check only decides whether an
		// error with the SDK's error status code is attached.
		EXmppRegistrationState state = ChannelUtils.mapSdkStateToXmppChannelState(msg.getAccountStatus());
		if (TextUtils.isEmpty(error)) {
			setState(state, null);
		} else {
			setState(state, new RegistrationChannelError(
					ERegistrationChannel.Xmpp, msg.getErrorStatusCode(), error ));
		}
	};


	private void createXmppAccount(AccountData accountData) {
		
		Log.d(TAG, "Creating XMPP account " + accountData.getStr(EAccountSetting.AccountName));
		
		Xmpp.XmppAccountSettings settings = ChannelUtils.mapXmppAccountSettings(accountData, AndroidUtils.isWifiConnected(mContextRef.get()));
		mSdkAccount = XmppAccount.create(mSipPhoneAndroidRef.get(), settings);
		mSdkAccount.addHandler(xmppAccountHandler);
		// Restriction 2 starts cleared on a new account; login sets it when mobile data is
		// disallowed.
		mSdkAccount.setNetworkRestriction(2, false);
		mSdkAccount.ApplySettings();
		setState(EXmppRegistrationState.Created, null);
	}

	private void login() {
		
		AccountData accountData = mAccountDataRef.get();
		
		Log.d(TAG, "Logging in XMPP account " + accountData.getStr(EAccountSetting.AccountName));		
		
		INetworkObserver.ENetworkType netType = mNetworkModule.getConnectionType();
		boolean is3gAllowed = Settings.get(mContextRef.get()).getBool(ESetting.Allow3gCall);
		boolean is3gAllowedForXmpp = allowXmppOverMobileData(mContextRef.get(), accountData);
		// Unlike stateChangeAction, this ignores the network type: it is true whenever either
		// setting forbids mobile data, even on Wi-Fi.
		boolean isBlocked = !is3gAllowed || !is3gAllowedForXmpp;
		
		Log.d(TAG, "Current Network Type: " + netType
				+ ", Mobile Data Usage: " +is3gAllowed
				+ ", Mobile Data Usage For Xmpp Account: " +is3gAllowedForXmpp);

		// Applied before enable so the account comes up with the restriction already in place.
		if(isBlocked){
			mSdkAccount.setNetworkRestriction(2, true);
		}
		// Enabled regardless of the network check below, which only decides the state and error
		// reported right now.
		mSdkAccount.enable();
		
		EXmppRegistrationState state = EXmppRegistrationState.Registering;
		RegistrationChannelError error = null;
		// E.g. Wi-Fi with Allow3gCall off stays Registering; MOBILE with it off fails with the
		// cell-data message, or its Genband variant when FeatureGenband is set; NONE always fails
		// with the no-data-channel message.
		if ( (netType == INetworkObserver.ENetworkType.MOBILE && isBlocked) 
				|| netType == INetworkObserver.ENetworkType.NONE) {
			
		    state = EXmppRegistrationState.RegistrationFailed;
		    if (netType == INetworkObserver.ENetworkType.NONE) {
		        error = new RegistrationChannelError(ERegistrationChannel.Xmpp, -1,
		                mContextRef.get().getString(R.string.tThereIsNoDataChannel));
		    } else {
		        String message = mContextRef.get().getString(R.string.tCellDataConnectionIsNotEnabled);
		        if (Settings.get(mContextRef.get()).getBool(ESetting.FeatureGenband)) {
		            message = mContextRef.get().getString(R.string.tCellDataConnectionIsNotEnabledGenband);
		        }
		        error = new RegistrationChannelError(ERegistrationChannel.Xmpp, -1, message);
		    }
		}
		
        setState(state, error);
	}
	
	private void logout() {
		if (mSdkAccount != null) {
			mSdkAccount.disable();
		}
	}

	private void cleanupSdkAccount() {
		// With no account this does nothing, so a repeated delete has no effect and does not
		// report Deleted again.
		if (mSdkAccount != null) {

			// Detaching the handler first stops the account's later events from queuing state
			// changes after Deleted is reported.
			mSdkAccount.removeHandler(xmppAccountHandler);
			
			setState(EXmppRegistrationState.Deleted, null);
			
			XmppAccount.removeAccount(mSdkAccount);
			mSdkAccount = null;
		}
	}
	
	/**
	 * FeatureGenband flips the meaning of Disable3gCallAcc: e.g. Disable3gCallAcc true returns
	 * true with FeatureGenband on, and false with it off.
	 */
	private boolean allowXmppOverMobileData(@NonNull Context context, AccountData accountData){
		if(Settings.get(context).getBool(ESetting.FeatureGenband)){
			return accountData.getBool(EAccountSetting.Disable3gCallAcc);
		}else{
			return !accountData.getBool(EAccountSetting.Disable3gCallAcc);
		}
	}
}
