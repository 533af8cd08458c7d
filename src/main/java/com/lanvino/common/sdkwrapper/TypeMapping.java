/*
 * Converts the app's account, settings and presence models into SDK message objects, and converts
 * SDK integer codes back into app enums. Every method is static and builds a new SDK object from
 * an Account and ISettings, or maps a single value. A wifi or mobile flag picks which per-network
 * account keys are read. Codec names are matched against an ordered table of case-insensitive
 * regular expressions, where the first match wins. The only state read beyond the arguments is the
 * global settings that mapCannedStatus consults.
 */
package com.lanvino.common.sdkwrapper;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.lanvino.common.controller.Controllers;
import com.lanvino.common.controller.accounts.EAccountStatus;
import com.lanvino.common.controller.presence.refactoring.EPresenceStatus;
import com.lanvino.common.controller.settings.EAccountSetting;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.ISettings;
import com.lanvino.common.controller.settings.branding.ECodecType;
import com.lanvino.common.controller.settings.branding.EIpVersionType;
import com.lanvino.common.controller.settings.branding.ESipHeaderElem;
import com.lanvino.common.controller.settings.branding.ESipTransportType;
import com.lanvino.common.controller.settings.branding.ESslTransportType;
import com.lanvino.common.controller.settings.branding.ETscfSocketTransportType;
import com.lanvino.common.controller.settings.branding.ETsmTransportType;
import com.lanvino.common.controller.settings.branding.Variant;
import com.lanvino.common.observers.ICallStateObserver;
import com.lanvino.common.util.LocalString;
import com.lanvino.common.util.Log;
import com.lanvino.common.util.Utils;
import com.rendator.sdk.pb.Account;
import com.rendator.sdk.pb.Audio;
import com.rendator.sdk.pb.Conversation;
import com.rendator.sdk.pb.Video;
import com.rendator.sdk.pb.Xmpp;

import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Every member is static, and the only fields are two constants, so calls share no state with each
 * other.
 */
public class TypeMapping {
    /**
     * Set as the session time of every SIP account that mapAccountSettings builds, whatever the
     * account's own settings say.
     */
    private static final int DEFAULT_SESSION_TIME_SECONDS = 1800; // 30 minutes
    private static final String LOG_TAG = TypeMapping.class.getSimpleName();

    /**
     * Turns an SDK call state code into an app call state. 0 and any unlisted value give
     * STATE_NULL. 1000 and 1020 give CALLING, 1040 gives CONFIRMED, and 1010, 1030 and 1050 all
     * give EARLY.
     */
    static ICallStateObserver.ECallStates mapCallState(int state) {
        if (state == 0) {
            return ICallStateObserver.ECallStates.STATE_NULL;
        } else if (state == 1000 || state == 1020) {
            return ICallStateObserver.ECallStates.STATE_CALLING;
        } else if (state == 1040) {
            return ICallStateObserver.ECallStates.STATE_CONFIRMED;
        } else if (state == 1010) {
            return ICallStateObserver.ECallStates.STATE_EARLY;
        } else if (state == 1030 || state == 1050) {
            return ICallStateObserver.ECallStates.STATE_EARLY;
        }

        // Any code not tested above ends up here, so an unexpected SDK state is reported as
        // STATE_NULL rather than raising an error.
        return ICallStateObserver.ECallStates.STATE_NULL;
    }

    /**
     * Walks CodecMapping in declaration order and returns the type of the first pattern found
     * anywhere in the codec name. It returns null when nothing matches, so callers must handle a
     * null codec type.
     */
    public static ECodecType mapCodecType(Audio.AudioCodecInfo codecInfo) {
        for (CodecMapping codecHint : CodecMapping.values()) {
            if (codecHint.match(codecInfo)) {
                return codecHint.type;
            }
        }

        return null;
    }

    /**
     * Uses the same ordered table and first-match rule as the audio overload, so a video codec
     * name that happens to contain an audio pattern maps to that audio type.
     */
    static ECodecType mapCodecType(Video.VideoCodecInfo codecInfo) {
        for (CodecMapping codecHint : CodecMapping.values()) {
            if (codecHint.match(codecInfo)) {
                return codecHint.type;
            }
        }

        return null;
    }

    /**
     * Builds SIP account settings from the account and the global settings. bWifi picks the wifi
     * or mobile keys for keep-alive, registration interval, rport, connection reuse, IP version
     * and NAT64. An explicit password overrides the stored one, and a non-null strettoSessionId
     * adds a session tunnel unless the TSM tunnel applies. The result is a new object that the
     * caller owns.
     */
    public static Account.AccountSettings mapAccountSettings(@NonNull Context ctx, com.lanvino.common.controller.accounts.Account accountData,
                                                             ISettings<ESetting> settings, boolean bWifi, boolean bVpn,
                                                             String dns, String password, String strettoSessionId) {
        Account.AccountSettings accountSettings   = new Account.AccountSettings();
        // The transport is read once here and used twice: to pick which keep-alive field to set,
        // and later as the SDK transport type.
        ESipTransportType       transport         = accountData.getEnum(EAccountSetting.SipTransport, ESipTransportType.class);

        // On wifi only the wifi keep-alive and RegInterval are used; the mobile branch below
        // mirrors it with KeepAlive3G and RegIntervalMobile.
        if (bWifi) {
            if (transport == ESipTransportType.UDP) {
                accountSettings.setUdpKeepAliveTime(accountData.getInt(EAccountSetting.KeepAliveWifi));
            } else if (transport == ESipTransportType.TCP || transport == ESipTransportType.TLS) {
                accountSettings.setTcpKeepAliveTime(accountData.getInt(EAccountSetting.KeepAliveWifi));
            } else {
                accountSettings.setTcpKeepAliveTime(accountData.getInt(EAccountSetting.KeepAliveWifi));
                accountSettings.setUdpKeepAliveTime(accountData.getInt(EAccountSetting.KeepAliveWifi));
            }

            accountSettings.setRegistrationIntervalSeconds(accountData.getInt(EAccountSetting.RegInterval));
        } else {
            if (transport == ESipTransportType.UDP) {
                accountSettings.setUdpKeepAliveTime(accountData.getInt(EAccountSetting.KeepAlive3G));
            } else if (transport == ESipTransportType.TCP || transport == ESipTransportType.TLS) {
                accountSettings.setTcpKeepAliveTime(accountData.getInt(EAccountSetting.KeepAlive3G));
            } else {
                accountSettings.setTcpKeepAliveTime(accountData.getInt(EAccountSetting.KeepAlive3G));
                accountSettings.setUdpKeepAliveTime(accountData.getInt(EAccountSetting.KeepAlive3G));
            }

            accountSettings.setRegistrationIntervalSeconds(accountData.getInt(EAccountSetting.RegIntervalMobile));
        }

        // Empty strings are skipped, so the SDK field keeps its default rather than being set to
        // an empty string.
        if (!accountData.getStr(EAccountSetting.AuthName).isEmpty()) {
            accountSettings.setAuthUsername(accountData.getStr(EAccountSetting.AuthName));
        }
        if (!accountData.getStr(EAccountSetting.UserName).isEmpty()) {
            accountSettings.setUsername(accountData.getStr(EAccountSetting.UserName));
        }
        if (!accountData.getStr(EAccountSetting.DisplayName).isEmpty()) {
            accountSettings.setDisplayName(accountData.getStr(EAccountSetting.DisplayName));
        }
        if (!accountData.getStr(EAccountSetting.Domain).isEmpty()) {
            accountSettings.setDomain(accountData.getStr(EAccountSetting.Domain));
        }
        if (!accountData.getStr(EAccountSetting.OutProxy).isEmpty()) {
            accountSettings.setOutboundProxy(accountData.getStr(EAccountSetting.OutProxy));
        }

        // The password argument takes precedence. For example, a caller passing "x" sends "x" even
        // when a different password is stored; the stored one is used only when the argument is
        // null or empty.
        if (!TextUtils.isEmpty(password)) {
            accountSettings.setPassword(password);
        } else if (!TextUtils.isEmpty(accountData.getStr(EAccountSetting.Password))) {
            accountSettings.setPassword(accountData.getStr(EAccountSetting.Password));
        }

        // Set from AllowIncomingCalls here, but the session-tunnel branch below sets it to false
        // again.
        accountSettings.setUseRegistrar(accountData.getBool(EAccountSetting.AllowIncomingCalls));
        accountSettings.setSessionTimeSeconds(DEFAULT_SESSION_TIME_SECONDS);

        // A passive session timer maps to SDK mode 1, and every other case maps to mode 2.
        if (accountData.getBool(EAccountSetting.PassiveSessionTimer)) {
            accountSettings.setSessionTimerMode(1);
        } else {
            accountSettings.setSessionTimerMode(2);
        }

        accountSettings.setSipTransportType(transport.mapToSdkValue());
        // Certificate checking is the inverse of VerifyTlsCert, and the same inversion is repeated
        // for both tunnel configs below.
        accountSettings.setIgnoreCertVerification(!accountData.getBool(EAccountSetting.VerifyTlsCert));

        // A missing SSL setting falls back to SslHighest, which, like any value not named in the
        // switch, goes to the default case.
        ESslTransportType sslTransport = accountData.getEnum(EAccountSetting.SSlTransport, ESslTransportType.class);
        if (sslTransport == null) {
            sslTransport = ESslTransportType.SslHighest;
        }

        // Maps each named protocol to its SDK number. Unnamed values, including SslHighest, get
        // 1000.
        switch (sslTransport) {
            case TlsV1_1:
                accountSettings.setSSLVersion(4);
                break;
            case TlsV1_2:
                accountSettings.setSSLVersion(5);
                break;
            case SslV1_0:
                accountSettings.setSSLVersion(3);
                break;
            case SslV2:
                accountSettings.setSSLVersion(1);
                break;
            case SslV3:
                accountSettings.setSSLVersion(2);
                break;
            case SslNone:
                accountSettings.setSSLVersion(0);
                break;
            default:
                accountSettings.setSSLVersion(1000);
                break;
        }

        // The instance id is on when the account asks for it, or when the push feature is enabled
        // globally and the account uses push notifications.
        accountSettings.setUseInstanceId(accountData.getBool(EAccountSetting.UseInstanceId) || (settings.getBool(ESetting.FeaturePush) && accountData.getBool(EAccountSetting.UsePushNotifications)));
        // Written straight into the underlying nano message field instead of through a setter.
        accountSettings.getNano().useRinstance =
                accountData.getBool(EAccountSetting.UseRinstance);

        // rport and outbound (connection reuse) follow the current network in the same way as the
        // keep-alive values above.
        if (bWifi) {
            accountSettings.setUseRport(accountData.getBool(EAccountSetting.RPortWifi));
            accountSettings.setUseOutbound(accountData.getBool(EAccountSetting.ConnectionReuseWifi));
        } else {
            accountSettings.setUseRport(accountData.getBool(EAccountSetting.RPortMobile));
            accountSettings.setUseOutbound(accountData.getBool(EAccountSetting.ConnectionReuseMobile));
        }

        // Each entry is a map of header fields stored as string Variants. Only the first entry
        // that passes the test below becomes a From parameter; every later entry is ignored.
        List<Map<ESipHeaderElem, Variant>> headers = settings.getList(ESetting.SipCustomHeaders, Map.class);
        if (headers != null && !headers.isEmpty()) {
            for (int i = 0; i < headers.size(); i++) { //set only first appropriate header
                Map<ESipHeaderElem, Variant> header = headers.get(i);

                String headerName = header.get(ESipHeaderElem.Name).getString();
                String headerValue = header.get(ESipHeaderElem.Value).getString();
                // Methods, Headers and Action are stored as text. A non-numeric value makes
                // Integer.parseInt throw NumberFormatException, which leaves this method.
                int headerMethod = Integer.parseInt(header.get(ESipHeaderElem.Methods).getString());
                int headerDirection = Integer.parseInt(header.get(ESipHeaderElem.Headers).getString());
                int action = Integer.parseInt(header.get(ESipHeaderElem.Action).getString());

                // The entry must have action 0 or 3, and bit 0 set in both the direction and the
                // method masks. For example, direction 3 (binary 11), methods 5 (binary 101) and
                // action 0 passes, while direction 2 fails.
                if ((action == 3 || action == 0)
                        && ((headerDirection & 1) == 1)
                        && ((headerMethod & 1) == 1)) {
                    accountSettings.addAdditionalFromParameters(new Account.SipParameterType()
                            .setName(headerName)
                            .setValue(headerValue));
                    break;
                }
            }
        }

        // When hash encoding is off, "#" is passed as an extra character that may stay unescaped
        // in URIs.
        if( !settings.getBool(ESetting.EncodeHashInUri) ) {
            // Note: the value of parameter "otherNonEscapedChars" is expected be to a string with other
            // characters in addition to the main allowed characters. So put "#" at the end of this parameter.
            accountSettings.setOtherNonEscapedCharsInUri("#");
        }

        // The user agent setting is resolved through the brand strings, and a non-empty prefix is
        // joined with one space. For example, prefix "A" and agent "B" give "A B".
        String userAgent = LocalString.getBrandedString(ctx, settings.getStr(ESetting.SipUserAgent));
        String userAgentPrefix = settings.getStr(ESetting.SipUserAgentPrefix);
        if(!TextUtils.isEmpty(userAgentPrefix)) {
            userAgent = settings.getStr(ESetting.SipUserAgentPrefix) + " " + userAgent;
        }
        accountSettings.setUserAgent(userAgent);

        accountSettings.setUseImsAuthHeader(accountData.getBool(EAccountSetting.EnableIMS));

        // The TSM tunnel needs both the global feature and the account flag. Taking this branch
        // also skips the session tunnel, auth realm, outbound-proxy routing, SIP QoS and name
        // server setup in the else branch.
        if (settings.getBool(ESetting.FeatureTsmTunnel) && accountData.getBool(EAccountSetting.UseTsmAcc)) {
            Log.d(LOG_TAG, "Tscf is enabled");
            String server = accountData.getStr(EAccountSetting.TsmSrvAcc);
            ETsmTransportType tsmTransportType = accountData.getEnum(EAccountSetting.TsmTransportAcc, ETsmTransportType.class);
            int tscfMediaRedundancyFactor = accountData.getInt(EAccountSetting.TscfMediaRedundancyFactorAcc);
            // Only 0 to 2 are accepted. Any other value, such as 5, is logged and replaced by 0.
            if (tscfMediaRedundancyFactor < 0 || tscfMediaRedundancyFactor > 2) {
                Log.e(LOG_TAG, "Invalid value of tscfMediaRedundancyFactor " + tscfMediaRedundancyFactor);
                tscfMediaRedundancyFactor = 0;
            }
            ETscfSocketTransportType tscfMediaTransportType = accountData.getEnum(EAccountSetting.TscfMediaTransportAcc, ETscfSocketTransportType.class);
            boolean tscfMediaUseBalancing = accountData.getBool(EAccountSetting.TscfMediaUseBalancingAcc);
            boolean tscfUseNagle = accountData.getBool(EAccountSetting.TscfUseNagleAcc);
            // The transport and media transport are sent as enum ordinals, so reordering the
            // constants of ETsmTransportType or ETscfSocketTransportType changes the numbers the
            // SDK receives. Tunnel type 0 marks this tunnel, and the Nagle flag is inverted into a
            // disable flag.
            Account.TunnelConfig tunnelConfig = new Account.TunnelConfig()
                    .setServer(server)
                    .setUseTunnel(true)
                    .setTransportType(tsmTransportType.ordinal())
                    .setTunnelType(0)
                    .setRedundancyFactor(tscfMediaRedundancyFactor)
                    .setDisableNagleAlgorithm(!tscfUseNagle)
                    .setDoLoadBalancing(tscfMediaUseBalancing)
                    .setMediaTransportType(tscfMediaTransportType.ordinal())
                    .setIgnoreCertVerification(!accountData.getBool(EAccountSetting.VerifyTlsCert));
            accountSettings.setTunnelConfig(tunnelConfig);
        } else {
            // The session tunnel (tunnel type 1) is built only when a session id is passed in. It
            // uses the argument as the id, while the log line prints the id stored on the account.
            if (strettoSessionId != null) {
                Log.d(LOG_TAG, "tunnel url = " + accountData.getStrettoTunnelUrl() + "; id = " + accountData.getStrettoSessionId());

                Account.TunnelConfig strettoTunnelConfig = new Account.TunnelConfig()
                        .setStrettoTunnelURL(accountData.getStrettoTunnelUrl())
                        .setTunnelType(1)
                        .setUseTunnel(true)
                        .setStrettoTunnelSessionID(strettoSessionId)
                        .setStrettoTunnelToken(settings.getStr(ESetting.GcmRegistrationId))
                        .setIgnoreCertVerification(!accountData.getBool(EAccountSetting.VerifyTlsCert));
                accountSettings.setTunnelConfig(strettoTunnelConfig);
                accountSettings.setIgnoreCertVerification(!accountData.getBool(EAccountSetting.VerifyTlsCert));
                // Replaces the registrar choice made from AllowIncomingCalls earlier, so accounts
                // using the session tunnel never use the registrar.
                accountSettings.setUseRegistrar(false);
            }

            String authRealm = accountData.getStr(EAccountSetting.AuthRealm);
            if (!authRealm.isEmpty()) {
                accountSettings.setAuthRealm(authRealm);
            }

            accountSettings.setAlwaysRouteViaOutboundProxy(accountData.getBool(EAccountSetting.AlwaysRouteViaOutboundProxy));

            // The configured DSCP value is sent only when QoS is enabled; otherwise 0 is sent.
            accountSettings.setSipQosSettings(settings.getBool(ESetting.Qos) ? settings.getInt(ESetting.QosSipDscpValue) : 0);

            String customDns1 = accountData.getStr(EAccountSetting.CustomDns1);
            String customDns2 = accountData.getStr(EAccountSetting.CustomDns2);
            String customDns3 = accountData.getStr(EAccountSetting.CustomDns3);
            String customDns4 = accountData.getStr(EAccountSetting.CustomDns4);

            Log.d(LOG_TAG, "dns1: " + customDns1 + ", dns2: " + customDns2 + ", dns3: " + customDns3 + ", dns4: " + customDns4);

            if (!TextUtils.isEmpty(customDns1))
                accountSettings.addNameServers(customDns1);
            if (!TextUtils.isEmpty(customDns2))
                accountSettings.addNameServers(customDns2);
            if (!TextUtils.isEmpty(customDns3))
                accountSettings.addNameServers(customDns3);
            if (!TextUtils.isEmpty(customDns4))
                accountSettings.addNameServers(customDns4);

            // Set default dns servers in case the user left all server fields in Account empty
            if (accountSettings.getNameServersCount() == 0) {
                // The fallbacks go into the additional name server list, not the main list, and
                // only when none of the four custom servers was set. The two IPv6 fallbacks are
                // added only when the dns argument is non-empty, which is the only use of that
                // argument.
                accountSettings.addAdditionalNameServers("8.8.8.8");
                accountSettings.addAdditionalNameServers("8.8.4.4");

                if (!TextUtils.isEmpty(dns)) {
                    accountSettings.addAdditionalNameServers("2001:4860:4860::8888");
                    accountSettings.addAdditionalNameServers("2001:4860:4860::8844");
                }
            }
        }

        // The local SIP port range comes from the global settings, not the account, and applies to
        // both tunnel and non-tunnel cases.
        int minSipPort = settings.getInt(ESetting.SIPPortStart);
        int maxSipPort = settings.getInt(ESetting.SIPPortEnd);
        accountSettings.setMinSipPort(minSipPort);
        accountSettings.setMaxSipPort(maxSipPort);

        // Read additional user defined SIP account settings; each entry holds a name and an optional value

        List<String[]> capabilities = accountData.getList(EAccountSetting.CapabilityList, String[].class);
        // Every entry adds one SIP parameter, even an empty one. For example, an empty array adds
        // a parameter with neither name nor value set, and {"a"} adds a name with no value.
        if (capabilities != null) {
            for (String[] cap : capabilities) {
                Account.SipParameterType sipRequest = new Account.SipParameterType();
                if (cap.length > 0 && !TextUtils.isEmpty(cap[0])) {
                    sipRequest.setName(cap[0]);
                }
                if (cap.length > 1 && !TextUtils.isEmpty(cap[1])) {
                    sipRequest.setValue(cap[1]);
                }

                accountSettings.addCapabilities(sipRequest);
            }
        }

        // The source address is set only when the account has a non-empty one; otherwise the SDK
        // default is kept.
        if (!TextUtils.isEmpty(accountData.getSourceAddress()))
            accountSettings.setSourceAddress(accountData.getSourceAddress());

        // Always on, whatever the account or global settings say.
        accountSettings.setAutoRetryOnTransportDisconnect(true);

        // The IP version key follows the network. A missing value becomes AutoPreferV6, which the
        // switch sends as 3 together with any other value not named.
        EIpVersionType ipVersion = accountData.getEnum(bWifi ? EAccountSetting.IpVersionTypeWifi : EAccountSetting.IpVersionTypeMobile, EIpVersionType.class);
        if (ipVersion == null) {
            ipVersion = EIpVersionType.AutoPreferV6; //set default
        }
        switch (ipVersion) {
            case IPv4:
                accountSettings.setIpVersion(0);
                break;
            case IPv6:
                accountSettings.setIpVersion(1);
                break;
            case AutoPreferV4:
                accountSettings.setIpVersion(2);
                break;
            default:
                accountSettings.setIpVersion(3);
                break;
        }

        // NAT64 support is read from the wifi or mobile key in the same way as the IP version.
        accountSettings.setEnableNat64Support(accountData.getBool(bWifi ? EAccountSetting.EnableNat64SupportWifi : EAccountSetting.EnableNat64SupportMobile));

        // Brand specific re-register response types
        if (Utils.Brands.isBrand(ctx, "BofA")) {
            // The list is cleared before it is filled, so it is replaced rather than extended.
            // This brand gets 15 entries covering REGISTER, INVITE, SUBSCRIBE and REFER responses.
            accountSettings.clearReRegisterOnResponseTypes();
            accountSettings.addReRegisterOnResponseTypes(new Account.SipResponseType().setMethod("REGISTER").setResponseCode(407));
            accountSettings.addReRegisterOnResponseTypes(new Account.SipResponseType().setMethod("REGISTER").setResponseCode(408));
            accountSettings.addReRegisterOnResponseTypes(new Account.SipResponseType().setMethod("REGISTER").setResponseCode(503));
            accountSettings.addReRegisterOnResponseTypes(new Account.SipResponseType().setMethod("REGISTER").setResponseCode(504));
            accountSettings.addReRegisterOnResponseTypes(new Account.SipResponseType().setMethod("INVITE").setResponseCode(407));
            accountSettings.addReRegisterOnResponseTypes(new Account.SipResponseType().setMethod("INVITE").setResponseCode(408));
            accountSettings.addReRegisterOnResponseTypes(new Account.SipResponseType().setMethod("INVITE").setResponseCode(503));
            accountSettings.addReRegisterOnResponseTypes(new Account.SipResponseType().setMethod("INVITE").setResponseCode(504));
            accountSettings.addReRegisterOnResponseTypes(new Account.SipResponseType().setMethod("SUBSCRIBE").setResponseCode(407));
            accountSettings.addReRegisterOnResponseTypes(new Account.SipResponseType().setMethod("SUBSCRIBE").setResponseCode(503));
            accountSettings.addReRegisterOnResponseTypes(new Account.SipResponseType().setMethod("SUBSCRIBE").setResponseCode(504));
            accountSettings.addReRegisterOnResponseTypes(new Account.SipResponseType().setMethod("REFER").setResponseCode(407));
            accountSettings.addReRegisterOnResponseTypes(new Account.SipResponseType().setMethod("REFER").setResponseCode(408));
            accountSettings.addReRegisterOnResponseTypes(new Account.SipResponseType().setMethod("REFER").setResponseCode(503));
            accountSettings.addReRegisterOnResponseTypes(new Account.SipResponseType().setMethod("REFER").setResponseCode(504));
        } else {
            // Every other brand gets 7 REGISTER-only entries, including 502, 480 and 486, which
            // the branded list does not have.
            accountSettings.clearReRegisterOnResponseTypes();

            accountSettings.addReRegisterOnResponseTypes(new Account.SipResponseType().setMethod("REGISTER").setResponseCode(407));
            accountSettings.addReRegisterOnResponseTypes(new Account.SipResponseType().setMethod("REGISTER").setResponseCode(408));
            accountSettings.addReRegisterOnResponseTypes(new Account.SipResponseType().setMethod("REGISTER").setResponseCode(502));
            accountSettings.addReRegisterOnResponseTypes(new Account.SipResponseType().setMethod("REGISTER").setResponseCode(503));
            accountSettings.addReRegisterOnResponseTypes(new Account.SipResponseType().setMethod("REGISTER").setResponseCode(504));
            accountSettings.addReRegisterOnResponseTypes(new Account.SipResponseType().setMethod("REGISTER").setResponseCode(480));
            accountSettings.addReRegisterOnResponseTypes(new Account.SipResponseType().setMethod("REGISTER").setResponseCode(486));
        }

        accountSettings.setEnableRegeventDeregistration(settings.getBool(ESetting.EnableRegEventDeregistration));

        accountSettings.setPreferPAssertedIdentity(settings.getBool(ESetting.PreferPAssertedIdentity));

        // The key lists are copied into arrays only when they are non-null and non-empty.
        // Otherwise the SDK field is left unset rather than set to an empty array.
        List<String> requiredPublicKeys = accountData.getList(EAccountSetting.CertPublicKeysRequired, String.class);
        if (requiredPublicKeys != null && !requiredPublicKeys.isEmpty()) {
            String[] requiredPublicKeysArray = new String[requiredPublicKeys.size()];
            for (int i = 0; i < requiredPublicKeys.size(); i++)
                requiredPublicKeysArray[i] = requiredPublicKeys.get(i);
            accountSettings.setRequiredCertPublicKeys(requiredPublicKeysArray);
        }

        List<String> acceptedPublicKeys = accountData.getList(EAccountSetting.CertPublicKeysAccepted, String.class);
        if (acceptedPublicKeys != null && !acceptedPublicKeys.isEmpty()) {
            String[] acceptedPublicKeysArray = new String[acceptedPublicKeys.size()];
            for (int i = 0; i < acceptedPublicKeys.size(); i++)
                acceptedPublicKeysArray[i] = acceptedPublicKeys.get(i);
            accountSettings.setAcceptedCertPublicKeys(acceptedPublicKeysArray);
        }

        accountSettings.setUseMethodParamInReferTo(accountData.getBool(EAccountSetting.UseMethodParamInReferTo));

        return accountSettings;
    }

    /**
     * Builds XMPP settings from the same account keys the SIP mapping uses for username, domain,
     * proxy, password and certificate handling, plus the XMPP-specific keys. Unlike the SIP
     * mapping, it reads only the stored password, and wifi affects only the IP version.
     */
    public static Xmpp.XmppAccountSettings mapXmppAccountSettings(com.lanvino.common.controller.accounts.Account accountData, boolean wifi) {
        Xmpp.XmppAccountSettings result = new Xmpp.XmppAccountSettings();
        result.setLogXmppStanzas(false); //ensure no log xmpp chats
        result.setKeepAliveTime(accountData.getInt(EAccountSetting.XmppKeepalive));
        result.setUsePingKeepAlive(accountData.getBool(EAccountSetting.XmppKeepAliveUsePing));
        if (!TextUtils.isEmpty(accountData.getStr(EAccountSetting.UserName))) {
            result.setUsername(accountData.getStr(EAccountSetting.UserName));
        }

        result.setPriority(accountData.getInt(EAccountSetting.XmppPriority));

        // A domain with a numeric port after the first colon is split. For example, "host:5222"
        // gives port 5222 and domain "host", while "host:abc" or "a:b:5" is kept whole as the
        // domain.
        String domain = accountData.getStr(EAccountSetting.Domain);
        if (!TextUtils.isEmpty(domain)) {
            result.setDomain(domain);
            if (domain.contains(":")) {
                String sPort = domain.substring(domain.indexOf(":") + 1);
                // The empty-string check is needed because TextUtils.isDigitsOnly returns true for
                // "", which would otherwise send "" to Integer.parseInt. A very long digit string
                // still makes parseInt throw.
                if (!sPort.equals("") && TextUtils.isDigitsOnly(sPort)) {
                    int port = Integer.parseInt(sPort);
                    result.setPort(port);
                    // port was set in domain field, so cut port from the host name
                    String newDomain = domain.substring(0, domain.indexOf(":"));
                    result.setDomain(newDomain);
                }
            }
        }

        if (!TextUtils.isEmpty(accountData.getStr(EAccountSetting.OutProxy))) {
            result.setProxy(accountData.getStr(EAccountSetting.OutProxy));
        }

        if (!TextUtils.isEmpty(accountData.getStr(EAccountSetting.Password))) {
            result.setPassword(accountData.getStr(EAccountSetting.Password));
        }

        // Inverted in the same way as for SIP, so turning off VerifyTlsCert skips certificate
        // checks for XMPP too.
        result.setIgnoreCertVerification(!accountData.getBool(EAccountSetting.VerifyTlsCert));

        String resource = accountData.getStr(EAccountSetting.XmppResource);
        if( !TextUtils.isEmpty(resource) ) {
            result.setResource(resource);
        }

        // Uses the same copy-only-when-non-empty rule as the SIP mapping, so both protocols pin
        // the same keys.
        List<String> requiredPublicKeys = accountData.getList(EAccountSetting.CertPublicKeysRequired, String.class);
        if (requiredPublicKeys != null && !requiredPublicKeys.isEmpty()) {
            String[] requiredPublicKeysArray = new String[requiredPublicKeys.size()];
            for (int i = 0; i < requiredPublicKeys.size(); i++)
                requiredPublicKeysArray[i] = requiredPublicKeys.get(i);
            result.setRequiredCertPublicKeys(requiredPublicKeysArray);
        }

        List<String> acceptedPublicKeys = accountData.getList(EAccountSetting.CertPublicKeysAccepted, String.class);
        if (acceptedPublicKeys != null && !acceptedPublicKeys.isEmpty()) {
            String[] acceptedPublicKeysArray = new String[acceptedPublicKeys.size()];
            for (int i = 0; i < acceptedPublicKeys.size(); i++)
                acceptedPublicKeysArray[i] = acceptedPublicKeys.get(i);
            result.setAcceptedCertPublicKeys(acceptedPublicKeysArray);
        }

        // Uses the same key choice, AutoPreferV6 default and 0 to 3 numbering as the SIP mapping,
        // but writes them to the XMPP IP version field.
        EIpVersionType ipVersion = accountData.getEnum(wifi ? EAccountSetting.IpVersionTypeWifi : EAccountSetting.IpVersionTypeMobile, EIpVersionType.class);
        if (ipVersion == null) {
            ipVersion = EIpVersionType.AutoPreferV6; //set default
        }
        switch (ipVersion) {
            case IPv4:
                result.setXmppIpVersion(0);
                break;
            case IPv6:
                result.setXmppIpVersion(1);
                break;
            case AutoPreferV4:
                result.setXmppIpVersion(2);
                break;
            default:
                result.setXmppIpVersion(3);
                break;
        }

        result.setEnableLocalSocks5Proxy(false); //disabled by default

        return result;
    }

    /**
     * Builds call settings: NAT traversal from the per-network ICE, STUN and TURN flags, PRACK
     * from the account, and RTP port ranges and identity headers from the global settings. bVpn
     * only appears in the log line.
     */
    public static Conversation.ConversationSettings mapConversationSettings(com.lanvino.common.controller.accounts.Account accountData, ISettings<ESetting> settings,
                                                               boolean bWifi, boolean bVpn) {
        Conversation.ConversationSettings conversationSettings = new Conversation.ConversationSettings();

        // The session name is a fixed string for every account.
        conversationSettings.setSessionName("Cpc session");


        boolean useIce        = accountData.getBool(bWifi ? EAccountSetting.UseIceWifi  : EAccountSetting.UseIceMobile);
        boolean useStun       = accountData.getBool(bWifi ? EAccountSetting.UseStunWifi : EAccountSetting.UseStunMobile);
        boolean useTurn       = accountData.getBool(bWifi ? EAccountSetting.UseTurnWifi : EAccountSetting.UseTurnMobile);
        // ICE beats TURN, which beats STUN. For example, ICE off with both TURN and STUN on gives
        // mode 3.
        if (useIce) {
            conversationSettings.setNatTraversalMode(4); // ICE
        } else if (useTurn) {
            conversationSettings.setNatTraversalMode(3); // Turn only
        } else if(useStun) {
            conversationSettings.setNatTraversalMode(2); // Stun only
        } else {
            conversationSettings.setNatTraversalMode(0); // None
        }

        Log.d("TypeMapping", "NAT Settings : Ice = " + (useIce ? "On" : "Off") + ", Stun = " + (useStun ? "On" : "Off") + ", Turn = " + (useTurn ? "On" : "Off") +
                ", Wifi = " + (bWifi ? "On" : "Off") + ", Vpn = " + (bVpn ? "On" : "Off") + ", DNS SRV = " + (accountData.getBool(EAccountSetting.UseDnsSrv) ? "On" : "Off"));

        // The server source, server address and TURN credentials are set only when some traversal
        // mode is on. Otherwise the source is 0 and the server fields stay unset.
        if (useIce || useTurn || useStun) {
            if (accountData.getBool(EAccountSetting.UseDnsSrv)) {
                conversationSettings.setNatTraversalServerSource(1); //Srv
            } else {
                conversationSettings.setNatTraversalServerSource(2); //Other
            }
            conversationSettings.setNatTraversalServer(accountData.getStr(EAccountSetting.StunTurnSrv));
            conversationSettings.setTurnUsername(accountData.getStr(EAccountSetting.TurnSrvUsername));
            conversationSettings.setTurnPassword(accountData.getStr(EAccountSetting.TurnSrvPassword));
        } else {
            conversationSettings.setNatTraversalServerSource(0); // Account
        }

        // PRACK on sends mode 3, and off sends 0; no other mode is produced.
        conversationSettings.setPrackMode(accountData.getBool(EAccountSetting.EnablePRACK) ? 3 : 0);

        // RTP port ranges come from the global settings, so every account shares the same audio
        // and video ranges.
        int videoPortRangeStart = settings.getInt(ESetting.RTPPortVideoStart);
        int videoPortRangeEnd   = settings.getInt(ESetting.RTPPortVideoEnd);
        int audioPortRangeStart = settings.getInt(ESetting.RTPPortAudioStart);
        int audioPortRangeEnd   = settings.getInt(ESetting.RTPPortAudioEnd);

        conversationSettings.setMinRtpPortAudio(audioPortRangeStart);
        conversationSettings.setMaxRtpPortAudio(audioPortRangeEnd);

        conversationSettings.setMinRtpPortVideo(videoPortRangeStart);
        conversationSettings.setMaxRtpPortVideo(videoPortRangeEnd);

        conversationSettings.setIncludePAssertedIdentity(settings.getBool(ESetting.IncludePAssertedIdentity));
        conversationSettings.setIncludePPreferredIdentity(settings.getBool(ESetting.IncludePPreferredIdentity));

        return conversationSettings;
    }

    /**
     * Maps EPresenceStatus to SDK presence status values
     */
    public static int mapPresenceStatus(EPresenceStatus status) {
        // Several statuses share one code: BeRightBack, OnThePhone and OnHoliday all give 1300,
        // and Offline and AppearOffline both give 1600. A null status makes the switch throw
        // NullPointerException.
        switch (status) {
            case Available:
            case Connected:
                return 1000;
            case Busy:
                return 1100;
            case Away:
                return 1200;
            case BeRightBack:
            case OnThePhone:
            case OnHoliday:
                return 1300;
            case DoNotDisturb:
                return 1500;
            case Offline:
            case AppearOffline:
                return 1600;
            case OutToLunch:
                return 2000;
            case OnVacation:
                return 2100;
            default:
                // Every status not listed, such as Unknown, gives 1800, which mapCannedStatus
                // turns back into Unknown.
                return 1800;
        }
    }

    /**
     * Reverses mapPresenceStatus, but not exactly. For example, BeRightBack maps to 1300 and comes
     * back as OnThePhone, and 1400, which mapPresenceStatus never produces, is read as
     * DoNotDisturb.
     */
    public static EPresenceStatus mapCannedStatus(int status) {
        switch (status) {
            case 1000:
                // Reads the global settings through Controllers, so they must be set up before
                // this is called. With the feature on, 1000 becomes Connected; otherwise it
                // becomes Available.
                return Controllers.get().settings.getBool(ESetting.FeatureGenband) ? EPresenceStatus.Connected : EPresenceStatus.Available;
            case 1100:
                return EPresenceStatus.Busy;
            case 1200:
                return EPresenceStatus.Away;
            case 1300:
                return EPresenceStatus.OnThePhone;
            case 1400:
            case 1500:
                return EPresenceStatus.DoNotDisturb;
            case 1600:
                return EPresenceStatus.Offline;
            case 2000:
                return EPresenceStatus.OutToLunch;
            case 2100:
                return EPresenceStatus.OnVacation;
            default:
                return EPresenceStatus.Unknown;
        }
    }

    /**
     * Turns an SDK registration status and reason into an account status. Any status other than 1
     * to 7 returns null, so callers must handle null.
     */
    public static EAccountStatus mapAccountStatus(int status, int reason) {
        // Reasons 1 and 2 count as transient. For example, status 3 with reason 2 is reported as
        // RegistrationFailed instead of Unregistered.
        final boolean isTransient =  (reason == 1) || (reason == 2);
        switch (status) {
            case 1: // RegistrationOk
                return EAccountStatus.Registered;
            case 2: // RegistrationFailed
                return EAccountStatus.RegistrationFailed;
            case 3: // Unregistered
                if (isTransient) {
                    return EAccountStatus.RegistrationFailed;
                } else if (reason == 6) {
                    return EAccountStatus.Deregistered;
                }
                return EAccountStatus.Unregistered;
            case 4: // IpChanged
                return EAccountStatus.TryingToRegister;
            case 5: // Deregistering
                return EAccountStatus.Unregistered;
            case 6: // Failed
                return EAccountStatus.RegistrationFailed;
            case 7: // Trying
                // Only reason 3 keeps status 7 as TryingToRegister. Any other reason, such as 0,
                // reports Registered.
                if (reason == 3) {
                    return EAccountStatus.TryingToRegister;
                }
                return EAccountStatus.Registered;
        }
        return null;
    }


    /**
     * Ordered table of codec name patterns. Because the lookups stop at the first match, a
     * constant's position decides which type wins when two patterns match the same name.
     */
    private enum CodecMapping {
        ILBC(ECodecType.ILBC, "ilbc"),
        /**
         * "G.711 u-law" also contains an "a" after 711, so it matches the G711a pattern too. It
         * maps to G711u only because this constant comes first.
         */
        G711u(ECodecType.G711u, "g\\.?711.*u"),
        G711a(ECodecType.G711a, "g\\.?711.*a"),
        G722(ECodecType.G722, "g\\.?722"),
        G729(ECodecType.G729, "g\\.?729"),
        AMRWB(ECodecType.AMRWB, "amr wideband"),
        SILKNB(ECodecType.SILKNB, "silk narrowband"),
        SILKWB(ECodecType.SILKWB, "silk wideband"),
        SILKHD(ECodecType.SILKHD, "silk super-wideband"),
        OPUSFB(ECodecType.OPUSFB, "opus"),
        SPEEXNB(ECodecType.SPEEXNB, "speex narrowband"),
        SPEEXWB(ECodecType.SPEEXWB, "speex wideband"),
        GSM(ECodecType.GSM, "GSM"),
        H264(ECodecType.H264, "h.264"),
        VP8(ECodecType.VP8, "vp8");

        /**
         * The app codec type returned when this pattern matches.
         */
        public final ECodecType type;
        /**
         * A regular expression searched anywhere in the codec name, ignoring case. In "h.264" the
         * dot is unescaped and matches any single character.
         */
        private final String pattern;

        CodecMapping(ECodecType type, String pattern) {
            this.pattern = pattern;
            this.type = type;
        }

        /**
         * Compiles the pattern on every call and uses find(), so a match anywhere in the name
         * counts. The video overload below works the same way.
         */
        public boolean match(Audio.AudioCodecInfo codecInfo) {
            return Pattern.compile(pattern, Pattern.CASE_INSENSITIVE).matcher(codecInfo.getCodecName()).find();
        }

        public boolean match(Video.VideoCodecInfo codecInfo) {
            return Pattern.compile(pattern, Pattern.CASE_INSENSITIVE).matcher(codecInfo.getCodecName()).find();
        }
    }
}
