/*
 * Drives one account's XMPP registration through a cloud-hosted JSON proxy: it waits for the cloud
 * XMPP agent service, then either creates a proxy XMPP account or asks the proxy for the state of
 * all accounts so it can reattach to the one whose handle is saved in the account data. Two SDK
 * handlers feed state back: a per-account one for status changes and a per-phone one for bulk
 * state replies, and both map SDK status values to EXmppProxyRegistrationState and report them
 * through setState. The base class's create, register, unregister and delete actions enable,
 * disable or remove the SDK account. The saved XmppPushAccountHandle, -1 when absent, links the
 * account data to the proxy account; setCloudServicesManager must be called before any create
 * action, and a register action needs mSdkAccount to exist.
 */
package com.lanvino.common.controller.accounts_v2.core.registration.channels.xmpp_jsonproxy;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.lanvino.common.R;
import com.lanvino.common.controller.accounts_v2.core.AccountData;
import com.lanvino.common.controller.accounts_v2.core.cloudconnector.CloudServicesManager;
import com.lanvino.common.controller.accounts_v2.core.cloudconnector.ICloudServicesObserver;
import com.lanvino.common.controller.accounts_v2.core.registration.actions.IRegistrationAction;
import com.lanvino.common.controller.accounts_v2.core.registration.actions.StateChangeRegistrationAction;
import com.lanvino.common.controller.accounts_v2.core.registration.channels.AbstractRegistrationChannel;
import com.lanvino.common.controller.accounts_v2.core.registration.channels.ChannelUtils;
import com.lanvino.common.controller.accounts_v2.core.registration.channels.ERegistrationChannel;
import com.lanvino.common.controller.accounts_v2.core.registration.channels.ERegistrationChannelData;
import com.lanvino.common.controller.accounts_v2.core.registration.channels.IRegistrationChannelObserver;
import com.lanvino.common.controller.accounts_v2.core.registration.channels.IRegistrationChannelState;
import com.lanvino.common.controller.accounts_v2.core.registration.channels.RegistrationChannelError;
import com.lanvino.common.controller.accounts_v2.core.registration.channels.xmpp.EXmppRegistrationError;
import com.lanvino.common.controller.settings.EAccountSetting;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.core.Settings;
import com.lanvino.common.modules.BriaGraph;
import com.lanvino.common.network.INetworkObserver;
import com.lanvino.common.network.NetworkModule;
import com.lanvino.common.util.AndroidUtils;
import com.lanvino.common.util.Log;
import com.rendator.sdk.SipPhone;
import com.rendator.sdk.XmppAccount;
import com.rendator.sdk.XmppAccountJsonApiProxy;
import com.rendator.sdk.android.SipPhoneAndroid;
import com.rendator.sdk.handler.XmppAccountHandler;
import com.rendator.sdk.handler.XmppAccountJsonApiHandler;
import com.rendator.sdk.pb.CloudConnector;
import com.rendator.sdk.pb.PushNotification;
import com.rendator.sdk.pb.Xmpp;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class XmppProxyRegistrationChannelImpl extends AbstractRegistrationChannel implements ICloudServicesObserver {

    private static final String TAG = "XmppProxyRegistrationChannelImpl";
    /**
     * Proxy phone taken from the cloud services manager; it stays null until the first
     * onCloudConnectionSuccess, and every proxy SDK call in this class goes through it.
     */
    private SipPhone mXmppProxyPhoneAndroid;
    private CloudServicesManager mCloudServicesManager;
    /**
     * Proxy-side account for this channel, set on creation or when rebuilt from a state reply and
     * cleared in cleanupSdkAccount; its handle is copied into XmppPushAccountHandle.
     */
    private XmppAccount mSdkAccount;
    private NetworkModule mNetworkModule = BriaGraph.INSTANCE.getNetworkModule();
    /**
     * Starts as Deleted and may be replaced in the constructor by a persisted state; the cloud
     * background and restore callbacks read it to decide whether to act.
     */
    private EXmppProxyRegistrationState mState = EXmppProxyRegistrationState.Deleted;
    private PushNotification.AuthToken mToken;

    public XmppProxyRegistrationChannelImpl(@NonNull Context context, @NonNull SipPhoneAndroid sdkPhone, @NonNull AccountData accountData,
                                            @NonNull IRegistrationChannelObserver observer, String identifier) {

        super(context, sdkPhone, accountData, observer, identifier);

        IRegistrationChannelState persistedState = getPersistedState();
        if(persistedState instanceof EXmppProxyRegistrationState) {
            Log.d(TAG, "Persisted state = " + persistedState.getName());
            // A persisted CreationFailed is not restored, and neither is a state of another
            // channel type, so in both cases the channel starts from Deleted.
            if(persistedState != EXmppProxyRegistrationState.CreationFailed)
                mState = (EXmppProxyRegistrationState) persistedState;
        }

    }

    private XmppAccountHandler xmppAccountHandler = new XmppAccountHandler.XmppAccountHandlerAdapter() {

        @Override
        public void onAccountStatusChangedEvent(XmppAccount account, Xmpp.XmppAccountEvents.XmppAccountStatusChangedEvent e) {
            Log.d(TAG, "xmpp onAccountStatusChangedEvent - " + e.getAccountStatus() + " " + e.toString() + " " + e.getErrorStatusCode() + " handle = " + account.handle().get());
            INetworkObserver.ENetworkType networkType = mNetworkModule.getConnectionType();
            boolean enable3GUsage = Settings.get(mContextRef.get()).getBool(ESetting.Allow3gCall);
            boolean enable3GUsageInAccount = allowXmppOverMobileData(mContextRef.get(), mAccountDataRef.get());
            // Mobile data needs both the global Allow3gCall flag and the account-level check;
            // having no network counts as not allowed whatever the flags say.
            boolean isMobileDataNotAllowed =
                    (networkType == INetworkObserver.ENetworkType.MOBILE && (!enable3GUsage || !enable3GUsageInAccount))
                            || networkType == INetworkObserver.ENetworkType.NONE;
            String errorWorkaround = null;
            // A network explanation is attached only for SDK status values 5 and 3; for other
            // values, or when the network is usable, the error stays null and only the mapped
            // state is reported.
            if (e.getAccountStatus() == 5 || e.getAccountStatus() == 3) {
                //workaround to show error about mobile data network
                if (isMobileDataNotAllowed) {
                    if (networkType == INetworkObserver.ENetworkType.NONE)
                        errorWorkaround = mContextRef.get().getString(R.string.tNoDataNetworkAvailable);
                    else
                        errorWorkaround = mContextRef.get().getString(R.string.tCellDataConnectionIsNotEnabled);
                }
            }

            EXmppProxyRegistrationState state = ChannelUtils.mapSdkStateToXmppProxyChannelState(e.getAccountStatus());
            HashMap<String, Object> map = new HashMap<String, Object>();
            // A StateChangeRegistrationAction with an empty map is queued on the registration
            // thread ahead of the state update.
            mRegistrationThread.put(new StateChangeRegistrationAction(map));
            // The error carries the SDK's own error status code together with the localized
            // network message.
            setState(state, !TextUtils.isEmpty(errorWorkaround)
                    ? new RegistrationChannelError(ERegistrationChannel.XmppProxy, e.getErrorStatusCode(), errorWorkaround)
                    : null);
        }

        @Override
        public void onError(XmppAccount account, Xmpp.XmppAccountEvents.XmppErrorEvent e) {
            Log.d(TAG, "onError");
        }

        @Override
        public void onLicensingError(XmppAccount xmppAccount, Xmpp.XmppAccountEvents.XmppLicensingErrorEvent e) {
            Log.d(TAG, "onLicensingError");
        }
    };

    private XmppAccountJsonApiHandler mXmppAccountJsonApiHandler = new XmppAccountJsonApiHandler.XmppAccountJsonApiHandlerAdapter() {

        @Override
        public void onAccountStateEvent(int jsonUserHandle, Xmpp.XmppAccountJsonApiEvents.XmppAccountStateEvent accountStateEvent) {
            Log.d(TAG, "onAccountStateEvent " + jsonUserHandle);
            for (Xmpp.XmppAccountJsonApiEvents.XmppAccountStateEvent.XmppAccountState state : accountStateEvent.getXmppAccountStateList()) {

                int stateOfAccount = state.getAccountStatus();
                if(mSdkAccount == null) {
                    //if the currently saved handle matches that of the account
                    //created, then re-create the xmpp account
                    int accountHandle = mAccountDataRef.get().getInt(EAccountSetting.XmppPushAccountHandle);
                    Log.d(TAG, "Saved handle = "+accountHandle+" account state handle = "+state.getAccount());
                    if(accountHandle == state.getAccount()) {
                        Log.d(TAG, "Found the account matching the handle from the account cb, re-creating xmpp account");
                        mSdkAccount = XmppAccountJsonApiProxy.create(mXmppProxyPhoneAndroid,
                                state.getAccountSettings(), state.getAccount());
                        mSdkAccount.addHandler(xmppAccountHandler);
                        // Created is reported as soon as the account is rebuilt; the match check
                        // below can then report its mapped state within the same pass.
                        setState(EXmppProxyRegistrationState.Created, null);
                    }
                }
                if (mSdkAccount != null && mSdkAccount.handle().get() == state.getAccount()) {
                    Log.d(TAG, "xmpp onAccountStateEvent xmpp account state = " + stateOfAccount);
                    setState(ChannelUtils.mapSdkStateToXmppProxyChannelState(stateOfAccount), null);
                    // Stops at the first entry for this account, so any later entries are ignored.
                    break;
                }
            }
            if(mSdkAccount == null) {
                //no matching account was reported, so forget the saved handle and create a new account
                Log.d(TAG, "Logging in account that could not be found in the account " +
                        "state cb");
                // Resetting the handle to -1 makes createXmppPushAccount take its create branch
                // instead of requesting state again, so this reply does not lead to another state
                // request.
                mAccountDataRef.get().set(EAccountSetting.XmppPushAccountHandle, -1);
                createXmppPushAccount(mAccountDataRef.get());

            }
        }
    };

    @Override
    public ERegistrationChannel getChannel() {
        return ERegistrationChannel.XmppProxy;
    }

    @Override
    @NonNull
    public Map<ERegistrationChannelData, Object> getData() {
        Map<ERegistrationChannelData, Object> data = super.getData();
        // The SDK account is null before creation and after delete, so consumers of this map must
        // allow for a null value.
        data.put(ERegistrationChannelData.SdkAccount, mSdkAccount);

        return data;
    }

    @Override
    @NonNull
    public Set<EAccountSetting> getAccountSettings() {
        // Account settings this channel depends on, including the saved proxy account handle.
        return EnumSet.of(EAccountSetting.UserName, EAccountSetting.Domain, EAccountSetting.Password, EAccountSetting.VerifyTlsCert,
                EAccountSetting.OutProxy, EAccountSetting.XmppResource, EAccountSetting.XmppKeepalive, EAccountSetting.XmppKeepAliveUsePing, EAccountSetting.XmppPriority,
                EAccountSetting.IpVersionTypeWifi, EAccountSetting.IpVersionTypeMobile, EAccountSetting.Disable3gCallAcc,
                EAccountSetting.CertPublicKeysRequired, EAccountSetting.CertPublicKeysAccepted, EAccountSetting.UsePushNotifications,
                EAccountSetting.XmppPushAccountHandle);
    }

    @Override
    @NonNull
    public Set<ESetting> getGlobalSettings() {
        return EnumSet.of(ESetting.Allow3gCall);
    }

    @Override
    protected void stateChangeAction(IRegistrationAction action) {
    }

    @Override
    protected void createAction(IRegistrationAction action) {
        // When the cloud service is not yet connected, this starts a connection and reports
        // Registering; onCloudConnectionSuccess for XmppAgentService then calls createAction
        // again.
        if(mCloudServicesManager.getCloudServiceStatus() !=  CloudConnector.ServiceConnectionStatus.ServiceConnectionStatus_Connected) {
            mCloudServicesManager.connectToCloudServices(true);
            setState(EXmppProxyRegistrationState.Registering, null);
        } else
            createXmppPushAccount(mAccountDataRef.get());
    }

    /**
     * Creates a new push account when no handle is saved, otherwise requests the state of the existing one
     * @param accountData account whose name is logged
     */
    private void createXmppPushAccount(AccountData accountData) {
        Log.d(TAG, "Creating xmpp push account "+accountData.getStr(EAccountSetting.AccountName)
                +" handle = "+mAccountDataRef.get().getInt(EAccountSetting.XmppPushAccountHandle));



        // A value of -1 means no proxy account handle is saved, so a new account must be created.
        if(mAccountDataRef.get().getInt(EAccountSetting.XmppPushAccountHandle) == -1) {

            // Settings are built from the account data and from whether Wi-Fi is connected at this
            // moment.
            Xmpp.XmppAccountSettings xmppAccountSettings =
                    ChannelUtils.mapXmppAccountSettings(mAccountDataRef.get(), AndroidUtils.isWifiConnected(mContextRef.get()));

            mSdkAccount = XmppAccountJsonApiProxy.create(mXmppProxyPhoneAndroid, xmppAccountSettings);

            //register handlers for this account
            mSdkAccount.addHandler(xmppAccountHandler);
            // The network restriction starts cleared; registerAction later sets it from the
            // current mobile data settings.
            mSdkAccount.setNetworkRestriction(2, false);
            mSdkAccount.ApplySettings();
            // The new handle is saved so a later state reply can be matched to this account.
            mAccountDataRef.get().set(EAccountSetting.XmppPushAccountHandle, mSdkAccount.handle().get());
            setState(EXmppProxyRegistrationState.Created, null);
            HashMap<String, Object> map = new HashMap<String, Object>();
            mRegistrationThread.put(new StateChangeRegistrationAction(map));
        } else {

            // A handle is saved, so the network is checked before the proxy is asked for that
            // account's state.
            INetworkObserver.ENetworkType networkType = mNetworkModule.getConnectionType();
            boolean enable3GUsage = Settings.get(mContextRef.get()).getBool(ESetting.Allow3gCall);
            boolean enable3GUsageInAccount = allowXmppOverMobileData(mContextRef.get(), mAccountDataRef.get());
            boolean isMobileDataNotAllowed =
                    !enable3GUsage || !enable3GUsageInAccount;
            // Unlike the status handler, this check treats no network as its own case and reports
            // NoDataChannel.
            if (networkType == INetworkObserver.ENetworkType.NONE)
                setState(EXmppProxyRegistrationState.CreationFailed, EXmppRegistrationError.NoDataChannel);
            else
            if (networkType == INetworkObserver.ENetworkType.MOBILE && isMobileDataNotAllowed) {
                EXmppRegistrationError errorString = EXmppRegistrationError.CellDataNotEnabled;

                // When FeatureGenband is set, its own cell-data error variant is used.
                if (Settings.get(mContextRef.get()).getBool(ESetting.FeatureGenband)) {
                    errorString = EXmppRegistrationError.CellDataNotEnabledGenband;
                }
                setState(EXmppProxyRegistrationState.CreationFailed, errorString);
            } else {
                // The reply arrives asynchronously in
                // mXmppAccountJsonApiHandler.onAccountStateEvent.
                fetchAccountState();
            }
        }
    }

    private void onXmppProxyDisconnected(boolean failure) {

        setState(EXmppProxyRegistrationState.Unregistered, null);
    }

    /**
     * Is called on first creation and onServiceRestored
     */
    private void fetchAccountState() {
        //setup XMPP Push handler. If one XMPP Push handler doesn't exist - create it. If there is already one registered, process will skip that part.

        Log.d(TAG, "fetchAccountState");

        List<XmppAccountJsonApiHandler> xmppAccountJsonApiHandlers =
                XmppAccount.getXmppAccountJsonApiHandlers(mXmppProxyPhoneAndroid);
        // Handlers are registered per proxy phone, so this one is added only if it is missing; a
        // null list counts as empty.
        if(xmppAccountJsonApiHandlers == null || !xmppAccountJsonApiHandlers.contains(mXmppAccountJsonApiHandler))
        XmppAccount.addXmppAccountJsonApiHandler(mXmppProxyPhoneAndroid,
                mXmppAccountJsonApiHandler);
        // Asks for the state of every account on the proxy phone, not just this channel's.
        XmppAccountJsonApiProxy.requestStateAllAccounts(mXmppProxyPhoneAndroid.handle());
    }

    @Override
    protected void registerAction(IRegistrationAction action) {
        AccountData accountData = mAccountDataRef.get();
        Log.d(TAG, "Logging in xmpp account "+accountData.getStr(EAccountSetting.AccountName));
        RegistrationChannelError error = null;
        // Registering is reported before the network checks run, and it may be followed in the
        // same call by RegistrationFailed.
        setState(EXmppProxyRegistrationState.Registering, null);
        INetworkObserver.ENetworkType networkType = mNetworkModule.getConnectionType();
        boolean enable3GInGlobal = Settings.get(mContextRef.get()).getBool(ESetting.Allow3gCall);
        boolean enable3GInAccount = allowXmppOverMobileData(mContextRef.get(), accountData);
        boolean isMobileDataNotAllowed =
                !enable3GInGlobal || !enable3GInAccount;
        Log.d(TAG, "Current Network Type: "+ networkType + ", Mobile Data Usage: "+enable3GInGlobal+
                ", Mobile Data Usage For Xmpp Account: "+enable3GInAccount);
        // The restriction follows the current settings, so it is cleared once mobile data is
        // allowed.
        mSdkAccount.setNetworkRestriction(2, isMobileDataNotAllowed);
        // The account is enabled even when the check below then reports RegistrationFailed.
        mSdkAccount.enable();
        EXmppProxyRegistrationState newState = EXmppProxyRegistrationState.Registering;
        // For example, on WIFI the state stays Registering whatever the flags say; on MOBILE with
        // Allow3gCall false it fails with the cell-data message; on NONE it fails with the
        // no-data-channel message. Both failures use error code -1.
        if((networkType == INetworkObserver.ENetworkType.MOBILE && isMobileDataNotAllowed) || networkType == INetworkObserver.ENetworkType.NONE) {
            newState = EXmppProxyRegistrationState.RegistrationFailed;

            if(networkType == INetworkObserver.ENetworkType.NONE) {
                error = new RegistrationChannelError(ERegistrationChannel.XmppProxy, -1, mContextRef.get().getString(R.string.tThereIsNoDataChannel));
            } else {
                String errorString = mContextRef.get().getString(R.string.tCellDataConnectionIsNotEnabled);

                if(Settings.get(mContextRef.get()).getBool(ESetting.FeatureGenband)) {
                    errorString = mContextRef.get().getString(R.string.tCellDataConnectionIsNotEnabledGenband);
                }
                error = new RegistrationChannelError(ERegistrationChannel.XmppProxy, -1, errorString);
            }
        }
        setState(newState, error);
    }

    @Override
    protected void unregisterAction(IRegistrationAction action) {
        AccountData accountData = mAccountDataRef.get();
        boolean enabled = accountData.getBool(EAccountSetting.Enabled);
        // Only a disabled account that has an SDK account is actually disabled; an enabled
        // account, or one without an SDK account, is simply reported Unregistered.
        if (!(!enabled && mSdkAccount != null)) {
            setState(EXmppProxyRegistrationState.Unregistered, null);
        }
        else {
            setState(EXmppProxyRegistrationState.Unregistering, null);
            // Unregistering is reported before disable(), so the final state comes later from the
            // status handler.
            mSdkAccount.disable();
        }
    }

    @Override
    protected void destroyAction(IRegistrationAction action) {}

    @Override
    protected void deleteAction(IRegistrationAction action) {
        // Deleting removes the proxy account but leaves the saved handle in the account data
        // untouched.
        cleanupSdkAccount();
    }

    private void cleanupSdkAccount() {
        // With no SDK account this does nothing, so repeated deletes are harmless.
        if (mSdkAccount != null) {
            // The status handler is detached first, so later status events from this account no
            // longer reach setState.
            mSdkAccount.removeHandler(xmppAccountHandler);
            setState(EXmppProxyRegistrationState.Deleted, null);
            XmppAccount.removeAccount(mSdkAccount);
            // The per-phone state handler is removed too, so the next fetchAccountState registers
            // it again.
            if(mXmppProxyPhoneAndroid != null)
            XmppAccount.removeXmppAccountJsonApiHandler(mXmppProxyPhoneAndroid,
                    mXmppAccountJsonApiHandler);
            // With mSdkAccount null, a later state reply can rebuild the account from a matching
            // saved handle.
            mSdkAccount = null;
        }
    }

    /**
     * Callers treat true as mobile data allowed. Without FeatureGenband it returns the inverse of
     * Disable3gCallAcc; for example, false gives true, so mobile data is allowed. With
     * FeatureGenband it returns the flag unchanged.
     */
    private boolean allowXmppOverMobileData(@NonNull Context context, AccountData accountData) {
        boolean is3GUsageDisabled;
        if(Settings.get(context).getBool(ESetting.FeatureGenband)) {
            //there is a setting when adding an account for GENBand
            //enable XMPP over Mobile Network
            //and it actually does the opposite of Disable3gCallAcc
            is3GUsageDisabled = accountData.getBool(EAccountSetting.Disable3gCallAcc);
        } else
            is3GUsageDisabled = !accountData.getBool(EAccountSetting.Disable3gCallAcc);
        return is3GUsageDisabled;
    }

    public void setCloudServicesManager(CloudServicesManager cloudServicesManager) {
        mCloudServicesManager = cloudServicesManager;
        // Registers this channel for the cloud connection callbacks below; it must run before
        // createAction, which reads mCloudServicesManager.
        mCloudServicesManager.attachWeakObserver(this);
    }

    @Override
    public void onCloudConnectionSuccess(ServiceType service) {
        // The proxy phone is captured on the first success of any service, before the service type
        // is checked, and it is never replaced afterwards.
        if(mXmppProxyPhoneAndroid == null)
            mXmppProxyPhoneAndroid = mCloudServicesManager.getXmppProxyPhone();

        if(service == ServiceType.XmppAgentService) {
            Log.d(TAG, "onCloudConnectionSuccess");
            // createAction ignores its action argument, so passing null here is fine.
            createAction(null);
        }



    }

    @Override
    public void onCloudConnectionFailure(ServiceType service) {
        if(service == ServiceType.XmppAgentService) {
            Log.d(TAG, "onCloudConnectionFailure");
            String errorString = mContextRef.get().getString(R.string.tXmppPushCloudFailure);
            // Any XmppAgentService connection failure ends as RegistrationFailed with error code
            // -1 and a localized cloud-failure message.
            setState(EXmppProxyRegistrationState.RegistrationFailed,
                    new RegistrationChannelError(ERegistrationChannel.XmppProxy,
                            -1, errorString));
        }
    }

    @Override
    public void onCloudServiceBackgrounded(ServiceType service) {
        //only a registered channel moves to UnregisteredPush
        if(mState == EXmppProxyRegistrationState.Registered) {
            // Other service types are ignored even when the channel is Registered.
            if(service == ServiceType.XmppAgentService) {
                Log.d(TAG, "onCloudServiceBackgrounded");
                setState(EXmppProxyRegistrationState.UnregisteredPush, null);
            }
        }
    }

    @Override
    public void onCloudServiceRestored(ServiceType service) {
        // Only a channel parked in UnregisteredPush by the background callback re-fetches its
        // account state when the service comes back.
        if(mState == EXmppProxyRegistrationState.UnregisteredPush) {
            if(service == ServiceType.XmppAgentService) {
                Log.d(TAG, "onCloudServiceRestored");
                fetchAccountState();
            }
        }
    }
}
