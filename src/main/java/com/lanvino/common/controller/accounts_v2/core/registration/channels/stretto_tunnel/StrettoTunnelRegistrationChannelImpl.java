/*
 * Drives one account's SIP registration through a tunnel of the SDK's StrettoTunnel type, turning
 * the base class's create, register, unregister, delete and destroy actions into work on an SDK
 * SipAccount. loginAccount builds Wi-Fi and cell account settings that share one TunnelConfig,
 * reuses the existing SDK account when its settings for the current transport still match and
 * otherwise rebuilds it, then enables it. Status events from the SDK are wrapped by the handler
 * and queued on mRegistrationThread, and stateChangeAction later maps them to channel states and
 * errors. The session id and tunnel URL come from the setters and are read only at login, so they
 * must be set before a register action to reach the tunnel.
 */
package com.lanvino.common.controller.accounts_v2.core.registration.channels.stretto_tunnel;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.lanvino.common.controller.accounts_v2.core.AccountData;
import com.lanvino.common.controller.accounts_v2.core.registration.actions.IRegistrationAction;
import com.lanvino.common.controller.accounts_v2.core.registration.actions.StateChangeRegistrationAction;
import com.lanvino.common.controller.accounts_v2.core.registration.channels.AbstractRegistrationChannel;
import com.lanvino.common.controller.accounts_v2.core.registration.channels.ChannelUtils;
import com.lanvino.common.controller.accounts_v2.core.registration.channels.ERegistrationChannel;
import com.lanvino.common.controller.accounts_v2.core.registration.channels.ERegistrationChannelData;
import com.lanvino.common.controller.accounts_v2.core.registration.channels.IRegistrationChannelError;
import com.lanvino.common.controller.accounts_v2.core.registration.channels.IRegistrationChannelObserver;
import com.lanvino.common.controller.accounts_v2.core.registration.channels.RegistrationChannelError;
import com.lanvino.common.controller.accounts_v2.core.registration.channels.sip.ESipRegistrationError;
import com.lanvino.common.controller.settings.EAccountSetting;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.branding.EDtmfType;
import com.lanvino.common.controller.settings.branding.EIpVersionType;
import com.lanvino.common.controller.settings.branding.ENetworkInterfaceType;
import com.lanvino.common.controller.settings.branding.ESipTransportType;
import com.lanvino.common.controller.settings.core.Settings;
import com.lanvino.common.modules.BriaGraph;
import com.lanvino.common.network.INetworkObserver.ENetworkType;
import com.lanvino.common.network.NetworkData;
import com.lanvino.common.network.NetworkModule;
import com.lanvino.common.util.AndroidUtils;
import com.lanvino.common.util.BriaSipError;
import com.lanvino.common.util.Log;
import com.lanvino.common.util.Utils;
import com.rendator.sdk.SipAccount;
import com.rendator.sdk.SipAccountApi;
import com.rendator.sdk.SipConversationApi;
import com.rendator.sdk.android.SipPhoneAndroid;
import com.rendator.sdk.handler.SipAccountHandler;
import com.rendator.sdk.handler.SipAccountHandler.SipAccountHandlerAdapter;
import com.rendator.sdk.pb.Account.AccountEvents;
import com.rendator.sdk.pb.Account.AccountEvents.AccountAdornmentEvent;
import com.rendator.sdk.pb.Account.AccountEvents.AccountStatusChangedEvent;
import com.rendator.sdk.pb.Account.AccountEvents.LicensingErrorEvent;
import com.rendator.sdk.pb.Account.AccountSettings;
import com.rendator.sdk.pb.Account.TunnelConfig;
import com.rendator.sdk.pb.Conversation.ConversationSettings;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import static com.rendator.sdk.pb.nano.Account.AccountReason_No_Network;
import static com.rendator.sdk.pb.nano.Account.AccountReason_Restricted_Network;
import static com.rendator.sdk.pb.nano.Account.AccountStatus_Failure;
import static com.rendator.sdk.pb.nano.Account.AccountStatus_Registered;
import static com.rendator.sdk.pb.nano.Account.AccountStatus_Unregistered;
import static com.rendator.sdk.pb.nano.Account.AccountStatus_Unregistering;
import static com.rendator.sdk.pb.nano.Account.IpVersion_V6;
import static com.rendator.sdk.pb.nano.Account.TunnelType_StrettoTunnel;

/**
 * Registration channel whose SDK account lives in mSdkAccount from a successful login until
 * cleanupSdkAccount clears it; most helpers use mSdkAccount directly and rely on a login having
 * created it.
 */
public class StrettoTunnelRegistrationChannelImpl extends AbstractRegistrationChannel {
    private final static String TAG = StrettoTunnelRegistrationChannelImpl.class.getSimpleName();
    private static final String SDK_MSG_KEY = "sdk_message";

    /**
     * Null before the first login and after any cleanup; loginAccount either reuses it or replaces
     * it.
     */
    private SipAccount mSdkAccount;
    /**
     * Certificate text captured from the phone on a TLS 503 failure when certificate checks are
     * on; it is cleared on Registered, Unregistered and delete, and getData exposes it only while
     * set.
     */
    private String mCertificateDetails;

    /**
     * Recomputed at every login by getSourceAddress; an empty value with a VPN preference stops
     * the login.
     */
    private String mSourceAddress;
    private NetworkModule mNetworkModule;

    /**
     * Both tunnel values are copied into the TunnelConfig during each loginAccount, so changing
     * them affects only the next login.
     */
    private String mSessionId;
    private String mStrettoTunnelUrl;

    /**
     * The channel starts in Unregistered before any action is queued.
     */
    public StrettoTunnelRegistrationChannelImpl(@NonNull Context c, @NonNull SipPhoneAndroid sipPhoneAndroid, @NonNull AccountData accountData, @NonNull IRegistrationChannelObserver observer, String channelId) {
        super(c, sipPhoneAndroid, accountData, observer, channelId);
        mNetworkModule = BriaGraph.INSTANCE.getNetworkModule();
        mState = EStrettoTunnelRegistrationState.Unregistered;
    }

    @Override
    public ERegistrationChannel getChannel() { return ERegistrationChannel.StrettoTunnel; }

    /**
     * Adds the SDK account (possibly null) to the base data and adds certificate details only when
     * a TLS failure has captured them.
     */
    @Override
    @NonNull
    public Map<ERegistrationChannelData, Object> getData() {
        Map<ERegistrationChannelData, Object> result = super.getData();
        result.put(ERegistrationChannelData.SdkAccount, mSdkAccount);
        if(mCertificateDetails != null) {
            result.put(ERegistrationChannelData.CertificateDetails, mCertificateDetails);
        }
        return result;
    }

    /**
     * The per-account settings this channel declares it uses; each call returns a new EnumSet.
     */
    @Override
    @NonNull
    public Set<EAccountSetting> getAccountSettings() {
        return EnumSet.of(EAccountSetting.UserName, EAccountSetting.Domain, EAccountSetting.Password, EAccountSetting.VerifyTlsCert,
                EAccountSetting.OutProxy, EAccountSetting.ConnectionReuseWifi, EAccountSetting.ConnectionReuseMobile,
                EAccountSetting.AuthName, EAccountSetting.DisplayName, EAccountSetting.RegIntervalMobile,
                EAccountSetting.RegInterval, EAccountSetting.EnableIMS, EAccountSetting.SipTransport, EAccountSetting.KeepAlive3G,
                EAccountSetting.KeepAliveWifi, EAccountSetting.PassiveSessionTimer, EAccountSetting.SSlTransport,
                EAccountSetting.UseMethodParamInReferTo, EAccountSetting.IpVersionTypeMobile, EAccountSetting.IpVersionTypeWifi,
                EAccountSetting.EnableNat64SupportMobile, EAccountSetting.EnableNat64SupportWifi, EAccountSetting.NatTraversalStrategy,
                EAccountSetting.TscfMediaRedundancyFactorAcc, EAccountSetting.TscfMediaTransportAcc,EAccountSetting.TsmTransportAcc, EAccountSetting.TscfMediaUseBalancingAcc, EAccountSetting.TscfUseNagleAcc,
                EAccountSetting.Disable3gCallAcc,EAccountSetting.TsmSrvAcc);
    }

    /**
     * The global settings this channel declares: the Genband feature, 3G calling and IMEI
     * authentication, all of which change how login and state mapping behave.
     */
    @Override
    @NonNull
    public Set<ESetting> getGlobalSettings() {
        return EnumSet.of(ESetting.FeatureGenband, ESetting.Allow3gCall, ESetting.FeatureImeiAuthenticate);
    }

    /**
     * Creation only moves the state to Created; no SDK account exists until the register action
     * runs loginAccount.
     */
    @Override
    protected void createAction(IRegistrationAction action) { setState(EStrettoTunnelRegistrationState.Created, null); }

    /**
     * Delete clears only the stored certificate details; the SDK account itself is released by the
     * destroy action.
     */
    @Override
    protected void deleteAction(IRegistrationAction action) { mCertificateDetails = null; }

    @Override
    protected void registerAction(IRegistrationAction action) { loginAccount(); }

    @Override
    protected void unregisterAction(IRegistrationAction action) { logoutAccount(); }

    @Override
    protected void destroyAction(IRegistrationAction action) { cleanupSdkAccount(); }

    /**
     * Runs on the registration thread with the event queued by the handler, so the network type
     * and 3G flags read here are those current when the event is handled, not when it was raised.
     */
    @Override
    protected void stateChangeAction(IRegistrationAction action) {
        StateChangeRegistrationAction changeAction = (StateChangeRegistrationAction) action;
        AccountEvents.AccountStatusChangedEvent sdkMessage =
                (AccountEvents.AccountStatusChangedEvent) changeAction.getData().get(SDK_MSG_KEY);

        // Cell data counts as not enabled when there is no network, or on mobile when either the
        // global or the per-account 3G flag is off; for example MOBILE with Allow3gCall on but the
        // per-account check false gives true.
        ENetworkType networkType = mNetworkModule.getConnectionType();
        boolean allow3GSetting = Settings.get(mContextRef.get()).getBool(ESetting.Allow3gCall);
        boolean allow3GPerAcc = getAllow3gCallAcc(mContextRef.get(), mAccountDataRef.get());
        boolean calculateCellDataNotEnabled = (networkType == ENetworkType.MOBILE && (!allow3GSetting || !allow3GPerAcc)) || networkType == ENetworkType.NONE;

        // The first guess at the state is refined by the switch below, which overrides it for the
        // failure and unregistered statuses.
        EStrettoTunnelRegistrationState state;
        // An account that does not accept incoming calls is first marked outbound-only. The switch
        // below keeps this state for status 1.
        if(sdkMessage.getAccountStatus() == AccountStatus_Registered && !mAccountDataRef.get().getBool(EAccountSetting.AllowIncomingCalls)) {
            state = EStrettoTunnelRegistrationState.RegisteredOutboundOnly;
        } else if((sdkMessage.getAccountStatus() == AccountStatus_Unregistering ||
                sdkMessage.getAccountStatus() == AccountStatus_Unregistered)
                && calculateCellDataNotEnabled) {
            // The event's reason is rewritten here so the reason checks below pick
            // NoDataNetworkAvailable or CellDataNotEnabled for this event.
            if(networkType == ENetworkType.NONE) {
                sdkMessage.setAccountReason(AccountReason_No_Network);
            } else {
                sdkMessage.setAccountReason(AccountReason_Restricted_Network);
            }
            state = EStrettoTunnelRegistrationState.RegistrationFailed;
        } else {
            // Other cases reuse the shared SDK-to-SIP state mapping; valueOf by name requires this
            // enum to contain every name that mapping can return.
            state = EStrettoTunnelRegistrationState.valueOf(ChannelUtils.mapSdkStateToSipChannelState(sdkMessage.getAccountStatus(), sdkMessage.getAccountReason()).name());
        }

        Log.d(TAG, "onSipAccountStatusChangedEvent account = " + mAccountDataRef.get().getStr(EAccountSetting.AccountName) + " status = " + state.name());

        boolean enabledBrandedSipErrors = Settings.get(mContextRef.get()).getBool(ESetting.FeatureBrandedSipErrors);

        String signalingStatusText = sdkMessage.getSignalingResponseText();
        int signalingStatusCode = sdkMessage.getSignalingStatusCode();
        // Example: code 408 with empty text and branded errors on becomes "REQUEST_TIMEOUT", then
        // the range check appends " ( 408 )" unless a user message replaces it.
        if(signalingStatusCode == 408 && TextUtils.isEmpty(signalingStatusText) && enabledBrandedSipErrors) {
            signalingStatusText = "REQUEST_TIMEOUT";
        }

        String errorMessage = "";
        // Only codes from 0 to 999 get a user message lookup and the code suffix; for codes
        // outside that range errorMessage stays empty and the text is left as received.
        if(signalingStatusCode >= 0 && signalingStatusCode < 1000) {
            BriaSipError error = new BriaSipError(signalingStatusCode, signalingStatusText);
            errorMessage = error.getUserMsg(mContextRef.get(), enabledBrandedSipErrors);
            signalingStatusText += " ( " + signalingStatusCode + " )";
        }

        //if a user message was found, make sure we pass it up to ui layers
        if(!errorMessage.isEmpty()) {
            signalingStatusText = errorMessage;
        }

        // A rewritten or SDK-given network reason takes precedence over the SIP status code when
        // building the error below.
        IRegistrationChannelError error = null;
        ESipRegistrationError sipError = null;
        if (sdkMessage.getAccountReason() == AccountReason_Restricted_Network) {
            sipError = ESipRegistrationError.CellDataNotEnabled;
        } else if (sdkMessage.getAccountReason() == AccountReason_No_Network) {
            sipError = ESipRegistrationError.NoDataNetworkAvailable;
        }

        // Certificate details are kept only for a TLS account that verifies certificates and
        // failed with 503, so the UI can show what was rejected.
        if (sdkMessage.getAccountStatus() == AccountStatus_Failure &&
                mAccountDataRef.get().getEnum(EAccountSetting.SipTransport, ESipTransportType.class) == ESipTransportType.TLS &&
                signalingStatusCode == 503 && mAccountDataRef.get().getBool(EAccountSetting.VerifyTlsCert)) {
            Log.i(TAG, "Cert info = " + mSipPhoneAndroidRef.get().getCertificateDetails());
            mCertificateDetails = mSipPhoneAndroidRef.get().getCertificateDetails();
        }

        // A 200 response carries no error text upward.
        if(signalingStatusCode == 200) {
            signalingStatusText = null;
        }

        // Registration OK or Not
        switch (sdkMessage.getAccountStatus()) {
            // On success NAT and DTMF settings are applied to the live SDK account, and an
            // outbound-only result from above is kept rather than overwritten.
            case AccountStatus_Registered:
                applyNatSettings(networkType, sdkMessage.getIpVersionInUse());
                applyDtmfSettings();
                mCertificateDetails = null;
                if (state != EStrettoTunnelRegistrationState.RegisteredOutboundOnly) {
                    state = EStrettoTunnelRegistrationState.Registered;
                }
                break;
            // Failures report a network reason if one was found, otherwise a channel error built
            // from the SIP code and the text prepared above.
            case AccountStatus_Failure:
                state = EStrettoTunnelRegistrationState.RegistrationFailed;
                if(sipError == null) {
                    error = new RegistrationChannelError(ERegistrationChannel.StrettoTunnel,  signalingStatusCode, signalingStatusText);
                } else{
                    error = sipError;
                }
                break;
            // Unregistered always ends in Unregistered here, even when the branch above chose
            // RegistrationFailed for a missing network, and drops stored certificate details.
            case AccountStatus_Unregistered:
                state = EStrettoTunnelRegistrationState.Unregistered;
                mCertificateDetails = null;
                break;
            // Other statuses keep the state chosen above and pass along only a network reason,
            // which may be null.
            default:
                error = sipError;
                break;
        }
        setState(state, error);
    }

    /**
     * Steps run in order: VPN source check, password, settings build, reuse or rebuild of the SDK
     * account, enable, then a network check that can still end in RegistrationFailed after the
     * account is enabled.
     */
    private void loginAccount() {
        AccountData thisAccount = mAccountDataRef.get();

        Log.d(TAG, "Logging in SIP account " + thisAccount.getStr(EAccountSetting.AccountName));

        ENetworkType eNetworkType = mNetworkModule.getConnectionType();
        boolean isWifi = AndroidUtils.isWifiConnected(mContextRef.get());
        Log.d(TAG, "eNetworkType: " + eNetworkType + " isWifiConnected: " + isWifi);
        mSourceAddress = getSourceAddress(thisAccount);
        ENetworkInterfaceType preferredNetworkInterfaceType = (ENetworkInterfaceType) thisAccount.getEnum(EAccountSetting.PreferredNetworkInterfaceType, ENetworkInterfaceType.class);

        // With a VPN preference but no VPN address the login fails at once; NoVpnV6Address is
        // chosen only when an IPv6 interface with an address exists and the IP setting for the
        // current network prefers or requires IPv6.
        if(TextUtils.isEmpty(mSourceAddress) && preferredNetworkInterfaceType == ENetworkInterfaceType.Vpn) {
            NetworkData iNetworkInterface = mNetworkModule.getIpv6NetworkInterface();
            // IP version setting for the current network (Wi-Fi when there is none)
            EIpVersionType ipVersionType = (EIpVersionType) thisAccount.getEnum(
                    ((eNetworkType == ENetworkType.NONE) ? ENetworkType.WIFI :
                            eNetworkType) == ENetworkType.WIFI ? EAccountSetting.IpVersionTypeWifi : EAccountSetting.IpVersionTypeMobile, EIpVersionType.class);
            if(iNetworkInterface != null && !TextUtils.isEmpty(iNetworkInterface.getIpv6()) &&
                    (ipVersionType == EIpVersionType.IPv6 || ipVersionType == EIpVersionType.AutoPreferV6)) {
                setState(EStrettoTunnelRegistrationState.RegistrationFailed, ESipRegistrationError.NoVpnV6Address);
            } else {
                setState(EStrettoTunnelRegistrationState.RegistrationFailed, ESipRegistrationError.NoVpnV4Address);
            }
            return;
        }

        String password = null;

        // With IMEI authentication the password is derived from the device id and the account's
        // security code; a missing id or code removes any old SDK account and fails with
        // ServiceUnavailable.
        if (Settings.get(mContextRef.get()).getBool(ESetting.FeatureImeiAuthenticate)) {
            String deviceID = Utils.getTelephonyId(mContextRef.get());

            if (TextUtils.isEmpty(thisAccount.getStr(EAccountSetting.IMEISecurityCode)) || deviceID == null) {
                Log.e(TAG, (deviceID == null) ? "Unable to retrieve IMEI, not logging in" : "Empty IMEISecurityCode, not logging in");
                if(mSdkAccount != null) {
                    cleanupSdkAccount();
                }

                setState(EStrettoTunnelRegistrationState.RegistrationFailed, ESipRegistrationError.ServiceUnavailable);
                return;
            }

            password = Utils.calculateIpcoPassword(deviceID, thisAccount.getStr(EAccountSetting.IMEISecurityCode));
        } else {
            password = thisAccount.getStr(EAccountSetting.Password);
        }

        // The IPv6 address is given only to the settings for the transport in use: the Wi-Fi
        // settings when Wi-Fi is connected, the cell settings otherwise.
        NetworkData iNetworkInterface = mNetworkModule.getIpv6NetworkInterface();
        String ipv6AddressToUse = null;
        if(iNetworkInterface != null) {
            ipv6AddressToUse = iNetworkInterface.getIpv6();

        }

        AccountSettings wifiSettings = ChannelUtils.mapSipAccountSettings(mContextRef.get(), thisAccount, Settings.get(mContextRef.get()), true, isVpnActive(), isWifi ? ipv6AddressToUse : null, password);

        boolean ignoreCertVerification = !thisAccount.getBool(EAccountSetting.VerifyTlsCert);

        // One TunnelConfig is shared by both transports; the push registration id from settings is
        // sent as the tunnel token, and certificate checks are skipped exactly when VerifyTlsCert
        // is off.
        TunnelConfig tunnelConfig = new TunnelConfig().setStrettoTunnelURL(mStrettoTunnelUrl)
                                                      .setTunnelType(TunnelType_StrettoTunnel)
                                                      .setUseTunnel(true)
                                                      .setStrettoTunnelSessionID(mSessionId)
                                                      .setStrettoTunnelToken(Settings.get(mContextRef.get()).getStr(ESetting.GcmRegistrationId))
                                                      .setIgnoreCertVerification(ignoreCertVerification);

        wifiSettings.setTunnelConfig(tunnelConfig);
        wifiSettings.setIgnoreCertVerification(ignoreCertVerification);
        // Both transports set UseRegistrar false, leaving registration to the tunnel
        // configuration.
        wifiSettings.setUseRegistrar(false);

        AccountSettings cellSettings = ChannelUtils.mapSipAccountSettings(mContextRef.get(), thisAccount, Settings.get(mContextRef.get()), false, isVpnActive(), isWifi ? null : ipv6AddressToUse, password);
        cellSettings.setTunnelConfig(tunnelConfig);
        cellSettings.setIgnoreCertVerification(ignoreCertVerification);
        cellSettings.setUseRegistrar(false);

        boolean allow3GSetting = Settings.get(mContextRef.get()).getBool(ESetting.Allow3gCall);
        boolean allow3GPerAcc = getAllow3gCallAcc(mContextRef.get(), mAccountDataRef.get());

        // Only the settings for the active transport are compared (1 with Wi-Fi, 2 with cell); a
        // difference or missing settings causes the account to be removed and created again from
        // the new settings.
        if(mSdkAccount != null) {
            AccountSettings currentSettings = mSdkAccount.getSettings(isWifi ? 1 : 2);

            if(currentSettings == null || !ChannelUtils.sipAccountSettingsCompare(currentSettings, isWifi ? wifiSettings : cellSettings)) {
                Log.d(TAG, (currentSettings == null) ? "Could not find previous account settings" : "Account settings have changed since the last login");
                cleanupSdkAccount();
            }
        }

        if(mSdkAccount == null) {
            mSdkAccount = createSdkAccount(thisAccount, wifiSettings, cellSettings, allow3GSetting, allow3GPerAcc);
        }

        // The handler is attached on every login, including when an existing account is reused.
        mSdkAccount.addHandler(handler);
        mSdkAccount.enable();

        // Same network test as in stateChangeAction; the state becomes Registering only when this
        // test passes.
        if((eNetworkType == ENetworkType.MOBILE && (!allow3GSetting || !allow3GPerAcc)) || eNetworkType == ENetworkType.NONE) {
            if (eNetworkType == ENetworkType.NONE) {
                setState(EStrettoTunnelRegistrationState.RegistrationFailed, ESipRegistrationError.NoDataChannel);
            } else {
                ESipRegistrationError error = ESipRegistrationError.CellDataNotEnabled;
                // Genband builds report a separate cell data error so their own message can be
                // shown.
                if(Settings.get(mContextRef.get()).getBool(ESetting.FeatureGenband)) {
                    error = ESipRegistrationError.CellDataNotEnabledGenband;
                }
                setState(EStrettoTunnelRegistrationState.RegistrationFailed, error);
            }
            return;
        }

        setState(EStrettoTunnelRegistrationState.Registering, null);
    }

    /**
     * Removes the SDK account if present and always reports Unregistered, even when no account was
     * found.
     */
    public void logoutAccount() {
        if(mSdkAccount != null){
			Log.d(TAG, "Disabling the SIP account with handle " + mSdkAccount.handle());

            cleanupSdkAccount();
		} else {
			Log.e(TAG, "Unable to find sipAccount");
		}

        setState(EStrettoTunnelRegistrationState.Unregistered, null);
    }

    /**
     * Session id and tunnel URL are plain fields with no checks; null values pass straight into
     * the TunnelConfig at the next login.
     */
    public String getSessionId() {
        return mSessionId;
    }

    public void setSessionId(String sessionId) {
        this.mSessionId = sessionId;
    }

    public String getStrettoTunnelUrl() {
        return mStrettoTunnelUrl;
    }

    public void setStrettoTunnelUrl(String strettoTunnelUrl) {
        this.mStrettoTunnelUrl = strettoTunnelUrl;
    }

    /**
     * Builds a new SDK account from the Wi-Fi settings, then layers conversation and account
     * settings per transport (the logs pair 1 with Wi-Fi and 2 with cell) before applySettings;
     * timers and the alias are set on the account after that call.
     */
    private SipAccount createSdkAccount(AccountData thisAccount, AccountSettings wifiSettings, AccountSettings cellSettings, boolean allow3GSetting, boolean allow3GPerAcc) {
        SipAccount sipAccount = SipAccountApi.get(mSipPhoneAndroidRef.get()).newAccount(wifiSettings);

        sipAccount.configureDefaultAccountSettings(wifiSettings);
        // The restriction is cleared first so an account is restricted only when either 3G flag is
        // currently off.
        sipAccount.removeRestrictedNetwork(2);
        if(!allow3GSetting || !allow3GPerAcc) {
            sipAccount.addRestrictedNetwork(2);
        }

        ConversationSettings wifiConversationSettings = ChannelUtils.mapConversationSettings(thisAccount, Settings.get(mContextRef.get()), true, isVpnActive());
        // The Wi-Fi conversation settings serve both as the default and as transport 1; cell gets
        // its own set for transport 2.
        SipConversationApi.get(sipAccount).setDefaultSettings(wifiConversationSettings);

        Log.d(TAG, "Set conversation settings for wifi transport");
        SipConversationApi.get(sipAccount).setTransportSettings(wifiConversationSettings, 1);

        ConversationSettings cellConversationSettings = ChannelUtils.mapConversationSettings(thisAccount, Settings.get(mContextRef.get()), false, isVpnActive());

        Log.d(TAG, "Set conversation settings for cell transport");
        SipConversationApi.get(sipAccount).setTransportSettings(cellConversationSettings, 2);

        Log.d(TAG, "Configure account settings for wifi transport");
        sipAccount.configureTransportAccountSettings(wifiSettings, 1);

        Log.d(TAG, "Configure account settings for cell transport");
        sipAccount.configureTransportAccountSettings(cellSettings, 2);

        sipAccount.applySettings();

        // apply SIP timer settings
        int t1 = Settings.get(mContextRef.get()).getInt(ESetting.SipT1Timeout);
        int t2 = Settings.get(mContextRef.get()).getInt(ESetting.SipT2Timeout);
        int t4 = Settings.get(mContextRef.get()).getInt(ESetting.SipT4Timeout);
        int tD = Settings.get(mContextRef.get()).getInt(ESetting.SipTDTimeout);

        sipAccount.setT1TimerValueMs(t1);
        sipAccount.setT2TimerValueMs(t2);
        sipAccount.setT4TimerValueMs(t4);
        sipAccount.setTDTimerValueMs(tD);

        // For Genband builds the alias is turned on after a 300 ms sleep on the calling thread; an
        // interrupt is only logged and the alias is still set.
        if(Settings.get(mContextRef.get()).getBool(ESetting.FeatureGenband)) {
            Log.d(TAG, "Enabling alias for account " + thisAccount.getStr(EAccountSetting.AccountName));
            // short pause before enabling the alias
            try {
                Thread.sleep(300);
            } catch (InterruptedException e) {
                Log.d(TAG, e.toString());
            }
            sipAccount.setUseAlias(true);
        }

        return sipAccount;
    }

    /**
     * Does nothing when no account exists, so repeated calls are harmless; the handler is detached
     * before the account is removed and the field nulled.
     */
    private void cleanupSdkAccount() {
        if(mSdkAccount != null) {
            mSdkAccount.removeHandler(handler);
            SipAccountApi.get(mSipPhoneAndroidRef.get()).removeAccount(mSdkAccount);
            mSdkAccount = null;
        }
    }

    /**
     * SDK callbacks do no state work themselves: each status event is stored under SDK_MSG_KEY and
     * queued as a StateChangeRegistrationAction, which stateChangeAction unpacks.
     */
    private SipAccountHandler handler = new SipAccountHandlerAdapter() {
        @Override
        @SuppressLint("CheckResult")
        public void onSipAccountStatusChangedEvent(SipAccount sipAccount, AccountStatusChangedEvent event) {
            Map<String, Object> data = new HashMap<>();
            data.put(SDK_MSG_KEY, event);
            mRegistrationThread.put(new StateChangeRegistrationAction(data));
        }

        @Override
        public void onAccountAdornmentEvent(SipAccount sipAccount,	AccountAdornmentEvent event) { /*Not In Use*/ }

        @Override
        public void onLicensingError(SipAccount sipAccount, LicensingErrorEvent event) { /*Not In Use*/ }
    };

    /**
     * Skipped with no network; auto modes follow the IP version the SDK reports, IPv6 mode always
     * applies, and IPv4 mode never does.
     */
    private void applyNatSettings(ENetworkType eNetworkType, int ipVersionInUse) {
        if(eNetworkType !=  ENetworkType.NONE) {
            boolean applyIPv6Settings = false;
            EIpVersionType ipVersionType = (EIpVersionType) mAccountDataRef.get().getEnum(
                    (eNetworkType == ENetworkType.WIFI) ? EAccountSetting.IpVersionTypeWifi : EAccountSetting.IpVersionTypeMobile, EIpVersionType.class);

            // Example: AutoPreferV4 with the SDK reporting IpVersion_V6 still disables NAT,
            // because the version actually in use decides.
            if (ipVersionType == EIpVersionType.AutoPreferV4 || ipVersionType == EIpVersionType.AutoPreferV6) {
                applyIPv6Settings = (ipVersionInUse == IpVersion_V6);
                if (applyIPv6Settings) {
                    Log.i(TAG, "IP version in use is V6");
                }
            } else if(ipVersionType == EIpVersionType.IPv6) {
                applyIPv6Settings = true;
            }

            if(applyIPv6Settings) {
                Log.i(TAG,"Disabling NAT in conversation settings for IPv6 network");
                // Conversation settings are rebuilt for the current network type (the Wi-Fi flag
                // is true only on Wi-Fi) and then have NAT traversal mode and server source zeroed
                // before becoming the default.
                ConversationSettings wifiConversationSettings = ChannelUtils.mapConversationSettings(mAccountDataRef.get(), Settings.get(mContextRef.get()), eNetworkType == ENetworkType.WIFI, isVpnActive());

                wifiConversationSettings.setNatTraversalMode(0);
                wifiConversationSettings.setNatTraversalServerSource(0);

                SipConversationApi.get(mSdkAccount).setDefaultSettings(wifiConversationSettings);
            } else {
                Log.i(TAG,"No changes to conversation settings");
            }
        }
    }

    /**
     * DTMF modes are reset before the chosen type's modes are set, so values from an earlier
     * registration do not carry over.
     */
    private void applyDtmfSettings() {
        SipConversationApi.get(mSdkAccount).resetDtmfMode();

        EDtmfType mode = (EDtmfType) mAccountDataRef.get().getEnum(EAccountSetting.DtmfType, EDtmfType.class);
        switch(mode) {
            case SIP:
                SipConversationApi.get(mSdkAccount).setDtmfMode(0, 3);
                SipConversationApi.get(mSdkAccount).setDtmfMode(1, 2);
                break;
            case RFC:
                SipConversationApi.get(mSdkAccount).setDtmfMode(0, 1);
                SipConversationApi.get(mSdkAccount).setDtmfMode(1, 2);
                break;
            case INBAND:
            // Any type other than SIP or RFC is handled as in-band, with an error logged when the
            // value was not INBAND itself.
            default:
                SipConversationApi.get(mSdkAccount).setDtmfMode(0, 2);
                if(mode != EDtmfType.INBAND) {
                    Log.e(TAG, "Invalid DTMF type, defaulting to Inband");
                }
                break;
        }
    }

    /**
     * With the Genband feature the Disable3gCallAcc flag is returned unchanged, otherwise it is
     * negated, so the same stored flag has opposite meaning in the two builds.
     */
    private boolean getAllow3gCallAcc(@NonNull Context c, AccountData accountData) {
        return Settings.get(c).getBool(ESetting.FeatureGenband) ? accountData.getBool(EAccountSetting.Disable3gCallAcc) : !accountData.getBool(EAccountSetting.Disable3gCallAcc);
    }

    /**
     * A VPN counts as active only when its interface has a non-empty IPv4 or IPv6 address.
     */
    private boolean isVpnActive() {
        NetworkData vpnNetworkInterface = mNetworkModule.getVpnNetworkInterface(true);
        return vpnNetworkInterface != null && (!TextUtils.isEmpty(vpnNetworkInterface.getIp()) || !TextUtils.isEmpty(vpnNetworkInterface.getIpv6()));
    }

    /**
     * Returns an empty string unless the account prefers the VPN interface and one exists; then it
     * returns the VPN's IPv6 address for IPv6 or AutoPreferV6 and its IPv4 address for IPv4 or
     * AutoPreferV4.
     */
    private String getSourceAddress(AccountData accountData) {
        ENetworkInterfaceType preferredNetworkInterfaceType = (ENetworkInterfaceType) accountData.getEnum(EAccountSetting.PreferredNetworkInterfaceType, ENetworkInterfaceType.class);
        ENetworkType eNetworkType = mNetworkModule.getConnectionType();

        String sourceAddress = "";
        // No network is treated as Wi-Fi when choosing which IP version setting to read, matching
        // loginAccount.
        EIpVersionType ipVersionType = (EIpVersionType) accountData.getEnum(((eNetworkType == ENetworkType.NONE) ? ENetworkType.WIFI : eNetworkType) == ENetworkType.WIFI ? EAccountSetting.IpVersionTypeWifi : EAccountSetting.IpVersionTypeMobile, EIpVersionType.class);
        if(preferredNetworkInterfaceType == ENetworkInterfaceType.Vpn) {
            NetworkData iNetworkInterface = mNetworkModule.getVpnNetworkInterface(true);

            if(iNetworkInterface != null) {
                if((ipVersionType == EIpVersionType.AutoPreferV6 || ipVersionType == EIpVersionType.IPv6)) {
                    sourceAddress = iNetworkInterface.getIpv6();
                } else if (ipVersionType == EIpVersionType.IPv4 || ipVersionType == EIpVersionType.AutoPreferV4) {
                    sourceAddress = iNetworkInterface.getIp();
                }
            }
        }
        return sourceAddress;
    }
}
