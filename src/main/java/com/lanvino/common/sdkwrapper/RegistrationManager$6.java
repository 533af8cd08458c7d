/*
 * Reacts to cloud connector connection status changes by setting up the XMPP agent and push
 * notification services, or by reporting failure. Each event's status is stored on the manager,
 * and the listed services are checked against the configured XMPP agent and push service IDs. On a
 * connected status the auth token is stored. A phone object is obtained for each listed service
 * when none is held, either by region or by a service description when a loopback URL is
 * configured. The XMPP JSON handler is then attached and all account states are requested, and a
 * push device is created and registered if none exists yet. On a disconnect, auth failure or
 * connection failure, every enabled XMPP push account is reported as failed, but only while cloud
 * services are enabled and the XMPP agent is listed.
 */
package com.lanvino.common.sdkwrapper;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.lanvino.common.R;
import com.lanvino.common.controller.accounts.Account;
import com.lanvino.common.controller.accounts.EAccountStatus;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.branding.EAccountType;
import com.lanvino.common.util.Log;
import com.rendator.sdk.CpCloudConnectorApi;
import com.rendator.sdk.XmppAccount;
import com.rendator.sdk.XmppAccountJsonApiProxy;
import com.rendator.sdk.XmppPushNotificationApi;
import com.rendator.sdk.handler.CloudConnectorHandler;
import com.rendator.sdk.handler.XmppAccountJsonApiHandler;
import com.rendator.sdk.pb.CloudConnector;
import com.rendator.sdk.pb.nano.Cloudconnector;

import java.util.Iterator;
import java.util.List;

/**
 * Adapter for cloud connector callbacks; only the service connection status callback is
 * overridden.
 */
class RegistrationManager$6 extends CloudConnectorHandler.CloudConnectorHandlerAdapter {
    final RegistrationManager registrationManager;

    RegistrationManager$6(RegistrationManager manager) {
        this.registrationManager = manager;
    }

    /**
     * The status is stored before anything else, so the manager holds the latest value even when
     * no branch below runs.
     */
    @SuppressLint({"MissingPermission"})
    public void onServiceConnectionStatusChanged(CpCloudConnectorApi api, CloudConnector.OnServiceConnectionStatusChanged msg) {
        CloudConnector.ServiceConnectionStatus connectionStatus = msg.getServiceConnectionStatusEvent().getConnectionStatus();
        this.registrationManager.mServicesConnectionStatus = connectionStatus;
        Log.d("RegistrationManager", "onServiceConnectionStatusChanged Status = " + connectionStatus.toString());
        // A flag is set when a listed service equals the configured ID; a null or empty configured
        // ID never matches.
        Iterator descIter = msg.getServiceConnectionStatusEvent().getServiceDescriptions().iterator();

        CloudConnector.ServiceDescription desc;
        boolean hasXmppAgentService = false;
        boolean hasPushNotificationService = false;
        while (descIter.hasNext()) {
            desc = (CloudConnector.ServiceDescription)descIter.next();
            Log.d("RegistrationManager", "service desc = " + desc.getService());
            if (!TextUtils.isEmpty(this.registrationManager.mXmppAgentServiceId) && this.registrationManager.mXmppAgentServiceId.equals(desc.getService())) {
                hasXmppAgentService = true;
            }
            if (!TextUtils.isEmpty(this.registrationManager.mPushNotificationServiceId) && this.registrationManager.mPushNotificationServiceId.equals(desc.getService())) {
                hasPushNotificationService = true;
            }
        }

        if (connectionStatus == CloudConnector.ServiceConnectionStatus.ServiceConnectionStatus_Connected) {
            // The auth token is taken only from a connected event.
            this.registrationManager.mToken = msg.getServiceConnectionStatusEvent().getAuthToken();
            String region = this.registrationManager.mSettingsCtrl.getStr(ESetting.Region);
            // A non-empty XmppAgentServerUrl switches both service lookups from the region form to
            // a service description carrying that URL as loopbackUrl.
            String loopbackUrl = this.registrationManager.mSettingsCtrl.getStr(ESetting.XmppAgentServerUrl);
            if (hasXmppAgentService) {
                List<XmppAccountJsonApiHandler> jsonApiHandlers;
                // The phone is fetched only when none is held, so repeated connected events reuse
                // it; a failed lookup leaves it null and the next connected event tries again.
                if (this.registrationManager.mXmppProxyPhoneAndroid == null) {
                    if (TextUtils.isEmpty(loopbackUrl)) {
                        this.registrationManager.mXmppProxyPhoneAndroid = this.registrationManager.mCloudConnectorApi.GetPhoneForService(this.registrationManager.mCloudConnectorHandle, region, this.registrationManager.mXmppAgentServiceId);
                    } else {
                        Cloudconnector.ServiceDescription description = new Cloudconnector.ServiceDescription();
                        description.region = region;
                        description.service = this.registrationManager.mXmppAgentServiceId;
                        description.loopbackUrl = loopbackUrl;
                        this.registrationManager.mXmppProxyPhoneAndroid = this.registrationManager.mCloudConnectorApi.GetPhoneForService(this.registrationManager.mCloudConnectorHandle, description);
                    }
                }

                if (this.registrationManager.mXmppProxyPhoneAndroid == null) {
                    Log.e("RegistrationManager", "Unable to retrieve phone for service - " + this.registrationManager.mXmppAgentServiceId);
                } else {
                    List<Account> enabledPushAccounts = this.registrationManager.mAccountsCtrl.getEnabledPushAccounts(EAccountType.Xmpp);

                    // Observers get one connected notice per enabled XMPP push account, all with
                    // the same arguments; with no accounts, none is sent.
                    for (Account account : enabledPushAccounts) {
                        this.registrationManager.notifyObserver(observer -> observer.onConnectionStatusChanged(true, 0));
                    }
                    jsonApiHandlers = XmppAccount.getXmppAccountJsonApiHandlers(this.registrationManager.mXmppProxyPhoneAndroid);
                    // The JSON handler is added only if it is not already present, so repeated
                    // connected events do not add it twice; a null list counts as not present.
                    if (jsonApiHandlers == null || !jsonApiHandlers.contains(this.registrationManager.mXmppAccountJsonApiHandler)) {
                        XmppAccount.addXmppAccountJsonApiHandler(this.registrationManager.mXmppProxyPhoneAndroid, this.registrationManager.mXmppAccountJsonApiHandler);
                    }
                    // A full state request is sent only when there are push accounts; the states
                    // come back as account state events through the handlers registered on this
                    // phone.
                    if(!enabledPushAccounts.isEmpty()) {
                        Log.d("RegistrationManager", "Requesting all accounts state");
                        XmppAccountJsonApiProxy.requestStateAllAccounts(this.registrationManager.mXmppProxyPhoneAndroid.handle());
                    }
                }
            }
            if (hasPushNotificationService) {
            // Connect to the push notification service
                if (this.registrationManager.mPushNotificationPhoneAndroid == null) {
                    if (TextUtils.isEmpty(loopbackUrl)) {
                        this.registrationManager.mPushNotificationPhoneAndroid = this.registrationManager.mCloudConnectorApi.GetPhoneForService(this.registrationManager.mCloudConnectorHandle, region, this.registrationManager.mPushNotificationServiceId);
                    } else {
                        Cloudconnector.ServiceDescription description = new Cloudconnector.ServiceDescription();
                        description.region = region;
                        description.service = this.registrationManager.mPushNotificationServiceId;
                        description.loopbackUrl = loopbackUrl;
                        this.registrationManager.mPushNotificationPhoneAndroid = this.registrationManager.mCloudConnectorApi.GetPhoneForService(this.registrationManager.mCloudConnectorHandle, description);
                    }
                }

                // A failed lookup is only logged; the device creation below still runs.
                if (this.registrationManager.mPushNotificationPhoneAndroid == null) {
                    Log.e("RegistrationManager", "Unable to retrieve phone for service - " + this.registrationManager.mPushNotificationServiceId);
                } else {
                    Log.d("RegistrationManager", "mPushNotificationPhoneAndroid = " + this.registrationManager.mPushNotificationPhoneAndroid);
                }
// Create a new device and register it with the push token
                if (this.registrationManager.mEndpointHandle == -1L) {
                    XmppPushNotificationApi pushApi = XmppPushNotificationApi.get(this.registrationManager.getPushNotificationSdk());
                    this.registrationManager.mEndpointHandle = pushApi.CreateDevice();
                    Log.d("RegistrationManager", "Endpoint handle = " + this.registrationManager.mEndpointHandle);
                    String currentToken = this.registrationManager.mSettingsCtrl.getStr(ESetting.GcmRegistrationId);
                    Log.d("RegistrationManager", "Registering with push token");
                    pushApi.addHandler(this.registrationManager.mPushNotificationHandler);
                    pushApi.RegisterDevice(this.registrationManager.mEndpointHandle, 20, currentToken, "");
                }
            }
        } else if ((connectionStatus == CloudConnector.ServiceConnectionStatus.ServiceConnectionStatus_Disconnected ||
                connectionStatus == CloudConnector.ServiceConnectionStatus.ServiceConnectionStatus_AuthFailure ||
                connectionStatus == CloudConnector.ServiceConnectionStatus.ServiceConnectionStatus_ConnFailure) &&
                !this.registrationManager.mDisableCloudServices && hasXmppAgentService) {
            // Each enabled XMPP push account gets RegistrationFailed with raw status 2, code 0 and
            // a localized cloud failure text, followed by a disconnected notice in the same
            // observer call.
            Iterator accountIter = this.registrationManager.mAccountsCtrl.getEnabledPushAccounts(EAccountType.Xmpp).iterator();
            while (accountIter.hasNext()) {
                final Account account = (Account)accountIter.next();
                Log.d("RegistrationManager", "Xmpp proxy account login failure");
                this.registrationManager.notifyObserver(observer -> {
                    observer.onAccountStatusChanged(account, null, EAccountStatus.RegistrationFailed, 2, 0, this.registrationManager.getContext().getString(R.string.tXmppPushCloudFailure));
                    observer.onConnectionStatusChanged(false, 0);
                });
            }
        }
    }
}
