/*
 * Handles SIP account status events from the SDK and turns each one into an app-level account
 * status for the matching managed account. An event goes down the tunnel path when tunnelling is
 * enabled for that SDK account. Otherwise it is looked up among the managed accounts, and an SDK
 * account with no managed account is detached, disabled and removed. For a managed account, the
 * raw status is mapped, a display error text and code are built, the raw status is cached per
 * handle, and observers are notified. Follow-up work then runs by raw status: MWI, NAT and DTMF
 * setup for status 1, and unregister wake-ups, queued re-logins or handler removal for statuses 2
 * and 3. All shared state (pending registrations, unregister condition variables, the status map
 * and the MWI handler) lives on the RegistrationManager.
 */
package com.lanvino.common.sdkwrapper;

import android.os.ConditionVariable;
import android.os.Message;
import android.text.TextUtils;

import com.lanvino.common.R;
import com.lanvino.common.controller.accounts.EAccountStatus;
import com.lanvino.common.controller.settings.EAccountSetting;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.branding.EDtmfType;
import com.lanvino.common.controller.settings.branding.EIpVersionType;
import com.lanvino.common.controller.settings.branding.ESipTransportType;
import com.lanvino.common.network.INetworkObserver;
import com.lanvino.common.util.BriaSipError;
import com.lanvino.common.util.Log;
import com.rendator.sdk.SipAccount;
import com.rendator.sdk.SipAccountApi;
import com.rendator.sdk.SipConversationApi;
import com.rendator.sdk.handler.SipAccountHandler;
import com.rendator.sdk.pb.Account;
import com.rendator.sdk.pb.Conversation;

/**
 * Extends the SDK adapter so only the two callbacks below are defined here; every other SIP
 * account callback is inherited from SipAccountHandlerAdapter.
 */
class RegistrationManager$1 extends SipAccountHandler.SipAccountHandlerAdapter {
   /**
    * Owning manager; every read and write of shared registration state in this handler goes
    * through it.
    */
   final RegistrationManager registrationManager;

    RegistrationManager$1(RegistrationManager manager) {
        this.registrationManager = manager;
    }

    /**
     * Returns nothing; the result of each event is the set of manager updates, observer calls and
     * SDK calls made below.
     */
    public void onSipAccountStatusChangedEvent(SipAccount sdkAccount, Account.AccountEvents.AccountStatusChangedEvent event) {
        Log.d("RegistrationManager", "onSipAccountStatusChangedEvent account id = " + sdkAccount.handle() + " status = " + event.getAccountStatus() + " reason = " + event.getAccountReason() + " transport = " + event.getTransportType());
        // Tunnelled SDK accounts are resolved through strettoAccounts instead of getAccount, and
        // none of the later mapping, notification or follow-up steps run for them.
        if(this.registrationManager.isStrettoTunnelEnabledForSipAccount(sdkAccount)) {
            com.lanvino.common.controller.accounts.Account strettoTunnelAccount = (com.lanvino.common.controller.accounts.Account) this.registrationManager.strettoAccounts.get(sdkAccount);
            // The event is dropped with only a log in three cases: the map has no entry, or the
            // account's handle for the event's tunnel session ID is a different SDK handle, or the
            // manager's tunnel handler returns false. The checks short-circuit, so the tunnel
            // handler is called only after both lookups pass.
            if(strettoTunnelAccount == null ||
                    strettoTunnelAccount.getSdkHandleForSessionId(sdkAccount.getSettings()
                            .getTunnelConfig().getStrettoTunnelSessionID()) != sdkAccount.handle() ||
                    !this.registrationManager.onStrettoTunnelAccountStatusChanged(sdkAccount, strettoTunnelAccount, event)) {
                Log.d("RegistrationManager", "onSipAccountStatusChangedEvent not handled for stretto account");
            }

        } else {
            com.lanvino.common.controller.accounts.Account acc = this.registrationManager.getAccount(sdkAccount);
            // An SDK account with no managed account is torn down: the handler is removed first so
            // no further events reach this code, then the account is disabled and removed from the
            // account API.
            if(acc == null) {
                Log.e("RegistrationManager", "onSipAccountStatusChangedEvent: Error  account id = " +
                        sdkAccount.handle() + " not found ");
                Log.d("RegistrationManager", "Remove Handler");
                sdkAccount.removeHandler(this.registrationManager.handler);
                Log.d("RegistrationManager", "Disabling unmanaged SDK acc - " + sdkAccount.handle());
                sdkAccount.disable();
                SipAccountApi.get(this.registrationManager.getSdk()).removeAccount(sdkAccount);
            } else {
                String nick = acc.getStr(EAccountSetting.Nickname);
                // Records the transport the SDK actually used, which can differ from the
                // configured one.
                acc.setActualTransportType(event.getTransportType());
                INetworkObserver.ENetworkType networkType = this.registrationManager.mNetworkModule.getConnectionType();
                boolean prefsAllowing3g = this.registrationManager.mSettingsCtrl.getBool(ESetting.Allow3gCall);
                boolean accAllowing3g = acc.getAllow3gCallAcc(this.registrationManager.getContext());
                // && binds tighter than ||, so this reads (MOBILE and (global or per-account
                // setting forbids it)) or NONE. Example: MOBILE with Allow3gCall true but the
                // account disallowing gives true; WIFI gives false whatever the settings.
                boolean isDataNeededAndNotAllowed = networkType == INetworkObserver.ENetworkType.MOBILE &&
                        (!prefsAllowing3g || !accAllowing3g) || networkType == INetworkObserver.ENetworkType.NONE;
                // Statuses 3 and 2 drop the account's MWI handler before any status mapping.
                if(event.getAccountStatus() == 3 || event.getAccountStatus() == 2) {
                    ((SipStackManager)this.registrationManager.mStackManagerRef.get())
                            .getMwiManager().removeHandler(sdkAccount);
                }

                EAccountStatus mappedStatus;
                // Status 1 is shown as RegisteredOutboundOnly when the account refuses incoming
                // calls, instead of whatever TypeMapping would return.
                if(event.getAccountStatus() == 1 &&
                        !acc.getBool(EAccountSetting.AllowIncomingCalls)) {
                    mappedStatus = EAccountStatus.RegisteredOutboundOnly;
                } else if((event.getAccountStatus() == 5 || event.getAccountStatus() == 3) &&
                        isDataNeededAndNotAllowed) {
                    // Overwrites the event's reason so the error-text step below picks the
                    // matching message: reason 1 when there is no network at all, reason 2 on
                    // mobile data that settings forbid.
                    if(networkType == INetworkObserver.ENetworkType.NONE) {
                        event.setAccountReason(1);
                    } else {
                        event.setAccountReason(2);
                    }

                    mappedStatus = EAccountStatus.RegistrationFailed;
                } else {
                    // All other cases use the generic status-plus-reason mapping, which may yield
                    // null; the log below guards for that.
                    mappedStatus = TypeMapping.mapAccountStatus(event.getAccountStatus(),
                            event.getAccountReason());
                }

                Log.d("RegistrationManager", "onSipAccountStatusChangedEvent account = " + nick +
                        " status = " + (mappedStatus == null?"null":mappedStatus.name()));
                // On failure the local source address is recomputed. If it changed, the account is
                // logged out and its SDK account is queued in pendingRegistrations, so the status
                // 2/3 branch can log it in again with the new address. This applies to non-tunnel
                // accounts only, and the contains check keeps a single queue entry per SDK
                // account.
                if(mappedStatus == EAccountStatus.RegistrationFailed) {
                    String newSourceAddr = this.registrationManager.getSourceAddress(acc);
                    if(!newSourceAddr.equals(acc.getSourceAddress())) {
                        acc.setSourceAddress(newSourceAddr);
                        this.registrationManager.logoutAccount(nick);
                        if(!this.registrationManager.pendingRegistrations.contains(sdkAccount) &&
                                !this.registrationManager.isStrettoTunnelEnabledForSipAccount(sdkAccount)) {
                            this.registrationManager.pendingRegistrations.add(sdkAccount);
                        }
                    }
                }

                // Despite its name, this flag is the branded SIP errors feature setting; it is
                // passed on to BriaSipError and gates the 408 fallback text.
                boolean status = this.registrationManager.mSettingsCtrl.getBool(ESetting.FeatureBrandedSipErrors);
                String errorDesc = event.getSignalingResponseText();
                int errorCode = event.getSignalingStatusCode();
                // A 408 with no response text gets a fixed description only when branded errors
                // are on.
                if(errorCode == 408 && TextUtils.isEmpty(errorDesc) && status) {
                    errorDesc = "REQUEST_TIMEOUT";
                }

                String translatedErrorMsg = "";
                // Only codes 0 to 999 are translated and have the code appended. Example: code 486
                // with text "Busy Here" and no translation gives "Busy Here ( 486 )", while a
                // non-empty translation replaces that whole text. A negative code leaves the raw
                // response text as it is.
                if(errorCode >= 0 && errorCode < 1000) {
                    translatedErrorMsg = (new BriaSipError(errorCode, errorDesc)).getUserMsg(this.registrationManager.getContext(), status);
                    errorDesc = errorDesc + " ( " + errorCode + " )";
                }

                boolean isErrorMsgExisted = !translatedErrorMsg.isEmpty();
                if(isErrorMsgExisted) {
                    errorDesc = translatedErrorMsg;
                }

                // A reason set by the network check above, or sent by the SDK, replaces any SIP
                // text with a localized network message, or an empty string when there is no
                // context. A code of 200 becomes 503 so the text is not cleared by the 200 check
                // below.
                if(event.getAccountReason() == 2) {
                    errorDesc = this.registrationManager.getContext() == null?"":this.registrationManager.getContext().getString(R.string.tCellDataConnectionIsNotEnabled);
                    if(errorCode == 200) {
                        errorCode = 503;
                    }
                } else if(event.getAccountReason() == 1) {
                    errorDesc = this.registrationManager.getContext() == null?"":this.registrationManager.getContext().getString(R.string.tNoDataNetworkAvailable);
                    if(errorCode == 200) {
                        errorCode = 503;
                    }
                }

                // This runs for status 2 on TLS with certificate checking on and code 503
                // (including a 503 produced by the remap above). In that case the SDK's
                // certificate details are attached to the mapped status as its tag for observers
                // to read.
                if(event.getAccountStatus() == 2 && acc.getEnum(EAccountSetting.SipTransport,
                        ESipTransportType.class) == ESipTransportType.TLS &&
                        errorCode == 503 && acc.getBool(EAccountSetting.VerifyTlsCert)) {
                    Log.i("RegistrationManager", "Cert info = " + this.registrationManager.getSdk()
                            .getCertificateDetails());
                    mappedStatus.setTag(this.registrationManager.getSdk().getCertificateDetails());
                }

                // Code 200 means no error text is passed on; the locals are copied into finals so
                // the lambda can capture them.
                final String finalErrorDesc = errorCode == 200?null:errorDesc;
                final EAccountStatus finalMappedStatus = mappedStatus;

                // The raw status is cached per SDK handle before observers are told, so an
                // observer reading the map sees the new value.
                this.registrationManager.sdkAccountStatus.put(sdkAccount.handle(),
                        event.getAccountStatus());
                this.registrationManager.notifyObserver(observer -> observer.onAccountStatusChanged(acc, sdkAccount,
                        finalMappedStatus, event.getAccountStatus(), event.getSignalingStatusCode(), finalErrorDesc));
                // Status 1 returns from inside the DTMF switch, so it never falls into case 2 and
                // never reaches the common status update after this switch; each DTMF branch
                // stores the last status itself.
                switch(event.getAccountStatus()) {
                    case 1:
                        // MWI is set up only for non-tunnel accounts with a voicemail number; the
                        // MwiSubscription setting picks message 1 or 2 on mMwiHandler, each
                        // carrying the SDK account as its object.
                        if (!this.registrationManager.isStrettoTunnelEnabledForSipAccount(sdkAccount)) {
                            if (!TextUtils.isEmpty(acc.getStr(EAccountSetting.VMNumber))) {
                                Log.i("RegistrationManager", "Subscribing for MWI");
                                if (acc.getBool(EAccountSetting.MwiSubscription)) {
                                    Message ip = this.registrationManager.mMwiHandler.obtainMessage(1, 0, 0, sdkAccount);
                                    this.registrationManager.mMwiHandler.sendMessage(ip);
                                } else {
                                    Message ip1 = this.registrationManager.mMwiHandler.obtainMessage(2, 0, 0, sdkAccount);
                                    this.registrationManager.mMwiHandler.sendMessage(ip1);
                                }
                            } else {
                                Log.i("RegistrationManager", "MWI subscription disabled");
                            }
                        } else {
                            Log.i("RegistrationManager", "MWI subscription disabled for stretto tunnel account");
                        }

                        // With a network present, the IP version setting for the current network
                        // kind is read: WIFI uses the Wi-Fi setting and any other type uses the
                        // mobile one.
                        if(networkType != INetworkObserver.ENetworkType.NONE) {
                            EIpVersionType ip1 = (EIpVersionType)acc
                                    .getEnum(networkType == INetworkObserver.ENetworkType.WIFI?
                                            EAccountSetting.IpVersionTypeWifi:
                                            EAccountSetting.IpVersionTypeMobile, EIpVersionType.class);
                            boolean shouldUseIPv6NatInConvSettings = false;
                            // NAT traversal is switched off when the account is forced to IPv6, or
                            // when an Auto setting ended up with IP version value 1, which the log
                            // reports as V6.
                            if((ip1 == EIpVersionType.AutoPreferV4 || ip1 == EIpVersionType.AutoPreferV6)
                                    && event.getIpVersionInUse() == 1) {
                                Log.i("RegistrationManager", "IP version in use is V6");
                                shouldUseIPv6NatInConvSettings = true;
                            } else if(ip1 == EIpVersionType.IPv6) {
                                shouldUseIPv6NatInConvSettings = true;
                            }

                            if (shouldUseIPv6NatInConvSettings) {
                                Log.i("RegistrationManager", "Disabling NAT in conversation settings for IPv6 network");
                                // Rebuilds the full conversation settings from the account, then
                                // zeroes only the two NAT fields before installing them as the
                                // defaults.
                                Conversation.ConversationSettings settings = TypeMapping.mapConversationSettings(
                                        acc,
                                        this.registrationManager.mSettingsCtrl,
                                        networkType == INetworkObserver.ENetworkType.WIFI,
                                        this.registrationManager.isVpnActive(acc));
                                settings.setNatTraversalMode(0);
                                settings.setNatTraversalServerSource(0);
                                SipConversationApi.get(sdkAccount).setDefaultSettings(settings);
                            } else {
                                Log.i("RegistrationManager", "No changes to conversation settings");
                            }
                        }

                        // The DTMF mode is reset before new modes are applied. A type other than
                        // RFC or SIP falls to the default branch and gets the INBAND mode, with an
                        // error log when it is not INBAND.
                        SipConversationApi.get(sdkAccount).resetDtmfMode();
                        EDtmfType dtmfType = (EDtmfType) acc.getEnum(EAccountSetting.DtmfType, EDtmfType.class);
                        switch (dtmfType) {
                            case RFC:
                                SipConversationApi.get(sdkAccount).setDtmfMode(0, 1);
                                SipConversationApi.get(sdkAccount).setDtmfMode(1, 2);
                                acc.setLastSdkAccountStatus(event.getAccountStatus());
                                return;
                            case SIP:
                                SipConversationApi.get(sdkAccount).setDtmfMode(0, 3);
                                SipConversationApi.get(sdkAccount).setDtmfMode(1, 2);
                                acc.setLastSdkAccountStatus(event.getAccountStatus());
                                return;
                            default:
                                SipConversationApi.get(sdkAccount).setDtmfMode(0, 2);
                                if (dtmfType != EDtmfType.INBAND) {
                                    Log.e("RegistrationManager", "Invalid DTMF type, defaulting to Inband");
                                }

                                acc.setLastSdkAccountStatus(event.getAccountStatus());
                                return;
                        }
                    case 2:
                    case 3:
                        // Any caller waiting on unregister for this nickname is woken, and the
                        // variable is removed so it is opened only once.
                        ConditionVariable condition = (ConditionVariable) this.registrationManager.mUnregisterSyncVariables.get(acc.getStr(EAccountSetting.Nickname));
                        if (condition != null) {
                            Log.d("RegistrationManager", "Clearing condition for account " + sdkAccount.handle());
                            condition.open();
                            this.registrationManager.mUnregisterSyncVariables.remove(acc.getStr(EAccountSetting.Nickname));
                        }

                        // remove returns true only if the account was queued, so a queued re-login
                        // runs once; otherwise a Disabled account stops receiving events.
                        if (this.registrationManager.pendingRegistrations.remove(sdkAccount) &&
                                !this.registrationManager.isStrettoTunnelEnabledForSipAccount(sdkAccount)) {
                            Log.d("RegistrationManager", "Starting pending registration for account " + acc.getStr(EAccountSetting.Nickname));
                            this.registrationManager.loginAccount(acc);
                        } else {
                            if (acc.getAccountStatus() == EAccountStatus.Disabled) {
                                Log.d("RegistrationManager", "Remove Handler");
                                sdkAccount.removeHandler(this.registrationManager.handler);
                            }

                        }
                        break;
                }
                // Reached for every status except 1, which stores the status in its DTMF branch.
                acc.setLastSdkAccountStatus(event.getAccountStatus());
            }
        }
    }

    /**
     * Adornment events are accepted and ignored.
     */
    public void onAccountAdornmentEvent(SipAccount sdkAccount, Account.AccountEvents.AccountAdornmentEvent sipAccountAdornmentEvent) {
    }
}
