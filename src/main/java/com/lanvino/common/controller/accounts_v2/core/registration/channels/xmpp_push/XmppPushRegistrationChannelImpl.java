/*
 * Registers and unregisters an XMPP account for push notifications through the SDK's XMPP agent
 * API, acting as one registration channel driven by the action hooks of
 * AbstractRegistrationChannel. The cloud services manager and the SDK account must both be
 * supplied through their setters before registerAction or unregisterAction runs. Otherwise those
 * actions only log an error and leave the state as it was. A completed register sets the channel
 * state to Registered, and unregister and destroy set it to Unregistered. The create, delete and
 * state-change hooks do nothing.
 */
package com.lanvino.common.controller.accounts_v2.core.registration.channels.xmpp_push;

import android.content.Context;
import android.support.annotation.NonNull;

import com.lanvino.common.controller.accounts_v2.core.AccountData;
import com.lanvino.common.controller.accounts_v2.core.cloudconnector.CloudServicesManager;
import com.lanvino.common.controller.accounts_v2.core.registration.actions.IRegistrationAction;
import com.lanvino.common.controller.accounts_v2.core.registration.channels.AbstractRegistrationChannel;
import com.lanvino.common.controller.accounts_v2.core.registration.channels.ERegistrationChannel;
import com.lanvino.common.controller.accounts_v2.core.registration.channels.IRegistrationChannelObserver;
import com.lanvino.common.controller.settings.EAccountSetting;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.util.Log;
import com.rendator.sdk.CpXmppAgentApi;
import com.rendator.sdk.XmppAccount;
import com.rendator.sdk.android.SipPhoneAndroid;

import java.util.Set;

public class XmppPushRegistrationChannelImpl extends AbstractRegistrationChannel {

    /**
     * Starts as Unregistered and is changed only by registerAction, unregisterAction and
     * destroyAction, each through setState.
     */
    private EXmppPushRegistrationState mState = EXmppPushRegistrationState.Unregistered;
    /**
     * Null until setCloudServicesManager is called, and while null, register and unregister only
     * log.
     */
    private CloudServicesManager mCloudServicesManager;
    /**
     * Null until setSdkAccount is called; its handle identifies the account in the push
     * registration call.
     */
    private XmppAccount mSdkAccount;
    private static String TAG = XmppPushRegistrationChannelImpl.class.getSimpleName();

    public XmppPushRegistrationChannelImpl(@NonNull Context context,
                                           @NonNull SipPhoneAndroid phone,
                                           @NonNull AccountData accountData,
                                           @NonNull IRegistrationChannelObserver observer,
                                           String accType) {
        super(context, phone, accountData, observer, accType);
    }

    @Override
    public ERegistrationChannel getChannel() {
        return ERegistrationChannel.XmppPush;
    }

    @NonNull
    @Override
    public Set<EAccountSetting> getAccountSettings() {
        return null;
    }

    @NonNull
    @Override
    public Set<ESetting> getGlobalSettings() {
        return null;
    }

    @Override
    protected void createAction(IRegistrationAction action) {
        // nothing to do here
    }

    @Override
    protected void registerAction(IRegistrationAction action) {
        if (mSdkAccount != null && mCloudServicesManager != null) {
            Log.d(TAG, "registerForPush for acc - " + mAccountDataRef.get().getStr(EAccountSetting.AccountName));

            // A push device handle is created from the manager's push auth token. The account
            // handle and endpoint id are then registered against that device, with both calls made
            // on the API bound to the XMPP proxy phone.
            long pushDeviceHandle = CpXmppAgentApi.get(mCloudServicesManager.getXmppProxyPhone()).
                    CreatePushNotificationDevice(mCloudServicesManager.getPushNotificationAuthToken());
            CpXmppAgentApi.get(mCloudServicesManager.getXmppProxyPhone()).RegisterForPushNotifications(
                    pushDeviceHandle, mSdkAccount.handle().get(),
                    mCloudServicesManager.getEndpointId(), "");
            // The state becomes Registered as soon as both SDK calls return.
            setState(EXmppPushRegistrationState.Registered, null);
        } else {
            Log.e(TAG, "registerForPush, push registration handle n/a");
        }
    }

    @Override
    protected void unregisterAction(IRegistrationAction action) {

        // Both references are checked here because the SDK calls below go through the cloud
        // services manager and the account handle.
        if (mSdkAccount != null && mCloudServicesManager != null) {
            Log.d(TAG, "unregisterFromPush for acc - " + mAccountDataRef.get().getStr(EAccountSetting.AccountName));

            // A device handle is created again from the same auth token, and that handle is what
            // the unregister call receives.
            long pushDeviceHandle = CpXmppAgentApi.get(mCloudServicesManager.getXmppProxyPhone()).
                    CreatePushNotificationDevice(mCloudServicesManager.getPushNotificationAuthToken());
            CpXmppAgentApi.get(mCloudServicesManager.getXmppProxyPhone()).UnregisterForPushNotifications(pushDeviceHandle);
            // Reached only when both references were set; the else branch leaves mState untouched.
            setState(EXmppPushRegistrationState.Unregistered, null);
        } else {
            Log.e(TAG, "unRegisterFromPush, push registration handle n/a");
        }
    }

    @Override
    protected void deleteAction(IRegistrationAction action) {
        // nothing to do here
    }

    @Override
    protected void destroyAction(IRegistrationAction action) {
        // Destroy only resets the state to Unregistered and makes no SDK call.
        setState(EXmppPushRegistrationState.Unregistered, null);
    }

    @Override
    protected void stateChangeAction(IRegistrationAction action) {
        // nothing to do here
    }

    /**
     * Must be called before a register or unregister action for that action to reach the SDK.
     */
    public void setCloudServicesManager(CloudServicesManager cloudServicesManager) {
        mCloudServicesManager = cloudServicesManager;
    }

    /**
     * Must be called before a register or unregister action; until then both actions only log an
     * error.
     */
    public void setSdkAccount(XmppAccount sdkAccount) {
        this.mSdkAccount = sdkAccount;
    }

}
