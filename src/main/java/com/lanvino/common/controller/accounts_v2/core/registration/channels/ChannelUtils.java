/*
 * Turns an account's stored settings into SDK configuration objects for the SIP, conversation and
 * XMPP channels. It also compares two such objects field by field, and maps SDK registration
 * status codes onto the app's channel state enums. All members are static and share no state
 * beyond the logging tag and a default session time. The map methods read per-account values from
 * AccountData and app-wide values from ISettings, pick Wi-Fi or mobile keys from the isWifi flag,
 * and return a new object each call. The compare methods report whether two objects agree on the
 * fields they check, and the state mappers fall back to a failed state for codes they do not list.
 */
package com.lanvino.common.controller.accounts_v2.core.registration.channels;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.lanvino.common.controller.accounts_v2.core.AccountData;
import com.lanvino.common.controller.accounts_v2.core.registration.channels.sip.ESipRegistrationState;
import com.lanvino.common.controller.accounts_v2.core.registration.channels.xmpp.EXmppRegistrationState;
import com.lanvino.common.controller.accounts_v2.core.registration.channels.xmpp_jsonproxy.EXmppProxyRegistrationState;
import com.lanvino.common.controller.settings.EAccountSetting;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.ISettings;
import com.lanvino.common.controller.settings.branding.EIpVersionType;
import com.lanvino.common.controller.settings.branding.ESipHeaderElem;
import com.lanvino.common.controller.settings.branding.ESipTransportType;
import com.lanvino.common.controller.settings.branding.ESslTransportType;
import com.lanvino.common.controller.settings.branding.ETscfSocketTransportType;
import com.lanvino.common.controller.settings.branding.ETsmTransportType;
import com.lanvino.common.controller.settings.branding.Variant;
import com.lanvino.common.util.LocalString;
import com.lanvino.common.util.Log;
import com.lanvino.common.util.Utils;
import com.rendator.sdk.pb.Account;
import com.rendator.sdk.pb.Conversation;
import com.rendator.sdk.pb.Xmpp;

import java.util.List;
import java.util.Map;

import static com.rendator.sdk.pb.nano.Account.AccountReason_NetworkDeregistered;
import static com.rendator.sdk.pb.nano.Account.AccountReason_New_Network;
import static com.rendator.sdk.pb.nano.Account.AccountReason_No_Network;
import static com.rendator.sdk.pb.nano.Account.AccountReason_Restricted_Network;
import static com.rendator.sdk.pb.nano.Account.AccountStatus_Failure;
import static com.rendator.sdk.pb.nano.Account.AccountStatus_Refreshing;
import static com.rendator.sdk.pb.nano.Account.AccountStatus_Registered;
import static com.rendator.sdk.pb.nano.Account.AccountStatus_Registering;
import static com.rendator.sdk.pb.nano.Account.AccountStatus_Unregistered;
import static com.rendator.sdk.pb.nano.Account.AccountStatus_Unregistering;
import static com.rendator.sdk.pb.nano.Account.AccountStatus_WaitingToRegister;
import static com.rendator.sdk.pb.nano.Account.SSL_HIGHEST;
import static com.rendator.sdk.pb.nano.Account.SSL_NONE;
import static com.rendator.sdk.pb.nano.Account.SSL_V2;
import static com.rendator.sdk.pb.nano.Account.SSL_V3;
import static com.rendator.sdk.pb.nano.Account.SipAccountSessionTimerMode_Inactive;
import static com.rendator.sdk.pb.nano.Account.SipAccountSessionTimerMode_Optional;
import static com.rendator.sdk.pb.nano.Account.TLS_V1_0;
import static com.rendator.sdk.pb.nano.Account.TLS_V1_1;
import static com.rendator.sdk.pb.nano.Account.TLS_V1_2;
import static com.rendator.sdk.pb.nano.Account.TunnelType_TSCF;

public class ChannelUtils {

    private static final String TAG = "ChannelUtils";
    /**
     * Fixed session time that mapSipAccountSettings gives every SIP settings object; 1800 seconds
     * is 30 minutes, and no setting overrides it.
     */
    private static final int DEFAULT_SESSION_TIME_SECONDS = 1800;

    /**
     * Returns true only when every field checked below is equal. It stops at the first difference
     * and logs only that field's name. String fields go through Utils.equals and the rest use
     * direct comparison. Fields this method never reads, such as user agent, name servers,
     * capabilities or port range, do not affect the result, so two objects that differ only there
     * compare equal.
     */
    public static boolean sipAccountSettingsCompare(Account.AccountSettings as1, Account.AccountSettings as2){
        if (as1.getUseOutbound()!=as2.getUseOutbound()){
            Log.d(TAG, "Outbound mismatch");
            return false;
        }
        if (!Utils.equals(as1.getAuthUsername(), as2.getAuthUsername())){
            Log.d(TAG, "Auth name mismatch");
            return false;
        }
        if (!Utils.equals(as1.getUsername(), as2.getUsername())){
            Log.d(TAG, "Username mismatch");
            return false;
        }
        if (!Utils.equals(as1.getDisplayName(), as2.getDisplayName())){
            Log.d(TAG, "Display name mismatch");
            return false;
        }
        if (!Utils.equals(as1.getDomain(), as2.getDomain())){
            Log.d(TAG, "Domain mismatch");
            return false;
        }
        if (!Utils.equals(as1.getOutboundProxy(), as2.getOutboundProxy())){
            Log.d(TAG, "Proxy mismatch");
            return false;
        }
        if (!Utils.equals(as1.getPassword(), as2.getPassword())){
            Log.d(TAG, "Password mismatch");
            return false;
        }
        if (as1.getRegistrationIntervalSeconds()!=as2.getRegistrationIntervalSeconds()){
            Log.d(TAG, "Reg interval mismatch");
            return false;
        }
        if (as1.getUseImsAuthHeader()!=as2.getUseImsAuthHeader()){
            Log.d(TAG, "UseIms mismatch");
            return false;
        }
        if (as1.getSipTransportType()!=as2.getSipTransportType()){
            Log.d(TAG, "Sip transport type mismatch");
            return false;
        }
        if (as1.getUdpKeepAliveTime()!=as2.getUdpKeepAliveTime()){
            Log.d(TAG, "UDP KA mismatch");
            return false;
        }
        if (as1.getTcpKeepAliveTime()!=as2.getTcpKeepAliveTime()){
            Log.d(TAG, "TCP KA mismatch");
            return false;
        }
        if (as1.getIgnoreCertVerification()!=as2.getIgnoreCertVerification()){
            Log.d(TAG, "IgnoreCert mismatch");
            return false;
        }
        if (as1.getSessionTimerMode()!=as2.getSessionTimerMode()){
            Log.d(TAG, "Session timer mode mismatch");
            return false;
        }
        if (!Utils.equals(as1.getSourceAddress(), as2.getSourceAddress())){
            Log.d(TAG, "Source address mismatch");
            return false;
        }
        if (as1.getUseMethodParamInReferTo()!=as2.getUseMethodParamInReferTo()){
            Log.d(TAG, "Usemethodparaminreferto mismatch");
            return false;
        }
        if (as1.getSSLVersion()!=as2.getSSLVersion()){
            Log.d(TAG, "SSL version mismatch");
            return false;
        }
        if (as1.getIpVersion()!=as2.getIpVersion()){
            Log.d(TAG, "IP version mismatch");
            return false;
        }
        if (as1.getEnableNat64Support()!=as2.getEnableNat64Support()){
            Log.d(TAG, "NAT64 mismatch");
            return false;
        }
        // Tunnel configs must be both absent or both present; this test rejects one-sided presence
        // before the block below reads fields from both.
        if( (as1.getTunnelConfig()==null && as2.getTunnelConfig()!=null) ||
                        (as1.getTunnelConfig()!=null && as2.getTunnelConfig()==null)){
            Log.d(TAG, "Tunnel config mismatch");
            return false;
        }
        if(as1.getTunnelConfig()!=null && as2.getTunnelConfig()!=null){
            if(as1.getTunnelConfig().getTunnelType()!=as2.getTunnelConfig().getTunnelType()){
                Log.d(TAG, "Tunnel type mismatch");
                return false;
            }
            // Transport, media transport, redundancy, Nagle, load balancing and certificate flags
            // are compared only for TSCF tunnels; two tunnels of another type match once their
            // type values agree.
            if(as1.getTunnelConfig().getTunnelType()==TunnelType_TSCF){
                if(as1.getTunnelConfig().getTransportType()!=as2.getTunnelConfig().getTransportType()){
                    Log.d(TAG, "Tunnel transport type mismatch");
                    return false;
                }
                if(as1.getTunnelConfig().getMediaTransportType()!=as2.getTunnelConfig().getMediaTransportType()){
                    Log.d(TAG, "Tunnel media transport type mismatch");
                    return false;
                }
                if(as1.getTunnelConfig().getRedundancyFactor()!=as2.getTunnelConfig().getRedundancyFactor()){
                    Log.d(TAG, "Tunnel redundancy factor mismatch");
                    return false;
                }
                if(as1.getTunnelConfig().getDisableNagleAlgorithm()!=as2.getTunnelConfig().getDisableNagleAlgorithm()){
                    Log.d(TAG, "Tunnel disable nagle algorithm mismatch");
                    return false;
                }
                if(as1.getTunnelConfig().getDoLoadBalancing()!=as2.getTunnelConfig().getDoLoadBalancing()){
                    Log.d(TAG, "Tunnel load balancing mismatch");
                    return false;
                }
                if(as1.getTunnelConfig().getIgnoreCertVerification()!=as2.getTunnelConfig().getIgnoreCertVerification()){
                    Log.d(TAG, "Tunnel ignore cert verification mismatch");
                    return false;
                }
            }
        }

        Log.d(TAG, "Account settings match");
        return true;
    }

    /**
     * Same early-exit equality check as the SIP version, but without logging. Most fields are read
     * straight from the nano message, while the IP version and SOCKS5 flag go through accessors.
     */
    public static boolean xmppAccountSettingsCompare(Xmpp.XmppAccountSettings as1, Xmpp.XmppAccountSettings as2){
        if (!Utils.equals(as1.getNano().username, as2.getNano().username)){
            return false;
        }
        if (!Utils.equals(as1.getNano().domain, as2.getNano().domain)){
            return false;
        }
        if (as1.getNano().port!=as2.getNano().port){
            return false;
        }
        if(!Utils.equals(as1.getNano().password, as2.getNano().password)){
            return false;
        }
        if (as1.getNano().ignoreCertVerification!=as2.getNano().ignoreCertVerification){
            return false;
        }
        if (!Utils.equals(as1.getNano().proxy, as2.getNano().proxy)){
            return false;
        }
        if (!Utils.equals(as1.getNano().resource, as2.getNano().resource)){
            return false;
        }
        if (as1.getNano().usePingKeepAlive!=as2.getNano().usePingKeepAlive){
            return false;
        }
        if (as1.getNano().keepAliveTime!=as2.getNano().keepAliveTime){
            return false;
        }
        if (as1.getNano().priority!=as2.getNano().priority){
            return false;
        }
        if (as1.getXmppIpVersion()!=as2.getXmppIpVersion()){
            return false;
        }
        if (as1.getEnableLocalSocks5Proxy()!=as2.getEnableLocalSocks5Proxy()){
            return false;
        }
        return true;
    }

    /**
     * Builds a new SIP settings object from account values, app settings and the current network
     * type. isWifi selects the Wi-Fi or mobile variant of keep-alive, registration interval,
     * rport, connection reuse, IP version and NAT64. pass supplies the password in place of any
     * stored one. Empty text settings are left unset rather than set to an empty string. The TSCF
     * tunnel branch and the plain branch exclude each other, so auth realm, outbound routing, QoS
     * and name servers are only set without a tunnel.
     */
    public static Account.AccountSettings mapSipAccountSettings(@NonNull Context context, AccountData accData,
               ISettings<ESetting> aSettings, boolean isWifi, boolean isVpn, String ipV6Addr, String pass) {
        Account.AccountSettings pbAS = new Account.AccountSettings();
        // Read once and reused both to choose which keep-alive timers to fill and for the SDK
        // transport value further down.
        ESipTransportType trspType = accData.getEnum(EAccountSetting.SipTransport, ESipTransportType.class);

        //Keep alive setting
        if (isWifi) {
            // UDP gets only the UDP keep-alive, TCP and TLS only the TCP one, and any other
            // transport value gets both, all from the same interval setting; a timer not set here
            // stays unset.
            if (trspType == ESipTransportType.UDP) {
                pbAS.setUdpKeepAliveTime(accData.getInt(EAccountSetting.KeepAliveWifi));
            }
            else if ((trspType == ESipTransportType.TCP) || (trspType == ESipTransportType.TLS)) {
                pbAS.setTcpKeepAliveTime(accData.getInt(EAccountSetting.KeepAliveWifi));
            }
            else {
                // Transports other than UDP, TCP and TLS fall here and receive both timers with
                // the same value.
                pbAS.setTcpKeepAliveTime(accData.getInt(EAccountSetting.KeepAliveWifi));
                pbAS.setUdpKeepAliveTime(accData.getInt(EAccountSetting.KeepAliveWifi));
            }

            // The registration interval also follows the network: RegInterval on Wi-Fi,
            // RegIntervalMobile on mobile.
            pbAS.setRegistrationIntervalSeconds(accData.getInt(EAccountSetting.RegInterval));
        }
        else {
            if (trspType == ESipTransportType.UDP) {
                pbAS.setUdpKeepAliveTime(accData.getInt(EAccountSetting.KeepAlive3G));
            }
            else if ((trspType == ESipTransportType.TCP) || (trspType == ESipTransportType.TLS)) {
                pbAS.setTcpKeepAliveTime(accData.getInt(EAccountSetting.KeepAlive3G));
            }
            else {
                pbAS.setTcpKeepAliveTime(accData.getInt(EAccountSetting.KeepAlive3G));
                pbAS.setUdpKeepAliveTime(accData.getInt(EAccountSetting.KeepAlive3G));
            }
            pbAS.setRegistrationIntervalSeconds(accData.getInt(EAccountSetting.RegIntervalMobile));
        }

        //authname
        if (!accData.getStr(EAccountSetting.AuthName).isEmpty()) {
            pbAS.setAuthUsername(accData.getStr(EAccountSetting.AuthName));
        }
        //username
        if (!accData.getStr(EAccountSetting.UserName).isEmpty()) {
            pbAS.setUsername(accData.getStr(EAccountSetting.UserName));
        }
        //displayname
        if (!accData.getStr(EAccountSetting.DisplayName).isEmpty()) {
            pbAS.setDisplayName(accData.getStr(EAccountSetting.DisplayName));
        }
        //domain(realm)
        if (!accData.getStr(EAccountSetting.Domain).isEmpty()) {
            pbAS.setDomain(accData.getStr(EAccountSetting.Domain));
        }
        //proxy
        if (!accData.getStr(EAccountSetting.OutProxy).isEmpty()) {
            pbAS.setOutboundProxy(accData.getStr(EAccountSetting.OutProxy));
        }
        //password
        if (!TextUtils.isEmpty(pass)) {
            // The password comes from the caller, not from the stored Password setting that the
            // XMPP mapper reads; a null or empty value leaves it unset.
            pbAS.setPassword(pass);
        }
        //use registrar
        pbAS.setUseRegistrar(accData.getBool(EAccountSetting.AllowIncomingCalls));

        // The session time is always the fixed default, while the mode below decides how the timer
        // behaves.
        pbAS.setSessionTimeSeconds(DEFAULT_SESSION_TIME_SECONDS);

        //Session timer mode
        if (accData.getBool(EAccountSetting.PassiveSessionTimer)) {
            // A passive session timer maps to the Inactive mode; any other value gives Optional.
            pbAS.setSessionTimerMode(SipAccountSessionTimerMode_Inactive); //Passive
        }
        else {
            pbAS.setSessionTimerMode(SipAccountSessionTimerMode_Optional); //Enabled
        }

        //Transport Type
        pbAS.setSipTransportType(trspType.mapToSdkValue());

        //Verify TLS
        pbAS.setIgnoreCertVerification(!accData.getBool(EAccountSetting.VerifyTlsCert));

        //SSL transport
        ESslTransportType sslTrsp = accData.getEnum(EAccountSetting.SSlTransport, ESslTransportType.class);
        // A missing SSL setting falls back to SslHighest, so the switch never sees null; any enum
        // value without its own case also ends in SSL_HIGHEST.
        if (sslTrsp == null) {
            sslTrsp = ESslTransportType.SslHighest;
        }
        switch (sslTrsp) {
            case SslNone:
                pbAS.setSSLVersion(SSL_NONE); break;
            case SslV2:
                pbAS.setSSLVersion(SSL_V2); break;
            case SslV3:
                pbAS.setSSLVersion(SSL_V3); break;
            case SslV1_0:
                pbAS.setSSLVersion(TLS_V1_0); break;
            case TlsV1_1:
                pbAS.setSSLVersion(TLS_V1_1); break;
            case TlsV1_2:
                pbAS.setSSLVersion(TLS_V1_2); break;
            default:
                pbAS.setSSLVersion(SSL_HIGHEST); break;
        }

        //Use instance id
        pbAS.setUseInstanceId(accData.getBool(EAccountSetting.UseInstanceId) || aSettings.getBool(ESetting.FeaturePush) && accData.getBool(EAccountSetting.UsePushNotifications));
        //Use Rinstance
        pbAS.getNano().useRinstance = accData.getBool(EAccountSetting.UseRinstance);

        // rport and connection reuse come from separate Wi-Fi and mobile settings; connection
        // reuse is stored as UseOutbound, the first field sipAccountSettingsCompare checks.
        if(isWifi){
            pbAS.setUseRport(accData.getBool(EAccountSetting.RPortWifi));
            pbAS.setUseOutbound(accData.getBool(EAccountSetting.ConnectionReuseWifi));
        }
        else{
            pbAS.setUseRport(accData.getBool(EAccountSetting.RPortMobile));
            pbAS.setUseOutbound(accData.getBool(EAccountSetting.ConnectionReuseMobile));
        }

        //Custom header
        List<Map<ESipHeaderElem, Variant>> lCustomHeader = aSettings.getList(ESetting.SipCustomHeaders, Map.class);
        // Each entry maps header elements to Variant values and must hold all five elements,
        // because each lookup result is dereferenced directly.
        if (lCustomHeader != null && !lCustomHeader.isEmpty()) {
            for (int i = 0; i < lCustomHeader.size(); i++) {
                Map<ESipHeaderElem, Variant> headElem = lCustomHeader.get(i);
                String name = headElem.get(ESipHeaderElem.Name).getString();
                String value = headElem.get(ESipHeaderElem.Value).getString();
                // Methods, Headers and Action are stored as text; a non-numeric value makes
                // Integer.parseInt throw NumberFormatException out of this method.
                int methods = Integer.parseInt(headElem.get(ESipHeaderElem.Methods).getString());
                int headers = Integer.parseInt(headElem.get(ESipHeaderElem.Headers).getString());
                int action = Integer.parseInt(headElem.get(ESipHeaderElem.Action).getString());

                // Only the first header matching action 3 or 0 with the lowest header and method bits set is used
                if ((action == 3 || action == 0)
                        && (headers & 1) == 1
                        && (methods & 1) == 1) {

                    // For example methods=5, headers=3, action=0 gives 5&1=1 and 3&1=1, so that
                    // header is added as an extra From parameter with its name and value.
                    pbAS.addAdditionalFromParameters(new Account.SipParameterType().setName(name).setValue(value));
                    break;
                }
            }
        }

        //Encode Hash
        if( ! aSettings.getBool(ESetting.EncodeHashInUri)){
            // When hash encoding is off, '#' is listed among the characters left unescaped in
            // URIs.
            pbAS.setOtherNonEscapedCharsInUri("#");
        }

        //UserAgent
        String userAgent = LocalString.getBrandedString(context, aSettings.getStr(ESetting.SipUserAgent));
        // A non-empty prefix is joined to the branded user agent with a single space, so prefix
        // "P" and agent "A" give "P A"; otherwise the branded agent is used alone.
        if( ! TextUtils.isEmpty(aSettings.getStr(ESetting.SipUserAgentPrefix))){
            userAgent = aSettings.getStr(ESetting.SipUserAgentPrefix) + " " + userAgent;
        }
        pbAS.setUserAgent( userAgent );

        //Enable IMS
        pbAS.setUseImsAuthHeader( accData.getBool(EAccountSetting.EnableIMS));

        //Start Tscf settings
        if (aSettings.getBool(ESetting.FeatureTsmTunnel)
                && accData.getBool(EAccountSetting.UseTsmAcc)){
            // The tunnel is set up only when the app feature flag and the account flag are both
            // true; otherwise the else branch fills the direct-connection settings.
            Log.d(TAG, "Tscf is enabled");

            String tscfTsmServer = accData.getStr(EAccountSetting.TsmSrvAcc);
            ETsmTransportType tscfTransport =
                    accData.getEnum(EAccountSetting.TsmTransportAcc, ETsmTransportType.class);

            int tscfMediaRedundancyFactor =
                    accData.getInt(EAccountSetting.TscfMediaRedundancyFactorAcc);
            // Redundancy factors outside 0 to 2 are logged and replaced by 0, so 3 or -1 become 0
            // while 2 is kept.
            if(tscfMediaRedundancyFactor< 0 || tscfMediaRedundancyFactor >2){
                Log.e(TAG,"Invalid value of tscfMediaRedundancyFactor " + tscfMediaRedundancyFactor  );
                tscfMediaRedundancyFactor = 0;
            }

            ETscfSocketTransportType tscfMediaTransportType =
                    accData.getEnum(EAccountSetting.TscfMediaTransportAcc, ETscfSocketTransportType.class);
            boolean tscfMediaUseBalancing =
                    accData.getBool(EAccountSetting.TscfMediaUseBalancingAcc);

            boolean tscfUseNagle =
                    accData.getBool(EAccountSetting.TscfUseNagleAcc);



            // Transport and media transport are passed as enum ordinals, so reordering the
            // constants of those enums changes the values sent. The Nagle setting is inverted into
            // DisableNagleAlgorithm and TLS verification into IgnoreCertVerification.
            pbAS.setTunnelConfig( new Account.TunnelConfig()
                    .setServer(tscfTsmServer)
                    .setUseTunnel(true)
                    .setTransportType(tscfTransport.ordinal())
                    .setTunnelType(TunnelType_TSCF)
                    .setRedundancyFactor(tscfMediaRedundancyFactor)
                    .setDisableNagleAlgorithm(!tscfUseNagle)
                    .setDoLoadBalancing(tscfMediaUseBalancing)
                    .setMediaTransportType(tscfMediaTransportType.ordinal())
                    .setIgnoreCertVerification(!accData.getBool(EAccountSetting.VerifyTlsCert))
            );
        }else{
            //End Tscf settings

            //AuthRealm
            if (!accData.getStr(EAccountSetting.AuthRealm).isEmpty()) {
                pbAS.setAuthRealm(accData.getStr(EAccountSetting.AuthRealm));
            }

            //always route via outbound
            pbAS.setAlwaysRouteViaOutboundProxy(accData.getBool(EAccountSetting.AlwaysRouteViaOutboundProxy));

            // The DSCP value is sent only when QoS is on; with QoS off the SDK receives 0.
            pbAS.setSipQosSettings(aSettings.getBool(ESetting.Qos) ? aSettings.getInt(ESetting.QosSipDscpValue) : 0);

            //Custom DNS servers, added in order 1 to 4
            String dns1 = accData.getStr(EAccountSetting.CustomDns1);
            String dns2 = accData.getStr(EAccountSetting.CustomDns2);
            String dns3 = accData.getStr(EAccountSetting.CustomDns3);
            String dns4 = accData.getStr(EAccountSetting.CustomDns4);

            Log.d(TAG, "dns1: "+dns1 + ", dns2: "+dns2 + ", dns3: "+dns3 + ", dns4: "+dns4);

            // Only non-empty entries are added, so gaps close up: with dns1 empty and dns2 set,
            // dns2 becomes the first server.
            if (!TextUtils.isEmpty(dns1)) {
                pbAS.addNameServers(dns1);
            }

            if (!TextUtils.isEmpty(dns2)) {
                pbAS.addNameServers(dns2);
            }

            if (!TextUtils.isEmpty(dns3)) {
                pbAS.addNameServers(dns3);
            }

            if (!TextUtils.isEmpty(dns4)) {
                pbAS.addNameServers(dns4);
            }

            if (pbAS.getNameServersCount() == 0) {
                //Fall back to public DNS servers when no custom ones are set
                pbAS.addAdditionalNameServers("8.8.8.8");
                pbAS.addAdditionalNameServers("8.8.4.4");

                // The IPv6 fallback servers are added only when the caller passed a non-empty IPv6
                // address, after the two IPv4 ones.
                if (!TextUtils.isEmpty(ipV6Addr)) {
                    pbAS.addAdditionalNameServers("2001:4860:4860::8888");
                    pbAS.addAdditionalNameServers("2001:4860:4860::8844");
                }
            }
        } //end else


        // The SIP port range is set in tunnel and plain mode alike, taken directly from app
        // settings.
        int startPort = aSettings.getInt(ESetting.SIPPortStart);
        int endPort = aSettings.getInt(ESetting.SIPPortEnd);

        pbAS.setMinSipPort(startPort);
        pbAS.setMaxSipPort(endPort);

        //Capability list
        List<String[]> capabilityList = accData.getList(EAccountSetting.CapabilityList, String[].class);
        if (capabilityList != null) {
            for (String[] capability : capabilityList) {
                Account.SipParameterType type = new Account.SipParameterType();

                // Each capability array gives the name at index 0 and the value at index 1; a
                // shorter array or empty element leaves that part unset, but an entry is still
                // added, so {"x"} adds a name-only capability and {} an empty one.
                if (capability.length > 0 && !TextUtils.isEmpty(capability[0])) {
                    type.setName(capability[0]);
                }
                if (capability.length > 1 && !TextUtils.isEmpty(capability[1])) {
                    type.setValue(capability[1]);
                }

                pbAS.addCapabilities(type);
            }
        }

        // Retry after a transport disconnect is turned on for every account, with no setting
        // consulted.
        pbAS.setAutoRetryOnTransportDisconnect(true);

        // By default, prefer IPv6
        final int AUTO_V6 = 3;
        final int AUTO_V4 = 2;
        final int IP_V6 = 1;
        final int IP_V4 = 0;
        final EIpVersionType ipVerType = accData.getEnum(isWifi ? EAccountSetting.IpVersionTypeWifi: EAccountSetting.IpVersionTypeMobile, EIpVersionType.class);
        int ipVersionToPass = AUTO_V6;

        // The 0 to 3 codes above are what this method passes to the SDK; a missing setting is
        // treated as AutoPreferV6, and a value with no case keeps the initial AUTO_V6.
        switch(ipVerType == null ? EIpVersionType.AutoPreferV6 : ipVerType) {
            case IPv4:
                ipVersionToPass = IP_V4;
                break;
            case IPv6:
                ipVersionToPass = IP_V6;
                break;
            case AutoPreferV4:
                ipVersionToPass = AUTO_V4;
                break;
            case AutoPreferV6:
                ipVersionToPass = AUTO_V6;
                break;
        }

        pbAS.setIpVersion(ipVersionToPass);

        // NAT64 follows the same Wi-Fi or mobile split as the IP version.
        boolean nat64Enable = accData.getBool(isWifi ? EAccountSetting.EnableNat64SupportWifi : EAccountSetting.EnableNat64SupportMobile);
        pbAS.setEnableNat64Support(nat64Enable);

        // reregister on response types:
        if (Utils.Brands.isBrand(context, "BofA")) {
            // For this brand the re-register list covers REGISTER, INVITE, SUBSCRIBE and REFER at
            // 407, 408, 503 and 504, except SUBSCRIBE without 408, giving 15 entries; clearing
            // first keeps entries from doubling.
            pbAS.clearReRegisterOnResponseTypes();
            pbAS.addReRegisterOnResponseTypes(new Account.SipResponseType().setMethod("REGISTER").setResponseCode(407));
            pbAS.addReRegisterOnResponseTypes(new Account.SipResponseType().setMethod("REGISTER").setResponseCode(408));
            pbAS.addReRegisterOnResponseTypes(new Account.SipResponseType().setMethod("REGISTER").setResponseCode(503));
            pbAS.addReRegisterOnResponseTypes(new Account.SipResponseType().setMethod("REGISTER").setResponseCode(504));
            pbAS.addReRegisterOnResponseTypes(new Account.SipResponseType().setMethod("INVITE").setResponseCode(407));
            pbAS.addReRegisterOnResponseTypes(new Account.SipResponseType().setMethod("INVITE").setResponseCode(408));
            pbAS.addReRegisterOnResponseTypes(new Account.SipResponseType().setMethod("INVITE").setResponseCode(503));
            pbAS.addReRegisterOnResponseTypes(new Account.SipResponseType().setMethod("INVITE").setResponseCode(504));
            pbAS.addReRegisterOnResponseTypes(new Account.SipResponseType().setMethod("SUBSCRIBE").setResponseCode(407));
            pbAS.addReRegisterOnResponseTypes(new Account.SipResponseType().setMethod("SUBSCRIBE").setResponseCode(503));
            pbAS.addReRegisterOnResponseTypes(new Account.SipResponseType().setMethod("SUBSCRIBE").setResponseCode(504));
            pbAS.addReRegisterOnResponseTypes(new Account.SipResponseType().setMethod("REFER").setResponseCode(407));
            pbAS.addReRegisterOnResponseTypes(new Account.SipResponseType().setMethod("REFER").setResponseCode(408));
            pbAS.addReRegisterOnResponseTypes(new Account.SipResponseType().setMethod("REFER").setResponseCode(503));
            pbAS.addReRegisterOnResponseTypes(new Account.SipResponseType().setMethod("REFER").setResponseCode(504));
        } else {
            // Other brands re-register only on REGISTER responses 407, 408, 503 and 504; clearing
            // first means the list holds exactly these four.
            pbAS.clearReRegisterOnResponseTypes();
            pbAS.addReRegisterOnResponseTypes(new Account.SipResponseType().setMethod("REGISTER").setResponseCode(407));
            pbAS.addReRegisterOnResponseTypes(new Account.SipResponseType().setMethod("REGISTER").setResponseCode(408));
            pbAS.addReRegisterOnResponseTypes(new Account.SipResponseType().setMethod("REGISTER").setResponseCode(503));
            pbAS.addReRegisterOnResponseTypes(new Account.SipResponseType().setMethod("REGISTER").setResponseCode(504));
        }

        //regevent deregister
        pbAS.setEnableRegeventDeregistration(
            aSettings.getBool(ESetting.EnableRegEventDeregistration));
        pbAS.setPreferPAssertedIdentity(
            aSettings.getBool(ESetting.PreferPAssertedIdentity));

        //Certs (includes mapping and string conversion)
        List<String> requiredSecurityCerts = accData.getList(EAccountSetting.CertPublicKeysRequired, String.class);
        if (requiredSecurityCerts != null && !requiredSecurityCerts.isEmpty()) {
            // The key list is copied into an array in its original order; a null or empty list
            // leaves the field unset, and the accepted-keys block below works the same way.
            String[] certArray = new String[requiredSecurityCerts.size()];
            for(int i=0; i<requiredSecurityCerts.size(); i++){
                certArray[i] = requiredSecurityCerts.get(i);
            }
            pbAS.setRequiredCertPublicKeys(certArray);
        }

        List<String> acceptedSecurityCerts = accData.getList(EAccountSetting.CertPublicKeysAccepted, String.class);
        if (acceptedSecurityCerts != null && !acceptedSecurityCerts.isEmpty()) {
            String[] certArray = new String[acceptedSecurityCerts.size()];
            for(int i=0; i<acceptedSecurityCerts.size(); i++){
                certArray[i] = acceptedSecurityCerts.get(i);
            }
            pbAS.setAcceptedCertPublicKeys(certArray);
        }

        // This flag is one of the fields sipAccountSettingsCompare checks, so changing it makes a
        // newly mapped object compare unequal.
        pbAS.setUseMethodParamInReferTo(accData.getBool(EAccountSetting.UseMethodParamInReferTo));

        return pbAS;
    }

    /**
     * Builds call-level settings: NAT traversal from the Wi-Fi or mobile ICE, STUN and TURN flags,
     * PRACK mode, RTP port ranges and identity header flags. isVpn is only used in the log line.
     */
    public static Conversation.ConversationSettings mapConversationSettings(AccountData accData,
                                                ISettings<ESetting> aSettings, boolean isWifi, boolean isVpn) {
        Conversation.ConversationSettings pbCS = new Conversation.ConversationSettings();

        // The session name is a fixed string, not read from any setting.
        String sessionName = "Cpc session";
        pbCS.setSessionName(sessionName);

        //NAT traversal configuration
        boolean useIce = accData.getBool(isWifi ? EAccountSetting.UseIceWifi : EAccountSetting.UseIceMobile);
        boolean useStun = accData.getBool(isWifi ? EAccountSetting.UseStunWifi : EAccountSetting.UseStunMobile);
        boolean useTurn = accData.getBool(isWifi ? EAccountSetting.UseTurnWifi : EAccountSetting.UseTurnMobile);

        // ICE outranks TURN, which outranks STUN, so exactly one mode is set: TURN and STUN both
        // on gives 3, and all three off gives 0.
        if (useIce) {
            pbCS.setNatTraversalMode(4);
        }
        else if (useTurn) {
            pbCS.setNatTraversalMode(3);
        }
        else if (useStun) {
            pbCS.setNatTraversalMode(2);
        }
        else {
            pbCS.setNatTraversalMode(0);
        }
        Log.d(TAG, "NAT Settings : Ice = " +
                        (useIce ? "On" : "Off") +
                        ", Stun = " +
                        (useStun ? "On" : "Off") +
                        ", Turn = " +
                        (useTurn ? "On" : "Off") +
                        ", Wifi = " +
                        (isWifi ? "On" : "Off") +
                        ", Vpn = " +
                        (isVpn ? "On" : "Off") +
                        ", DNS SRV = " +
                        (accData.getBool(EAccountSetting.UseDnsSrv) ? "On" : "Off")
        );

        // Server source, server and TURN credentials are set only when some traversal method is
        // on; otherwise the source is 0 and the other three stay unset.
        if (useIce || useStun || useTurn) {
            // 1 = server from DNS SRV, 2 = user configured server
            pbCS.setNatTraversalServerSource(( accData.getBool(EAccountSetting.UseDnsSrv)
                                                ? 1 : 2));
            pbCS.setNatTraversalServer(accData.getStr(EAccountSetting.StunTurnSrv));
            pbCS.setTurnUsername(accData.getStr(EAccountSetting.TurnSrvUsername));
            pbCS.setTurnPassword(accData.getStr(EAccountSetting.TurnSrvPassword));
        }
        else{
            pbCS.setNatTraversalServerSource(0);
        }



        // PRACK enabled sends mode 3, disabled sends 0.
        pbCS.setPrackMode(accData.getBool(EAccountSetting.EnablePRACK)
                ? 3
                : 0);

        //Rtp Port Video
        int videoStartPort = aSettings.getInt(ESetting.RTPPortVideoStart);
        int videoEndPort = aSettings.getInt(ESetting.RTPPortVideoEnd);

        //Rtp Port Audio
        int audioStartPort = aSettings.getInt(ESetting.RTPPortAudioStart);
        int audioEndPort = aSettings.getInt(ESetting.RTPPortAudioEnd);

        // Audio and video ranges are passed through as read from app settings.
        pbCS.setMinRtpPortAudio(audioStartPort);
        pbCS.setMaxRtpPortAudio(audioEndPort);
        pbCS.setMinRtpPortVideo(videoStartPort);
        pbCS.setMaxRtpPortVideo(videoEndPort);

        //Include PAssertedId in outgoing calls
        pbCS.setIncludePAssertedIdentity(
            aSettings.getBool(ESetting.IncludePAssertedIdentity));
        pbCS.setIncludePPreferredIdentity(
                aSettings.getBool(ESetting.IncludePPreferredIdentity));

        return pbCS;
    }

    /**
     * Builds XMPP settings from the account alone; unlike the SIP mapper it reads the stored
     * Password setting and takes no app-wide settings. isWifi only chooses which IP version
     * setting is read.
     */
    public static Xmpp.XmppAccountSettings mapXmppAccountSettings(AccountData accData, boolean isWifi) {

        Xmpp.XmppAccountSettings pbXAS = new Xmpp.XmppAccountSettings();

        pbXAS.setLogXmppStanzas( false ); // Log XMPP stanzas for debugging
        pbXAS.setKeepAliveTime( accData.getInt(EAccountSetting.XmppKeepalive) );
        pbXAS.setUsePingKeepAlive( accData.getBool(EAccountSetting.XmppKeepAliveUsePing) );

        if (! accData.getStr(EAccountSetting.UserName).isEmpty() ) {
            pbXAS.setUsername( accData.getStr(EAccountSetting.UserName) );
        }

        pbXAS.setPriority( accData.getInt(EAccountSetting.XmppPriority) );

        // The domain may carry a port after its first colon; the whole string is set first and
        // replaced only if the split below succeeds.
        String domain =accData.getStr(EAccountSetting.Domain);
        if (!domain.isEmpty()) {
            pbXAS.setDomain(domain);
            //Here we split domain into "domain" and "port" params
            if (domain.contains(":")) {
                // For "chat.example.org:5223" the suffix "5223" is all digits, so port becomes
                // 5223 and domain "chat.example.org". For "host:" or "host:x1" the test fails and
                // the full string stays as domain. A digit suffix too large for int makes parseInt
                // throw.
                String dS = domain.substring(domain.indexOf(":") + 1);
                if (!dS.equals("")  && TextUtils.isDigitsOnly(dS)) {
                    pbXAS.setPort(Integer.parseInt(dS));
                    pbXAS.setDomain(domain.substring(0, domain.indexOf(":")));
                }
            }
        }

        if (! accData.getStr(EAccountSetting.OutProxy).isEmpty()) {
            pbXAS.setProxy(accData.getStr(EAccountSetting.OutProxy));
        }
        if (! accData.getStr(EAccountSetting.Password).isEmpty()) {
            pbXAS.setPassword(accData.getStr(EAccountSetting.Password));
        }

        // TLS verification is inverted into IgnoreCertVerification, as in the SIP mapper.
        pbXAS.setIgnoreCertVerification(!accData.getBool(EAccountSetting.VerifyTlsCert));

        String resource = accData.getStr(EAccountSetting.XmppResource);
        if (! TextUtils.isEmpty(resource) ) {
            pbXAS.setResource(resource);
        }

        //Certs (includes mapping and string conversion)
        List<String> requiredSecurityCerts = accData.getList(EAccountSetting.CertPublicKeysRequired, String.class);
        // Same ordered copy into arrays as the SIP mapper; null or empty lists leave the fields
        // unset.
        if (requiredSecurityCerts != null && !requiredSecurityCerts.isEmpty()) {
            String[] certArray = new String[requiredSecurityCerts.size()];
            for(int i=0; i<requiredSecurityCerts.size(); i++){
                certArray[i] = requiredSecurityCerts.get(i);
            }
            pbXAS.setRequiredCertPublicKeys(certArray);
        }

        List<String> acceptedSecurityCerts = accData.getList(EAccountSetting.CertPublicKeysAccepted, String.class);
        if (acceptedSecurityCerts != null && !acceptedSecurityCerts.isEmpty()) {
            String[] certArray = new String[acceptedSecurityCerts.size()];
            for(int i=0; i<acceptedSecurityCerts.size(); i++){
                certArray[i] = acceptedSecurityCerts.get(i);
            }
            pbXAS.setAcceptedCertPublicKeys(certArray);
        }

        // By default, prefer IPv6
        final EIpVersionType ipVerType = accData.getEnum(isWifi ? EAccountSetting.IpVersionTypeWifi: EAccountSetting.IpVersionTypeMobile, EIpVersionType.class);
        final int IP_V6 = 1;
        final int IP_V4 = 0;
        final int AUTO_V4 = 2;
        final int AUTO_V6 = 3;
        int ipVersionToPass = AUTO_V6;

        // Same IP version mapping as the SIP mapper, with the Wi-Fi or mobile setting chosen by
        // isWifi and null treated as AutoPreferV6.
        switch(ipVerType == null ? EIpVersionType.AutoPreferV6 : ipVerType) {
            case IPv4:
                ipVersionToPass = IP_V4;
                break;
            case IPv6:
                ipVersionToPass = IP_V6;
                break;
            case AutoPreferV4:
                ipVersionToPass = AUTO_V4;
                break;
            case AutoPreferV6:
                ipVersionToPass = AUTO_V6;
                break;
        }

        pbXAS.setXmppIpVersion(ipVersionToPass);

        // The local SOCKS5 proxy is always off here, and it is one of the fields the XMPP compare
        // checks.
        pbXAS.setEnableLocalSocks5Proxy(false);
        return pbXAS;
    }

    /**
     * Maps an SDK status and reason to a SIP channel state. The reason only matters for
     * Unregistered and Refreshing. Failure, WaitingToRegister and any unlisted status all become
     * RegistrationFailed.
     */
    public static ESipRegistrationState mapSdkStateToSipChannelState(int sdkState, int sdkReason) {

        boolean failed = sdkReason == AccountReason_No_Network ||
                         sdkReason == AccountReason_Restricted_Network;

        switch (sdkState) {

            case AccountStatus_Registered:
                return ESipRegistrationState.Registered;

            case AccountStatus_Failure:
                return ESipRegistrationState.RegistrationFailed;

            case AccountStatus_Unregistered:
                // An unregister caused by no or restricted network counts as a failure, network
                // deregistration becomes UnregisteredByRegevent, and any other reason gives plain
                // Unregistered.
                if(failed){
                    return ESipRegistrationState.RegistrationFailed;
                }else if(sdkReason == AccountReason_NetworkDeregistered){
                    return ESipRegistrationState.UnregisteredByRegevent;
                }else{
                    return ESipRegistrationState.Unregistered;
                }

            case AccountStatus_Registering:
                return ESipRegistrationState.Registering;

            case AccountStatus_Unregistering:
                return ESipRegistrationState.Unregistering;

            case AccountStatus_WaitingToRegister:
                return ESipRegistrationState.RegistrationFailed;

            // A refresh caused by a new network is reported as Registering, any other refresh as
            // Registered, so (Refreshing, New_Network) gives Registering.
            case AccountStatus_Refreshing:
                if (sdkReason == AccountReason_New_Network){
                    return ESipRegistrationState.Registering;
                }else{
                    return ESipRegistrationState.Registered;
                }

            default:
                return ESipRegistrationState.RegistrationFailed;
        }
    }

    /**
     * Maps the SDK's raw XMPP status number. 1, 3 and 5 map one to one, while 4, 6 and 7 all
     * become Registering. 2 and any other value become RegistrationFailed.
     */
    public static EXmppRegistrationState mapSdkStateToXmppChannelState(int sdkState) {

        switch (sdkState) {
            case 1:
                return EXmppRegistrationState.Registered;
            case 3:
                return EXmppRegistrationState.Unregistered;
            case 5:
                return EXmppRegistrationState.Unregistering;
            case 4:
            case 7:
            case 6:
                return EXmppRegistrationState.Registering;
            case 2:
            default:
                return EXmppRegistrationState.RegistrationFailed;
        }
    }

    /**
     * Uses the same case table as mapSdkStateToXmppChannelState but returns the proxy channel's
     * enum, so a status maps to the same-named state in both.
     */
    public static EXmppProxyRegistrationState mapSdkStateToXmppProxyChannelState(int sdkState) {

        switch (sdkState) {
            case 1:
                return EXmppProxyRegistrationState.Registered;
            case 3:
                return EXmppProxyRegistrationState.Unregistered;
            case 5:
                return EXmppProxyRegistrationState.Unregistering;
            case 4:
            case 7:
            case 6:
                return EXmppProxyRegistrationState.Registering;
            case 2:
            default:
                return EXmppProxyRegistrationState.RegistrationFailed;
        }
    }
}
