package com.lanvino.common.controller.settings;

import com.lanvino.common.controller.accounts_v2.core.registration.channels.ERegistrationChannel;
import com.lanvino.common.controller.settings.branding.DialPlan;
import com.lanvino.common.controller.settings.branding.EAccTemplateType;
import com.lanvino.common.controller.settings.branding.EAccountType;
import com.lanvino.common.controller.settings.branding.EAutoAcceptRequestType;
import com.lanvino.common.controller.settings.branding.ECallDispositionMode;
import com.lanvino.common.controller.settings.branding.EDtmfType;
import com.lanvino.common.controller.settings.branding.EEncryptAudio;
import com.lanvino.common.controller.settings.branding.EIpVersionType;
import com.lanvino.common.controller.settings.branding.ENatTravStrategy;
import com.lanvino.common.controller.settings.branding.ENetworkInterfaceType;
import com.lanvino.common.controller.settings.branding.EPrackMode;
import com.lanvino.common.controller.settings.branding.EPublicPushType;
import com.lanvino.common.controller.settings.branding.ESipTransportType;
import com.lanvino.common.controller.settings.branding.ESslTransportType;
import com.lanvino.common.controller.settings.branding.ETscfSocketTransportType;
import com.lanvino.common.controller.settings.branding.ETsmTransportType;
import com.lanvino.common.controller.settings.core.types.SettingType;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

/**
 * Each constant is a per-account setting key with its value type and the account types it belongs
 * to. getValue resolves keys by the exact constant name, so renaming a constant changes the key
 * its stored values are found under.
 */
public enum EAccountSetting {

    // --------------- General Settings ---------------
    Id                  (SettingType.Integer(), EnumSet.allOf(EAccountType.class)), // Account ID
    /**
     * Still a live key: getValue resolves it and it applies to all account types like the other
     * general settings.
     */
    @Deprecated
    Nickname            (SettingType.String(), EnumSet.allOf(EAccountType.class)), // Name of account used for account list in UI
    AccountName         (SettingType.String(), EnumSet.allOf(EAccountType.class)),
    Enabled             (SettingType.Boolean(), EnumSet.allOf(EAccountType.class)), // Enable or disable account
    EnabledBefore       (SettingType.Boolean(), EnumSet.of(EAccountType.Sip, EAccountType.Xmpp)), // Has the account been enabled at least once?
    /**
     * Holds the account's own EAccountType, which is what a caller can match against
     * getAccountTypes of another setting.
     */
    Type                (SettingType.Enum(EAccountType.class), EnumSet.allOf(EAccountType.class)),
    
    // --------------- Template ---------------
    TemplateId           (SettingType.String(), EnumSet.allOf(EAccountType.class)),
    /**
     * Typed as an enum setting over EAccTemplateType, so stored values are expected to be names of
     * that enum.
     */
    TemplateType         (SettingType.Enum(EAccTemplateType.class), EnumSet.allOf(EAccountType.class)),
    TemplateName         (SettingType.String(), EnumSet.allOf(EAccountType.class)),

    // ------------------ Status --------------------
    RegistrationState   (SettingType.EnumMap(ERegistrationChannel.class, SettingType.String()), EnumSet.allOf(EAccountType.class)), // Registration progress: Not registered (none), "Registered (2) of ? (3)", "Registration in progress", "Registered", "Registration failed"
    /**
     * Limited to Sip and Xmpp; for other account types this key is outside getAccountTypes.
     */
    IsRegevent          (SettingType.Boolean(), EnumSet.of(EAccountType.Sip, EAccountType.Xmpp)), // Did the phone's account reg event subscription accept the subscription?
    SeenRegistered      (SettingType.Boolean(), EnumSet.of(EAccountType.Sip)), // Have we seen the state "registered" for our sip account?

    // --------------- Credentials ---------------
    DisplayName         (SettingType.String(), EnumSet.of(EAccountType.Sip)), // Shown caller name when calling out of the phone
    UserName            (SettingType.String(), EnumSet.of(EAccountType.Sip, EAccountType.Xmpp, EAccountType.SmsApi)),
    /**
     * Stored as an encrypted string type, unlike the plain String types used for the other text
     * credentials here.
     */
    Password            (SettingType.EncryptedString(), EnumSet.of(EAccountType.Sip, EAccountType.Xmpp)), // Encrypted
    ShowPassword        (SettingType.Boolean(), EnumSet.of(EAccountType.Sip, EAccountType.Xmpp)), // Should password be shown as clear text?
    /**
     * Shared by Sip, Xmpp and SmsApi, together with UserName.
     */
    Domain              (SettingType.String(), EnumSet.of(EAccountType.Sip, EAccountType.Xmpp, EAccountType.SmsApi)),
    OutProxy            (SettingType.String(), EnumSet.of(EAccountType.Sip, EAccountType.Xmpp)),
    AuthName            (SettingType.String(), EnumSet.of(EAccountType.Sip)), // name used for (digest) authentication.
    AuthRealm           (SettingType.String(), EnumSet.of(EAccountType.Sip)),
    AlwaysRouteViaOutboundProxy (SettingType.Boolean(), EnumSet.of(EAccountType.Sip)),
    
    // --------------- UI ---------------
    Disable3gCallAcc        (SettingType.Boolean(), EnumSet.of(EAccountType.Sip, EAccountType.Xmpp)),
    DisableVoipCallsAcc    (SettingType.Boolean(), EnumSet.of(EAccountType.Sip)),
    HandleAutoAnswer    (SettingType.Boolean(), EnumSet.of(EAccountType.Sip)),
    UseMethodParamInReferTo  (SettingType.Boolean(), EnumSet.of(EAccountType.Sip)),
    VMNumber            (SettingType.String(), EnumSet.of(EAccountType.Sip)),
    GlobalIP            (SettingType.Boolean(), EnumSet.of(EAccountType.Sip)),
    GlobalIP3G          (SettingType.Boolean(), EnumSet.of(EAccountType.Sip)),
    MediaPrivateIP      (SettingType.Boolean(), EnumSet.of(EAccountType.Sip)),
    MediaPrivateIP3G    (SettingType.Boolean(), EnumSet.of(EAccountType.Sip)),
    AudioFixUIPresentedWifi   (SettingType.Boolean(), EnumSet.of(EAccountType.Sip)),   
    AudioFixUIPresentedCell   (SettingType.Boolean(), EnumSet.of(EAccountType.Sip)),   

    // ---------------- Advanced -------------------
    SipTransport        (SettingType.Enum(ESipTransportType.class), EnumSet.of(EAccountType.Sip)), // Auto negotiated when registered
    EncryptAudio        (SettingType.Enum(EEncryptAudio.class), EnumSet.of(EAccountType.Sip)), // Audio encryption state
    VerifyTlsCert       (SettingType.Boolean(), EnumSet.of(EAccountType.Sip, EAccountType.Xmpp)),
    SSlTransport        (SettingType.Enum(ESslTransportType.class), EnumSet.of(EAccountType.Sip)),
    AllowIncomingCalls  (SettingType.Boolean(), EnumSet.of(EAccountType.Sip)),
    SingleReg           (SettingType.Boolean(), EnumSet.of(EAccountType.Sip)),// True if registrations shall be sent via presence event watcher. Otherwise traditional three-legged.
    UseInstanceId       (SettingType.Boolean(), EnumSet.of(EAccountType.Sip)),// GRUU Globally Routable User Agent URI enabled?
    UseRinstance       (SettingType.Boolean(), EnumSet.of(EAccountType.Sip)),// "r-instance" of the registration,GRUU Globally Routable User Agent URI enabled?
    /**
     * The Wifi and mobile intervals are separate integer keys, so each network kind can be set on
     * its own.
     */
    RegInterval         (SettingType.Integer(), EnumSet.of(EAccountType.Sip)), // Calculated from customized registration interval
    RegIntervalMobile   (SettingType.Integer(), EnumSet.of(EAccountType.Sip)),// Calculated from customized registration interval
    RegDelayBeforeRefresh (SettingType.Integer(), EnumSet.of(EAccountType.Sip)), // Calculated (generated automatically)
    RegDelayBeforeRefreshMobile (SettingType.Integer(), EnumSet.of(EAccountType.Sip)), // Calculated (generated automatically)
    PassiveSessionTimer (SettingType.Boolean(), EnumSet.of(EAccountType.Sip)),
    EnableIMS           (SettingType.Boolean(), EnumSet.of(EAccountType.Sip)),
    EnablePRACK         (SettingType.Boolean(), EnumSet.of(EAccountType.Sip)),
    PrackMode           (SettingType.Enum(EPrackMode.class), EnumSet.of(EAccountType.Sip)),
    /**
     * An array of String-to-String key/value pairs, not a single value.
     */
    CapabilityList      (SettingType.Array(SettingType.KeyValuePair(SettingType.String(),SettingType.String())), EnumSet.of(EAccountType.Sip)),
    TelUri              (SettingType.Boolean(), EnumSet.of(EAccountType.Sip)),
    StripForeignDomain  (SettingType.Boolean(), EnumSet.of(EAccountType.Sip)),
    KeepAliveWifi       (SettingType.Integer(), EnumSet.of(EAccountType.Sip)),
    KeepAlive3G         (SettingType.Integer(), EnumSet.of(EAccountType.Sip)),
    DtmfType            (SettingType.Enum(EDtmfType.class), EnumSet.of(EAccountType.Sip)), 
    AlsoSendInband      (SettingType.Boolean(), EnumSet.of(EAccountType.Sip)),  
    IpVersionTypeWifi   (SettingType.Enum(EIpVersionType.class), EnumSet.of(EAccountType.Sip, EAccountType.Xmpp)),
    IpVersionTypeMobile (SettingType.Enum(EIpVersionType.class), EnumSet.of(EAccountType.Sip, EAccountType.Xmpp)),
    EnableNat64SupportWifi   (SettingType.Boolean(), EnumSet.of(EAccountType.Sip)),
    EnableNat64SupportMobile (SettingType.Boolean(), EnumSet.of(EAccountType.Sip)),
    VideoEnabled        (SettingType.Boolean(), EnumSet.of(EAccountType.Sip)),
    AlwaysOfferVideo    (SettingType.Boolean(), EnumSet.of(EAccountType.Sip)),
    AutoSendVideo    (SettingType.Boolean(), EnumSet.of(EAccountType.Sip)),
    AutoSpeakerOn       (SettingType.Boolean(), EnumSet.of(EAccountType.Sip)),

    // --------------- IMAPI & IMAGENT and SMSAPI---------------
    IsIMPresence        (SettingType.Boolean(), EnumSet.of(EAccountType.Sip)),
    /**
     * One of the few keys shared between Sip and SmsApi accounts.
     */
    IsSMS               (SettingType.Boolean(), EnumSet.of(EAccountType.Sip, EAccountType.SmsApi)),
    IsPresenceAgent     (SettingType.Boolean(), EnumSet.of(EAccountType.Sip)),
    PresencePublish     (SettingType.Boolean(), EnumSet.of(EAccountType.Sip)),
    PublishRefresh      (SettingType.Integer(), EnumSet.of(EAccountType.Sip)),
    SubscribeRefresh    (SettingType.Integer(), EnumSet.of(EAccountType.Sip)),
    SplitSMS            (SettingType.Boolean(), EnumSet.of(EAccountType.Sip)),
    AccountIMAPSyncEnabled (SettingType.Boolean(), EnumSet.of(EAccountType.Sip, EAccountType.Xmpp)), // IMAP Sync - Synchronizing SMS message for sip and XMPP accounts
    /**
     * The remote sync keys apply only to Xmpp and SmsApi accounts, never to Sip.
     */
    RemoteSyncSupported (SettingType.Boolean(), EnumSet.of(EAccountType.Xmpp, EAccountType.SmsApi)), // IMAP Sync - True when server supports Sync server, linked to server feature query urn:cupm:message:sync result:"sync:sms"
    RemoteSyncEnabled   (SettingType.Boolean(), EnumSet.of(EAccountType.Xmpp, EAccountType.SmsApi)), // IMAP Sync - Synchronizing SMS message for SMSAPI accounts
    RemoteSyncServer    (SettingType.String(), EnumSet.of(EAccountType.Xmpp, EAccountType.SmsApi)), // IMAP Sync - Synchronizing SMS message for SMSAPI accounts
    /**
     * Plain String type, unlike Password and BwPassword, which use the encrypted string type.
     */
    RemoteSyncPassword  (SettingType.String(), EnumSet.of(EAccountType.Xmpp, EAccountType.SmsApi)), // IMAP Sync - Synchronizing SMS message for SMSAPI accounts

    /**
     * Applies to Sip, Xmpp and SmsApi, while the derived push keys below are Sip only.
     */
    UsePushNotifications       (SettingType.Boolean(), EnumSet.of(EAccountType.Sip, EAccountType.Xmpp, EAccountType.SmsApi)), // Complete account setting - global for both Public and BriaPush (there is only one settings page for push notifications, so hence just one setting for both channels).
    IsPushActive        (SettingType.Boolean(), EnumSet.of(EAccountType.Sip)), // Calculated depending on the 'usePushNotifications', whether firewall detected, 3GPP setting.
    PushUsesSingleInstance (SettingType.Boolean(), EnumSet.of(EAccountType.Sip)), // This also has an impact on 'pn-prid'(RFC8599), true: missing pn-prid and PNS using one VoIP Token, otherwise: one PN per device.
    /**
     * Typed by EPublicPushType; the trailing comment lines list the modes this key selects
     * between.
     */
    PublicPushMode          (SettingType.Enum(EPublicPushType.class), EnumSet.of(EAccountType.Sip)), // 'none' - Use BriaPush (same as NatEmulation false)
                                                                                                     // 'noExpire' - Use 'never-expire'
                                                                                                     // 'yes' - Full RFC 8599

    NatEmulation                    (SettingType.Boolean(), EnumSet.of(EAccountType.Sip)), // "NAT Emulation support enabled" - Should decide if we route traffic via Briapush or the provider's own solution.
    PublicPushInsertRInstance       (SettingType.Boolean(), EnumSet.of(EAccountType.Sip)), // Setting is "Insert Outbound r-instance in contact" - can be overwritten from provisioning
    PublicPushDisableHashToken      (SettingType.Boolean(), EnumSet.of(EAccountType.Sip)), // Setting is "Don't send token as hash" - can be overwritten from provisioning
    PublicPushAutoSend180           (SettingType.Boolean(), EnumSet.of(EAccountType.Sip)), // Setting is "Automatically send 180 Ringing for incoming SIP calls" - can be overwritten from provisioning
    PublicPushDisableOverrideDomain (SettingType.Boolean(), EnumSet.of(EAccountType.Sip)), // "Disable Override X-PN_push_domain Header" - can be overwritten from provisioning.
    PublicPushRegistrationRefresh        (SettingType.Integer(), EnumSet.of(EAccountType.Sip)), // "Registration refresh time in seconds"
    SipProxy            (SettingType.String(), EnumSet.of(EAccountType.Sip)), // Proxy information.
    BriaPushServiceAccepted     (SettingType.Boolean(), EnumSet.of(EAccountType.Sip, EAccountType.Xmpp)),// Have we received confirmation that BriaPush service accepted the registration?
    /**
     * Integer handle kept for Xmpp accounts only.
     */
    XmppPushAccountHandle       (SettingType.Integer(), EnumSet.of(EAccountType.Xmpp)),
    //used as a flag to know whether to call requestHandle or cancelRequest for push handling
    PushAccountCreated          (SettingType.Boolean(), EnumSet.of(EAccountType.Sip)),
    PushAccountUUID             (SettingType.String(), EnumSet.of(EAccountType.Sip)),
    IsPushRegistrationFailure   (SettingType.Boolean(), EnumSet.of(EAccountType.Sip)), //True if account registered, first registration done with SRV, and second with no SRV failed
    ServingClusterUrl           (SettingType.String(), EnumSet.of(EAccountType.Sip)),   //returned by blf-url in authentication response
    AddressOfRecord             (SettingType.String(), EnumSet.of(EAccountType.Sip)),

    // --------------- GENBAND ---------------
    PullCallEnabled             (SettingType.Boolean(), EnumSet.of(EAccountType.Sip)),
    HandOffNumber               (SettingType.String(), EnumSet.of(EAccountType.Sip)),
    HandOffMethod               (SettingType.String(), EnumSet.of(EAccountType.Sip)),
    CallDisposition             (SettingType.Enum(ECallDispositionMode.class), EnumSet.of(EAccountType.Sip)),
    ChairpersonPIN              (SettingType.String(), EnumSet.of(EAccountType.Sip)),
    GenbandMobileDn             (SettingType.String(), EnumSet.of(EAccountType.Sip)),
    GenbandMobileDnProvisioned  (SettingType.Boolean(), EnumSet.of(EAccountType.Sip)),
    GenbandMobileDataCallingMode(SettingType.Integer(), EnumSet.of(EAccountType.Sip)),
    GenbandPresenceMode (SettingType.Integer(), EnumSet.of(EAccountType.Sip)),
    GenbandPresenceListUri (SettingType.String(), EnumSet.of(EAccountType.Sip)),
    GenbandIMMessageMode        (SettingType.Integer(), EnumSet.of(EAccountType.Sip)),
    /**
     * Encrypted string type, like the other secrets in this enum.
     */
    GenbandImMessageKey         (SettingType.EncryptedString(), EnumSet.of(EAccountType.Sip)),
    CallNumberDisplayBlocking   (SettingType.Boolean(), EnumSet.of(EAccountType.Sip)),
    GenbandAccSopiServer        (SettingType.String(), EnumSet.of(EAccountType.Sip)),
    GenbandAccEnablePersonalAddressBook (SettingType.Boolean(), EnumSet.of(EAccountType.Sip)),
    GenbandAccEnableGlobalDirectorySearch   (SettingType.Boolean(), EnumSet.of(EAccountType.Sip)),
    GenbandAccEnableMeetMeConference    (SettingType.Boolean(), EnumSet.of(EAccountType.Sip)),
    GenbandAccEnableCallGrabber (SettingType.Boolean(), EnumSet.of(EAccountType.Sip)),
    GenbandAccEnableClickToCall (SettingType.Boolean(), EnumSet.of(EAccountType.Sip)),
    GenbandAccEnableCallBlocking(SettingType.Boolean(), EnumSet.of(EAccountType.Sip)),
    GenbandAccEnablePushToCell  (SettingType.Boolean(), EnumSet.of(EAccountType.Sip)),
    GenbandAccMeetMeConferenceSipUri(SettingType.String(), EnumSet.of(EAccountType.Sip)),
    GenbandAccMeetMeAccessCode  (SettingType.String(), EnumSet.of(EAccountType.Sip)),
    GenbandAccGrabberCSNumber   (SettingType.String(), EnumSet.of(EAccountType.Sip)),
    GenbandAccClidRestrictCode  (SettingType.String(), EnumSet.of(EAccountType.Sip)),
    GenbandAccMaxSubscribers    (SettingType.Integer(), EnumSet.of(EAccountType.Sip)),
    GenbandAccEnableSingleStageDialing (SettingType.Boolean(), EnumSet.of(EAccountType.Sip)),
    GenbandAccImrnRealm         (SettingType.String(), EnumSet.of(EAccountType.Sip)),
    GenbandAccWamUrl            (SettingType.String(), EnumSet.of(EAccountType.Sip)),
    GenbandAccCCCDEnable        (SettingType.Boolean(), EnumSet.of(EAccountType.Sip)),
    GenbandAccEnableWifiCM      (SettingType.Boolean(), EnumSet.of(EAccountType.Sip)),
    GenbandAccEnableCMNone      (SettingType.Boolean(), EnumSet.of(EAccountType.Sip)),
    GenbandAccEnableCMCS        (SettingType.Boolean(), EnumSet.of(EAccountType.Sip)),
    GenbandAccEnableCMVoIP      (SettingType.Boolean(), EnumSet.of(EAccountType.Sip)),
    GenbandAccEnableCMPromptMe  (SettingType.Boolean(), EnumSet.of(EAccountType.Sip)),
    GenbandAccPresentAllInCalls (SettingType.Boolean(), EnumSet.of(EAccountType.Sip)),
    GenbandAccWifiCallingMode   (SettingType.Integer(), EnumSet.of(EAccountType.Sip)), 
    GenbandAccIgnoreSopiCertVerify (SettingType.Boolean(), EnumSet.of(EAccountType.Sip)),
    GenbandAccIgnoreWamCertVerify (SettingType.Boolean(), EnumSet.of(EAccountType.Sip)),   
    GenbandAccDisableCallTransfer (SettingType.Boolean(), EnumSet.of(EAccountType.Sip)),
    GenbandAccGrabCallEnabled   (SettingType.Boolean(), EnumSet.of(EAccountType.Sip)),
    GenbandAccGrabCallSipUri    (SettingType.String(), EnumSet.of(EAccountType.Sip)),
    GenbandAccEnablePresenceWatcher  (SettingType.Boolean(), EnumSet.of(EAccountType.Sip)),
    GenbandAccDisableChangeMyStatus  (SettingType.Boolean(), EnumSet.of(EAccountType.Sip)),
    
    // ---------------- XMPP--------------------
    XmppKeepalive               (SettingType.Integer(), EnumSet.of(EAccountType.Xmpp)), // keep alive interval
    XmppPriority                (SettingType.Integer(), EnumSet.of(EAccountType.Xmpp)),
    XmppResource                (SettingType.String(), EnumSet.of(EAccountType.Xmpp)),
    XmppKeepAliveUsePing        (SettingType.Boolean(), EnumSet.of(EAccountType.Xmpp)), // Enable/disable old keep alive mechanism using ping messages
    AutoAcceptSubscriptionRequests(SettingType.Enum(EAutoAcceptRequestType.class), EnumSet.of(EAccountType.Xmpp)),

    // ---------------- BroadWorks ------------------
    BwEnterpriseCall            (SettingType.Boolean(), EnumSet.of(EAccountType.Sip)),
    BwXsp                       (SettingType.String(), EnumSet.of(EAccountType.Sip)),
    BwUserName                  (SettingType.String(), EnumSet.of(EAccountType.Sip)),
    BwPassword                  (SettingType.EncryptedString(), EnumSet.of(EAccountType.Sip)),
    
    // --------------- Dial Plan ---------------
    DialPlans           (SettingType.Array(SettingType.AnnotatedClass(DialPlan.class)), EnumSet.of(EAccountType.Sip, EAccountType.SmsApi)), // Also used by SmsApi accounts
    CdDialPlans         (SettingType.Array(SettingType.AnnotatedClass(DialPlan.class)), EnumSet.of(EAccountType.Sip)), // Specific to CallControl Dial plan
    
    // --------------- CallControl  ---------------
    CdEnabled           (SettingType.Boolean(), EnumSet.of(EAccountType.Sip)), // True if account enabled customer directory
    CdServiceUrl        (SettingType.String(), EnumSet.of(EAccountType.Sip)), // Where the service URL of the customer directory stored?
    /**
     * Long rather than Integer, the only Long-typed key in this enum.
     */
    CdRefreshTime       (SettingType.Long(), EnumSet.of(EAccountType.Sip)), // Where the async refresh time stored?
    CdPageSize          (SettingType.Integer(), EnumSet.of(EAccountType.Sip)), // Where the page size per request stored?

    // --------------- Other? ---------------
    Points              (SettingType.String(), EnumSet.of(EAccountType.Sip)), // Used with support of CpimSupport
    IMEISecurityCode    (SettingType.String(), EnumSet.of(EAccountType.Sip)), // Used with support of CpimSupport
    MwiSubscription     (SettingType.Boolean(), EnumSet.of(EAccountType.Sip)), // If server supports MWI
    NewVMCount          (SettingType.Integer(), EnumSet.of(EAccountType.Sip)), // # new voice mails
    SavedVMCount        (SettingType.Integer(), EnumSet.of(EAccountType.Sip)), // # of unread (remaining) voice mails
    MwiWaitingMsg       (SettingType.String(), EnumSet.of(EAccountType.Sip)), // "MWI: You have 'NewVMCount' new and 'SavedVMCount' old messages."
    // Network parameters                                    
    PreferredNetworkInterfaceType (SettingType.Enum(ENetworkInterfaceType.class), EnumSet.of(EAccountType.Sip)),
    /**
     * Required and accepted keys are two separate String arrays for Sip and Xmpp.
     */
    CertPublicKeysRequired        (SettingType.Array(SettingType.String()), EnumSet.of(EAccountType.Sip, EAccountType.Xmpp)), // Set of public keys required to accept by remote end
    CertPublicKeysAccepted        (SettingType.Array(SettingType.String()), EnumSet.of(EAccountType.Sip, EAccountType.Xmpp)), // Set of public keys certificates accepter by remote end
    Hardwired                     (SettingType.Boolean(), EnumSet.of(EAccountType.Sip, EAccountType.Xmpp)), // Flag defining the account as built-in (statically defined) account, e.g. Expert mode, conference service etc. Such accounts cannot be removed.
   
    NatTraversalStrategy(SettingType.Enum(ENatTravStrategy.class), EnumSet.of(EAccountType.Sip)),
    RPortWifi (SettingType.Boolean(), EnumSet.of(EAccountType.Sip)),
    RPortMobile (SettingType.Boolean(), EnumSet.of(EAccountType.Sip)),
    ConnectionReuseWifi (SettingType.Boolean(), EnumSet.of(EAccountType.Sip)),
    ConnectionReuseMobile (SettingType.Boolean(), EnumSet.of(EAccountType.Sip)),
    UseStunSipWifi (SettingType.Boolean(), EnumSet.of(EAccountType.Sip)),
    UseStunSipMobile (SettingType.Boolean(), EnumSet.of(EAccountType.Sip)),
    UseDnsSrv (SettingType.Boolean(), EnumSet.of(EAccountType.Sip)),

    StunTurnSrv      (SettingType.String(), EnumSet.of(EAccountType.Sip)),
    TurnSrvUsername  (SettingType.String(), EnumSet.of(EAccountType.Sip)),
    /**
     * Plain String type, unlike Password and BwPassword.
     */
    TurnSrvPassword  (SettingType.String(), EnumSet.of(EAccountType.Sip)),
    UseStunWifi      (SettingType.Boolean(), EnumSet.of(EAccountType.Sip)),
    UseStunMobile    (SettingType.Boolean(), EnumSet.of(EAccountType.Sip)),
    UseIceWifi       (SettingType.Boolean(), EnumSet.of(EAccountType.Sip)),
    UseIceMobile     (SettingType.Boolean(), EnumSet.of(EAccountType.Sip)),
    UseTurnWifi      (SettingType.Boolean(), EnumSet.of(EAccountType.Sip)),
    UseTurnMobile    (SettingType.Boolean(), EnumSet.of(EAccountType.Sip)),

    UseTsmAcc                      (SettingType.Boolean(), EnumSet.of(EAccountType.Sip)),
    TsmSrvAcc                      (SettingType.String(), EnumSet.of(EAccountType.Sip)),
    TsmTransportAcc                (SettingType.Enum(ETsmTransportType.class), EnumSet.of(EAccountType.Sip)),
    TscfMediaTransportAcc          (SettingType.Enum(ETscfSocketTransportType.class), EnumSet.of(EAccountType.Sip)),
    TscfMediaRedundancyFactorAcc   (SettingType.Integer(), EnumSet.of(EAccountType.Sip)),
    TscfMediaUseBalancingAcc        (SettingType.Boolean(), EnumSet.of(EAccountType.Sip)),
    TscfUseNagleAcc                 (SettingType.Boolean(), EnumSet.of(EAccountType.Sip)),
    
    CustomDns1    (SettingType.String(), EnumSet.of(EAccountType.Sip)),
    CustomDns2    (SettingType.String(), EnumSet.of(EAccountType.Sip)),
    CustomDns3    (SettingType.String(), EnumSet.of(EAccountType.Sip)),
    /**
     * The semicolon ends the constant list; new constants must go before it, each with a type and
     * an account-type set.
     */
    CustomDns4    (SettingType.String(), EnumSet.of(EAccountType.Sip));
    
    // --------------- General Methods ---------------

    private static final String TAG = EAccountSetting.class.getSimpleName();
    /**
     * Maps each constant's name() to the constant, and is filled once in the static block before
     * any lookup.
     */
    public static final Map<String, EAccountSetting> sValues;
    static {
        // values() returns a new array each call, so it is read once and reused for the size and
        // the loop.
        EAccountSetting[] accountSettings = EAccountSetting.values();
        // Sized to the number of constants so the map is built in one pass.
        sValues = new HashMap<String, EAccountSetting> (accountSettings.length);
        for (EAccountSetting setting : accountSettings) {
            // Constant names are unique, so no put here overwrites an earlier entry.
            sValues.put(setting.name(), setting);
        }
    }

    /**
     * Matching is exact and case-sensitive on the constant name; any unknown key gives null
     * because the map has no entry for it.
     */
    public static EAccountSetting getValue(String key) {
        return sValues.get(key);
    }

    private SettingType mType;
    /**
     * The set given at construction is kept as is, not copied, and it is never changed in this
     * class.
     */
    private EnumSet<EAccountType> mAccountTypes;

    /**
     * Every constant must give both a value type and the account types the setting applies to.
     */
    private EAccountSetting(SettingType type, EnumSet<EAccountType> accountTypes) {
        mType = type;
        mAccountTypes = accountTypes;
    }

    public SettingType getType() {
        return mType;
    }

    /**
     * Same as name(), so it is always the key that getValue looks up.
     */
    public String getName() {
        return this.name();
    }

    /**
     * Returns the stored set itself; since it is not copied, changing it changes this setting for
     * every caller.
     */
    public EnumSet<EAccountType> getAccountTypes() {
        return mAccountTypes;
    }
}
