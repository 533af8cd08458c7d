package com.lanvino.common.controller.settings;

import com.lanvino.common.controller.billing.BillingNotification;
import com.lanvino.common.controller.migrate.EImportDecision;
import com.lanvino.common.controller.provisioning.core.EProvisioningState;
import com.lanvino.common.controller.settings.branding.CustomQuickStartMenuItem;
import com.lanvino.common.controller.settings.branding.EBriaXUserType;
import com.lanvino.common.controller.settings.branding.ECallRecordingType;
import com.lanvino.common.controller.settings.branding.ECodecType;
import com.lanvino.common.controller.settings.branding.EInterceptType;
import com.lanvino.common.controller.settings.branding.ELdapSearchScope;
import com.lanvino.common.controller.settings.branding.ENatTravStrategyElem;
import com.lanvino.common.controller.settings.branding.ENativeCallInterruption;
import com.lanvino.common.controller.settings.branding.EProvisioningServer;
import com.lanvino.common.controller.settings.branding.EPushNagState;
import com.lanvino.common.controller.settings.branding.ERingbackToneType;
import com.lanvino.common.controller.settings.branding.ESipHeaderElem;
import com.lanvino.common.controller.settings.branding.EVideoQualityLevel;
import com.lanvino.common.controller.settings.branding.ProfileInfo;
import com.lanvino.common.controller.settings.branding.ProvisioningRequestInfo;
import com.lanvino.common.controller.settings.core.SettingsMetaData;
import com.lanvino.common.controller.settings.core.types.SettingType;

import java.util.HashMap;
import java.util.Map;

/**
 * Each constant pairs a setting with its value type and its owner. Stored settings are looked up
 * by constant name through getValue, so renaming a constant stops existing stored values under the
 * old name from resolving.
 */
public enum ESetting {
    
    //********************** Application Features ************************\\
    
    // The following features are "runtime features" which can only have a boolean value
    // (ie. either enabled or not enabled).
    FeatureAccountPoints(SettingType.Boolean(), ESettingOwner.Application),
    /**
     * Every Feature* constant in this block is Boolean-typed and owned by Application, matching
     * the note above that runtime features are on/off only.
     */
    FeatureAddGpsSipHeader(SettingType.Boolean(), ESettingOwner.Application),
    FeatureAmrwb(SettingType.Boolean(), ESettingOwner.Application),
    FeatureAnalytics(SettingType.Boolean(), ESettingOwner.Application),
    FeatureAutoAnswer(SettingType.Boolean(), ESettingOwner.Application),
    FeatureAutoBuyAmrwb(SettingType.Boolean(), ESettingOwner.Application),
    FeatureAutoBuyBW(SettingType.Boolean(), ESettingOwner.Application),
    FeatureAutoBuyG729(SettingType.Boolean(), ESettingOwner.Application),
    FeatureAutoBuyImps(SettingType.Boolean(), ESettingOwner.Application),
    FeatureAutoBuyVideo(SettingType.Boolean(), ESettingOwner.Application),
    FeatureAutoRsmHldCallAfter2ndEnd(SettingType.Boolean(), ESettingOwner.Application),
    FeatureBrandedSipErrors(SettingType.Boolean(), ESettingOwner.Application),
    FeatureBroadWorks(SettingType.Boolean(), ESettingOwner.Application),
    FeatureBusinessIntel(SettingType.Boolean(), ESettingOwner.Application),
    FeatureBusyLampField(SettingType.Boolean(), ESettingOwner.Application),
    FeatureCallBack(SettingType.Boolean(), ESettingOwner.Application),
    FeatureCallMonitor(SettingType.Boolean(), ESettingOwner.Application),
    FeatureCallPark(SettingType.Boolean(), ESettingOwner.Application),
    FeatureCallQualityIndicator(SettingType.Boolean(), ESettingOwner.Application),
    FeatureCallRecording(SettingType.Boolean(), ESettingOwner.Application),
    FeatureCallWaiting(SettingType.Boolean(), ESettingOwner.Application),
    FeatureCheckAllPhonesForRcsCaps(SettingType.Boolean(), ESettingOwner.Application),
    FeatureClearPasswordOnProvLogout(SettingType.Boolean(), ESettingOwner.Application),
    FeatureCollaboration(SettingType.Boolean(), ESettingOwner.Application),
    FeatureConfirmDialing(SettingType.Boolean(), ESettingOwner.Application),
    FeatureContactDiscovery(SettingType.Boolean(), ESettingOwner.Application),
    FeatureCpcCrashHandler(SettingType.Boolean(), ESettingOwner.Application),
    FeatureCrashDialog(SettingType.Boolean(), ESettingOwner.Application),
    FeatureCrashlytics(SettingType.Boolean(), ESettingOwner.Application),
    FeatureCustomPrefixCalling(SettingType.Boolean(), ESettingOwner.Application),
    FeatureDeviceRegistration(SettingType.Boolean(), ESettingOwner.Application),
    /**
     * Like its neighbours, this flag is Application-owned rather than User-owned, even though it
     * governs a user-facing action.
     */
    FeatureDisableChangeDefaultAccount(SettingType.Boolean(), ESettingOwner.Application), 
    FeatureDisableMyStatusNote(SettingType.Boolean(), ESettingOwner.Application),
    FeatureDisableStatusChange(SettingType.Boolean(), ESettingOwner.Application),
	FeatureEmergencyPopUp(SettingType.Boolean(), ESettingOwner.Application),
    FeatureFileTransfer(SettingType.Boolean(), ESettingOwner.Application),
    FeatureG729(SettingType.Boolean(), ESettingOwner.Application),
    FeatureGenband(SettingType.Boolean(), ESettingOwner.Application),
    FeatureHideAddAccountButton(SettingType.Boolean(), ESettingOwner.Application),
    /**
     * Kept as a constant although deprecated, because removing it would make getValue return null
     * for any stored entry under this name.
     */
    @Deprecated FeatureHideAddCallButton(SettingType.Boolean(), ESettingOwner.Application),
    FeatureHideDeleteProvAccount(SettingType.Boolean(), ESettingOwner.Application),
    FeatureHideGenericAcc(SettingType.Boolean(), ESettingOwner.Application),
    FeatureHideHelpScreen(SettingType.Boolean(), ESettingOwner.Application),
    FeatureHideLicenseType(SettingType.Boolean(), ESettingOwner.Application),
    FeatureHideSipTransportTLS(SettingType.Boolean(), ESettingOwner.Application),
    FeatureHideVoiceMailButton(SettingType.Boolean(), ESettingOwner.Application),
    FeatureHideXmppAcc(SettingType.Boolean(), ESettingOwner.Application),
    FeatureHldCallOnlyWhenNativeCncted(SettingType.Boolean(), ESettingOwner.Application),
    FeatureHockeyApp(SettingType.Boolean(), ESettingOwner.Application),
    FeatureIMAPSync(SettingType.Boolean(), ESettingOwner.Application),
    FeatureImeiAuthenticate(SettingType.Boolean(), ESettingOwner.Application),
    FeatureImps(SettingType.Boolean(), ESettingOwner.Application),
    FeatureInsertUnicodeEmoticons(SettingType.Boolean(), ESettingOwner.Application),
    FeatureIntercom(SettingType.Boolean(), ESettingOwner.Application),
    FeatureItsp(SettingType.Boolean(), ESettingOwner.Application),
    FeatureLdap(SettingType.Boolean(), ESettingOwner.Application),
    FeatureLimitSMSCompositionLength(SettingType.Boolean(), ESettingOwner.Application),
    FeatureLoginTextMasking(SettingType.Boolean(), ESettingOwner.Application), 
    /* FeatureLoginTextMasking - features that allow password masking */
    FeatureManagePresenceByApp(SettingType.Boolean(), ESettingOwner.Application),
    FeatureNativeDialerFallback(SettingType.Boolean(), ESettingOwner.Application),
    FeatureNdkCrashHandler(SettingType.Boolean(), ESettingOwner.Application),
    FeatureOnboarding(SettingType.Boolean(), ESettingOwner.Application),
    FeaturePassivePresence(SettingType.Boolean(), ESettingOwner.Application),
    FeaturePhoneNumberFormatting(SettingType.Boolean(), ESettingOwner.Application),
    FeatureProvisioning(SettingType.Boolean(), ESettingOwner.Application),
    FeatureProvisioningDecryption(SettingType.Boolean(), ESettingOwner.Application),
    FeatureProvisioningLoginOptions(SettingType.Boolean(), ESettingOwner.Application),
    FeatureProvisioningOnce(SettingType.Boolean(), ESettingOwner.Application),
    FeaturePullCall(SettingType.Boolean(), ESettingOwner.Application),
    FeaturePush(SettingType.Boolean(), ESettingOwner.Application),
    FeatureRemoteDebug(SettingType.Boolean(), ESettingOwner.Application),
    FeatureRemoteSync(SettingType.Boolean(), ESettingOwner.Application),
    FeatureRogersCallManagement(SettingType.Boolean(), ESettingOwner.Application),
    FeatureRogersE911Address(SettingType.Boolean(), ESettingOwner.Application),
    FeatureRogersNabSync(SettingType.Boolean(), ESettingOwner.Application),
    FeatureRogersSmsSync(SettingType.Boolean(), ESettingOwner.Application),
    FeatureRuntimeBranding(SettingType.Boolean(), ESettingOwner.Application),
    FeatureSendLogToCustomerLogServer(SettingType.Boolean(), ESettingOwner.Application),
    FeatureSharedCallAppearance(SettingType.Boolean(), ESettingOwner.Application),
    FeatureShowGenericAccLast(SettingType.Boolean(), ESettingOwner.Application),
    FeatureShowPassword(SettingType.Boolean(), ESettingOwner.Application),
    FeatureShowWebTab(SettingType.Boolean(), ESettingOwner.Application),
    FeatureSimpleVersionInfo(SettingType.Boolean(), ESettingOwner.Application),
    FeatureSimplifiedClientLog(SettingType.Boolean(), ESettingOwner.Application),
    FeatureSimplifiedServiceMessages(SettingType.Boolean(), ESettingOwner.Application),
    FeatureSocialMediaShare(SettingType.Boolean(), ESettingOwner.Application),
    FeatureSubscriptionLicensing(SettingType.Boolean(), ESettingOwner.Application),
    FeatureTsmTunnel(SettingType.Boolean(), ESettingOwner.Application),
    FeatureUseDtmfTransfer(SettingType.Boolean(), ESettingOwner.Application),
    FeatureVideo(SettingType.Boolean(), ESettingOwner.Application),
    FeatureVoiceInput(SettingType.Boolean(), ESettingOwner.Application),
    FeatureVQmon(SettingType.Boolean(), ESettingOwner.Application),
    FeatureWebHelp(SettingType.Boolean(), ESettingOwner.Application),
    FeatureWebPopUp(SettingType.Boolean(), ESettingOwner.Application),
    FeatureX(SettingType.Boolean(), ESettingOwner.Application),
    FeatureStoredProfiles(SettingType.Boolean(), ESettingOwner.Application),
    FeatureE911Enhancement(SettingType.Boolean(), ESettingOwner.Application),
    FeatureCustomQuickStartMenu(SettingType.Boolean(), ESettingOwner.Application),
    FeatureEnableFermax(SettingType.Boolean(), ESettingOwner.Application),
    FeatureSMSApi(SettingType.Boolean(), ESettingOwner.Application),
    FeatureWifiOnlyRegistration(SettingType.Boolean(), ESettingOwner.Application),
    FeaturePersistentChatRooms(SettingType.Boolean(), ESettingOwner.Application),
	FeatureShortcutManager(SettingType.Boolean(), ESettingOwner.Application),
    FeaturePushNag(SettingType.Boolean(), ESettingOwner.Application),
	FeaturePictureInPictureMode(SettingType.Boolean(), ESettingOwner.Application),
    FeatureShowPermissionCustomButton(SettingType.Boolean(), ESettingOwner.Application),
    /**
     * From here to the end of this block the flags are no longer Feature* toggles but
     * Application-owned "never show" and "never ask" markers. They are Booleans kept alongside the
     * features.
     */
    CallHeadNeverShow(SettingType.Boolean(),ESettingOwner.Application),
    DozeModeNeverShow(SettingType.Boolean(),ESettingOwner.Application),
    MicrophonePermissionNeverShow(SettingType.Boolean(), ESettingOwner.Application),
    LocationServiceNeverShow(SettingType.Boolean(), ESettingOwner.Application),
    PhoneStateRequestPermission(SettingType.Boolean(), ESettingOwner.Application),
    /**
     * This is the last entry before the backend settings; it is still Application-owned, like the
     * rest of this block.
     */
    ContactPermissionNeverAsk(SettingType.Boolean(), ESettingOwner.Application),		
	
    //********************** Backend Server Settings ************************\\
    
    // Function: DataCollectionScreenComplete
    // Defines if the user has completed the introduction wizard  (to see if the intro must be displayed again)
    // Default: false
    DataCollectionScreenComplete(SettingType.Boolean(), ESettingOwner.User),

    // Function: ShareAnonymousUsageData
    // Defines if the user has elected to share his phone number anonymously (metrics collection)
    // Default: false (user must OPT-IN)
    ShareAnonymousUsageData(SettingType.Boolean(), ESettingOwner.User),

    // Function: StripDash
    // Defines if user-entered dash will be stripped from the entered phone number
    // Default: true
    StripDash(SettingType.Boolean(), ESettingOwner.User),

    // Function: CpLicenseServerUrl
    // Defines the license server URL
    // Default: ""
    CpLicenseServerUrl(SettingType.String(), ESettingOwner.User),

    // Function: BaseLicenseBrand
    // Defines Brand used to create product stored in LTS with the form of BASE_PRODUCT_NAME_FIND or BASE_PRODUCT_BONJOUR_FIND
    // Default: ""
    BaseLicenseBrand(SettingType.String(), ESettingOwner.User),

    // Function: LtsProductionKey
    // Defines the license server production key
    // Default: ""
    LtsProductionKey(SettingType.String(), ESettingOwner.User), /* may be either used by settings provider, or as override */

    // Function: TrialDays
    // Defines the period for which license is
    // Default: 30
    TrialDays(SettingType.EncryptedString(), ESettingOwner.User),

    // Function: ProvisioningServerUrl
    // Defines the provisioning server URL
    // Stored for fast and secure access
    // can be overridden during "login", and then read from profile vector
    // Default: ""
    ProvisioningServerUrl(SettingType.String(), ESettingOwner.User),
    
    // Function: ProvisioningServerUrlSecond
    // Defines the secondary provisioning server URL
    // Stored for fast and secure access
    // can be overridden during "login", and then read from profile vector
    // Default: ""
    ProvisioningServerUrlSecond(SettingType.String(), ESettingOwner.User),
    
    // Function: ProvisioningServerType
    // Defines the type of provisioning server to use
    // Default: RegularProv
    ProvisioningServerType(SettingType.Integer(), ESettingOwner.User),

    // Function: ProvisioningSPID
    // Defines the SPID of the business/distributor
	// stored for fast access
    // can be overridden during "login", and then read from profile vector
    // Default: ""
    ProvisioningSPID(SettingType.String(), ESettingOwner.User),

    // Function: ProvisioningUsername
    // Defines the username for provisioning authentication
    // Stored for fast and secure access
    // can be overridden during "login", and then read from profile vector
    // Default: ""
    ProvisioningUsername(SettingType.String(), ESettingOwner.User),
    
    // Function: StoredProvisioningUsername
    // Defines the username for provisioning authentication
    // Stored for early and late access
    // Default: ""
    StoredProvisioningUsername(SettingType.String(), ESettingOwner.User),

    // Function: ProvisioningPassword
    // Defines the password for provisioning authentication
    // Stored for fast and secure access
    // Default: ""
    ProvisioningPassword(SettingType.EncryptedString(), ESettingOwner.User),
    
    // Function: StoredProvisioningPassword
    // Defines the password for provisioning authentication
    // Stored for early and late access
    // Default: ""
    StoredProvisioningPassword(SettingType.EncryptedString(), ESettingOwner.User),

    // Function: ProvisioningRememberPassword
    // Defines whether or with the provisioning password should be remember
    // Default: true
    ProvisioningRememberPassword(SettingType.Boolean(), ESettingOwner.User),
    
    // Function: ProvisioningAutoLogin
    // Defines whether or not provisioning user credentials should be used to initiate an automatic provisioning login
    // at the start of application
    // Default: false
    ProvisioningAutoLogin(SettingType.Boolean(), ESettingOwner.Application),
    
    // Function: ProvisioningServHttpAuth
    // Defines whether or not provisioning username/password should be used for Http authentication
    // This is usefull if the client uses provisioning username/password for its SIP credentials
    // Default: true
    ProvisioningServHttpAuth(SettingType.Boolean(), ESettingOwner.User),
    
    // Function: ProvisioningIgnoreTlsCertVerify
    // Flag used to disable the TLS certificate verification for HTTPS queries (Debugging purpose only)
    // Default: false
    ProvisioningIgnoreTlsCertVerify(SettingType.Boolean(), ESettingOwner.User),
    
    // Function: ProvisioningLogoutOnRefreshFailure
    // Flag used on field deployment to allow automatic logout when provisioning refresh fails (Caused by user change for example)
    // Default: false
    ProvisioningLogoutOnRefreshFailure(SettingType.Boolean(), ESettingOwner.User),
    
    // Function: ProvisioningRefreshTimeValue
    // Defines the auto refresh frequency value (in seconds)
    // Default: 0
    ProvisioningRefreshTimeValue(SettingType.String(), ESettingOwner.User),
    
    // Function: ProvisioningRefreshUrl
    // Defines the auto refresh base URL
    // Default: ""
    ProvisioningRefreshUrl(SettingType.String(), ESettingOwner.User),
    
    // Function: ProvisioningLoginExpireGracePeriod
    // Defines the period before login Expiration for which we will wait for a successful system sleep to refresh credentials
    // Default: 86400 (1 day)
    ProvisioningLoginExpireGracePeriod(SettingType.Integer(), ESettingOwner.User),
    
    // Function: ProvisioningLoginExpiration
    // Defines the time (in LTS ms) when login credentials will expire
    // Default: 0
    ProvisioningLoginExpiration(SettingType.Long(), ESettingOwner.User),
    
    // Function: ProvisioningTimeoutSeconds
    // Defines the timeout value for provisioning API calls
    // Default: 2
    ProvisioningTimeoutSeconds(SettingType.Integer(), ESettingOwner.User),

    // Function: ProvisioningStoredProfiles
    // Defines the list of stored provisioning profiles that the user selected
    // Default: null
    ProvisioningStoredProfiles(SettingType.Array(SettingType.AnnotatedClass(ProfileInfo.class)), ESettingOwner.Application),
    
    // Function: ProvisioningServerSelection
    // Defines the list of stored provisioning servers that the user had selected
    // Default: null
    ProvisioningServerSelection(SettingType.Array(SettingType.Enum(EProvisioningServer.class)), ESettingOwner.Application),

    // Function: UrlToOnboardingWebPage
    // A URL which, when displayed in a webview, will perform onboarding process (thin client)
    UrlToOnboardingWebPage(SettingType.String(), ESettingOwner.User),
    
    // Function: OnboardingUrlAfterLogout
    // A URL to be displayed in the webview after the user logs out of onboarding
    OnboardingUrlAfterLogout(SettingType.String(), ESettingOwner.User),
    
    // Function: DeviceRegistrationUrl
    // A URL which, when displayed in a webview, will perform device 
    // registration process in order for us to be notified of token registration
    DeviceRegistrationUrl(SettingType.String(), ESettingOwner.User),
    
    // Function: DeviceRegistrationFailedUrl
    // A URL which, when displayed in a webview, will notify the user that device registration failed        
    DeviceRegistrationFailedUrl(SettingType.String(), ESettingOwner.User),
    
    // Function: ProvisionOnBoardActivationFailureUrl
    ProvisionOnBoardActivationFailureUrl(SettingType.String(), ESettingOwner.User),    
    
    // Function: DeviceRegNeedsPush
    // Defines if we need to send the device token to register this app specifically with 
    // the user profile for device registration form to succeed
    DeviceRegNeedsPush(SettingType.Boolean(), ESettingOwner.User),   
   
    // Function: DeviceRegNeedsActivationCode
    // Defines if device registration url requires an activation code to allow server context to determine the 
    // reseller with whom the user is affaire (thus allowing profile selection)
    // If SPID is present in ACS, this is automatically added to URL, then no need for Activation code
    DeviceRegNeedsActivationCode(SettingType.Boolean(), ESettingOwner.User),
    
    // Function: ActivationCode
    // The activation code user can enter cannot acquire an ACS the "normal" way
    ActivationCode(SettingType.String(), ESettingOwner.User),
        
    // Function: VQmonFeedbackPostUrl
    // Defines where the VQMon feedback data will be posted online
    // Default: ""
    VQmonFeedbackPostUrl(SettingType.String(), ESettingOwner.User),
    
    // Function: VQmonFeedbackUsername
    // Defines the username for the VQmon feedback posting authentication
    // Default: ""
    VQmonFeedbackUsername(SettingType.String(), ESettingOwner.User),
    
    // Function: VQmonFeedbackPassword
    // Defines the password for the VQmon feedback posting authentication
    // Default: ""
    VQmonFeedbackPassword(SettingType.String(), ESettingOwner.User),

    // Function: AutologinDisabled
    // defines whether or not autologin will be executed when starting the app or returning to foreground
    AutologinDisabled(SettingType.Boolean(), ESettingOwner.User),

    // Function: Provisioning state
    ProvisioningState(SettingType.Enum(EProvisioningState.class), ESettingOwner.Application),

    // Function: Provisioning refresh time
    // The periodic update interval for provisioning in ms
    ProvisioningRefreshTime(SettingType.Long(), ESettingOwner.User),

    // Function: ProvisioningLastSuccessRequest
    // Holds the info about the last successful provisioning request.
    ProvisioningLastSuccessRequest(SettingType.AnnotatedClass(ProvisioningRequestInfo.class), ESettingOwner.Application),

    // Function: ProvisioningLastFailRequest
    // Holds the info about the last unsuccessful provisioning request.
    ProvisioningLastFailRequest(SettingType.AnnotatedClass(ProvisioningRequestInfo.class), ESettingOwner.Application),
    
    // Function: ProvisioningPresetDtmf
    // Used to enter a predetermined DTMF in the dialpad upon server login so that it automatically dials an extension
    // Default: ""
    ProvisioningPresetDtmf(SettingType.String(), ESettingOwner.User),
    
    // Function: ContactDiscoveryUrl
    // Defines where the Contact Discovery file will be obtained online
	// Stored for early access
    // Default: ""
    ContactDiscoveryUrl(SettingType.String(), ESettingOwner.User),    

    // Function: ContactDiscoveryRefreshInterval
    // Defines how often contact discovery data will be refreshed
    ContactDiscoveryRefreshInterval(SettingType.Long(), ESettingOwner.User),    
    
    // Function: ContactDiscoveryMaxEntries
    // Defines the total number of contacts to be return after a contact discovery
    // Default: 5
    ContactDiscoveryMaxEntries(SettingType.Integer(), ESettingOwner.User),
    
    // Function: ContactDiscoveryLocalRevision
    // Defines the version number of the local contact discovery 
    // Default: 0
    ContactDiscoveryLocalRevision(SettingType.Long(), ESettingOwner.User),
    
    // Function: LogCustomerPostUrl
    // Defines where user logs are posted online
    // Stored for early access
    // Default: ""
    LogCustomerPostUrl(SettingType.String(), ESettingOwner.User),    
    
    // Function: LogCustomerUser
    // Defines a short description of the user
    // Default: ""
    LogCustomerUser(SettingType.String(), ESettingOwner.User),
    
    // Function: LogCustomerDomain
    // Defines the reseller domain
    // Stored for early access
    // Default: ""
    LogCustomerDomain(SettingType.String(), ESettingOwner.User),
    
    // Function: LogCustomerPostUsername
    // Defines the username for user log posting authentication
    // Stored for early access
    // Default: ""
    LogCustomerPostUsername(SettingType.String(), ESettingOwner.User),
    
    // Function: LogCustomerPostPassword
    // Defines the password for user log posting authentication
    LogCustomerPostPassword(SettingType.String(), ESettingOwner.User),
    
    // Function: EnableAnalytics
    // Defines whether the BrightCloud (cellid) TA module is enabled    
    // Default: false
    EnableAnalytics(SettingType.Boolean(), ESettingOwner.User),
    
    // Function: AnalyticsSendAfterCallEnabled
    // Defines whether Analytics data is sent after each call for maximum data integrity    
    // Default: true
    AnalyticsSendAfterCallEnabled(SettingType.Boolean(), ESettingOwner.User),    
    
    // Function: AnalyticsReportingFrequency
    // Defines the frequency for flushing cellular TA data to the server
    // Default: 60 
    AnalyticsReportingFrequency(SettingType.Integer(), ESettingOwner.User),    

    // Function: BISource
    // Defines the business Intelligence source to display in reports
    // Default: "" 
    BISource(SettingType.EncryptedString(), ESettingOwner.User),

    // Function: BIServerUrl
    // Defines the Business Intelligence server URL to post reports to
    // Default: "" 
    BIServerUrl(SettingType.EncryptedString(), ESettingOwner.User),

    // Function: BIUsername
    // Defines the username for authentication of BI reports
    // Default: "" 
    BIUsername(SettingType.EncryptedString(), ESettingOwner.User),

    // Function: BIPassword
    // Defines the password for authentication of BI reports
    // Default: "" 
    BIPassword(SettingType.EncryptedString(), ESettingOwner.User),    

    // Function: ItspServerUrl
    // Defines the ITSP server URL
    // Default: "" 
    ItspServerUrl(SettingType.String(), ESettingOwner.Application),

    // Function: ItspServerUsername
    // Defines the ITSP server username
    // Default: "" 
    ItspServerUsername(SettingType.String(), ESettingOwner.Application),

    // Function: ItspServerPassword
    // Defines the ITSP server password
    // Default: "" 
    ItspServerPassword(SettingType.EncryptedString(), ESettingOwner.Application),
    
    // Function: HelpServerUrl
    // Defines the Help server URL
    // Default: ""
    HelpServerUrl(SettingType.String(), ESettingOwner.Application),
    
    // Function: EulaAcceptedDuringOnboarding
    // Defines if the EULA was already accepted during onboarding (if so, don't ask again)
    // Default: false
    EulaAcceptedDuringOnboarding(SettingType.Boolean(), ESettingOwner.User),

    // Function: EulaInWebView
    // Defines if the the EULA is displayed in a WebView instead of an AlertDialog
    // Default: false
    EulaInWebView(SettingType.Boolean(), ESettingOwner.User),    

    // Function: SipUserAgent
    // Defines the SIP UserAgent header
    // Default: null (read from SipPhoneFactory)
    SipUserAgent(SettingType.String(), ESettingOwner.User),
    
    // Function: SipUserAgentPrefix
    // Defines the prefix string before SIP UserAgent
    // Default: null
    SipUserAgentPrefix(SettingType.String(), ESettingOwner.User),

    // Function: SipCustomHeaders
    // Defines custom SIP header default values
    // Default: null
    SipCustomHeaders(SettingType.Array(SettingType.EnumMap(ESipHeaderElem.class, SettingType.Variant())), ESettingOwner.User),
    
    // Function: HttpUserAgent
    // Defines the HTTP UserAgent header
    // Default: null (read from HttpServiceBase)
    HttpUserAgent(SettingType.String(), ESettingOwner.Application),

    // Function: MaxAccounts
    // Defines how many SIP/XMPP accounts can be added
    // Default: 2 (tablet) or 1 (phone)
    MaxAccounts(SettingType.Integer(), ESettingOwner.User),
    
    // Function: MaxSipAccounts
    // Defines how many SIP accounts can be added
    // Default: 2 (tablet) or 1 (phone)
    MaxSipAccounts(SettingType.Integer(), ESettingOwner.User),
    
    // Function: MaxXmppAccounts
    // Defines how many XMPP accounts can be added
    // Default: 1
    MaxXmppAccounts(SettingType.Integer(), ESettingOwner.User),
    
    // Function: AllowEmptySIPPassword
    // Ability to allow empty sip password
    // Default: false
    AllowEmptySIPPassword(SettingType.Boolean(), ESettingOwner.User),
    
    // Function: EnableRegEventDeregistration
    // Sets the state of the user's enableRegEvent param
    // Default: true
    EnableRegEventDeregistration(SettingType.Boolean(), ESettingOwner.User),

    // Function: RingbackTone
    // Defines what kind of ringback tone will be played for an incoming SIP call
    // Default: Audio to to TrackApi
    RingbackTone(SettingType.Enum(ERingbackToneType.class), ESettingOwner.User),
    
    // Function: UseNewWindowManager
    // Default: true
    UseNewWindowManager(SettingType.Boolean(), ESettingOwner.User),
    
    // Function: KillAppWhenPushRegistered
    // Defines whether or not the app will exit on a successful Push registration
    // Default: false
    KillAppWhenPushRegistered(SettingType.Boolean(), ESettingOwner.User),
    
    // Function: KillAppInBackground
    // Defines whether or not the app will exit when put in the background
    // Default: false
    KillAppInBackground(SettingType.Boolean(), ESettingOwner.User),
    
    // Function: Allow3gCall
    // Defines whether or not 3G calls are allowed (default: false)
    Allow3gCall(SettingType.Boolean(), ESettingOwner.User),
    
    // Function: AllowVoipCalls
    // Defines whether or not VoIP calls are allowed (default: false)
    AllowVoipCalls(SettingType.Boolean(), ESettingOwner.User),

    // Function: PlayRingtone
    // If false, does not play sound when receiving a call
    PlayRingtone(SettingType.Boolean(), ESettingOwner.User),
    
    // Function: Vibrate
    // If false, does not vibrate when receiving a call
    Vibrate(SettingType.Boolean(), ESettingOwner.User),

    // Function: ContactImage
    // If true, images are displayed in the contact list
    ContactImage(SettingType.Boolean(), ESettingOwner.User),

    // Function: Ringtone
    // User selected ringtone, set URI as String
    // Defaults to TYPE_RINGTONE, set using "RingtoneManager.getDefaultUri"
    Ringtone(SettingType.String(), ESettingOwner.User),

    // Function: LongPressOneForVoicemail
    // If true, a long press on the 1 key in the phone's dialpad will dial into voicemail (on the primary SIP account)
    LongPressOneForVoicemail(SettingType.Boolean(), ESettingOwner.User),    
    
    // Function: PlayKeypadTone
    // If true, tones are played when pressing the dialpad keys (only works for Dialpad 1)
    PlayKeypadTone(SettingType.Boolean(), ESettingOwner.User),
        
    // Function: CallIntercept
    // Defines the interception method for calls
    // Default: none (pass through to SIP)
    CallIntercept(SettingType.Enum(EInterceptType.class), ESettingOwner.User),

    // Function: CallRecordingEnabled
    // Defines if Call recording feature is enabled
    // Default: true
    CallRecordingEnabled(SettingType.Boolean(), ESettingOwner.User),    
    
    // Function: AutoRecordCalls
    // Defines if Call recording will be done automatically
    // Default: false
    AutoRecordCalls(SettingType.Enum(ECallRecordingType.class), ESettingOwner.User),

    // Function: GrabCallEnabled
    // If false, grab call will not be possible (even if a primary Sip account has been established
    // Inherits the visibility of GrabCall button from primary SIP account's profile
    // Default: true
    GrabCallEnabled(SettingType.Boolean(), ESettingOwner.User),

    // Function: GrabCallShowOnDialpad
    // If false, the primary SIP account's entry still exists on the dialpad,
    // however the 'grab call' link is not accessible. Otherwise, grab call shows on the dialpad
    // Default: false
    GrabCallShowOnDialpad(SettingType.Boolean(), ESettingOwner.User),

    // Function: GrabCallRequireNativeCall
    // If true, a native call must also be in progress for grab call to become visible on the dialpad
    // Default: false
    GrabCallRequireNativeCall(SettingType.Boolean(), ESettingOwner.User),

    // Function: GrabCallPrompt
    // If false, no confirmation modal will appear before dialing the grab call setting
    // Default: true
    GrabCallPrompt(SettingType.Boolean(), ESettingOwner.User),

    // Function: GrabCallSipUri
    // If non-empty, grab call will be used instead of primary SIP account's profile
    // Default: ""
    GrabCallSipUri(SettingType.String(), ESettingOwner.User),
    
    // Function: GrabCallFailedToastMessageOverride
    // If true, doesn't display a toast message explaining why the grab call failed
    // Default: false
    GrabCallFailedToastMessageOverride(SettingType.Boolean(), ESettingOwner.User),
        
    // Function: EmergencyNumbersFiltering
    // If true, recently called number won't be displayed in the apps history log if it is an emergency number
    EmergencyNumbersFiltering(SettingType.Boolean(), ESettingOwner.User),
    
    // Function: EmergencyBriaDisableTimer
    // Sets time Bria is disabled after making emergency call
    EmergencyBriaDisableTimer(SettingType.Integer(), ESettingOwner.User),
    
    // Function: AllowIncomingCallDuringNativeCall
    // If true, incoming call during native call will be accepted
    AllowIncomingCallDuringNativeCall(SettingType.Boolean(), ESettingOwner.User),
    
    // Function: AutoRecordOnOff
    // If false, auto record will be disabled (back on when call starts)
    AutoRecordOnOff(SettingType.Boolean(), ESettingOwner.User),
    
    // Function: PlayMusicOnHold
    // If false, Bria will stop playing music when a call is put on hold
    PlayMusicOnHold(SettingType.Boolean(), ESettingOwner.User),
    
    // Function: NativeCallInterruption
    // Defines what Bria will do when a call comes in while on a native call... Answer, call waiting, etc.
    // Default: GiveBusy
    NativeCallInterruption(SettingType.Enum(ENativeCallInterruption.class), ESettingOwner.User),

    // Function: UseProximitySensor
    // If true, use the proximity sensor to determine if screen should be on or off during a call
    UseProximitySensor(SettingType.Boolean(), ESettingOwner.User),
    
    // Function: NetworkLostIndicator
    // If true, keep network lost dialog showing until network regained
    NetworkLostIndicator(SettingType.Boolean(), ESettingOwner.User),
    
    // Function: ServerConfURI
    // Server Conference URI
    // Stored for early access
    // Default: none (add conference URI in profile to enable)
    ServerConfURI(SettingType.String(), ESettingOwner.User),

    // Function: MaxCallsAllowed
    // Max concurrent call limitation
    // Stored for early access
    // Default is 2, does not apply to video profiles and should be a value between 1-8 at profile level
    MaxCallsAllowed(SettingType.Integer(), ESettingOwner.User),
    
    // Function: OneClickVMKeypadButton
    // If true, display Voicemail pkadButton on dialpad
    FeatureOneClickVMKeypadButton(SettingType.Boolean(), ESettingOwner.User),

    // Function: QuickResponses
    // Possible user-defined reponses when declining a call
    // Default: ["I'll call you back", "I'm busy, call later", "What's up?", "Great idea!"...]
    QuickResponses(SettingType.Array(SettingType.String()), ESettingOwner.User),

    // Function: CallReminder
    // If true, a reminder tone is played when on a call and after a certain delay
    CallReminderEnabled(SettingType.Boolean(), ESettingOwner.User),

    // Function: CallReminderDelay
    // An int (in milliseconds) which signals when the call reminder becomes effective
    CallReminderDelay(SettingType.Integer(), ESettingOwner.User),

    // Function: VideoLocalPreviewVisible
    // If false, video option 1 will hide the local image (full screen remote image)
    VideoLocalPreviewVisible(SettingType.Boolean(), ESettingOwner.User),

    // Function: VideoRemotePreviewVisible
    // If false, video option 2 will hide the remote image (full screen local image)
    // Note: if both options are disabled, the preview (full screen one) will prevail
    VideoRemotePreviewVisible(SettingType.Boolean(), ESettingOwner.User),

    // Function: ScreenSharePreviewVisible
    // If false, the screen-share preview will be enabled
    ScreenSharePreviewVisible(SettingType.Boolean(), ESettingOwner.User),

    // Function: CustomQuickStartMenuItems
    // Stores list of items defined by user for QuickStartMenu
    CustomQuickStartMenuItems(SettingType.Array(SettingType.AnnotatedClass(CustomQuickStartMenuItem.class)), ESettingOwner.User),

    // Function: ReplaceMoreOptionsWithTransferCallScreen
    // Determines whether MORE screen will be replaced with Transfer Call link
    // Default: false
    ReplaceMoreOptionsWithTransferCallScreen(SettingType.Boolean(), ESettingOwner.Application),
    
    // Function: ForwardCalls
    // Forwards all calls to a specified account (used when native phone is registered)
    ForwardCalls(SettingType.Boolean(), ESettingOwner.User),

    // Function: ForwardToNumber
    // Forwards all calls to a specified account (used when native phone is registered)
    ForwardToNumber(SettingType.String(), ESettingOwner.User),
        
    // Function: CustomPrefixCallingEnabled
    // Parse SIP INFO and place call to prefix+number, where prefix is configurable
    CustomPrefixCallingEnabled(SettingType.Boolean(), ESettingOwner.User),

    // Function: CustomPrefixCallingNumber
    // Used by EnhancedFrame to get the number to call for prefixing but can be null
    // Triggered via popup configuration by user (prompted to enter number to call after triggering custom-calling trigger)
    CustomPrefixCallingNumber(SettingType.String(), ESettingOwner.User),
    
    // Function: RemoteDebugUrl
    // URL for remote debugging service
    RemoteDebugUrl(SettingType.String(), ESettingOwner.User),    

    // Function: RemoteDebugAuthTimeout
    // Timeout in ms for auth query to remote debugging service
    RemoteDebugAuthTimeout(SettingType.Integer(), ESettingOwner.User),

    // Function: RemoteDebugAuthUrl
    // URL for authentication to remote debugging service
    RemoteDebugAuthUrl(SettingType.String(), ESettingOwner.User),

    // Function: RemoteDebugAuthUser
    // Username for authentication to remote debugging service
    RemoteDebugAuthUser(SettingType.String(), ESettingOwner.User),

    // Function: RemoteDebugAuthPassword
    // Password for authentication to remote debugging service
    RemoteDebugAuthPassword(SettingType.String(), ESettingOwner.User),

    //Function: ImPresence
    // Set to the action to take when the the remote sends a presence change to our user
    // Like Bria PC, we should default to NOTIFY (which in our case is a toast notification)
    ImPresence(SettingType.Boolean(), ESettingOwner.User),

    // Function: SMS
    // Set to true to enable SMS viewing. It is enabled by default. This setting does not control the phone's SMS database, rather just our app
    Sms(SettingType.Boolean(), ESettingOwner.User),

    // Function: ImAlertSound
    // Set to true to play text tone when incoming instant message alert is received
    ImAlertSound(SettingType.Boolean(), ESettingOwner.User),
    
    // Function: ImAlertVibration
    // Set to true to vibrate when incoming instant message alert is received
    ImAlertVibration(SettingType.Boolean(), ESettingOwner.User),
    
    // Function: NoImAlertWhileOnCall
    // Set to true to mute incoming ims alerts when on call
    NoImAlertWhileOnCall(SettingType.Boolean(), ESettingOwner.User),
    
    // Function: ImFocusTab
    // Set to true to make focus shift automatically to the im frame upon receiving a new im for existing im session
    ImFocusTab(SettingType.Boolean(), ESettingOwner.User),
    
    // Function: ImAlertTextTone
    // Gives the path of the text tone alert for incoming instant messages
    ImAlertTextTone(SettingType.String(), ESettingOwner.User),
    
    // Function: MultipleImSessionSave
    // Set to true to save multiple IM sessions to interact with them later
    MultipleImSessionSave(SettingType.Boolean(), ESettingOwner.User),
        
    // Function: ImPresenceData
    // A Short String representation of our presence Data, containing status and status note
    // Generated from ImPresence Data object
    ImPresenceData(SettingType.String(), ESettingOwner.User),
    
    // Function: MsgDelErrorDisplayTime
    // Time to display IM message delivery error (default is 4 sec)
    MsgDelErrorDisplayTime(SettingType.Integer(), ESettingOwner.User),

    // Function: LastPresenceWasDnd
    // Store our latest presence status dnd or not
    LastPresenceWasDnd(SettingType.Boolean(), ESettingOwner.User),

    // Function: ImHyperlinkPreview
    // Shows IM hyperlink Preview 
    ImHyperlinkPreview(SettingType.Boolean(), ESettingOwner.User),
    
    // Function: WiFILock
    // WiFi Lock Mode
    // default is false (acquired and hold during call or chat, released when leaving)
    // otw, acquired & released on background/foreground state
    WifiLock(SettingType.Boolean(), ESettingOwner.User),

    // Function: AutoStartOnBoot
    // Auto starting bria after android bootup 
    AutoStartOnBoot(SettingType.Boolean(), ESettingOwner.Application),

	// Function: ShowPacketLoss
	// Show packet lost in calling activity 
	ShowPacketLoss(SettingType.Boolean(), ESettingOwner.User),
	
    // Function: VerifyHttpsCert
    // Flag used to disable the TLS certificate verification for HTTPS & Websockets
    // requests (Debugging purpose only)
    // Default: false
    VerifyHttpsCert(SettingType.Boolean(), ESettingOwner.User),  
    
    // Function: Enable SingleTouch to Dial
    // Touch on Contact should Dial out, 
    // Default: false
    SingleTouchtoCall(SettingType.Boolean(), ESettingOwner.User),

    // Function: Show the Uri domain of each contact in the list
    // For cases of enterpries deployment, where users tend to concentrate on URI instead
    // of a mess of contact photos
    // Default: false
    ShowUriDomain(SettingType.Boolean(), ESettingOwner.User),

    // Function: Remove the Domain Part from Contacts
    // For cases where the full user address can be interpreted as a phone number,
    // and should be presented as one to the user
    RemoveFullyQualifiedNameFromContacts(SettingType.Boolean(), ESettingOwner.User),
    
    // Function: Show All Contacts
    // Show all contacts w/o number attachment 
    // Default: true
    ShowAllContacts(SettingType.Boolean(), ESettingOwner.User),

    // Function: ContactSortOrder
    // Contact list sorted order by First Name or Last Name:
    // Default: 0 (Name: Last Name)
    // As used in ContactsListActivity
    ContactSortOrder(SettingType.Integer(), ESettingOwner.User),

    // Function: ContactDisplayOrder
    // Contact list display order as First Name Last Name or Last Name, First Name:
    // Also contact details displays  First Name Last Name or Last Name, First Name
    // Default: 0 (Name: Last Name, First Name)
    // As used in ContactsListActivity
    ContactDisplayOrder(SettingType.Integer(), ESettingOwner.User),
    
    /**
     * Boolean with no default stated here; it sits next to the contact sort and display order
     * settings.
     */
    EnableContactOrderButtons(SettingType.Boolean(), ESettingOwner.User),
    
    /**
     * User-owned Boolean flag with no stated default.
     */
    HaveSoftphoneType(SettingType.Boolean(), ESettingOwner.User),
    /**
     * User-owned Boolean flag with no stated default.
     */
    UsePhoneticSorting(SettingType.Boolean(), ESettingOwner.User),    
    
    // Function: UseLEDNotifications
    // Default: false
    // Set to true to turn on the led notifications for calls and messages
    UseLEDNotifications(SettingType.Boolean(), ESettingOwner.User),
    
    // Function: EnableBiometricAuthentication
    EnableBiometricAuthentication(SettingType.Boolean(), ESettingOwner.Application),

	// Function: UseCallHeads
	// Default: true
    UseCallHeads(SettingType.Boolean(),ESettingOwner.Application),

    // Function:
    // Restart the application on crashes, useful in situation where the application is doing background tasks and user needs to re-register
    // Default: true
    RestartOnCrash(SettingType.Boolean(), ESettingOwner.User),
    
    //
    // Runtime Branding
    
    // Function:
    // Path to Application icon that needs to be rebranded
    RuntimeBrandingAppIcon(SettingType.String(), ESettingOwner.User),
    /**
     * The runtime branding entries from here to RuntimeBrandingAboutLogo are all User-owned
     * Strings, following RuntimeBrandingAppIcon above.
     */
    RuntimeBrandingCallBackground(SettingType.String(), ESettingOwner.User),
    RuntimeBrandingSplashBackground(SettingType.String(), ESettingOwner.User),
    RuntimeBrandingNotifUnregistered(SettingType.String(), ESettingOwner.User),
    RuntimeBrandingNotifRegistered(SettingType.String(), ESettingOwner.User),
    RuntimeBrandingNotifPush(SettingType.String(), ESettingOwner.User),
    RuntimeBrandingAboutLogo(SettingType.String(), ESettingOwner.User),
    
    // Function:
    // Indicates whether EULA should be skipped and onboarding should be launched and appropriate web page displayed which stays Non-White-Labelled
    // Use the value of BrandingLibCommon#ENaaSXktServerDomainName to indicate which server domain to use.
    // Default: false
    ExternalOnboarding(SettingType.Boolean(), ESettingOwner.User),
    /**
     * Unlike ExternalOnboarding just above, this flag is Application-owned.
     */
    ForceLoginScreenOnCompletedOnboarding(SettingType.Boolean(), ESettingOwner.Application),


    // Function:
    // Video call settings, including the gui settings which are used for the display of the surface views
    
    // Function: VideoEnabled
    // Default: true
    // Description: Enables/disables video all together. Affects the options menu via main application, in `updatePreferences` method
    VideoEnabled(SettingType.Boolean(), ESettingOwner.User),
    
    // Function: VideoQualityWifi
    // Description: Sets the level of video quality (high/low definition) for video calls when on WIFI network
    VideoQualityWifi(SettingType.Enum(EVideoQualityLevel.class), ESettingOwner.User),
    
    // Function: VideoQualityMobile
    // Description: Sets the level of video quality (high/low definition) for video calls when on Mobile network
    VideoQualityMobile(SettingType.Enum(EVideoQualityLevel.class), ESettingOwner.User),
     
    
    /**
     * User-owned Boolean video option with no stated default.
     */
    SendLandscape(SettingType.Boolean(), ESettingOwner.User),
    /**
     * User-owned Boolean video option with no stated default.
     */
    VideoShowFps(SettingType.Boolean(), ESettingOwner.User),

    /**
     * Still declared so lookups by this name keep resolving, even though it is deprecated.
     */
    @Deprecated
    NetworkOperatorNumericName(SettingType.String(), ESettingOwner.User),

    /* NOTIFICATION RELATED SETTINGS */
    
    NotificationsEnabled(SettingType.Boolean(), ESettingOwner.User),

    /**
     * The per-category notification toggles that follow are Booleans. NotificationsSnoozeTime is
     * the only Integer among them.
     */
    NotificationsStatusEnabled(SettingType.Boolean(), ESettingOwner.User),
    NotificationsActiveCallEnabled(SettingType.Boolean(), ESettingOwner.User),
    NotificationsMissedCallEnabled(SettingType.Boolean(), ESettingOwner.User),
    NotificationsVoicemailEnabled(SettingType.Boolean(), ESettingOwner.User),
    NotificationsIMEnabled(SettingType.Boolean(), ESettingOwner.User),
    NotificationsSMSEnabled(SettingType.Boolean(), ESettingOwner.User),
    NotificationsBuddyRequestEnabled(SettingType.Boolean(), ESettingOwner.User),
    NotificationsRemoteDebugEnabled(SettingType.Boolean(), ESettingOwner.User),
    /**
     * Integer-typed, unlike the Boolean notification toggles around it. No unit is given here.
     */
    NotificationsSnoozeTime(SettingType.Integer(), ESettingOwner.User),
    NotificationsUseHeadsUp(SettingType.Boolean(), ESettingOwner.User),
    
    /* COLLABORATION RELATED SETTINGS */
    // Function: Collaboration
    // Defines if collaboration feature is enabled and allowed
    // Default: false (OFF)
    CollaborationEnabled(SettingType.Boolean(), ESettingOwner.User),
    
    // Function: Collaboration Recording
    // Defines if collaboration recording feature is enabled and allowed
    // Default: false (OFF)
    CollaborationRecordingEnabled(SettingType.Boolean(), ESettingOwner.User),    
    
    // Function: Screenshare
    // Defines if screenshare allowed
    // Default: false (OFF)
    ScreenshareEnabled(SettingType.Boolean(), ESettingOwner.User),    
    
    /* VCCS SERVER */
    // Function: Virtual server url
    // Defines url of headquarter virtual server
    // Stored for early access
    VccsUrl(SettingType.String(), ESettingOwner.User),
    
    // Function: Virtual server group
    // Defines virtual server group
    // Default: "collab"
    VccsGroup(SettingType.String(), ESettingOwner.User),
    
    /* LDAP DIRECTORY */
    // Function Ldap enabled
    // if ldap enable 
    // Default: false
    LdapEnabled(SettingType.Boolean(), ESettingOwner.User),
    // Function: LdapUserName
    // Default: "" 
    LdapUserName(SettingType.String(), ESettingOwner.User),
    // Function: LdapPassword
    // Default: "" 
    LdapPassword(SettingType.EncryptedString(), ESettingOwner.User),
    // Function: LdapServer
    // Default: "" 
    LdapServer(SettingType.String(), ESettingOwner.User),
    // Function: LdapRootDN ("defaultNamingContext")
    // Default: ""
    LdapRootDN(SettingType.String(), ESettingOwner.User),
    // Function: LdapSearchBaseDN
    // Default: ""
    LdapSearchBaseDN(SettingType.String(), ESettingOwner.User),
    // Function: LdapSearchScope
    // Default: OnlyCurrentLevel
    LdapSearchScope(SettingType.Enum(ELdapSearchScope.class), ESettingOwner.User),
    // Function: LdapUseSSL
    // Default: false
    LdapUseSSL(SettingType.Boolean(), ESettingOwner.User),
    // Function: LdapEncryption
    // Default: ""
    LdapEncryption(SettingType.String(), ESettingOwner.User),
    // Function: LdapCertStrategy
    // Default: ""
    LdapCertStrategy(SettingType.String(), ESettingOwner.User),
    
    
    // Function: LdapFilterDisplayName (on phone: LDAP_FILTER_DISPLAY_NAME, folderId 0)
    // Default: false
    LdapFilterDisplayName(SettingType.Boolean(), ESettingOwner.User),
    // Function: LdapFilterFirstName (on phone: LDAP_FILTER_FIRST_NAME, folderId 1)
    // Default: true
    LdapFilterFirstName(SettingType.Boolean(), ESettingOwner.User),
    // Function: LdapFilterLastName (on phone: LDAP_FILTER_LAST_NAME, folderId 2)
    // Default: true
    LdapFilterLastName(SettingType.Boolean(), ESettingOwner.User),
    // Function: LdapFilterSoftphone (on phone: LDAP_FILTER_SOFTPHONE, folderId 3)
    // Default: true
    LdapFilterSoftphone(SettingType.Boolean(), ESettingOwner.User),
    // Function: LdapFilterJobTitle (on phone: LDAP_FILTER_JOB_TITLE, folderId 4)
    // Default: false
    LdapFilterJobTitle(SettingType.Boolean(), ESettingOwner.User),
    // Function: LdapFilterDepartment (on phone: LDAP_FILTER_DEPARTMENT, folderId 5)
    // Default: false
    LdapFilterDepartment(SettingType.Boolean(), ESettingOwner.User),
    // Function: LdapFilterCity (on phone: LDAP_FILTER_CITY, folderId 6)
    // Default: false
    LdapFilterCity(SettingType.Boolean(), ESettingOwner.User),
    // Function: LdapFilterWorkPhone (on phone: LDAP_FILTER_WORK_PHONE, folderId 7)
    // Default: false
    LdapFilterWorkPhone(SettingType.Boolean(), ESettingOwner.User),
    // Function: LdapFilterOfficePhone (on phone: LDAP_FILTER_OFFICE_PHONE, folderId 8)
    // Default: false
    LdapFilterOfficePhone(SettingType.Boolean(), ESettingOwner.User),
    // Function: LdapFilterHomePhone (on phone: LDAP_FILTER_HOME_PHONE, folderId 9)
    // Default: false
    LdapFilterHomePhone(SettingType.Boolean(), ESettingOwner.User),
    // Function: LdapFilterMobilePhone (on phone: LDAP_FILTER_MOBILE_PHONE, folderId 10)
    // Default: false
    LdapFilterMobilePhone(SettingType.Boolean(), ESettingOwner.User),
    // Function: LdapFilterEmail (on phone: LDAP_FILTER_EMAIL, folderId 11)
    // Default: false
    LdapFilterEmail(SettingType.Boolean(), ESettingOwner.User),
    // Function: LdapFilterJabber (on phone: LDAP_FILTER_JABBER, folderId 12)
    // Default: false
    LdapFilterJabber(SettingType.Boolean(), ESettingOwner.User),
    
    /* END OF LDAP */
    
    /* ADDRESS BOOK SYNC */
    // Function: NabSyncEnabled
    // if nab sync enable 
    // Default: false
    NabSyncEnabled(SettingType.Boolean(), ESettingOwner.User),
    
    // Function: NabSyncAllowWifiOnly
    // Defines whether synchronization will be done only when on WiFi network
    NabSyncAllowWifiOnly(SettingType.Boolean(), ESettingOwner.User),
    
    /* END OF ADDRESS BOOK SYNC */
    
    // Function: Vad 
    // Voice activity detection
    // Default is false
    Vad(SettingType.Boolean(), ESettingOwner.User),

    // Function: Qos
    // Quality of service
    // Default is false
    Qos(SettingType.Boolean(), ESettingOwner.User),

    // Function: QosRtpDscpValue 
    // DSCP value for RTP packets
    // Default is 0
    QosRtpDscpValue(SettingType.Integer(), ESettingOwner.User),

    // Function: QosAudioDscpValue
    // Default is 0
    QosAudioDscpValue(SettingType.Integer(), ESettingOwner.User),

    // Function: QosVideoDscpValue
    // Default is 0
    QosVideoDscpValue(SettingType.Integer(), ESettingOwner.User),

    // Function: QosSipDscpValue (old: qossipdscp)
    // DSCP value for SIP packets
    // Default is 0
    QosSipDscpValue(SettingType.Integer(), ESettingOwner.User),

    // Function: NoiseReduction
    // Enable OSLEC
    // Default is false
    NoiseReduction(SettingType.Boolean(), ESettingOwner.User),

    // Function: EchoCancellation
    // Enable webrtc AEC echo cancellation
    // Default is false
    EchoCancellation(SettingType.Boolean(), ESettingOwner.User),

    // Function: Agc
    // Enable webrtc AGC auto gain control
    // Default is false
    AutoGainControl(SettingType.Boolean(), ESettingOwner.User),

    // Function: RTPPortStart
    // Start port used for RTP sockets
    // Default is 0
    RTPPortStart(SettingType.Integer(), ESettingOwner.User),

    // Function: MicrophoneGain
    // sets the microphone gain
    // Default is 1.0
    MicrophoneGain(SettingType.Float(), ESettingOwner.User),

    // Function: SpeakerGain
    // help to attenuate the amplitude of waves written to the speaker
    // Default is 1.0
    SpeakerGain(SettingType.Float(), ESettingOwner.User),

    // Function: AudioSource
    AudioSource(SettingType.Integer(), ESettingOwner.User),

    // Function: PlaybackStream
    // User-selectable audio playback stream
    // For cross platform control of STREAM_VOICE_CALL, STREAM_MUSIC, . . .
    // Default is -1 which means use the deafult (removed from UI)
    PlaybackStream(SettingType.Integer(), ESettingOwner.User),
    
    // Function: UseBluetooth    
    // Whether to use bluetooth or not in audio path
    // Default: false
    UseBluetooth(SettingType.Boolean(), ESettingOwner.User),

    // Function: AudioGain set
    // Determines if audio gain is set manually(true) or automatically (false)
    AudioGainSet(SettingType.Boolean(), ESettingOwner.User),
    
    // Function: AudioGainMain
    AudioGainMain(SettingType.Integer(), ESettingOwner.User),

    // Function: AudioGainHeadphone
    AudioGainHeadphone(SettingType.Integer(), ESettingOwner.User),

    // Function: AudioGainBluetooth
    AudioGainBluetooth(SettingType.Integer(), ESettingOwner.User),
    
    // Function: AudioApiType
    AudioApiType(SettingType.Integer(), ESettingOwner.User),
    
    // Function: AecMode
    AECMode(SettingType.Integer(), ESettingOwner.User),
    /**
     * AECModeSpeaker and AECModeHeadset are Integer-typed per-route variants of AECMode. Any
     * mapping of their values is outside this enum.
     */
    AECModeSpeaker(SettingType.Integer(), ESettingOwner.User),
    /**
     * Headset counterpart of AECModeSpeaker; it uses the same Integer type.
     */
    AECModeHeadset(SettingType.Integer(), ESettingOwner.User),

    // Function: Forced AndroidEffects
    // Use Android API for echo cancellation if available
    ECAudioEffect(SettingType.Integer(), ESettingOwner.User),

    // Use Android API for noise suppression if available
    NSAudioEffect(SettingType.Integer(), ESettingOwner.User),

    /**
     * The Force* flags are User-owned Booleans and have no stated default.
     */
    ForceAudioTrackApi(SettingType.Boolean(), ESettingOwner.User),
    ForceSoftwareAEC(SettingType.Boolean(), ESettingOwner.User),
    ForceSoftwareNS(SettingType.Boolean(), ESettingOwner.User),
    ForceSoftwareAGC(SettingType.Boolean(), ESettingOwner.User),

    // Function: NS Mode
    // Noise suppression mode (see match to webrtc enum)
    // Default is webrtc_High
    NSModeSpeaker(SettingType.Integer(), ESettingOwner.User),

    /**
     * Headset counterpart of NSModeSpeaker. The comment above gives webrtc_High as the speaker
     * default only.
     */
    NSModeHeadset(SettingType.Integer(), ESettingOwner.User),

    //=> RTP (transmit) port range: [RTPPortVideoStart to RTPPortVideoEnd]
    // Function: Video Mode
    // Video RTP TX range
    // Default range is [9000, 9200]
    RTPPortVideoStart(SettingType.Integer(), ESettingOwner.User),

    /**
     * Upper bound of the video RTP range, described above as [RTPPortVideoStart to
     * RTPPortVideoEnd] with a default of [9000, 9200].
     */
    RTPPortVideoEnd(SettingType.Integer(), ESettingOwner.User),
    
    //=> RTP (transmit) port range: [RTPPortAudioStart to RTPPortAudioEnd]
    // Function: RTP
    // Audio RTP TX range
    // Default range is [9200, 9400]
    RTPPortAudioStart(SettingType.Integer(), ESettingOwner.User),

    /**
     * Upper bound of the audio RTP range, whose default [9200, 9400] begins where the video range
     * default ends.
     */
    RTPPortAudioEnd(SettingType.Integer(), ESettingOwner.User),

    // Function: SIP port range: [SIPPortStart to SIPPortEnd]
    // SIP UDP/TCP port range
    // Default range is [1025, 65535]
    SIPPortStart(SettingType.Integer(), ESettingOwner.User),
    /**
     * Upper bound of the SIP port range, whose default [1025, 65535] reaches the highest 16-bit
     * port number.
     */
    SIPPortEnd(SettingType.Integer(), ESettingOwner.User),
        
    // Function: G711u
    // Default: true (enabled)
    G711uCell(SettingType.Boolean(), ESettingOwner.User),
    
    // Function: G711a
    // Default: true (enabled)
    G711aCell(SettingType.Boolean(), ESettingOwner.User),

    // Function: GSM
    // Default: false (disabled)
    GSMCell(SettingType.Boolean(), ESettingOwner.User),

    // Function: ILBC
    // Default: true (enabled)
    ILBCCell(SettingType.Boolean(), ESettingOwner.User),

    // Function: G729
    G729Cell(SettingType.Boolean(), ESettingOwner.User),  //requires product purchase

    // Function: G722
    // Default: true (enabled)
    G722Cell(SettingType.Boolean(), ESettingOwner.User),

    // Function: SILK NB
    // Default: true (enabled)
    SILKNBCell(SettingType.Boolean(), ESettingOwner.User),

    // Function: SILK WB
    // Default: true (enabled)
    SILKWBCell(SettingType.Boolean(), ESettingOwner.User),
    
    // Function: SILK HD
    // Default: true (enabled)
    SILKHDCell(SettingType.Boolean(), ESettingOwner.User),

    // Function: AMRWB
    // Default: true (enabled)
    AMRWBCell(SettingType.Boolean(), ESettingOwner.User), //requires product purchase
    
    // Function: OPUS FB
    // Default: true (enabled, HD only)
    OPUSFBCell(SettingType.Boolean(), ESettingOwner.User), //requires product purchase
    
    // Function: SPEEX
    // Default: true (enabled)
    SPEEXNBCell(SettingType.Boolean(), ESettingOwner.User),

    // Function: SPEEX
    // Default: true (enabled)
    SPEEXWBCell(SettingType.Boolean(), ESettingOwner.User), 
    
    //WIFI AUDIO CODECS
    
    // Function: G711u
    // Default: true (enabled)
    G711uWifi(SettingType.Boolean(), ESettingOwner.User),
    
    // Function: G711a
    // Default: true (enabled)
    G711aWifi(SettingType.Boolean(), ESettingOwner.User),

    // Function: GSM
    // Default: false (disabled)
    GSMWifi(SettingType.Boolean(), ESettingOwner.User),

    // Function: ILBC
    // Default: true (enabled)
    ILBCWifi(SettingType.Boolean(), ESettingOwner.User),

    // Function: G729
    // Default: true (enabled)
    G729Wifi(SettingType.Boolean(), ESettingOwner.User),  //requires product purchase

    // Function: G722
    // Default: true (enabled)
    G722Wifi(SettingType.Boolean(), ESettingOwner.User),

    // Function: SILK NB
    // Default: true (enabled)
    SILKNBWifi(SettingType.Boolean(), ESettingOwner.User),

    // Function: SILK WB
    // Default: true (enabled)
    SILKWBWifi(SettingType.Boolean(), ESettingOwner.User),
    
    // Function: SILK HD
    // Default: true (enabled)
    SILKHDWifi(SettingType.Boolean(), ESettingOwner.User),

    // Function: AMRWB
    // Default: true (enabled)
    AMRWBWifi(SettingType.Boolean(), ESettingOwner.User), //requires product purchase
    
    // Function: OPUS FB
    // Default: true (enabled, HD only)
    OPUSFBWifi(SettingType.Boolean(), ESettingOwner.User), //requires product purchase
    
    // Function: SPEEX
    // Default: true (enabled)
    SPEEXNBWifi(SettingType.Boolean(), ESettingOwner.User),

    // Function: SPEEX
    // Default: true (enabled)
    SPEEXWBWifi(SettingType.Boolean(), ESettingOwner.User),     
    
    // Function: Codec priorities
    // Set the default codec list, in the order we prefer
    // Default: (null - defualt empty map)
    CodecPrioritiesCell(SettingType.EnumMap(ECodecType.class, SettingType.Integer()), ESettingOwner.User),
    
    // Function: Codec priorities
    // Set the default codec list, in the order we prefer
    // Default: (null - defualt empty map) 
    CodecPrioritiesWifi(SettingType.EnumMap(ECodecType.class, SettingType.Integer()), ESettingOwner.User),    
    
    // Function: H264
    // To enable/disable h.264 codec
    // Default: true
    H264(SettingType.Boolean(), ESettingOwner.User), //requires product purchase
    
    // Function: VP8
    // To enable/disable vp8 codec
    // Default: true
    VP8(SettingType.Boolean(), ESettingOwner.User), //check license
    
    // Function: UseHwEncoding
    // Use hardware encoding if available
    UseHardwareEncoding(SettingType.Boolean(), ESettingOwner.User),
    
    // Function: UseHwDecoding
    // Use hardware decoding if available
    UseHardwareDecoding(SettingType.Boolean(), ESettingOwner.User),
    
    // Function: Codec Priorities
    // Set the codec list priority
    // Default: H264 = 255, G711u = 254, G711a = 253, GSM = 252, iLBC = 251, G729 = 250, G722 = 249, SPEEX_NB = 248, SPEEX_WB = 247, AMRWB = 246, OPUS = 244 
    VideoCodecPriorities(SettingType.EnumMap(ECodecType.class, SettingType.Integer()), ESettingOwner.User),
    
    // Function: Codec Payload Type
    // Set the default codec list, in the order we prefer
    // Default: H264 = 34, G711u = 0, G711a = 8, GSM = 3, iLBC = 97, G729 = 18, G722 = 9, SPEEX_NB = 110, SPEEX_WB = 111, AMRWB = 110, OPUS = 106 
    CodecPayloadType(SettingType.EnumMap(ECodecType.class, SettingType.Integer()), ESettingOwner.User), 

    // Function: Telephone Codec Payload Type
    // Set the default codec list, in the order we prefer
    // Default: 101 
    TelephonyCodecPayloadType(SettingType.Integer(), ESettingOwner.User),      
    
    // Function: Encode Hash in Uri
    // Encode URIs and headers to avoid loss of the fragment in the URI
    // Default: true
    EncodeHashInUri(SettingType.Boolean(), ESettingOwner.User),
    
    // Function: SIP T1Timeout
    // Set the SIP Timer T1 value in ms
    // Default: 2000
    SipT1Timeout(SettingType.Integer(), ESettingOwner.User),
    
    // Function: SIP T2Timeout
    // Set the SIP Timer T2 value in ms
    // Default: 16000 
    SipT2Timeout(SettingType.Integer(), ESettingOwner.User),
    
    // Function: T4Timeout
    // Set the SIP Timer T4 value in ms
    // Default: 17000
    SipT4Timeout(SettingType.Integer(), ESettingOwner.User),
    
    // Function: TDTimeout
    // Set the SIP Timer TD value in ms
    // Default: 32000
    SipTDTimeout(SettingType.Integer(), ESettingOwner.User),
    
    // Function: IncludePAssertedIdentity
    // Set to true to let providers see your username
    // Default: false 
    IncludePAssertedIdentity(SettingType.Boolean(), ESettingOwner.User),
    
    // Function: IncludePPreferredIdentity
    // Set to true to let providers see your username
    // Same thing as PreferPAssertedIdentity?
    // Default: false 
    IncludePPreferredIdentity(SettingType.Boolean(), ESettingOwner.User),

    // Function: PreferPAssertedIdentity
    // Set to true to let providers see your username
    // Default: false
    PreferPAssertedIdentity(SettingType.Boolean(), ESettingOwner.User), 
        
    // Set to true to maximize logging verbosity inside the native layer (should not be used for production, only for dev/debugging)
    // Default: false
    VerboseLogging(SettingType.Boolean(), ESettingOwner.User),
    
    // Set to true to maximize logging verbosity inside the native layer (should not be used for production, only for dev/debugging)
    // Default: false
    MaxLogging(SettingType.Boolean(), ESettingOwner.User),
    
    // Set to true to enable Software support messaging (SSM)
    // Default: false
    SsmEnabled(SettingType.Boolean(), ESettingOwner.User),
    
    // Set URL to SSM base (API).  This is used to form the SSM GET url
    // Default: ""
    SsmBaseServerUrl(SettingType.String(), ESettingOwner.User),
    
    // Set URL to SSM query (who to send the GET url to)
    // Default: ""
    SsmQueryServerUrl(SettingType.String(), ESettingOwner.User),
    
    // Set the time interval for which we check in on server to see if new messages exist
    SsmCheckInterval(SettingType.Integer(), ESettingOwner.User),
    
    // Last received niessage id from SSM server (used to determine which messages we actually want)
    LastSsmMessageId(SettingType.Integer(), ESettingOwner.User),    
    
    // Function: MarketLicenseFailures
    // Used to approximate (in free version only)the number of days the user has installed & not registered with any account
    MarketLicenseFailures(SettingType.Integer(), ESettingOwner.User), 

    // Function: MarketLicenseFailuresThreshold
    // Used to determine the number of consecutive failures allowed
    MarketLicenseFailuresTreshold(SettingType.Integer(), ESettingOwner.User),

    // Function: MarketLicenseFailuresRecheckInterval
    // Used to determine how often to check failures count
    MarketLicenseFailuresRecheckInterval(SettingType.Integer(), ESettingOwner.User),

    //
    // Function: EULA & license acceptance
    //
    EulaAccepted(SettingType.Boolean(), ESettingOwner.Application),

    // =========================================================================
    // BROADWORKS
    // =========================================================================
    
	// BEGIN_INCLUDE(broadworks)
	// Function: BroadWorksEnabled
    // Default: depend on the product.
	BroadWorksEnabled(SettingType.Boolean(), ESettingOwner.User),	

	// Function: BroadWorksEnterpriseCall
	// Determines to use Broadworks Enterprise call or Broadworks Basic call
	// Default: Basic call
	BroadWorksEnterpriseCall(SettingType.Boolean(), ESettingOwner.User),	
    
    // Function: BroadWorks server IP.
    // Default: ""
    BroadWorksXsiServer(SettingType.String(), ESettingOwner.User),
    
    // Function: BroadWorks server username.
    // Default: ""
    BroadWorksXsiUsername(SettingType.String(), ESettingOwner.User),

    // Function: BroadWorks server password.
    // Default: ""
    BroadWorksXsiPassword(SettingType.EncryptedString(), ESettingOwner.User),

    // Function: BroadWorks account id.
    // Default: ""
    BroadWorksAccountId(SettingType.String(), ESettingOwner.User),
    
    // Function: Broadworks enterprise call log
    // Defines it is enabled or disabled
    // Default: enable
    BroadWorksEnterpriseCallLog(SettingType.Boolean(), ESettingOwner.User),
    
    // Function: Broadworks missed call id to sip Id map
    // Param 1: sip account id
    // Param 2: disable if true
    // Default: null
    BroadWorksMissedCallsIdMap(SettingType.Array(SettingType.KeyValuePair(SettingType.String(), SettingType.Boolean())), ESettingOwner.User), 

    //END_INCLUDE(broadworks)
    
    // Function: Phytter register URL (for new user).
    PhytterRegisterUrl(SettingType.String(), ESettingOwner.User),

    // Function: Phytter balance URL.
    PhytterBalanceUrl(SettingType.String(), ESettingOwner.User),

    // Function: Phytter settings URL.
    PhytterSettingsUrl(SettingType.String(), ESettingOwner.User),

    // Function: Phytter purchase points URL.
    PhytterPurchasePointsUrl(SettingType.String(), ESettingOwner.User),

    // =========================================================================
    // PUSH NOTIFICATIONS 
    // =========================================================================
    /*  There are 2 kind of URLS: one that is used for communication of push events,
     *  and one that is used for communiation of the map of sip account GpiD to tokens.
     *  
     *  In order to make validation easier, both addresses are created at the same time, from a single URL which is stored in PREF_PUSH_SERVER_URL.
     */
    
    // Function: PushServerUrl
    PushServerUrl(SettingType.String(), ESettingOwner.User),

    // Function: GcmRegId
    GcmRegistrationId(SettingType.String(), ESettingOwner.Application),
    
    // Function: GcmAppVersion
    GcmAppVersion(SettingType.Integer(), ESettingOwner.Application),
        
    // Function: PushRegistered
    PushRegistered(SettingType.Boolean(), ESettingOwner.Application),
                
    // Function: PushGcmProjectId
    PushGcmProjectId(SettingType.String(), ESettingOwner.User),

    // Function: PushGcmApiKey
    PushGcmApiKey(SettingType.String(), ESettingOwner.User),

    // Function: PushType
    PushType(SettingType.String(), ESettingOwner.User),
    
    // Function: PushAccountsManagedByClient (pushMgmt)
    PushAccountsManagedByClient(SettingType.Boolean(), ESettingOwner.User),    

    // Function: PushUuid
    PushUuid(SettingType.String(), ESettingOwner.User),
        
    // Function: PushServerKey
    PushServerKey(SettingType.String(), ESettingOwner.User),

    // Function: PushServerSecret
    PushServerSecret(SettingType.String(), ESettingOwner.User),
    
    // Function: AlertAllPushActivity 
    AlertAllPushActivity(SettingType.Boolean(), ESettingOwner.User),
    
    // Function: TcpTlsTransport 
    EnableTcpTlsTransport(SettingType.Boolean(), ESettingOwner.User),
    
    // Function: Primary Account Id when Push notification enabled 
    PrimaryAccountWhenPushEnabled(SettingType.String(), ESettingOwner.User),
    
    // Function: PushUserAgent
    PushUserAgent(SettingType.String(), ESettingOwner.Application),
    
    // Function: SendPushUserAgent
    SendPushUserAgent(SettingType.Boolean(), ESettingOwner.Application),
    
    // Function: DisablePushOnExit
    DisablePushOnExit(SettingType.Boolean(), ESettingOwner.Application),
    
    // Function: PushNagState
    PushNagState(SettingType.Enum(EPushNagState.class), ESettingOwner.User),

    // Function: PushNagLaterTime
    PushNagLaterTime(SettingType.Long(), ESettingOwner.User),

    // =========================================================================
    // IMS/RCS CLOUD SETTINGS
    // =========================================================================

    // Function: AuthenticationServerUrl
    // Default: ""
    AuthenticationServerUrl(SettingType.String(), ESettingOwner.User),
    // Function: OrchestrationServerUrl
    // Default: ""
    OrchestrationServerUrl(SettingType.String(), ESettingOwner.User),
    // Function: XmppAgentServerUrl
    // Default: ""
    XmppAgentServerUrl(SettingType.String(), ESettingOwner.User),
    // Function: Region
    // Default: "eu"
    Region(SettingType.String(), ESettingOwner.User),
    // Function: CloudUserName
    // Default: ""
    CloudUserName(SettingType.String(), ESettingOwner.User),
    // Function: CouldPassword
    // Default: ""
    CloudPassword(SettingType.String(), ESettingOwner.User),
    // Function: AuthServerPublicKey
    // Default: ""
    AuthServerPublicKey(SettingType.String(), ESettingOwner.User),

    // =========================================================================
    // XMPP SETTINGS
    // =========================================================================

   //Function: PersistentChatRoomsEnabled
   // Default: false
    PersistentChatRoomsEnabled(SettingType.Boolean(),ESettingOwner.User),

   // Function: CustomPostAuthBaseURL
   // Default: ""
   CustomPostAuthBaseURL(SettingType.String(), ESettingOwner.User),
   
   // Function: CustomPostAuthPathToPOST
   // Default: ""
   CustomPostAuthPathToPOST(SettingType.String(), ESettingOwner.User),

   // Function: CustomPostAuthCatchThisPath
   // Default: ""
   CustomPostAuthCatchThisPath(SettingType.String(), ESettingOwner.User),

   /**
    * The three Rogers portal entries are User-owned Strings with no stated default.
    */
   RogersPortalApiBaseURL(SettingType.String(), ESettingOwner.User),
   /**
    * Same String/User shape as RogersPortalApiBaseURL.
    */
   RogersPortalApi911(SettingType.String(), ESettingOwner.User),
   /**
    * Same String/User shape as RogersPortalApiBaseURL.
    */
   RogersPortalApiActiveRule(SettingType.String(), ESettingOwner.User),

    // Function: NabSyncAppStatUrl
    NabSyncAppStatUrl(SettingType.String(), ESettingOwner.User),
    
    // Function: NabSyncServerUrl
    NabSyncServerUrl(SettingType.String(), ESettingOwner.User),

    // =========================================================================
    // Billing Module
    // =========================================================================
	
	// Function: ShowBalloonOnIdlePhoneScreen
	// Default: false
	ShowBalloonOnIdlePhoneScreen(SettingType.Boolean(), ESettingOwner.Application),    
    
	// Function: BillingPurchasedItems
    // Default: SecretKey
	BillingPurchasedItems(SettingType.EncryptedString(), ESettingOwner.User),    
	
	// Function: BillingSuppressedNotifications
	// Default: null
	BillingSuppressedNotifications(SettingType.EnumMap(BillingNotification.EBillingNotificationType.class, SettingType.Boolean()), ESettingOwner.User),

	// Function: BillingWasSubscribed
	BillingWasSubscribed(SettingType.Boolean(), ESettingOwner.User),    
    
    // =========================================================================
    //  NAT TRAVERSAL
    // =========================================================================

    // Function: NatTraversalAppStrategies
    // Default: null
    NatTravStrategyApp(SettingType.EnumMap(ENatTravStrategyElem.class, SettingType.Boolean()), ESettingOwner.User), 

    // Function: NatTraversalInResponseStrategies
    // Default: null
    NatTravStrategyServer(SettingType.EnumMap(ENatTravStrategyElem.class, SettingType.Boolean()), ESettingOwner.User), 

    // Function: NatTraversalCustomStrategies
    // Default: null
    NatTravStrategyCustom(SettingType.EnumMap(ENatTravStrategyElem.class, SettingType.Boolean()), ESettingOwner.User), 

    // Function: NatTraversalTSMStrategies
    // Default: null
    NatTravStrategyTsm(SettingType.EnumMap(ENatTravStrategyElem.class, SettingType.Boolean()), ESettingOwner.User), 
    
    
    // AUTOMATIC LICENSING
    
    // Function: AppVersionRated
    // Required for autolicensing to determine how to prompt user to review application. 
    // For example, if user had just update from a very old version, we want to reprompt if 
    // user has potentially reviewed application ealier
    // Default: 0.
    AppVersionRated(SettingType.String(), ESettingOwner.User),
    
    // Function: AppRateCallCounter
    // Counts how many calls have been made, each time adjusting user rating "awareness"
    // Default: 0.
    AppRatingCallCounter(SettingType.Integer(), ESettingOwner.User),    
    
    // =========================================================================
    //   General GUI stuff and ease of flow
    // =========================================================================
    
    // Function: GuiVisibilities
    // Default: All NORMAL
    // description: Since Callcontroller is a business layer Android agnostic component, index in settings is the same as EViewAccess.values() index
    GuiVisibilities(SettingType.VisibilitiesMap(), ESettingOwner.User),
    
    // Function: SettingsMetaData
    SettingsMetaData(SettingType.AnnotatedClass(SettingsMetaData.class), ESettingOwner.Application),

    // =========================================================================
    //   End of General Application and user related settings
    // =========================================================================

    
    // =========================================================================
    //   SIP ACCOUNTS  - DO NOT REORDER
    // =========================================================================
    
    // Function: PrimaryAccountNickname
    @Deprecated PrimaryAccountNickname(SettingType.String(), ESettingOwner.User),

    // Function: PrimarySipAccountId
    PrimarySipAccountId(SettingType.Integer(), ESettingOwner.User),

    // Function: RcsAccountNickname
    RcsAccountNickname(SettingType.String(), ESettingOwner.User),

    // Function: Account0
    Account0(SettingType.Account(), ESettingOwner.User),

    // Function: Account1
    Account1(SettingType.Account(), ESettingOwner.User),

    // Function: Account2
    Account2(SettingType.Account(), ESettingOwner.User),

    // Function: Account3
    Account3(SettingType.Account(), ESettingOwner.User),

    // Function: Account4
    Account4(SettingType.Account(), ESettingOwner.User),

    // Function: Account5
    Account5(SettingType.Account(), ESettingOwner.User),

    // Function: Account6
    Account6(SettingType.Account(), ESettingOwner.User),

    // Function: Account7
    Account7(SettingType.Account(), ESettingOwner.User),
    
    // Function: Account8
    Account8(SettingType.Account(), ESettingOwner.User),

    // Function: Account9
    Account9(SettingType.Account(), ESettingOwner.User),

    // Function: Account10
    Account10(SettingType.Account(), ESettingOwner.User),
    
    // Function: Account11
    Account11(SettingType.Account(), ESettingOwner.User),

    // Function: Account12
    Account12(SettingType.Account(), ESettingOwner.User),

    // Function: Account13
    Account13(SettingType.Account(), ESettingOwner.User),

    // Function: Account14
    Account14(SettingType.Account(), ESettingOwner.User),

    // Function: Account15
    Account15(SettingType.Account(), ESettingOwner.User),
    
    // Function: Account16
    Account16(SettingType.Account(), ESettingOwner.User),
    
    // Function: Account17
    Account17(SettingType.Account(), ESettingOwner.User),

    // Function: Account18
    Account18(SettingType.Account(), ESettingOwner.User),

    // Function: Account19
    Account19(SettingType.Account(), ESettingOwner.User),

    // Function: Account20
    Account20(SettingType.Account(), ESettingOwner.User),

    // Function: Account21
    Account21(SettingType.Account(), ESettingOwner.User),
    
    // Function: Account22
    Account22(SettingType.Account(), ESettingOwner.User),
    
    // Function: Account23
    Account23(SettingType.Account(), ESettingOwner.User), 
    
    // Function: Account24
    Account24(SettingType.Account(), ESettingOwner.User),
    
    // Function: Account25
    Account25(SettingType.Account(), ESettingOwner.User),
    
    // =======================================================================
    //   EXPERIMENT - these settings are used to replace current SIP accounts
    //   design. If you disable experiment a new settings are ignored.
    // =======================================================================

    // Function: Enable V2 SIP accounts.
	FeatureTestV2Accounts(SettingType.Boolean(), ESettingOwner.Application),
    /**
     * The V2 account slots run V2_Account0 to V2_Account24, which is 25 slots. The Account list
     * above runs Account0 to Account25, which is 26 slots.
     */
    V2_Account0(SettingType.Account(), ESettingOwner.User),
    V2_Account1(SettingType.Account(), ESettingOwner.User),
    V2_Account2(SettingType.Account(), ESettingOwner.User),
    V2_Account3(SettingType.Account(), ESettingOwner.User),
    V2_Account4(SettingType.Account(), ESettingOwner.User),
    V2_Account5(SettingType.Account(), ESettingOwner.User),
    V2_Account6(SettingType.Account(), ESettingOwner.User),
    V2_Account7(SettingType.Account(), ESettingOwner.User),
    V2_Account8(SettingType.Account(), ESettingOwner.User),
    V2_Account9(SettingType.Account(), ESettingOwner.User),
    V2_Account10(SettingType.Account(), ESettingOwner.User),
    V2_Account11(SettingType.Account(), ESettingOwner.User),
    V2_Account12(SettingType.Account(), ESettingOwner.User),
    V2_Account13(SettingType.Account(), ESettingOwner.User),
    V2_Account14(SettingType.Account(), ESettingOwner.User),
    V2_Account15(SettingType.Account(), ESettingOwner.User),
    V2_Account16(SettingType.Account(), ESettingOwner.User),
    V2_Account17(SettingType.Account(), ESettingOwner.User),
    V2_Account18(SettingType.Account(), ESettingOwner.User),
    V2_Account19(SettingType.Account(), ESettingOwner.User),
    V2_Account20(SettingType.Account(), ESettingOwner.User),
    V2_Account21(SettingType.Account(), ESettingOwner.User),
    V2_Account22(SettingType.Account(), ESettingOwner.User),
    V2_Account23(SettingType.Account(), ESettingOwner.User),
    /**
     * This is the last V2 slot; the section note says these slots are ignored when the experiment
     * is disabled.
     */
    V2_Account24(SettingType.Account(), ESettingOwner.User),

    // =======================================================================
    //   End of SIP ACCOUNTS
    // =======================================================================

     // Function: AccountTemplates
     // Defines the account templates available within the app in order to allow the program to know of capabilities enumerated in the template
     // Default is null, but can be populated at runtime if needed
     AccountTemplates(SettingType.Array(SettingType.AccountTemplate()), ESettingOwner.User),
     
     //
     // TROUBLESHOOTING

     // this the setting that allows user to detour the incompatibility problem between 
     // sound card & mobile platform.
     // After decision of setting this setting will remove from the GUI an option to run a new Toubleshoot guided help wizard
     AudioFixFeature(SettingType.Boolean(), ESettingOwner.User),
     
    // Function: Emergency numbers
    // List of emergency numbers prefixed with country code
    EmergencyNumbers(SettingType.Array(SettingType.String()), ESettingOwner.User),

    // Function: Hockey app public app id
    HockeyAppPublicId(SettingType.String(), ESettingOwner.User),

    // =======================================================================
    //   End of General Application and user related settings
    // =======================================================================
    
    
    // ============================================================
    // CUSTOM GUI VEWIS (WHITE CORNER)
    // ============================================================
    
    ProvisioningUsernameUrl(SettingType.String(), ESettingOwner.User),
    /**
     * Same String/User shape as ProvisioningUsernameUrl.
     */
    ProvisioningPasswordUrl(SettingType.String(), ESettingOwner.User),
    /**
     * Same String/User shape as ProvisioningUsernameUrl.
     */
    ProvisioningRegisterUrl(SettingType.String(), ESettingOwner.User),
    
    // Function: CustomGuiViews
    // Stores the collection of custom views that need to be applied to native gui per client request (extension of a userLogPanel)
    CustomGuiViews(SettingType.Array(SettingType.KeyValuePair(SettingType.String(), SettingType.Xml())), ESettingOwner.User),
    
    /**
     * Stored as EncryptedString, like the other secret-bearing settings in this enum.
     */
    PublicKey(SettingType.EncryptedString(), ESettingOwner.User),

    /**
     * User-owned Boolean that sits apart from DisableEditMenuOnDialpad further below.
     */
    DisableNativeKeyboardOnDialpad(SettingType.Boolean(), ESettingOwner.User),

    /**
     * User-owned Boolean, separate from EulaInWebView.
     */
    HtmlEula(SettingType.Boolean(), ESettingOwner.User),

    /**
     * Stored as a single String.
     */
    CcsOnboardingCookies(SettingType.String(), ESettingOwner.User),


    // =======================================================================
    //   Control Internal State
    // =======================================================================    
    
    // Function: OnboardingInProgress
    // Defines whether or not we are in the middle of an onboarding process
    // Default: null
    OnboardingInProgress(SettingType.Boolean(), ESettingOwner.Application),
    
    // Function: RegisterOnboardingComplete
    // Used to disable certain service registrations during onboarding in error
    // on StartUp/Resumption
    // Default: null
    RegisterOnboardingComplete(SettingType.Boolean(), ESettingOwner.Application),   
    
    // Function: Disable native keyboard on dialpad
    // Called only once to reset Dialpad1, so that native keyboard is disabled to avoid incorrect
    // edittext input, however it allows to backspace.
    // Default: true
    DisableEditMenuOnDialpad(SettingType.Boolean(), ESettingOwner.User),
    
    // Function: Disable initial cursor on dialpad
    // When set to true, dialpad edit text will not have initial cursor blinking
    // Default: true
    HideInitialCursorOnDialpad(SettingType.Boolean(), ESettingOwner.User), 
    
    // Flag to decide to show or hide the “Log-out” on settings screen.
    ShowLogOutOnSettingsAndSystemMenu(SettingType.Boolean(), ESettingOwner.User),
    
    // Flag to decide to show or hide the provisioning login options dialog.
    ShowProvisioningLoginOptionsDialog(SettingType.Boolean(), ESettingOwner.User),
    
    // About dialog URL buttons (user specific)
    AboutUrl0(SettingType.String(), ESettingOwner.User),
    /**
     * AboutUrl0 to AboutUrl2 give a fixed three slots; a fourth slot needs a new constant.
     */
    AboutUrl1(SettingType.String(), ESettingOwner.User),
    /**
     * Last of the three About dialog URL slots.
     */
    AboutUrl2(SettingType.String(), ESettingOwner.User),

    // URL must link to a web page to manage e911 address
    UpdateEmergencyAddressUrl(SettingType.String(), ESettingOwner.User),

    /**
     * User-owned Boolean with no stated default.
     */
    CheckDeviceType(SettingType.Boolean(), ESettingOwner.User),

    /**
     * WebUrl and WebName are separate Strings.
     */
    WebUrl(SettingType.String(), ESettingOwner.User),

    /**
     * Same String/User shape as WebUrl.
     */
    WebName(SettingType.String(), ESettingOwner.User),

    /**
     * Application-owned, while the neighbouring ShowDlgPopUp is User-owned.
     */
    ShowDlgOnceAfterProvLoggedin(SettingType.Boolean(), ESettingOwner.Application),

    /**
     * User-owned Boolean.
     */
    ShowDlgPopUp(SettingType.Boolean(), ESettingOwner.User),
    
    // =======================================================================
    //   CallBackService
    // =======================================================================
    
    // Function: CallBackUrl
    CallBackUrl(SettingType.String(), ESettingOwner.User),
    
    // Function: ServiceID
    CallBackServiceId(SettingType.String(), ESettingOwner.User),
    
    // Function: LocalNumber
    CallBackLocalNumber(SettingType.String(), ESettingOwner.User),
    
    // Function: Userid
    CallBackUserId(SettingType.String(), ESettingOwner.User),
    
    // Function: Password
    CallBackPassword(SettingType.String(), ESettingOwner.User),
    
    // URL handler
    // Function: UrlHandlerOptions
    ShowUrlHandlerOptions(SettingType.Boolean(), ESettingOwner.User),
    // Function: ShowPreferenceAutoRecordCallWarning
    ShowPreferenceAutoRecordCallWarning(SettingType.Boolean(), ESettingOwner.User),

    // Call Park
    CallParkExtension(SettingType.String(), ESettingOwner.User),
    /**
     * Same String/User shape as CallParkExtension.
     */
    CallParkLocation(SettingType.String(), ESettingOwner.User),
    /**
     * Integer-typed; the meaning of its values is not defined in this enum.
     */
    CallParkMode(SettingType.Integer(), ESettingOwner.User),

    // Migration
    ImportDecision(SettingType.Enum(EImportDecision.class), ESettingOwner.User),
    /**
     * Boolean companion to ImportDecision.
     */
    ImportCompleted(SettingType.Boolean(), ESettingOwner.User),

    /**
     * User-owned String, separate from the FeatureAddGpsSipHeader toggle.
     */
    GpsSipHeaderName(SettingType.String(), ESettingOwner.User),

    // =======================================================================
    //   Intercom Controller Settings
    // =======================================================================

    // Function: OneToOneIntercomEnabled
    // Cache 1to1 allowFeature boolean value for early access
    OneToOneIntercomEnabled(SettingType.Boolean(), ESettingOwner.User),
    // Function: GroupIntercomEnabled
    // Cache GroupBasedIntercoEnabled allowFeature boolean value for early access
    GroupIntercomEnabled(SettingType.Boolean(), ESettingOwner.User),

    // Function: IntercomDirectServiceCode
    // Cache directServiceCode value for early access
    IntercomDirectServiceCode(SettingType.String(), ESettingOwner.User),

    // Function: IntercomIndexMap
    // Stores the index mapping for the 1to1 intercom-group pairs
    IntercomIndexMap(SettingType.Array(SettingType.String()), ESettingOwner.User),
    
    // Function: IntercomGroupIndexMap
    // Stores the index mapping for the Group Based Intercom-groupId pairs
    IntercomGroupIndexMap(SettingType.Array(SettingType.String()), ESettingOwner.User),


    // =======================================================================
    //   REBRANDED COLORS
    // =======================================================================

  ColorBrandDefault(SettingType.String(), ESettingOwner.User),
  /**
   * Every Color* entry is a User-owned String; any parsing of the colour value happens outside
   * this enum.
   */
  ColorBrandTint(SettingType.String(), ESettingOwner.User),
  ColorSelection(SettingType.String(), ESettingOwner.User),
  ColorTabBar(SettingType.String(), ESettingOwner.User),
  ColorTabBarSelection(SettingType.String(), ESettingOwner.User),
  ColorNavBar(SettingType.String(), ESettingOwner.User),
  ColorCallNavBar(SettingType.String(), ESettingOwner.User),
  ColorAuxNavBar(SettingType.String(), ESettingOwner.User),
  ColorSearchBar(SettingType.String(), ESettingOwner.User),
  ColorSegControl(SettingType.String(), ESettingOwner.User),
  ColorTabNormal(SettingType.String(), ESettingOwner.User),
  ColorTabSelected(SettingType.String(), ESettingOwner.User),
  ColorPhoneCall(SettingType.String(), ESettingOwner.User),
  ColorPhoneNumberBackground(SettingType.String(), ESettingOwner.User),
  ColorPhoneNumberText(SettingType.String(), ESettingOwner.User),
  ColorPhoneBackground(SettingType.String(), ESettingOwner.User),
  ColorPhoneBackgroundExt(SettingType.String(), ESettingOwner.User),
  ColorPhoneBackgroundDividers(SettingType.String(), ESettingOwner.User),
  ColorPhoneText(SettingType.String(), ESettingOwner.User),
  ColorPhoneSelection(SettingType.String(), ESettingOwner.User),
  ColorCallKeypadBackground(SettingType.String(), ESettingOwner.User),
  ColorCallText(SettingType.String(), ESettingOwner.User),
  ColorCallBackground(SettingType.String(), ESettingOwner.User),
  ColorAboutText(SettingType.String(), ESettingOwner.User),
  ColorCallSelection(SettingType.String(), ESettingOwner.User),
  ColorTabIcon(SettingType.String(), ESettingOwner.User),
  ColorFilterIcon(SettingType.String(), ESettingOwner.User),
  ColorBlack(SettingType.String(), ESettingOwner.User),
  ColorLtGray(SettingType.String(), ESettingOwner.User),
  ColorDkGary(SettingType.String(), ESettingOwner.User),
  ColorWhite(SettingType.String(), ESettingOwner.User),
  ColorTransparent(SettingType.String(), ESettingOwner.User),
  ColorHangup(SettingType.String(), ESettingOwner.User),

    // =======================================================================
    //   Logo/image rebranding images
    // =======================================================================

    UseRawLogoImages(SettingType.Boolean(), ESettingOwner.User),
    
    /**
     * A Feature-named flag placed outside the Feature block; it is still Application-owned like
     * the others.
     */
    FeatureRecolorNavigationBar(SettingType.Boolean(), ESettingOwner.Application),


    // =======================================================================
    //   Lemur extensions
    // =======================================================================
    DisplayName(SettingType.String(), ESettingOwner.User),
    /**
     * The contact-detail fields from here to Jabber are User-owned Strings that mirror the
     * LdapFilter* names.
     */
    FirstName(SettingType.String(), ESettingOwner.User),
    LastName(SettingType.String(), ESettingOwner.User),
    Softphone(SettingType.String(), ESettingOwner.User),
    JobTitle(SettingType.String(), ESettingOwner.User),
    Department(SettingType.String(), ESettingOwner.User),
    City(SettingType.String(), ESettingOwner.User),
    WorkPhone(SettingType.String(), ESettingOwner.User),
    OfficePhone(SettingType.String(), ESettingOwner.User),
    HomePhone(SettingType.String(), ESettingOwner.User),
    MobilePhone(SettingType.String(), ESettingOwner.User),
    Email(SettingType.String(), ESettingOwner.User),
    Jabber(SettingType.String(), ESettingOwner.User),

    // =======================================================================
    //   Lemur BLF
    // =======================================================================
    BlfAllowFeature(SettingType.Boolean(), ESettingOwner.User),
    /**
     * Integer limit that sits next to the BlfMonitoredLines String array.
     */
    BlfMaxNumberOfMonitoredLines(SettingType.Integer(), ESettingOwner.User),
    /**
     * Array of Strings; its null and empty handling is left to the callers.
     */
    BlfMonitoredLines(SettingType.Array(SettingType.String()), ESettingOwner.User),
    BlfAllowNormalBargeIn(SettingType.Boolean(), ESettingOwner.User),
    BlfAllowWhisperBargeIn(SettingType.Boolean(), ESettingOwner.User),
    BlfAllowListenBargeIn(SettingType.Boolean(), ESettingOwner.User),
    BlfAllowSilentAlert(SettingType.Boolean(), ESettingOwner.User),

    // =======================================================================
    //   Lemur SCA
    // =======================================================================
    ScaAllowFeature(SettingType.Boolean(), ESettingOwner.User),
    /**
     * Integer limit paired with ScaMonitoredLines.
     */
    ScaMaxNumberOfMonitoredLines(SettingType.Integer(), ESettingOwner.User),
    /**
     * Array of Strings, like BlfMonitoredLines.
     */
    ScaMonitoredLines(SettingType.Array(SettingType.String()), ESettingOwner.User),
    /**
     * User-owned String.
     */
    ScaHoldUri(SettingType.String(), ESettingOwner.User),

    // =======================================================================
    //   BriaX
    // =======================================================================
    BriaXUserType(SettingType.Enum(EBriaXUserType.class), ESettingOwner.User),


    // =======================================================================
    //   Import/Export
    // =======================================================================
    SettingsExportEnabled(SettingType.Boolean(), ESettingOwner.User),
    /**
     * Boolean counterpart of SettingsExportEnabled.
     */
    SettingsImportEnabled(SettingType.Boolean(), ESettingOwner.User),
  
    // =======================================================================
    //   Pop up for each checkbox in HTTPS Certificate Validation
    // =======================================================================
    HttpsPubKey1(SettingType.String(), ESettingOwner.User),
    /**
     * Integer count stored next to a single HttpsPubKey1 slot.
     */
    NumOfHttpsPubKey(SettingType.Integer(), ESettingOwner.User),

    // =======================================================================
    //   Pop up for DoNotDisturb
    // =======================================================================
    DoNotDisturbDialogShow(SettingType.Boolean(), ESettingOwner.User),

    // =======================================================================
    //   Pop up for WiFiWarning
    // =======================================================================
    WiFiWarningDialogShow(SettingType.Boolean(), ESettingOwner.User),

    // =======================================================================
    //   DTMF String
    // =======================================================================
    DtmfTransferSequence(SettingType.String(), ESettingOwner.User),

    // =======================================================================
    //   Feature: Show whats new after update
    // =======================================================================
    WhatsNewFeature(SettingType.Boolean(), ESettingOwner.Application),
    /**
     * Stored as a String, not a number, so any comparisons on it are string-based unless callers
     * parse it.
     */
    WhatsNewRevision(SettingType.String(), ESettingOwner.Application),

    //Feature Logout when charging
    LogoutWhenCharging(SettingType.Boolean(), ESettingOwner.Application),
    /**
     * Integer with no unit stated here.
     */
    LogoutWhenChargingTimeInterval(SettingType.Integer(), ESettingOwner.Application),

    // Function: ContactsList
    ContactListV2(SettingType.Boolean(), ESettingOwner.Application),
    // Function: CallLog
    CallLogV2(SettingType.Boolean(), ESettingOwner.Application);


    
    
    
    /**
     * Simple class name, used as a log tag.
     */
    private static final String TAG = ESetting.class.getSimpleName();

    /**
     * Sized to the number of constants up front, so filling it in the static block below never
     * triggers a rehash.
     */
    private static final Map<String, ESetting> sValues = new HashMap<String, ESetting>(ESetting.values().length);
    static {
        // Runs once when the class initializes, after all constants exist. Constant names are
        // unique, so no entry overwrites another.
        for (ESetting setting : ESetting.values()) {
            // The key is the exact declared name, so matching is case-sensitive; "featurevideo"
            // does not find FeatureVideo.
            sValues.put(setting.name(), setting);
        }
    }

    /**
     * Returns null for an unknown, misspelled or null name rather than throwing the way valueOf
     * does, so callers must handle null.
     */
    public static ESetting getValue(String s) {
        return sValues.get(s);
    }

    /**
     * Fixed format version number reported through getSettingsVersion.
     */
    private static final int sSettingsVersion = 2;
    
    /**
     * Set once in the constructor; nothing in this enum reassigns it.
     */
    private SettingType mType;
    private ESettingOwner mOwner;
    
    /**
     * Called once per constant, with the type and owner written in its declaration.
     */
    private ESetting (SettingType type, ESettingOwner owner) {
        mType = type;
        mOwner = owner;
    }
    
    /**
     * Returns the type given in the constant's declaration.
     */
    public SettingType getType() { 
        return mType;
    }
    
    /**
     * Returns name(), which is the same key used by getValue, so getValue(x.getName()) returns x.
     */
    public String getName() { 
        return name();
    }
    
    /**
     * Returns the owner given in the constant's declaration.
     */
    public ESettingOwner getOwner() {
        return mOwner;
    }

    /**
     * Always returns 2.
     */
    public static int getSettingsVersion(){
        return sSettingsVersion;
    }
}
