/*
 * Holds fixed lookup tables that turn provisioning key strings into the app's setting,
 * account-setting, codec and GUI-element enum values, plus a per-user-type table of GUI
 * visibilities. A static initializer fills eight maps once, when the class is first used, and the
 * getters then hand out those same map objects, so every caller shares one instance of each table.
 * A key put with a null value is still present in its map, so a containsKey check can tell a
 * recognized but unbound key from an unknown one, while get returns null for both. The GUI-views
 * table is nested: a view name selects an inner map, and an element key is then looked up in that
 * inner map. getBriaXUserTypeVisibilities stands apart from the tables and builds a fresh EnumMap
 * on each call from the user type alone.
 */
package com.lanvino.common.controller.provisioning.core.maps;

import com.lanvino.common.controller.settings.EAccountSetting;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.branding.EBriaXUserType;
import com.lanvino.common.controller.settings.branding.ECodecType;
import com.lanvino.common.controller.settings.branding.EGuiVisibility;
import com.lanvino.common.controller.settings.gui.EGuiElement;

import java.util.EnumMap;
import java.util.Map;

/**
 * Every member is static, so no instance is ever needed, and the tables are ready as soon as class
 * initialization completes.
 */
public class ProvisioningMaps {

    private static final String TAG = ProvisioningMaps.class.getSimpleName();
    
    /**
     * Keys are top-level provisioning names, some of them slash-joined group keys such as
     * Intercom/serviceCode. Values are global settings, or null for keys that are recognized but
     * bound to no setting.
     */
    private static Map<String, ESetting> sCoreDataMap;
    /**
     * Two key families share this map. Bare names select LDAP connection and filter settings,
     * while names prefixed with LdapMap/ select contact-field settings.
     */
    private static Map<String, ESetting> sLdapDataMap;
    /**
     * Several spellings map to one codec type, so this map has more keys than distinct values, and
     * none of its values is null.
     */
    private static Map<String, ECodecType> sCodecMap;
    /**
     * Application-level keys such as provisioning login, alerts, call forwarding and runtime
     * branding. A few are bound to null.
     */
    private static Map<String, ESetting> sAppDataMap;
    /**
     * Unlike the other setting tables, the values here are per-account EAccountSetting constants
     * rather than global ESetting constants.
     */
    private static Map<String, EAccountSetting> sAccountDataMap;
    /**
     * A small table of GUI-behaviour flags. It holds seven keys, one of which is bound to null.
     */
    private static Map<String, ESetting> sGuiBehavioursMap;
    /**
     * Holds the help URL and the colour settings. No value is null, so a null result from get
     * always means the key is unknown.
     */
    private static Map<String, ESetting> sGuiDataMap;
    /**
     * Two-level table: the outer key names a GUI view, and the inner map takes an element key
     * within that view. Most inner maps also hold an entry under a null key whose value is the
     * screen- or category-level element.
     */
    private static Map<String, CaseInsensitiveStringMap<EGuiElement>> sGuiViewsMap;
    
    
    static{
        // Each init method creates its own new map and reads none of the others, so this order
        // only decides when each field stops being null during class initialization. Once the
        // block completes, all eight fields are set. If any put threw, the class would fail to
        // initialize and every getter would be unusable.
        initCoreDataMap();
        initLdapDataMap();
        initCodecMap();
        initAppDataMap();
        initAccountDataMap();
        initGuiDataMap();
        initGuiBehavioursMap();
        initGuiViewsMap();
    }
    
    /**
     * Returns the stored field itself and makes no copy here, so every caller receives the same
     * object.
     */
    public static Map<String, ESetting> getCoreDataMap() {
		return sCoreDataMap;
	}

	public static Map<String, ESetting> getLdapDataMap() {
		return sLdapDataMap;
	}

	/**
	 * No codec key is bound to null, so a null result from get on this map always means an
	 * unrecognized codec name.
	 */
	public static Map<String, ECodecType> getCodecMap() {
		return sCodecMap;
	}

	public static Map<String, ESetting> getAppDataMap() {
		return sAppDataMap;
	}

	/**
	 * Values are EAccountSetting, so results from this table cannot be fed to code expecting
	 * ESetting without a separate mapping.
	 */
	public static Map<String, EAccountSetting> getAccountDataMap() {
		return sAccountDataMap;
	}

	/**
	 * Of the seven keys, only enableProvisionLogin returns null, and containsKey still reports it
	 * as present.
	 */
	public static Map<String, ESetting> getGuiBehavioursMap() {
		return sGuiBehavioursMap;
	}

	public static Map<String, ESetting> getGuiDataMap() {
		return sGuiDataMap;
	}

	/**
	 * Callers do two lookups: first the view name, then the element key in the returned inner map.
	 * Every stored view has a non-null inner map, so a null from the first get means the view name
	 * is unknown.
	 */
	public static Map<String, CaseInsensitiveStringMap<EGuiElement>> getGuiViewsMap() {
		return sGuiViewsMap;
	}

	/**
	 * Builds the largest table. Many keys are bound to null so that they are recognized even
	 * though they set nothing.
	 */
	private static void initCoreDataMap() {
		// Only the key strings on the left are matched. The enum names on the right need not
		// resemble them; for example, useCellularData selects Allow3gCall.
		sCoreDataMap = new CaseInsensitiveStringMap<ESetting>();
		sCoreDataMap.put("useVAD", ESetting.Vad);
		// useNrIn and the later noiseReduction key both select ESetting.NoiseReduction, so either
		// key reaches the same setting.
		sCoreDataMap.put("useNrIn", ESetting.NoiseReduction);
		sCoreDataMap.put("useQoS", ESetting.Qos);
		sCoreDataMap.put("qosSipDscp", ESetting.QosSipDscpValue);
		sCoreDataMap.put("qosAudioDscp", ESetting.QosAudioDscpValue);
		sCoreDataMap.put("qosVideoDscp", ESetting.QosVideoDscpValue);
		// portRtp selects a single start port. The audio and video ranges below each have their
		// own start and end keys.
		sCoreDataMap.put("portRtp", ESetting.RTPPortStart);
		sCoreDataMap.put("portSipStart", ESetting.SIPPortStart);
		sCoreDataMap.put("portSipEnd", ESetting.SIPPortEnd);
		sCoreDataMap.put("portRtpAudioStart", ESetting.RTPPortAudioStart);
		sCoreDataMap.put("portRtpAudioEnd", ESetting.RTPPortAudioEnd);
		sCoreDataMap.put("portRtpVideoStart", ESetting.RTPPortVideoStart);
		sCoreDataMap.put("portRtpVideoEnd", ESetting.RTPPortVideoEnd);
		// strictSdpPort is registered with a null value. containsKey reports it as known, while
		// get returns null exactly as it does for an absent key.
		sCoreDataMap.put("strictSdpPort", null);
		sCoreDataMap.put("messagesSMS", ESetting.Sms);
		sCoreDataMap.put("messagesIM", ESetting.ImPresence);
		// imMessagingSMS, imMessagingIM and imViewStyleIM are unbound here. The GuiViewPreferences
		// inner map binds imMessagingSMS and imMessagingIM to GUI elements instead.
		sCoreDataMap.put("imMessagingSMS", null);
		sCoreDataMap.put("imMessagingIM", null);
		sCoreDataMap.put("imViewStyleIM", null);
		sCoreDataMap.put("imPlayIM", ESetting.ImAlertSound);
		sCoreDataMap.put("imVibrateIM", ESetting.ImAlertVibration);
		sCoreDataMap.put("imRingtoneIM", null);
		sCoreDataMap.put("sipErrMsgOnMsgDeliveryFailure", null);
		sCoreDataMap.put("msgDelErrorDisplayTime", ESetting.MsgDelErrorDisplayTime);
		sCoreDataMap.put("enableRPort", null);
		// enablePRACK and ignoreTlsCertVerify are null here, but the account table binds the same
		// strings to EAccountSetting values. Which table a caller consults therefore decides
		// whether a setting comes back.
		sCoreDataMap.put("enablePRACK", null);	//account
		sCoreDataMap.put("ignoreTlsCertVerify", null); //account
		
		sCoreDataMap.put("ignoreHttpsCertVerify", ESetting.VerifyHttpsCert);
		sCoreDataMap.put("ignoreProvisioningTlsCertVerify", ESetting.ProvisioningIgnoreTlsCertVerify);
		sCoreDataMap.put("ringbackTone", ESetting.RingbackTone);
		sCoreDataMap.put("useCellularData", ESetting.Allow3gCall);
		sCoreDataMap.put("allowCellVoip", ESetting.AllowVoipCalls);
		sCoreDataMap.put("useBluetooth", ESetting.UseBluetooth);
		sCoreDataMap.put("noiseReduction", ESetting.NoiseReduction);
		sCoreDataMap.put("echoCancellation", ESetting.EchoCancellation);
		// useVbr is recognized but bound to no setting.
		sCoreDataMap.put("useVbr", null);
		sCoreDataMap.put("autoGainControl", ESetting.AutoGainControl);
		
		// Audio gain and device keys. speakerphoneFix is recognized but bound to no setting.
		sCoreDataMap.put("microphoneGain", ESetting.MicrophoneGain);
		sCoreDataMap.put("speakerGain", ESetting.SpeakerGain);
		sCoreDataMap.put("speakerphoneFix", null);
		sCoreDataMap.put("audioInputSource", ESetting.AudioSource);
		sCoreDataMap.put("forceAudioTrack", ESetting.ForceAudioTrackApi);
		sCoreDataMap.put("playbackStream", ESetting.PlaybackStream);

		// Video keys. The GUI views table binds the same key strings to EGuiElement values in
		// GuiViewPreferences.
		sCoreDataMap.put("enableVideo", ESetting.VideoEnabled);
		sCoreDataMap.put("videoLandscape", ESetting.SendLandscape);
		sCoreDataMap.put("videoQualityWifi", ESetting.VideoQualityWifi);
		sCoreDataMap.put("videoQualityMobile", ESetting.VideoQualityMobile);
		
		sCoreDataMap.put("singleClick", ESetting.SingleTouchtoCall);
		
		sCoreDataMap.put("wifiRadio", ESetting.WifiLock);

		// maxAccounts is a plain key that selects ESetting.MaxAccounts.
		sCoreDataMap.put("maxAccounts", ESetting.MaxAccounts);
		
		// useDestinationIpAffinity is recognized but bound to no setting.
		sCoreDataMap.put("useDestinationIpAffinity", null);
		
		// Three separate identity-header keys, each with its own setting.
		sCoreDataMap.put("includePAssertedIdentity", ESetting.IncludePAssertedIdentity);
		sCoreDataMap.put("includePPreferredIdentity", ESetting.IncludePPreferredIdentity);
		sCoreDataMap.put("preferPAssertedIdentity", ESetting.PreferPAssertedIdentity);

		// Only the T1, T2, T4 and TD timer keys reach settings. The four timing keys after them
		// are recognized but unbound.
		sCoreDataMap.put("sipT1Timeout", ESetting.SipT1Timeout);
		sCoreDataMap.put("sipT2Timeout", ESetting.SipT2Timeout);
		sCoreDataMap.put("sipT4Timeout", ESetting.SipT4Timeout);
		sCoreDataMap.put("sipTDTimeout", ESetting.SipTDTimeout);

		// These transaction, TCP-connect and failover-delay keys all map to null.
		sCoreDataMap.put("sipTransactionTimeout", null);
		sCoreDataMap.put("sipTCPConnectTimeout", null);
		sCoreDataMap.put("sipFailoverMinDelay", null);
		sCoreDataMap.put("sipFailoverAdditionalRandomDelay", null);
		
		// Collaboration keys: two feature flags, a URL and a group, each with its own setting.
		sCoreDataMap.put("useStrettoVccs", ESetting.CollaborationEnabled);
		sCoreDataMap.put("enableStrettoVccsRecording", ESetting.CollaborationRecordingEnabled);
		sCoreDataMap.put("vccsUrl", ESetting.VccsUrl);
		sCoreDataMap.put("vccsGroup", ESetting.VccsGroup);
		
		// Miscellaneous global keys such as the telephony payload type, push server URL, analytics
		// options and the conference factory URI.
		sCoreDataMap.put("telephonyCodecPayloadType", ESetting.TelephonyCodecPayloadType);
		sCoreDataMap.put("pushServerUrl", ESetting.PushServerUrl);
		sCoreDataMap.put("enableAnalytics", ESetting.EnableAnalytics);
		sCoreDataMap.put("enableSendAnalyticsAfterCall", ESetting.AnalyticsSendAfterCallEnabled);
		sCoreDataMap.put("analyticsReportingFrequency", ESetting.AnalyticsReportingFrequency);
		sCoreDataMap.put("serverConferencingFactoryUri", ESetting.ServerConfURI );
		
		// The feature keys here map one-to-one onto FeatureAutoAnswer, FeatureCallWaiting and
		// FeatureRuntimeBranding.
		sCoreDataMap.put("enableAutoAnswer", ESetting.FeatureAutoAnswer );
		sCoreDataMap.put("enableCallWaiting", ESetting.FeatureCallWaiting );
		sCoreDataMap.put("runtimeBranding", ESetting.FeatureRuntimeBranding );
		sCoreDataMap.put("useHardwareEncoding", ESetting.UseHardwareEncoding );
		// UseHardwareDecoding begins with a capital letter, unlike useHardwareEncoding just above.
		// A lookup spelled with a lowercase u finds it only if CaseInsensitiveStringMap ignores
		// case when comparing keys.
		sCoreDataMap.put("UseHardwareDecoding", ESetting.UseHardwareDecoding );
		sCoreDataMap.put("supportsPublicPush", ESetting.PushAccountsManagedByClient );
		
		// Remote debug upload endpoint and its credentials, stored as four separate settings.
		sCoreDataMap.put("remoteDebugPostServiceUrl", ESetting.RemoteDebugUrl );
		sCoreDataMap.put("remoteDebugPostAuthUrl", ESetting.RemoteDebugAuthUrl );
		sCoreDataMap.put("remoteDebugPostUsername", ESetting.RemoteDebugAuthUser );
		sCoreDataMap.put("remoteDebugPostPassword", ESetting.RemoteDebugAuthPassword );
		
		// The group name and the slash are part of the key text, so a lookup must pass the whole
		// string, for example Intercom/serviceCode rather than serviceCode alone.
		sCoreDataMap.put("Intercom/oneToOneIntercomAvailable", ESetting.OneToOneIntercomEnabled );
		sCoreDataMap.put("Intercom/groupIntercomAvailable", ESetting.GroupIntercomEnabled );
		// Intercom/intercomCanInitiate is recognized but bound to no setting.
		sCoreDataMap.put("Intercom/intercomCanInitiate", null);
		sCoreDataMap.put("Intercom/serviceCode", ESetting.IntercomDirectServiceCode );
		sCoreDataMap.put("Intercom/intercomIntercomIndexMap", ESetting.IntercomIndexMap );
		sCoreDataMap.put("Intercom/intercomGroupIntercomIndexMap", ESetting.IntercomGroupIndexMap );
		
		// BLF group keys use underscores after the slash, unlike the camel case used in the
		// Intercom group.
		sCoreDataMap.put("BLF/allow_blf", ESetting.BlfAllowFeature );
		sCoreDataMap.put("BLF/max_num_of_monitored_lines", ESetting.BlfMaxNumberOfMonitoredLines );
		// indicator_ring_interval is unbound under BLF here and again under SCA below.
		sCoreDataMap.put("BLF/indicator_ring_interval", null);
		sCoreDataMap.put("BLF/allow_normal_barge_in", ESetting.BlfAllowNormalBargeIn );
		sCoreDataMap.put("BLF/allow_whisper_barge_in", ESetting.BlfAllowWhisperBargeIn );
		sCoreDataMap.put("BLF/allow_listen_barge_in", ESetting.BlfAllowListenBargeIn );
		sCoreDataMap.put("BLF/allow_silent_barge_in", ESetting.BlfAllowSilentAlert );
		
		sCoreDataMap.put("SCA/allow_scap", ESetting.ScaAllowFeature );
		// Shares its suffix with BLF/max_num_of_monitored_lines, but the group prefix makes it a
		// distinct key that selects a different setting.
		sCoreDataMap.put("SCA/max_num_of_monitored_lines", ESetting.ScaMaxNumberOfMonitoredLines );
		sCoreDataMap.put("SCA/indicator_ring_interval", null);
		// scap_hold_uri has no BLF counterpart in this table.
		sCoreDataMap.put("SCA/scap_hold_uri", ESetting.ScaHoldUri );
		
		// Server URL and region keys, each mapping to a single setting.
		sCoreDataMap.put("authServerUrl", ESetting.AuthenticationServerUrl );
		sCoreDataMap.put("orchServerUrl", ESetting.OrchestrationServerUrl );
		sCoreDataMap.put("regionCode", ESetting.Region );

		// Cloud login credentials and the auth server public key are stored as separate settings.
		sCoreDataMap.put("cloudUsername", ESetting.CloudUserName );
		sCoreDataMap.put("cloudPassword", ESetting.CloudPassword );
		sCoreDataMap.put("authServerPublicKey", ESetting.AuthServerPublicKey );
		
		// The last two core keys, for persistent chat rooms and the push user agent.
		sCoreDataMap.put("useXMPPRooms", ESetting.PersistentChatRoomsEnabled );
		sCoreDataMap.put("sendPushUserAgent", ESetting.SendPushUserAgent );
	}

	private static void initLdapDataMap() {
		// Every value in this map is non-null, so get returns null only for unknown keys.
		sLdapDataMap = new CaseInsensitiveStringMap<ESetting>();
		// The bare keys from here on select LDAP connection options and then the LdapFilter
		// settings.
		sLdapDataMap.put("enabled", ESetting.LdapEnabled);
		sLdapDataMap.put("server", ESetting.LdapServer);
		sLdapDataMap.put("username", ESetting.LdapUserName);
		sLdapDataMap.put("password", ESetting.LdapPassword);
		sLdapDataMap.put("rootDN", ESetting.LdapRootDN);
		sLdapDataMap.put("searchBaseDN", ESetting.LdapSearchBaseDN);
		sLdapDataMap.put("searchScope", ESetting.LdapSearchScope);
		sLdapDataMap.put("useSSL", ESetting.LdapUseSSL);
		sLdapDataMap.put("encryption", ESetting.LdapEncryption);
		sLdapDataMap.put("certStrategy", ESetting.LdapCertStrategy);
		// displayName here selects LdapFilterDisplayName, while LdapMap/displayName below selects
		// ESetting.DisplayName. Only the prefix separates the two families.
		sLdapDataMap.put("displayName", ESetting.LdapFilterDisplayName);
		sLdapDataMap.put("firstName", ESetting.LdapFilterFirstName);
		sLdapDataMap.put("lastName", ESetting.LdapFilterLastName);
		sLdapDataMap.put("softphone", ESetting.LdapFilterSoftphone);
		sLdapDataMap.put("jobTitle", ESetting.LdapFilterJobTitle);
		sLdapDataMap.put("department", ESetting.LdapFilterDepartment);
		sLdapDataMap.put("city", ESetting.LdapFilterCity);
		sLdapDataMap.put("workPhone", ESetting.LdapFilterWorkPhone);
		sLdapDataMap.put("officePhone", ESetting.LdapFilterOfficePhone);
		sLdapDataMap.put("homePhone", ESetting.LdapFilterHomePhone);
		sLdapDataMap.put("mobilePhone", ESetting.LdapFilterMobilePhone);
		sLdapDataMap.put("email", ESetting.LdapFilterEmail);
		sLdapDataMap.put("jabber", ESetting.LdapFilterJabber);
		// The LdapMap/ keys map the same thirteen field names onto contact-field settings instead
		// of filter settings.
		sLdapDataMap.put("LdapMap/displayName", ESetting.DisplayName);
		sLdapDataMap.put("LdapMap/firstName", ESetting.FirstName);
		sLdapDataMap.put("LdapMap/lastName", ESetting.LastName);
		sLdapDataMap.put("LdapMap/softphone", ESetting.Softphone);
		sLdapDataMap.put("LdapMap/jobTitle", ESetting.JobTitle);
		sLdapDataMap.put("LdapMap/department", ESetting.Department);
		sLdapDataMap.put("LdapMap/city", ESetting.City);
		sLdapDataMap.put("LdapMap/workPhone", ESetting.WorkPhone);
		sLdapDataMap.put("LdapMap/officePhone", ESetting.OfficePhone);
		sLdapDataMap.put("LdapMap/homePhone", ESetting.HomePhone);
		sLdapDataMap.put("LdapMap/mobilePhone", ESetting.MobilePhone);
		sLdapDataMap.put("LdapMap/email", ESetting.Email);
		sLdapDataMap.put("LdapMap/jabber", ESetting.Jabber);
	}

	private static void initCodecMap() {
		// Keys are codec names as strings, and values are ECodecType constants.
		sCodecMap = new CaseInsensitiveStringMap<ECodecType>();
		// G711u and G711a are distinct keys that select distinct codec types.
		sCodecMap.put("G711u", ECodecType.G711u);
		sCodecMap.put("G711a", ECodecType.G711a);
		sCodecMap.put("G722", ECodecType.G722);
		sCodecMap.put("G729", ECodecType.G729);
		sCodecMap.put("GSM",ECodecType.GSM);
		// The SILK entries differ only in their rate suffix: /8000 gives SILKNB, /16000 gives
		// SILKWB and /24000 gives SILKHD. A bare SILK key has no entry, so get returns null for
		// it.
		sCodecMap.put("SILK/8000",ECodecType.SILKNB);
		sCodecMap.put("SILK/16000",ECodecType.SILKWB);		
		sCodecMap.put("SILK/24000",ECodecType.SILKHD);		

		// AMR-WB and AMR Wideband are two spellings for the same codec type.
		sCodecMap.put("AMR-WB",ECodecType.AMRWB);
		sCodecMap.put("AMR Wideband",ECodecType.AMRWB);
		
		// Opus is registered only with the /48000 suffix.
		sCodecMap.put("OPUS/48000", ECodecType.OPUSFB);
		// The SPEEX Narrowband and SPEEX Wideband names, and the SPEEX-NB and SPEEX-WB forms
		// below, select the same two codec types.
		sCodecMap.put("SPEEX Narrowband", ECodecType.SPEEXNB);
		sCodecMap.put("SPEEX Wideband", ECodecType.SPEEXWB);

		sCodecMap.put("SPEEX-NB", ECodecType.SPEEXNB);
		sCodecMap.put("SPEEX-WB", ECodecType.SPEEXWB);
		
		// The video codecs share this map with the audio codecs.
		sCodecMap.put("H264", ECodecType.H264);
		sCodecMap.put("VP8", ECodecType.VP8);
	}

	private static void initAppDataMap() {
		// Application-level keys. Five of them are bound to null.
		sAppDataMap = new CaseInsensitiveStringMap<ESetting>();
		
		// Provisioning login keys, including a preset DTMF sequence.
		sAppDataMap.put("provisionUrl", ESetting.ProvisioningServerUrl);
		sAppDataMap.put("provisionUsername", ESetting.ProvisioningUsername);
		sAppDataMap.put("provisionPassword", ESetting.ProvisioningPassword);
		sAppDataMap.put("provisionRememberPassword", ESetting.ProvisioningRememberPassword );
		sAppDataMap.put("provisionAutoLogin", ESetting.ProvisioningAutoLogin );
		sAppDataMap.put("dtmfCodeSequence", ESetting.ProvisioningPresetDtmf );
		
		// Feedback post endpoint and its credentials.
		sAppDataMap.put("feedbackPostUrl", ESetting.VQmonFeedbackPostUrl );
		sAppDataMap.put("feedbackPostUsername", ESetting.VQmonFeedbackUsername );
		sAppDataMap.put("feedbackPostPassword", ESetting.VQmonFeedbackPassword );
		
		// Incoming call alert keys. incomingCallRingtone is recognized but unbound.
		sAppDataMap.put("incomingCallSound", ESetting.PlayRingtone );
		sAppDataMap.put("incomingCallVibrate", ESetting.Vibrate );
		sAppDataMap.put("incomingCallRingtone", null);
		
		// These reach the same ImAlertSound and ImAlertVibration settings as imPlayIM and
		// imVibrateIM in the core table.
		sAppDataMap.put("incomingImSound", ESetting.ImAlertSound );
		sAppDataMap.put("incomingImVibrate", ESetting.ImAlertVibration );
		sAppDataMap.put("incomingImRingtone", null);
		
		// forwardCall and forwardNumber select the call-forwarding flag and its target number.
		sAppDataMap.put("forwardCall", ESetting.ForwardCalls );
		sAppDataMap.put("forwardNumber", ESetting.ForwardToNumber );
		
		sAppDataMap.put("showCallImage", ESetting.ContactImage );
		sAppDataMap.put("enableLogging", ESetting.VerboseLogging );
		// keepBgAlive is recognized but bound to no setting.
		sAppDataMap.put("keepBgAlive", null);
		
		// Boot, keypad tone, prefix calling and usage-data keys, each with its own setting.
		sAppDataMap.put("callIntercept", ESetting.CallIntercept );
		sAppDataMap.put("autoStartOnBoot", ESetting.AutoStartOnBoot );
		sAppDataMap.put("playKeypadTone", ESetting.PlayKeypadTone );
		sAppDataMap.put("usePrefixCall", ESetting.CustomPrefixCallingEnabled );
		sAppDataMap.put("prefixCallNumber", ESetting.CustomPrefixCallingNumber );		
		sAppDataMap.put("shareAnonymousUsageData", ESetting.ShareAnonymousUsageData );
		// Customer log upload URL and its credentials.
		sAppDataMap.put("logCustomerPostUrl", ESetting.LogCustomerPostUrl );
		sAppDataMap.put("logCustomerPostUsername", ESetting.LogCustomerPostUsername );
		sAppDataMap.put("logCustomerPostPassword", ESetting.LogCustomerPostPassword );
		sAppDataMap.put("showUriDomain", ESetting.ShowUriDomain );
		sAppDataMap.put("usePhoneticSorting", ESetting.UsePhoneticSorting );
		// HaveSoftphoneType starts with a capital letter, unlike its neighbours, so a differently
		// cased lookup depends on how CaseInsensitiveStringMap compares keys.
		sAppDataMap.put("HaveSoftphoneType", ESetting.HaveSoftphoneType );
		
		// alertBgIssues is recognized but bound to no setting.
		sAppDataMap.put("alertBgIssues", null);
		
		// Contact discovery keys: a feature flag, URL, refresh interval and entry cap.
		sAppDataMap.put("discoveryFeature", ESetting.FeatureContactDiscovery );
		sAppDataMap.put("discoveryUrl", ESetting.ContactDiscoveryUrl );
		sAppDataMap.put("discoveryRefreshInterval", ESetting.ContactDiscoveryRefreshInterval );
		sAppDataMap.put("discoveryMaxEntries", ESetting.ContactDiscoveryMaxEntries );
		// showPreferenceSMSDialog is recognized but bound to no setting.
		sAppDataMap.put("showPreferenceSMSDialog", null);
		
		// The three about URLs are numbered 0 to 2, and each has its own setting.
		sAppDataMap.put("aboutUrl0", ESetting.AboutUrl0 );
		sAppDataMap.put("aboutUrl1", ESetting.AboutUrl1 );
		sAppDataMap.put("aboutUrl2", ESetting.AboutUrl2 );
		
		// Callback service URL, identifiers and credentials.
		sAppDataMap.put("callbackUrl", ESetting.CallBackUrl );
		sAppDataMap.put("callbackServiceId", ESetting.CallBackServiceId );
		sAppDataMap.put("callbackLocalNumber", ESetting.CallBackLocalNumber );
		sAppDataMap.put("callbackUserId", ESetting.CallBackUserId );
		sAppDataMap.put("callbackPassword", ESetting.CallBackPassword );
		
		// Call park extension, location and mode.
		sAppDataMap.put("callParkExtension", ESetting.CallParkExtension );
		sAppDataMap.put("callParkLocation", ESetting.CallParkLocation );
		sAppDataMap.put("callParkMode", ESetting.CallParkMode );
		
		sAppDataMap.put("showUrlHandlerOptions", ESetting.ShowUrlHandlerOptions );
		
		//branding
		sAppDataMap.put("rbrAppIcon", ESetting.RuntimeBrandingAppIcon );
		// Runtime branding image keys share the rbr prefix.
		sAppDataMap.put("rbrCallBackground", ESetting.RuntimeBrandingCallBackground );
		sAppDataMap.put("rbrSplashBackground", ESetting.RuntimeBrandingSplashBackground );
		sAppDataMap.put("rbrNotifUnregistered", ESetting.RuntimeBrandingNotifUnregistered );
		sAppDataMap.put("rbrNotifRegistered", ESetting.RuntimeBrandingNotifRegistered );
		sAppDataMap.put("rbrNotifPush", ESetting.RuntimeBrandingNotifPush );
		sAppDataMap.put("rbrAboutLogo", ESetting.RuntimeBrandingAboutLogo );
		
		// Web link keys. UpdateEmergencyAddressWebUrl is capitalized, unlike the other keys in
		// this group.
		sAppDataMap.put("webUrl", ESetting.WebUrl );
		sAppDataMap.put("webName", ESetting.WebName );
		sAppDataMap.put("UpdateEmergencyAddressWebUrl", ESetting.UpdateEmergencyAddressUrl );
		
		// IMEI authentication and native dialer fallback are single feature flags.
		sAppDataMap.put("imeiAuthenticate", ESetting.FeatureImeiAuthenticate );
		
		sAppDataMap.put("nativeDialerFallback", ESetting.FeatureNativeDialerFallback );

		// DTMF transfer has a flag and a separate sequence.
		sAppDataMap.put("useDtmfTransfer", ESetting.FeatureUseDtmfTransfer );
		sAppDataMap.put("dtmfTransferSequence", ESetting.DtmfTransferSequence );
		
		// The logout-when-charging flag and its interval are stored as two settings.
		sAppDataMap.put("logoutWhenCharging", ESetting.LogoutWhenCharging );
		sAppDataMap.put("logoutWhenChargingTimeInterval", ESetting.LogoutWhenChargingTimeInterval );
		
		// Biometric auth, quick-start menu items and the call recording key.
		sAppDataMap.put("enableBiometricAuth", ESetting.EnableBiometricAuthentication);
		sAppDataMap.put("customQuickStartMenuItems", ESetting.CustomQuickStartMenuItems);
		sAppDataMap.put("suppressCallRecording", ESetting.CallRecordingEnabled);
		
		// The slash-prefixed keys in this table all share one lowercase group prefix and select
		// XSI server, credential and enterprise settings.
		sAppDataMap.put("broadworks/xsi_domain", ESetting.BroadWorksXsiServer);
		sAppDataMap.put("broadworks/enterprise_calling", ESetting.BroadWorksEnterpriseCall);
		sAppDataMap.put("broadworks/username", ESetting.BroadWorksXsiUsername);
		sAppDataMap.put("broadworks/password", ESetting.BroadWorksXsiPassword);
		sAppDataMap.put("broadworks/enterprise_call_log", ESetting.BroadWorksEnterpriseCallLog);
	}

	private static void initAccountDataMap() {
		// No value in this map is null.
		sAccountDataMap = new CaseInsensitiveStringMap<EAccountSetting>();
		// Core account identity keys: type, name, display name, credentials, domain and the
		// enabled flag.
		sAccountDataMap.put("type", EAccountSetting.Type);
		sAccountDataMap.put("accountName", EAccountSetting.AccountName);
		sAccountDataMap.put("presence", EAccountSetting.IsIMPresence);
		sAccountDataMap.put("sms", EAccountSetting.IsSMS);
		sAccountDataMap.put("smsSplit", EAccountSetting.SplitSMS);
		sAccountDataMap.put("presenceAgent", EAccountSetting.IsPresenceAgent);
		sAccountDataMap.put("display", EAccountSetting.DisplayName);
		sAccountDataMap.put("username", EAccountSetting.UserName);
		sAccountDataMap.put("password", EAccountSetting.Password);
		sAccountDataMap.put("domain", EAccountSetting.Domain);
		sAccountDataMap.put("enabled", EAccountSetting.Enabled);
		// Cellular data and cellular VoIP suppression map to per-account disable settings.
		sAccountDataMap.put("suppressCellularData", EAccountSetting.Disable3gCallAcc);

		sAccountDataMap.put("suppressCellVoip", EAccountSetting.DisableVoipCallsAcc);
		
		sAccountDataMap.put("incomingCalls", EAccountSetting.AllowIncomingCalls);
		
		// Outbound proxy and authentication keys.
		sAccountDataMap.put("outboundProxy", EAccountSetting.OutProxy);
		sAccountDataMap.put("authName", EAccountSetting.AuthName);
		sAccountDataMap.put("authRealm", EAccountSetting.AuthRealm);
		
		sAccountDataMap.put("alwaysRouteViaOutboundProxy", EAccountSetting.AlwaysRouteViaOutboundProxy);
		
		sAccountDataMap.put("vmNumber", EAccountSetting.VMNumber);
		
		// Registration refresh and keep-alive intervals have separate wifi and mobile keys.
		sAccountDataMap.put("regRefreshWifi", EAccountSetting.RegInterval);         
		sAccountDataMap.put("regRefreshMobile", EAccountSetting.RegIntervalMobile);
		sAccountDataMap.put("keepAliveWifiInterval", EAccountSetting.KeepAliveWifi);      
		sAccountDataMap.put("keepAliveCellInterval", EAccountSetting.KeepAlive3G);     		
		sAccountDataMap.put("globalIp", EAccountSetting.GlobalIP);
		sAccountDataMap.put("globalIp3G", EAccountSetting.GlobalIP3G);
	
		// Single registration, instance ID and session timer flags.
		sAccountDataMap.put("singleRegister", EAccountSetting.SingleReg);
		
		sAccountDataMap.put("useInstanceId", EAccountSetting.UseInstanceId);
		sAccountDataMap.put("passiveSessionTimer", EAccountSetting.PassiveSessionTimer);
		
		sAccountDataMap.put("requiredSrtp", EAccountSetting.EncryptAudio);
		
		// Both spellings are put with the same value. If the map ignores case they share one entry
		// and the second put replaces it with an equal value; otherwise each spelling has its own
		// entry. Either way, a lookup by either spelling returns SipTransport.
		sAccountDataMap.put("SipTransport", EAccountSetting.SipTransport);
		sAccountDataMap.put("sipTransport", EAccountSetting.SipTransport);
		// The same key string is bound to null in the core table, so only this table turns it into
		// a setting.
		sAccountDataMap.put("ignoreTlsCertVerify", EAccountSetting.VerifyTlsCert);

		// The two DtmfMethod spellings work like the two SipTransport spellings: both resolve to
		// DtmfType.
		sAccountDataMap.put("DtmfMethod", EAccountSetting.DtmfType);
		sAccountDataMap.put("dtmfMethod", EAccountSetting.DtmfType);
		
		// Tel URI, foreign-domain stripping and the XMPP keep-alive, priority and resource keys.
		sAccountDataMap.put("telUri", EAccountSetting.TelUri);
		sAccountDataMap.put("stripForeignDomain", EAccountSetting.StripForeignDomain);
		sAccountDataMap.put("xmppKeepAliveInterval", EAccountSetting.XmppKeepalive);
		sAccountDataMap.put("xmppPriority", EAccountSetting.XmppPriority);
		sAccountDataMap.put("xmppResource", EAccountSetting.XmppResource);
		sAccountDataMap.put("xmppUsePingForKeepAlive", EAccountSetting.XmppKeepAliveUsePing);
		

		// Per-account video keys. The videoAlways, videoAutoSend and videoNoSpeaker keys below
		// select three separate video settings.
		sAccountDataMap.put("video", EAccountSetting.VideoEnabled);
		
		// useHandOff selects PullCallEnabled, and the hand-off number and method have their own
		// settings.
		sAccountDataMap.put("useHandOff", EAccountSetting.PullCallEnabled);
		sAccountDataMap.put("handOffNumber", EAccountSetting.HandOffNumber);
		sAccountDataMap.put("handOffMethod", EAccountSetting.HandOffMethod);

		sAccountDataMap.put("videoAlways", EAccountSetting.AlwaysOfferVideo);
		sAccountDataMap.put("videoAutoSend", EAccountSetting.AutoSendVideo);
		sAccountDataMap.put("videoNoSpeaker", EAccountSetting.AutoSpeakerOn);
		
		// Media private IP keys for wifi and mobile.
		sAccountDataMap.put("mediaPrivateIp", EAccountSetting.MediaPrivateIP);
		sAccountDataMap.put("mediaPrivateIp3G", EAccountSetting.MediaPrivateIP3G);

		sAccountDataMap.put("mwiSubscribe", EAccountSetting.MwiSubscription);
		
		// IMS, PRACK, publish and subscribe refresh, and Refer-To method keys.
		sAccountDataMap.put("enableIms", EAccountSetting.EnableIMS);
		sAccountDataMap.put("enablePRACK", EAccountSetting.EnablePRACK);
		sAccountDataMap.put("prackMode", EAccountSetting.PrackMode);
		sAccountDataMap.put("publishRefresh", EAccountSetting.PublishRefresh);
		sAccountDataMap.put("subscribeRefresh", EAccountSetting.SubscribeRefresh);
		sAccountDataMap.put("useMethodParamInReferTo", EAccountSetting.UseMethodParamInReferTo);
		// Remote sync has two key sets. The older set that follows reaches the same three
		// EAccountSetting values, plus RemoteSyncSupported, which only the older set can reach.
		sAccountDataMap.put("useRemoteSync", EAccountSetting.RemoteSyncEnabled);
		sAccountDataMap.put("remoteSyncUrl", EAccountSetting.RemoteSyncServer);
		sAccountDataMap.put("remoteSyncPassword", EAccountSetting.RemoteSyncPassword);

		sAccountDataMap.put("supportsStrettoSync", EAccountSetting.RemoteSyncSupported); // for older tags
		sAccountDataMap.put("useStrettoSync", EAccountSetting.RemoteSyncEnabled);     // for older tags
		sAccountDataMap.put("strettoSyncUrl", EAccountSetting.RemoteSyncServer);   // for older tags
		sAccountDataMap.put("strettoSyncPassword", EAccountSetting.RemoteSyncPassword);  // for older tags
		
		// NAT traversal strategy and the per-network rport and connection-reuse flags.
		sAccountDataMap.put("natTraversalStrategy", EAccountSetting.NatTraversalStrategy);
		sAccountDataMap.put("enableRPortWifi", EAccountSetting.RPortWifi);
		sAccountDataMap.put("enableRPortMobile", EAccountSetting.RPortMobile);

		sAccountDataMap.put("useOutboundWifi", EAccountSetting.ConnectionReuseWifi);
		sAccountDataMap.put("useOutboundMobile", EAccountSetting.ConnectionReuseMobile);
		
		// STUN and TURN server keys, plus separate wifi and mobile flags for STUN, ICE and TURN
		// media.
		sAccountDataMap.put("stunDnsSrv", EAccountSetting.UseDnsSrv);
		sAccountDataMap.put("stunServer", EAccountSetting.StunTurnSrv);
		sAccountDataMap.put("turnUsername", EAccountSetting.TurnSrvUsername);
		sAccountDataMap.put("turnPassword", EAccountSetting.TurnSrvPassword);
		sAccountDataMap.put("useStunMediaWifi", EAccountSetting.UseStunWifi);
		sAccountDataMap.put("useStunMediaMobile", EAccountSetting.UseStunMobile);		
		sAccountDataMap.put("useIceMediaWifi", EAccountSetting.UseIceWifi);
		sAccountDataMap.put("useIceMediaMobile", EAccountSetting.UseIceMobile);
		sAccountDataMap.put("useTurnMediaWifi", EAccountSetting.UseTurnWifi);
		sAccountDataMap.put("useTurnMediaMobile", EAccountSetting.UseTurnMobile);
		
		// Tunnel keys: the useTscf key and the other tscf keys select the Tsm and Tscf account
		// settings.
		sAccountDataMap.put("useTscf", EAccountSetting.UseTsmAcc);
		sAccountDataMap.put("tscfServer", EAccountSetting.TsmSrvAcc);
		sAccountDataMap.put("tscfTransport", EAccountSetting.TsmTransportAcc);
		sAccountDataMap.put("tscfMediaRedundancyFactor", EAccountSetting.TscfMediaRedundancyFactorAcc);
		sAccountDataMap.put("tscfMediaTransport", EAccountSetting.TscfMediaTransportAcc);
		sAccountDataMap.put("tscfMediaUseLoadBalancing", EAccountSetting.TscfMediaUseBalancingAcc);
		sAccountDataMap.put("tscfUseNagle", EAccountSetting.TscfUseNagleAcc);
		
		// capabilities selects CapabilityList.
		sAccountDataMap.put("capabilities", EAccountSetting.CapabilityList);
		
		// These keys use an underscore after the group name, not the slash used by the SopiClient
		// group below.
		sAccountDataMap.put("ContactDiscovery_enabled", EAccountSetting.CdEnabled );
		sAccountDataMap.put("ContactDiscovery_serviceUrl", EAccountSetting.CdServiceUrl );
		sAccountDataMap.put("ContactDiscovery_refreshTime", EAccountSetting.CdRefreshTime );
		sAccountDataMap.put("ContactDiscovery_pageSize", EAccountSetting.CdPageSize );
		
		// useSyncIm selects AccountIMAPSyncEnabled.
		sAccountDataMap.put("useSyncIm", EAccountSetting.AccountIMAPSyncEnabled );

		// useAPN and enablePublicPush both select UsePushNotifications, so either key sets the
		// same account setting.
		sAccountDataMap.put("useAPN", EAccountSetting.UsePushNotifications );
		sAccountDataMap.put("enablePublicPush", EAccountSetting.UsePushNotifications );
		sAccountDataMap.put("pushRegistrationMode", EAccountSetting.PublicPushMode );
		sAccountDataMap.put("pushNATEmulation", EAccountSetting.NatEmulation );
		// pushOutboundProxy selects SipProxy, which is a different setting from the outboundProxy
		// key's OutProxy.
		sAccountDataMap.put("pushOutboundProxy", EAccountSetting.SipProxy );
		sAccountDataMap.put("publicPushInsertRInstance", EAccountSetting.PublicPushInsertRInstance );
		sAccountDataMap.put("publicPushDisableHashToken", EAccountSetting.PublicPushDisableHashToken );
		sAccountDataMap.put("publicPushAutoSend180", EAccountSetting.PublicPushAutoSend180 );
		sAccountDataMap.put("publicPushDisableOverrideDomain", EAccountSetting.PublicPushDisableOverrideDomain );
		sAccountDataMap.put("publicPushRegistrationRefresh", EAccountSetting.PublicPushRegistrationRefresh );
		
		// Four custom DNS server slots, numbered 1 to 4.
		sAccountDataMap.put("dnsServer1", EAccountSetting.CustomDns1 );	
		sAccountDataMap.put("dnsServer2", EAccountSetting.CustomDns2 );	
		sAccountDataMap.put("dnsServer3", EAccountSetting.CustomDns3 );	
		sAccountDataMap.put("dnsServer4", EAccountSetting.CustomDns4 );
		
		// hardwired and autoAcceptSubscriptionRequests each select one account setting.
		sAccountDataMap.put("hardwired", EAccountSetting.Hardwired );
		
		sAccountDataMap.put("autoAcceptSubscriptionRequests", EAccountSetting.AutoAcceptSubscriptionRequests );
		
		// TLS version, IP mode and NAT64 keys have separate wifi and mobile variants where two
		// exist.
		sAccountDataMap.put("sslVersion", EAccountSetting.SSlTransport );
		sAccountDataMap.put("ipModeWifi", EAccountSetting.IpVersionTypeWifi );
		sAccountDataMap.put("ipModeMobile", EAccountSetting.IpVersionTypeMobile );
		sAccountDataMap.put("enableNat64SupportWifi", EAccountSetting.EnableNat64SupportWifi );
		sAccountDataMap.put("enableNat64SupportMobile", EAccountSetting.EnableNat64SupportMobile );
    
		// IMEISecurityCode is written in capitals as a key; its lookup casing depends on how
		// CaseInsensitiveStringMap compares keys.
		sAccountDataMap.put("IMEISecurityCode", EAccountSetting.IMEISecurityCode );

		// The SopiClient/ keys all select account settings that share one name prefix. The prefix
		// and slash are part of each key string.
		sAccountDataMap.put("SopiClient/serviceUrlPrefix", EAccountSetting.GenbandAccSopiServer );
		sAccountDataMap.put("SopiClient/enablePersonalAddressBook", EAccountSetting.GenbandAccEnablePersonalAddressBook );
		sAccountDataMap.put("SopiClient/enableGlobalDirectorySearch", EAccountSetting.GenbandAccEnableGlobalDirectorySearch );
		sAccountDataMap.put("SopiClient/enableMeetMeConference", EAccountSetting.GenbandAccEnableMeetMeConference );
		sAccountDataMap.put("SopiClient/enableCallGrabber", EAccountSetting.GenbandAccEnableCallGrabber );
		sAccountDataMap.put("SopiClient/enableClickToCall", EAccountSetting.GenbandAccEnableClickToCall );
		sAccountDataMap.put("SopiClient/enableCallBlocking", EAccountSetting.GenbandAccEnableCallBlocking );
		sAccountDataMap.put("SopiClient/enablePushToCell", EAccountSetting.GenbandAccEnablePushToCell );
		sAccountDataMap.put("SopiClient/enablePushToVoIP", EAccountSetting.GenbandAccGrabCallEnabled );
		
		// Conference, call grabber and caller-ID restriction values for the same SopiClient group.
		sAccountDataMap.put("SopiClient/meetMeConferenceSipUri", EAccountSetting.GenbandAccMeetMeConferenceSipUri );
		sAccountDataMap.put("SopiClient/meetMeAccessCode", EAccountSetting.GenbandAccMeetMeAccessCode );
		sAccountDataMap.put("SopiClient/callGrabberSipUri", EAccountSetting.GenbandAccGrabCallSipUri );
		sAccountDataMap.put("SopiClient/callGrabberCircuitSwitchNumber", EAccountSetting.GenbandAccGrabberCSNumber );
		sAccountDataMap.put("SopiClient/clidRestrictCode", EAccountSetting.GenbandAccClidRestrictCode );
		sAccountDataMap.put("SopiClient/maxSubscribers", EAccountSetting.GenbandAccMaxSubscribers );
		sAccountDataMap.put("SopiClient/enableSingleStageDialing", EAccountSetting.GenbandAccEnableSingleStageDialing );

        sAccountDataMap.put("SopiClient/imrnRealm", EAccountSetting.GenbandAccImrnRealm );	

		// Calling-mode, certificate, presence and messaging options for the same group.
		sAccountDataMap.put("SopiClient/wamUrl", EAccountSetting.GenbandAccWamUrl );
		sAccountDataMap.put("SopiClient/enableCCCD", EAccountSetting.GenbandAccCCCDEnable );
		sAccountDataMap.put("SopiClient/enableWifiCallingMode", EAccountSetting.GenbandAccEnableWifiCM );
		sAccountDataMap.put("SopiClient/enableCallingModeNone", EAccountSetting.GenbandAccEnableCMNone );
		sAccountDataMap.put("SopiClient/enableCallingModeCS", EAccountSetting.GenbandAccEnableCMCS );
		sAccountDataMap.put("SopiClient/enableCallingModeVoIP", EAccountSetting.GenbandAccEnableCMVoIP );
		sAccountDataMap.put("SopiClient/enableCallingModePromptMe", EAccountSetting.GenbandAccEnableCMPromptMe );
		sAccountDataMap.put("SopiClient/presentAllIncomingCalls", EAccountSetting.GenbandAccPresentAllInCalls );
		sAccountDataMap.put("SopiClient/wifiCallingMode", EAccountSetting.GenbandAccWifiCallingMode );
		sAccountDataMap.put("SopiClient/ignoreSopiCertVerify", EAccountSetting.GenbandAccIgnoreSopiCertVerify );
		sAccountDataMap.put("SopiClient/ignoreWamCertVerify", EAccountSetting.GenbandAccIgnoreWamCertVerify );
		sAccountDataMap.put("SopiClient/disableCallTransfer", EAccountSetting.GenbandAccDisableCallTransfer );
		sAccountDataMap.put("SopiClient/enablePWA", EAccountSetting.GenbandAccEnablePresenceWatcher );
		sAccountDataMap.put("SopiClient/mobileDN", EAccountSetting.GenbandMobileDn );
		sAccountDataMap.put("SopiClient/mobileDataCallingMode", EAccountSetting.GenbandMobileDataCallingMode );
		sAccountDataMap.put("SopiClient/presenceMode", EAccountSetting.GenbandPresenceMode );
		sAccountDataMap.put("SopiClient/presenceListUri", EAccountSetting.GenbandPresenceListUri);
		sAccountDataMap.put("SopiClient/imMessageMode", EAccountSetting.GenbandIMMessageMode);
		sAccountDataMap.put("SopiClient/imMessageKey", EAccountSetting.GenbandImMessageKey);
		sAccountDataMap.put("SopiClient/disableChangeMyStatus", EAccountSetting.GenbandAccDisableChangeMyStatus);

	}
	
	private static void initGuiBehavioursMap() {
		// Four of these keys begin with a verb, while FeatureClearPasswordOnProvLogout uses the
		// enum's own name as its key.
		sGuiBehavioursMap = new CaseInsensitiveStringMap<ESetting>();
		sGuiBehavioursMap.put("disableAddAccount", ESetting.FeatureHideAddAccountButton );
		sGuiBehavioursMap.put("disableRemoveProvAccount", ESetting.FeatureHideDeleteProvAccount );
		sGuiBehavioursMap.put("FeatureClearPasswordOnProvLogout", ESetting.FeatureClearPasswordOnProvLogout );
		// enableProvisionLogin is recognized but bound to no setting.
		sGuiBehavioursMap.put("enableProvisionLogin", null);
		sGuiBehavioursMap.put("disableMyCustomStatusNote", ESetting.FeatureDisableMyStatusNote );
		sGuiBehavioursMap.put("disableChangeDefaultAccount", ESetting.FeatureDisableChangeDefaultAccount );
		// showLDAPSettings selects FeatureLdap.
		sGuiBehavioursMap.put("showLDAPSettings", ESetting.FeatureLdap );
	}
	
	private static void initGuiDataMap() {
		// Every value here is non-null.
		sGuiDataMap = new CaseInsensitiveStringMap<ESetting>();
		// helpUrl is the only key in this table that is not a colour.
		sGuiDataMap.put("helpUrl", ESetting.HelpServerUrl );
		// General brand, bar, tab and phone-screen colour keys each select one colour setting.
		sGuiDataMap.put("colorBrandDefault", ESetting.ColorBrandDefault );
		sGuiDataMap.put("colorBrandTint", ESetting.ColorBrandTint );
		sGuiDataMap.put("colorSelection", ESetting.ColorSelection );
		sGuiDataMap.put("colorTabBar", ESetting.ColorTabBar );
		sGuiDataMap.put("colorNavBar", ESetting.ColorNavBar );
		sGuiDataMap.put("colorAuxNavBar", ESetting.ColorAuxNavBar );
		sGuiDataMap.put("colorSearchBar", ESetting.ColorSearchBar );
		sGuiDataMap.put("colorSegControl", ESetting.ColorSegControl );
		sGuiDataMap.put("colorTabNormal", ESetting.ColorTabNormal );
		sGuiDataMap.put("colorTabSelected", ESetting.ColorTabSelected );
		sGuiDataMap.put("colorPhoneCall", ESetting.ColorPhoneCall );
		sGuiDataMap.put("colorPhoneNumberBackground", ESetting.ColorPhoneNumberBackground );
		sGuiDataMap.put("colorPhoneNumberText", ESetting.ColorPhoneNumberText );
		sGuiDataMap.put("colorPhoneBackground", ESetting.ColorPhoneBackground );
		sGuiDataMap.put("colorPhoneBackgroundExt", ESetting.ColorPhoneBackgroundExt );
		sGuiDataMap.put("colorPhoneBackgroundDividers", ESetting.ColorPhoneBackgroundDividers );
		sGuiDataMap.put("colorPhoneText", ESetting.ColorPhoneText );
		sGuiDataMap.put("colorPhoneSelection", ESetting.ColorPhoneSelection );
		
		// Colour keys for the call screen.
		sGuiDataMap.put("colorCallKeypadBackground", ESetting.ColorCallKeypadBackground );
		sGuiDataMap.put("colorCallText", ESetting.ColorCallText );
		sGuiDataMap.put("colorCallBackground", ESetting.ColorCallBackground );
		sGuiDataMap.put("colorCallNavBar", ESetting.ColorCallNavBar );
		
		// About text, tab icon and filter icon colours.
		sGuiDataMap.put("colorAboutText", ESetting.ColorAboutText );
		sGuiDataMap.put("colorTabIcon", ESetting.ColorTabIcon );
		sGuiDataMap.put("colorFilterIcon", ESetting.ColorFilterIcon );		
	}
	
	private static void initGuiViewsMap() {
		// The outer map holds one inner map per view. Ten views are registered, and each view name
		// is put exactly once.
		sGuiViewsMap = new CaseInsensitiveStringMap<CaseInsensitiveStringMap<EGuiElement>>();
		
		{
			// Each braced block declares its own local map, so every view reuses the same variable
			// name without clashing with the other blocks.
			CaseInsensitiveStringMap<EGuiElement> map = new CaseInsensitiveStringMap<EGuiElement>();
			sGuiViewsMap.put("GuiViewLogin", map);
			map.put("host", EGuiElement.ProvServerUrl);
			// remember is recognized in the login view but maps to no element.
			map.put("remember", null);
			map.put("autoLogin", EGuiElement.AutoLogin);
		}
		{
			CaseInsensitiveStringMap<EGuiElement> map = new CaseInsensitiveStringMap<EGuiElement>();
			sGuiViewsMap.put("GuiViewPreferences", map);
			// The null key holds the Preferences screen element itself, apart from the named
			// element keys below.
			map.put(null, EGuiElement.UserPrefsScreen);		// Preferences
			
			// allow3g here selects an EGuiElement, while the core table uses useCellularData for
			// the related setting.
			map.put("allow3g", EGuiElement.Allow3gCalls);
			map.put("wifiRadio", EGuiElement.WifiLock);
			
			map.put("callPlay", EGuiElement.PlayRingtone);	//Play ringtone for incoming calls
			map.put("callVibrate", EGuiElement.Vibrate);
			map.put("callRingtone", EGuiElement.Ringtone);
			
			map.put("callHeads", EGuiElement.UseCallHeads);  //Use call previews on incoming calls
			map.put("callContactImage", EGuiElement.ContactImage); //Show contacts pictures during call
			// The unbound preference keys here and below are still listed so that they are
			// recognized.
			map.put("callBackgroundImage", null); 			//Show contacts pictures as call background
			
			map.put("callAlertAnswer", null);				//Visual Alert and options for answered calls
			map.put("showMissedAlert", null); 				//Show notification for missed calls

			map.put("singleClick", EGuiElement.SingleTouchtoCall); 		//Call contact with click of Contact
			map.put("colors", EGuiElement.CustomColor);  //App color theme
			map.put("forward", EGuiElement.ForwardCalls);	//Always forward calls to number
			map.put("forwardNumber", EGuiElement.ForwardToNumber);
			map.put("showUriDomain", EGuiElement.ShowUriDomain);	//Show SIP domain
			map.put("imMessagingSMS", EGuiElement.GlobalSMS); 	//Send and receive SMS messages
			map.put("imMessagingIM", EGuiElement.GlobalIMPres);	//Send and receive IM messages
			map.put("imViewStyle", null); 	//IM Message font size
			map.put("imPlay", EGuiElement.ImAlertSound); 	//Play Sound for incoming IMs
			
			map.put("imVibrate", EGuiElement.ImAlertVibration);	//Vibrate for incoming IMs
			
			map.put("imHyperlinkPreview", EGuiElement.ImHyperlinkPreview); //Hyperlink preview
			// imRingtone and alertTextTone both select ImAlertTextTone.
			map.put("imRingtone", EGuiElement.ImAlertTextTone); 	//Text tone
			map.put("presenceGroups", null); 	//Group buddies by
			
			// The video preference keys use the same strings as the core setting keys but select
			// GUI elements.
			map.put("enableVideo", EGuiElement.VideoEnabled); 	// Enable video
			map.put("videoQualityWifi", EGuiElement.VideoQualityWifi); //Video send quality for Wifi
			map.put("videoQualityMobile", EGuiElement.VideoQualityMobile); //Video send quality for WWAN (4G/3G)
			map.put("videoLandscape", EGuiElement.VideoSendLandscape); 	//Send landscape video

			map.put("alertTextTone", EGuiElement.ImAlertTextTone);
			map.put("playKeypadTone", EGuiElement.PlayKeypadTone);

			map.put("autoStartOnBoot", EGuiElement.AutoStartOnBoot);
			
			// autoLogin also appears in GuiViewLogin with the same element. The two inner maps are
			// separate, so each view resolves it on its own.
			map.put("autoLogin", EGuiElement.AutoLogin);
			
			map.put("usePhoneticSorting", EGuiElement.UsePhoneticSorting);

			// The key here is biometricAuth, while the app table uses enableBiometricAuth for the
			// matching setting.
			map.put("biometricAuth", EGuiElement.EnableBiometricAuthentication);
		}
		{
			CaseInsensitiveStringMap<EGuiElement> map = new CaseInsensitiveStringMap<EGuiElement>();
			sGuiViewsMap.put("GuiViewAdvanced", map);
			// The null key holds the global advanced settings screen element.
			map.put(null, EGuiElement.AdvancedSettingsGlobalScreen);  //Advanced Settings (global)
			
			map.put("useBluetooth", EGuiElement.UseBluetooth);  //Use Bluetooth when available
			
			map.put("nrIn", EGuiElement.NoiseReduction); //Noise Reduction
			map.put("qos", EGuiElement.Qos);	//Enable QoS

			map.put("portRtp", EGuiElement.RTPPortStart);  //RTP Port start
			
			// codecsCell and audioCodecsCell, and likewise codecsWifi and audioCodecsWifi, are
			// alternative keys for the same two codec screens.
			map.put("codecsCell", EGuiElement.CellCodecsScreen);
			map.put("codecsWifi", EGuiElement.WiFiCodecsScreen);
			map.put("audioCodecsCell", EGuiElement.CellCodecsScreen);
			map.put("audioCodecsWifi", EGuiElement.WiFiCodecsScreen);
			map.put("videoCodecs", EGuiElement.VideoCodecOptionsCateg);
				
			// cert is recognized but maps to no element.
			map.put("cert", null); 	//CA Certificate download & upload
			map.put("logging", EGuiElement.ApplicationLogginCateg); 	//Application logging
			
			map.put("forceAudioTrack", EGuiElement.ForceAudioTrackApi); //Force audio track API
			map.put("echoCancellation", EGuiElement.EchoCancellation); //Echo Cancellation
			// AutoGainControl is capitalized as a key, and LowLatencyControl is recognized but
			// unbound.
			map.put("AutoGainControl", EGuiElement.AutoGainControl); //Auto Gain Control
			map.put("LowLatencyControl", null);
						
			// send and delete select the log actions, while resetApply is unbound.
			map.put("send", EGuiElement.SendLog);
			map.put("delete", EGuiElement.DeleteLog);
			map.put("resetApply", null);
			
			map.put("microphoneGain", EGuiElement.MicrophoneGain);
			map.put("speakerGain", EGuiElement.SpeakerGain);
			// speakerphoneFix and showAlertWhenBg are recognized but unbound.
			map.put("speakerphoneFix", null);
			map.put("showAlertWhenBg", null);
			
			map.put("audioInputSource", EGuiElement.AudioInputSource);
			map.put("playbackStream", EGuiElement.PlaybackStream);
			
			// stats selects CallStatistics.
			map.put("stats", EGuiElement.CallStatistics);
		}
		{
			CaseInsensitiveStringMap<EGuiElement> map = new CaseInsensitiveStringMap<EGuiElement>();
			sGuiViewsMap.put("GuiViewAccount", map);
			// The null key holds the Accounts element for this view.
			map.put(null, EGuiElement.Accounts);
			
			map.put("accountName", EGuiElement.Nickname);
			map.put("username", EGuiElement.UserName);
			map.put("password", EGuiElement.Password);
			map.put("display", EGuiElement.DisplayName);
			map.put("domain", EGuiElement.Domain);
			// Short keys here differ from the account setting keys: vm versus vmNumber, and
			// dialplan, which selects the PstNumberScreen element.
			map.put("vm", EGuiElement.VMNumber);
			map.put("dialplan", EGuiElement.PstNumberScreen); 	//Dialplan
			// advanced selects AccountAdvanced, the same element that GuiViewAccountAdvanced
			// stores under its null key.
			map.put("advanced", EGuiElement.AccountAdvanced);
		}
		{
			CaseInsensitiveStringMap<EGuiElement> map = new CaseInsensitiveStringMap<EGuiElement>();
			sGuiViewsMap.put("GuiViewAccountAdvanced", map);
			map.put(null, EGuiElement.AccountAdvanced);
			
			// proxy and authName select the outbound proxy and auth name elements.
			map.put("proxy", EGuiElement.OutProxy);
			map.put("authName", EGuiElement.AuthName);
			map.put("dtmf", EGuiElement.Dtmf);
			map.put("globalIp", EGuiElement.GlobalIP);
			map.put("globalIp3G", EGuiElement.GlobalIP3G);
			map.put("singleRegister", EGuiElement.SingleReg);
			map.put("passiveSessionTimer", EGuiElement.PassiveSessionTimer);
			map.put("telUri", EGuiElement.TelUri);
			map.put("stripForeignDomain", EGuiElement.StripForeignDomain);
			
			// presenceAgent is unbound here but selects PresAgent in GuiViewAccountFeatures.
			map.put("presenceAgent", null);

			// Short keys: transport, encrypt and incoming stand for the SIP transport, audio
			// encryption and incoming call elements.
			map.put("transport", EGuiElement.SipTransport);
			
			map.put("encrypt", EGuiElement.EncryptAudio);
			map.put("incoming", EGuiElement.AllowIncomingCalls);

			// refresh and refresh3G select the registration intervals, and kaCell and kaWifi
			// select the UDP keep-alives.
			map.put("refresh", EGuiElement.RegInterval);
			map.put("refresh3G", EGuiElement.RegIntervalMobile);
			map.put("kaCell", EGuiElement.UdpKeepalive3G);
			map.put("kaWifi", EGuiElement.UdpKeepaliveWifi);
			
			// XMPP and media private IP keys reuse the account setting key strings.
			map.put("xmppResource", EGuiElement.XmppResource);
			map.put("xmppPriority", EGuiElement.XmppPriority);
			map.put("xmppUsePingForKeepAlive", EGuiElement.XmppKeepAliveUsePing);
			map.put("xmppKeepAliveInterval", EGuiElement.XmppKeepalive);
			
			map.put("mediaPrivateIp", EGuiElement.MediaPrivateIP);
			map.put("mediaPrivateIp3G", EGuiElement.MediaPrivateIP3G);
			
			// The six lowercase tscf keys each select one tunnel element.
			map.put("tscfTransport", EGuiElement.TsmTransportAcc);
			map.put("tscfMediaRedundancyFactor", EGuiElement.TscfMedRedunFactAcc);
			map.put("tscfMediaUseLoadBalancing", EGuiElement.TscfMedUseLdBalanAcc); 
			map.put("tscfMediaTransport", EGuiElement.TscfMedTranAcc);
			map.put("tscfUseNagle", EGuiElement.TscfUseNagleAcc);
			map.put("tscfServer", EGuiElement.TsmSrvAcc);
			
			// The same six keys again in capitals, with the same values. Whether they become
			// separate entries depends on how CaseInsensitiveStringMap compares keys, but each
			// spelling resolves to the same element either way.
			map.put("TSCFTransport", EGuiElement.TsmTransportAcc);
			map.put("TSCFMediaRedundancyFactor", EGuiElement.TscfMedRedunFactAcc);
			map.put("TSCFMediaUseLoadBalancing", EGuiElement.TscfMedUseLdBalanAcc); 
			map.put("TSCFMediaTransport", EGuiElement.TscfMedTranAcc);
			map.put("TSCFUseNagle", EGuiElement.TscfUseNagleAcc);
			map.put("TSCFServer", EGuiElement.TsmSrvAcc);
			
		}
		{
			CaseInsensitiveStringMap<EGuiElement> map = new CaseInsensitiveStringMap<EGuiElement>();
			sGuiViewsMap.put("GuiViewAccountFeatures", map);
			// The null key holds the account-specific features screen element.
			map.put(null, EGuiElement.AccountSpecificFeaturesScreen);
			map.put("presence", EGuiElement.AccountIMPres);
			map.put("presenceAgent", EGuiElement.PresAgent);
			map.put("sms", EGuiElement.AccountSMS);
			
			// splitSms here corresponds to the smsSplit key in the account setting table.
			map.put("splitSms", EGuiElement.SplitSMS);
			
			// Video feature keys per account.
			map.put("video", EGuiElement.AccVideoEnabled);
			map.put("videoAlways", EGuiElement.AlwaysOfferVideo);
			map.put("videoAutoSend", EGuiElement.AutoSendVideo);
			map.put("videoNoSpeaker", EGuiElement.AutoSpeakerOn);
		}
		{
			CaseInsensitiveStringMap<EGuiElement> map = new CaseInsensitiveStringMap<EGuiElement>();
			sGuiViewsMap.put("GuiViewLdapSettings", map);
			// The null key holds the LDAP settings category element.
			map.put(null, EGuiElement.LdapSettingsCateg);

			map.put("enabled"      		, EGuiElement.LdapEnabled);
			map.put("server"       		, EGuiElement.LdapServer);
			map.put("username"     		, EGuiElement.LdapUserName);
			map.put("password"     		, EGuiElement.LdapPassword);
			map.put("rootDN"       		, EGuiElement.LdapRootDN);
			map.put("searchBaseDN" 		, EGuiElement.LdapSearchBaseDN);
			map.put("searchScope"  		, EGuiElement.LdapSearchScope);
			// searchFilter selects a single LdapFilters element, where the LDAP setting table has
			// one key per filter field.
			map.put("searchFilter" 		, EGuiElement.LdapFilters);
			map.put("useSSL"      		, EGuiElement.LdapUseSSL);
			map.put("encryption"   		, EGuiElement.LdapEncryption);
			map.put("certStrategy" 		, EGuiElement.LdapCertStrategy);
		}
		{
			CaseInsensitiveStringMap<EGuiElement> map = new CaseInsensitiveStringMap<EGuiElement>();
			sGuiViewsMap.put("GuiViewHelp", map);
			// Only the null-key entry holds an element. The six named keys below are all
			// recognized but resolve to null.
			map.put(null, EGuiElement.Help);  //Help
			
			map.put("account", null);  //Removed as a guiElement.
			map.put("preferences", null);  //Removed as a guiElement.
			map.put("calls", null);  //Removed as a guiElement.
			map.put("imps", null);  //Removed as a guiElement.
			map.put("advanced", null);  //Removed as a guiElement.
			map.put("troubleshoot", null);  //Removed as a guiElement.
		}
		{
			CaseInsensitiveStringMap<EGuiElement> map = new CaseInsensitiveStringMap<EGuiElement>();
			// This view has no entry under the null key, and each of its three keys is bound to
			// null, so no lookup in it yields an element.
			sGuiViewsMap.put("GuiViewVoiceMail", map);
			map.put("newCount", null);  // new messages
			map.put("oldCount", null);  // old messages
			map.put("messages", null);  // messages
		}
		{
			CaseInsensitiveStringMap<EGuiElement> map = new CaseInsensitiveStringMap<EGuiElement>();
			// Only the null-key entry is registered for this view.
			sGuiViewsMap.put("GuiViewPremium", map);
			map.put(null, EGuiElement.PremiumFeatures);
		}
	}

    /**
     * Builds the GUI visibility table for a user type. The result has entries only for the
     * elements listed below; any other element is simply absent.
     */
    public static Map<EGuiElement, EGuiVisibility> getBriaXUserTypeVisibilities(EBriaXUserType userType){
        // A new EnumMap is created on each call, so a caller may change its copy without affecting
        // other callers. Iteration follows the declaration order of EGuiElement, not the order of
        // the puts.
        Map<EGuiElement, EGuiVisibility> guiVisibilityMap = new EnumMap<EGuiElement, EGuiVisibility>(EGuiElement.class);
        // Any user type other than Solo or Managed, including null, matches none of the branches,
        // and the method returns an empty map. The == tests do not throw on null.
        if (userType == EBriaXUserType.Solo) {
            // GENERAL
            guiVisibilityMap.put(EGuiElement.UserPrefsScreen, EGuiVisibility.Enabled);
            // For both types the preferences and advanced screens are Enabled, so this first pair
            // of branches yields the same two entries.
            guiVisibilityMap.put(EGuiElement.AdvancedSettingsGlobalScreen, EGuiVisibility.Enabled);
        } else if (userType == EBriaXUserType.Managed) {
            // GENERAL
            guiVisibilityMap.put(EGuiElement.UserPrefsScreen, EGuiVisibility.Enabled);
            guiVisibilityMap.put(EGuiElement.AdvancedSettingsGlobalScreen, EGuiVisibility.Enabled);
        }
        
        // The three if/else chains test the same condition and split the entries by settings
        // section. Within each type no element is put twice, and both types fill the same 41
        // elements, differing only in whether each is Enabled or Hidden.
        if (userType == EBriaXUserType.Solo) {
            // GENERAL
            // >> MESSAGING
            guiVisibilityMap.put(EGuiElement.MessagingCateg, EGuiVisibility.Enabled);
            // Solo enables global IM presence, the URI domain display, the wifi lock and video.
            guiVisibilityMap.put(EGuiElement.GlobalIMPres, EGuiVisibility.Enabled);
            // >> PHONE NUMBER
            guiVisibilityMap.put(EGuiElement.PhoneNumberCateg, EGuiVisibility.Enabled);
            guiVisibilityMap.put(EGuiElement.ShowUriDomain, EGuiVisibility.Enabled);
            // >> ADDITIONAL GLOBAL
            guiVisibilityMap.put(EGuiElement.AdditionalGlobalCateg, EGuiVisibility.Enabled);
            // >>>> OS SUPPORT
            guiVisibilityMap.put(EGuiElement.OsSupportCateg, EGuiVisibility.Enabled);
            guiVisibilityMap.put(EGuiElement.WifiLock, EGuiVisibility.Enabled); 
            // >>>> VIDEO CALLING
            guiVisibilityMap.put(EGuiElement.VideoEnabled, EGuiVisibility.Enabled);
            // >>>> LOGIN AUTOMATICALLY ON STARTUP
            guiVisibilityMap.put(EGuiElement.AutoLoginCateg, EGuiVisibility.Hidden);
            // Auto-login and the provisioning server URL are Hidden for both types, while
            // provisioning logout is Enabled for both.
            guiVisibilityMap.put(EGuiElement.AutoLogin, EGuiVisibility.Hidden);
            // >>>> PROVISIONING SERVER
            guiVisibilityMap.put(EGuiElement.ProvServerUrl, EGuiVisibility.Hidden);
            guiVisibilityMap.put(EGuiElement.ProvisionLogout, EGuiVisibility.Enabled);
        } else if (userType == EBriaXUserType.Managed) {
        // GENERAL
            // >> MESSAGING
            guiVisibilityMap.put(EGuiElement.MessagingCateg, EGuiVisibility.Enabled);
            // Managed keeps these categories Enabled but hides GlobalIMPres, ShowUriDomain,
            // WifiLock and VideoEnabled.
            guiVisibilityMap.put(EGuiElement.GlobalIMPres, EGuiVisibility.Hidden);
            // >> PHONE NUMBER
            guiVisibilityMap.put(EGuiElement.PhoneNumberCateg, EGuiVisibility.Enabled);
            guiVisibilityMap.put(EGuiElement.ShowUriDomain, EGuiVisibility.Hidden);
            // >> ADDITIONAL GLOBAL
            guiVisibilityMap.put(EGuiElement.AdditionalGlobalCateg, EGuiVisibility.Enabled);
            // >>>> OS SUPPORT
            guiVisibilityMap.put(EGuiElement.OsSupportCateg, EGuiVisibility.Enabled);
            guiVisibilityMap.put(EGuiElement.WifiLock, EGuiVisibility.Hidden);
            // >>>> VIDEO CALLING
            guiVisibilityMap.put(EGuiElement.VideoEnabled, EGuiVisibility.Hidden);
            // >>>> LOGIN AUTOMATICALLY ON STARTUP
            guiVisibilityMap.put(EGuiElement.AutoLoginCateg, EGuiVisibility.Hidden);
            guiVisibilityMap.put(EGuiElement.AutoLogin, EGuiVisibility.Hidden);
            // >>>> PROVISIONING SERVER
            guiVisibilityMap.put(EGuiElement.ProvServerUrl, EGuiVisibility.Hidden);
            guiVisibilityMap.put(EGuiElement.ProvisionLogout, EGuiVisibility.Enabled);
        }
        
        if (userType == EBriaXUserType.Solo) {
            // ADVANCED
            // >> MEDIA OPTIONS
            guiVisibilityMap.put(EGuiElement.MediaOptionsCateg, EGuiVisibility.Enabled);
            // Solo enables every QoS DSCP element and both the SIP and the RTP port range
            // elements.
            guiVisibilityMap.put(EGuiElement.Qos, EGuiVisibility.Enabled);
            guiVisibilityMap.put(EGuiElement.QosSipDscpValue, EGuiVisibility.Enabled);
            guiVisibilityMap.put(EGuiElement.QosRtpDscpValue, EGuiVisibility.Enabled);
            guiVisibilityMap.put(EGuiElement.QosAudioDscpValue, EGuiVisibility.Enabled);
            guiVisibilityMap.put(EGuiElement.QosVideoDscpValue, EGuiVisibility.Enabled);
            guiVisibilityMap.put(EGuiElement.SIPPortStart, EGuiVisibility.Enabled);
            guiVisibilityMap.put(EGuiElement.SIPPortEnd, EGuiVisibility.Enabled);
            guiVisibilityMap.put(EGuiElement.RTPPortVideoStart, EGuiVisibility.Enabled);
            guiVisibilityMap.put(EGuiElement.RTPPortVideoEnd, EGuiVisibility.Enabled);
            guiVisibilityMap.put(EGuiElement.RTPPortAudioStart, EGuiVisibility.Enabled);
            guiVisibilityMap.put(EGuiElement.RTPPortAudioEnd, EGuiVisibility.Enabled);
            // >>>> ADVANCED SETTINGS
            guiVisibilityMap.put(EGuiElement.AdvancedMediaOptionsCateg, EGuiVisibility.Enabled);
            guiVisibilityMap.put(EGuiElement.AudioApiType, EGuiVisibility.Enabled);
            guiVisibilityMap.put(EGuiElement.ForceAudioTrackApi, EGuiVisibility.Enabled);
            guiVisibilityMap.put(EGuiElement.AECMode, EGuiVisibility.Enabled);
            guiVisibilityMap.put(EGuiElement.AutoGainControl, EGuiVisibility.Enabled);
            // >>>> CA CERTIFICATES
            guiVisibilityMap.put(EGuiElement.TLSCertCateg, EGuiVisibility.Enabled);
            guiVisibilityMap.put(EGuiElement.VerifyTLSCert, EGuiVisibility.Enabled);
            // >>>> DEVICE HARDWARE
            guiVisibilityMap.put(EGuiElement.DeviceHardwareCateg, EGuiVisibility.Enabled);
            guiVisibilityMap.put(EGuiElement.AudioInputSource, EGuiVisibility.Enabled);
            guiVisibilityMap.put(EGuiElement.PlaybackStream, EGuiVisibility.Enabled);
            // >> SIP OPTIONS
            guiVisibilityMap.put(EGuiElement.SipMiscellaneousCateg, EGuiVisibility.Enabled);
            guiVisibilityMap.put(EGuiElement.CodecOptionsCateg, EGuiVisibility.Enabled);
            guiVisibilityMap.put(EGuiElement.VideoCodecOptionsCateg, EGuiVisibility.Enabled);
            // ACCOUNTS
            guiVisibilityMap.put(EGuiElement.AddAccountButton, EGuiVisibility.Enabled);
            guiVisibilityMap.put(EGuiElement.AccountIMPres, EGuiVisibility.Enabled);
        } else if (userType == EBriaXUserType.Managed) {
        // ADVANCED
            // >> MEDIA OPTIONS
            guiVisibilityMap.put(EGuiElement.MediaOptionsCateg, EGuiVisibility.Enabled);
            // Managed hides the same QoS and port elements, while MediaOptionsCateg itself stays
            // Enabled.
            guiVisibilityMap.put(EGuiElement.Qos, EGuiVisibility.Hidden);
            guiVisibilityMap.put(EGuiElement.QosSipDscpValue, EGuiVisibility.Hidden);
            guiVisibilityMap.put(EGuiElement.QosRtpDscpValue, EGuiVisibility.Hidden);
            guiVisibilityMap.put(EGuiElement.QosAudioDscpValue, EGuiVisibility.Hidden);
            guiVisibilityMap.put(EGuiElement.QosVideoDscpValue, EGuiVisibility.Hidden);
            guiVisibilityMap.put(EGuiElement.SIPPortStart, EGuiVisibility.Hidden);
            guiVisibilityMap.put(EGuiElement.SIPPortEnd, EGuiVisibility.Hidden);
            guiVisibilityMap.put(EGuiElement.RTPPortVideoStart, EGuiVisibility.Hidden);
            guiVisibilityMap.put(EGuiElement.RTPPortVideoEnd, EGuiVisibility.Hidden);
            guiVisibilityMap.put(EGuiElement.RTPPortAudioStart, EGuiVisibility.Hidden);
            guiVisibilityMap.put(EGuiElement.RTPPortAudioEnd, EGuiVisibility.Hidden);
            // >>>> ADVANCED SETTINGS
            guiVisibilityMap.put(EGuiElement.AdvancedMediaOptionsCateg, EGuiVisibility.Enabled);
            // The advanced media, certificate and device hardware elements are Enabled for both
            // types.
            guiVisibilityMap.put(EGuiElement.AudioApiType, EGuiVisibility.Enabled);
            guiVisibilityMap.put(EGuiElement.ForceAudioTrackApi, EGuiVisibility.Enabled);
            guiVisibilityMap.put(EGuiElement.AECMode, EGuiVisibility.Enabled);
            guiVisibilityMap.put(EGuiElement.AutoGainControl, EGuiVisibility.Enabled);
            // >>>> CA CERTIFICATES
            guiVisibilityMap.put(EGuiElement.TLSCertCateg, EGuiVisibility.Enabled);
            guiVisibilityMap.put(EGuiElement.VerifyTLSCert, EGuiVisibility.Enabled);
            // >>>> DEVICE HARDWARE
            guiVisibilityMap.put(EGuiElement.DeviceHardwareCateg, EGuiVisibility.Enabled);
            guiVisibilityMap.put(EGuiElement.AudioInputSource, EGuiVisibility.Enabled);
            guiVisibilityMap.put(EGuiElement.PlaybackStream, EGuiVisibility.Enabled);
            // >> SIP OPTIONS
            guiVisibilityMap.put(EGuiElement.SipMiscellaneousCateg, EGuiVisibility.Hidden);
            guiVisibilityMap.put(EGuiElement.CodecOptionsCateg, EGuiVisibility.Hidden);
            guiVisibilityMap.put(EGuiElement.VideoCodecOptionsCateg, EGuiVisibility.Hidden);
            // ACCOUNTS
            guiVisibilityMap.put(EGuiElement.AddAccountButton, EGuiVisibility.Hidden);
            guiVisibilityMap.put(EGuiElement.AccountIMPres, EGuiVisibility.Hidden);
        }
        // For example, ShowUriDomain maps to Hidden for Managed and to Enabled for Solo. An
        // element never put, such as Nickname, has no entry, so get returns null for it under
        // either type.
        return guiVisibilityMap;
    }

}
