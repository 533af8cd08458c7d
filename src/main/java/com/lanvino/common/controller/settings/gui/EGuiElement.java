/*
 * Defines a fixed tree of settings-screen elements. Each constant records a kind
 * (EGuiElementType), an optional parent constant and an optional setting key, which is an
 * EAccountSetting for account entries, an ESetting for global entries, or null. The constructor
 * links each constant into its parent's child list as it is created, so the whole tree exists once
 * the enum is initialised, and each parent's children follow declaration order. A static block
 * then indexes all constants by name and by kind; getValue, getByType and the root queries read
 * only these indexes and the parent links. Callers walk the tree from getGlobalRoots or
 * getAccountRoots down through getChildren.
 */
package com.lanvino.common.controller.settings.gui;

import com.lanvino.common.controller.settings.EAccountSetting;
import com.lanvino.common.controller.settings.ESetting;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.lanvino.common.controller.settings.gui.EGuiElementType.*;

/**
 * A constant may name as parent only a constant declared above it, because enum constants are
 * created top to bottom and the compiler rejects a reference to a later one. When adding an entry,
 * place it below its parent; its position among that parent's other children decides where it
 * appears in getChildren.
 */
public enum EGuiElement implements IGuiElement {
    /**
     * Generic elements have no parent and no setting, so they never appear in getGlobalRoots or
     * getAccountRoots and are reached only through getValue or getByType(GenericElement).
     */
    Accounts(GenericElement),
    PremiumFeatures(GenericElement),
    Help(GenericElement),
    AddAccountButton(GenericElement),


    //~~~~~~~~~~~ Account Settings Root Screen
    RootAccountPrefScreen(AccountSettingGroup),

    //  Handling reachability for incoming calls
    ReachabilityCateg(AccountSettingGroup, RootAccountPrefScreen),
    PushAdvancedSettings(AccountSettingGroup, ReachabilityCateg), // sub-category of the "ReachabilityCateg"


    //  User Details
    UserDetails(AccountSettingGroup, RootAccountPrefScreen),

    //  Voicemail
    VoiceMailCateg(AccountSettingGroup, RootAccountPrefScreen),

    //  Account Extras Screen
    AccountExtras(AccountSettingGroup, RootAccountPrefScreen),
    /**
     * Account groups nest several levels deep: AccountAdvanced sits under AccountExtras, which
     * sits under RootAccountPrefScreen, and most of the advanced categories below hang from
     * AccountAdvanced.
     */
    AccountAdvanced(AccountSettingGroup, AccountExtras),
    AccountAdditional(AccountSettingGroup, AccountAdvanced),
    IpVersionTypeCateg(AccountSettingGroup, AccountAdvanced),
    DtmfTypeCateg(AccountSettingGroup, AccountAdvanced),
    TravStrategy(AccountSettingGroup, AccountAdvanced),
    MediaTravStrategy(AccountSettingGroup, AccountAdvanced),
    TransportSecurity(AccountSettingGroup, AccountAdvanced),
    SipRegistration(AccountSettingGroup, AccountAdvanced),
    UriFormat(AccountSettingGroup, AccountAdvanced),
    UdpKeepAlive(AccountSettingGroup, AccountAdvanced),
    XmppKeepAlive(AccountSettingGroup, AccountAdvanced),
    TLSCertCategAcc(AccountSettingGroup, AccountAdvanced),
    AccountSpecificFeaturesScreen(AccountSettingGroup, AccountExtras),
    VideoCallsCateg(AccountSettingGroup, AccountSpecificFeaturesScreen),
    ImAndPresenceCateg(AccountSettingGroup, AccountSpecificFeaturesScreen),
    ClientCallControlCateg(AccountSettingGroup, AccountSpecificFeaturesScreen),
    MeetMeConf(AccountSettingGroup, AccountSpecificFeaturesScreen),
    SmsMessagingCateg(AccountSettingGroup, AccountSpecificFeaturesScreen),
    AccountIMAPSyncCateg(AccountSettingGroup, AccountSpecificFeaturesScreen),
    /**
     * Though declared among the AccountExtras entries, RemoteSyncCateg hangs straight from
     * RootAccountPrefScreen; position in the list only sets sibling order, while the parent
     * argument sets the place in the tree.
     */
    RemoteSyncCateg(AccountSettingGroup, RootAccountPrefScreen),
    PstNumberScreen(AccountSettingGroup, AccountExtras),
    MobileDataNetworkCateg(AccountSettingGroup, AccountSpecificFeaturesScreen),
    WifiDataNetworkCateg(AccountSettingGroup, AccountSpecificFeaturesScreen),
    SipMiscellaneousAccCateg(AccountSettingGroup, AccountAdvanced),
    CallNumberDispBlockingCateg(AccountSettingGroup, AccountSpecificFeaturesScreen),
    NatTravStrategyCateg(AccountSettingGroup, AccountAdvanced),
    /**
     * This screen is reached through a category rather than directly from AccountAdvanced, so the
     * path down to RPortWifi runs RootAccountPrefScreen, AccountExtras, AccountAdvanced,
     * NatTravStrategyCateg, NatTravStrategyScreen, SipNetworkTravCateg, then the setting itself.
     */
    NatTravStrategyScreen(AccountSettingGroup, NatTravStrategyCateg),
    SipNetworkTravCateg(AccountSettingGroup, NatTravStrategyScreen),
    StunTurnCateg(AccountSettingGroup, NatTravStrategyScreen),
    MediaNetworkTravCateg(AccountSettingGroup, NatTravStrategyScreen),
    DnsCategory(AccountSettingGroup, AccountAdvanced),
    /**
     * Same pattern for DNS: DnsCategory holds DnsScreen, which holds DnsCategoryDesc, and the four
     * custom DNS entries further down attach to DnsCategoryDesc.
     */
    DnsScreen(AccountSettingGroup, DnsCategory),
    DnsCategoryDesc(AccountSettingGroup, DnsScreen),
    TsmCategAcc(AccountSettingGroup, NatTravStrategyScreen),

    // Account Settings
    Nickname(AccountSetting, RootAccountPrefScreen, EAccountSetting.AccountName),
    /**
     * Account entries pass an EAccountSetting as the third argument, which getSetting returns
     * unchanged. The constant name and the setting name differ in several entries, such as
     * Nickname with AccountName and Dtmf with DtmfType, so look up by the constant rather than by
     * the setting's name.
     */
    DisplayName(AccountSetting, UserDetails, EAccountSetting.DisplayName),
    UserName(AccountSetting, UserDetails, EAccountSetting.UserName),
    Password(AccountSetting, UserDetails, EAccountSetting.Password),
    ShowPassword(AccountSetting, UserDetails, EAccountSetting.ShowPassword),
    Domain(AccountSetting, UserDetails, EAccountSetting.Domain),
    VMNumber(AccountSetting, VoiceMailCateg, EAccountSetting.VMNumber),
    OutProxy(AccountSetting, AccountAdditional, EAccountSetting.OutProxy),
    AuthName(AccountSetting, AccountAdditional, EAccountSetting.AuthName),
    GlobalIP(AccountSetting, TravStrategy, EAccountSetting.GlobalIP),
    GlobalIP3G(AccountSetting, TravStrategy, EAccountSetting.GlobalIP3G),
    MediaPrivateIP(AccountSetting, MediaTravStrategy, EAccountSetting.MediaPrivateIP),
    MediaPrivateIP3G(AccountSetting, MediaTravStrategy, EAccountSetting.MediaPrivateIP3G),
    SipTransport(AccountSetting, TransportSecurity, EAccountSetting.SipTransport),
    EncryptAudio(AccountSetting, TransportSecurity, EAccountSetting.EncryptAudio),
    VerifyTLSCertAcc(AccountSetting, TLSCertCategAcc, EAccountSetting.VerifyTlsCert),
    AllowIncomingCalls(AccountSetting, SipRegistration, EAccountSetting.AllowIncomingCalls),
    SingleReg(AccountSetting, SipMiscellaneousAccCateg, EAccountSetting.SingleReg),
    EnableIMS(AccountSetting, SipMiscellaneousAccCateg, EAccountSetting.EnableIMS),
    PassiveSessionTimer(AccountSetting, SipMiscellaneousAccCateg, EAccountSetting.PassiveSessionTimer),
    EnablePRACK(AccountSetting, SipMiscellaneousAccCateg, EAccountSetting.EnablePRACK),
    HandleAutoAnswer(AccountSetting, SipMiscellaneousAccCateg, EAccountSetting.HandleAutoAnswer),
    EnableNat64SupportWifi(AccountSetting, SipMiscellaneousAccCateg, EAccountSetting.EnableNat64SupportWifi),
    EnableNat64SupportMobile(AccountSetting, SipMiscellaneousAccCateg, EAccountSetting.EnableNat64SupportMobile),
    RegInterval(AccountSetting, SipRegistration, EAccountSetting.RegInterval),
    RegIntervalMobile(AccountSetting, SipRegistration, EAccountSetting.RegIntervalMobile),
    TelUri(AccountSetting, UriFormat, EAccountSetting.TelUri),
    StripForeignDomain(AccountSetting, UriFormat, EAccountSetting.StripForeignDomain),
    Dtmf(AccountSetting, DtmfTypeCateg, EAccountSetting.DtmfType),
    IpVersionTypeWifi(AccountSetting, IpVersionTypeCateg, EAccountSetting.IpVersionTypeWifi),
    IpVersionTypeMobile(AccountSetting, IpVersionTypeCateg, EAccountSetting.IpVersionTypeMobile),
    UdpKeepaliveWifi(AccountSetting, UdpKeepAlive, EAccountSetting.KeepAliveWifi),
    UdpKeepalive3G(AccountSetting, UdpKeepAlive, EAccountSetting.KeepAlive3G),
    AccVideoEnabled(AccountSetting, VideoCallsCateg, EAccountSetting.VideoEnabled),
    AlwaysOfferVideo(AccountSetting, VideoCallsCateg, EAccountSetting.AlwaysOfferVideo),
    AutoSendVideo(AccountSetting, VideoCallsCateg, EAccountSetting.AutoSendVideo),
    AutoSpeakerOn(AccountSetting, VideoCallsCateg, EAccountSetting.AutoSpeakerOn),
    AccountIMPres(AccountSetting, ImAndPresenceCateg, EAccountSetting.IsIMPresence),
    PresAgent(AccountSetting, ImAndPresenceCateg, EAccountSetting.IsPresenceAgent),
    PublishRefresh(AccountSetting, ImAndPresenceCateg, EAccountSetting.PublishRefresh),
    SubscribeRefresh(AccountSetting, ImAndPresenceCateg, EAccountSetting.SubscribeRefresh),
    PresenceMode(AccountSetting, ImAndPresenceCateg, EAccountSetting.GenbandPresenceMode),
    AccountSMS(AccountSetting, SmsMessagingCateg, EAccountSetting.IsSMS),
    SplitSMS(AccountSetting, SmsMessagingCateg, EAccountSetting.SplitSMS),
    AccountIMAPSyncEnabled(AccountSetting, AccountIMAPSyncCateg, EAccountSetting.AccountIMAPSyncEnabled),
    CallDisposition(AccountSetting, ClientCallControlCateg, EAccountSetting.CallDisposition),
    ChairmanPin(AccountSetting, MeetMeConf, EAccountSetting.ChairpersonPIN),
    XmppResource(AccountSetting, XmppKeepAlive, EAccountSetting.XmppResource),
    XmppPriority(AccountSetting, XmppKeepAlive, EAccountSetting.XmppPriority),
    XmppKeepalive(AccountSetting, XmppKeepAlive, EAccountSetting.XmppKeepalive),
    XmppKeepAliveUsePing(AccountSetting, XmppKeepAlive, EAccountSetting.XmppKeepAliveUsePing),
    RemoteSyncEnabled(AccountSetting, RemoteSyncCateg, EAccountSetting.RemoteSyncEnabled),
    RemoteSyncServer(AccountSetting, RemoteSyncCateg, EAccountSetting.RemoteSyncServer),
    RemoteSyncPassword(AccountSetting, RemoteSyncCateg, EAccountSetting.RemoteSyncPassword),
    /**
     * DialPlanRules is typed as a group yet still carries a setting, so code that treats groups as
     * setting-free would see a non-null getSetting here.
     */
    DialPlanRules(AccountSettingGroup, PstNumberScreen, EAccountSetting.DialPlans),
    Disable3gCallsAcc(AccountSetting, MobileDataNetworkCateg, EAccountSetting.Disable3gCallAcc),
    DisableVoipCallsAcc(AccountSetting, MobileDataNetworkCateg, EAccountSetting.DisableVoipCallsAcc),
    MobileDN(AccountSetting, MobileDataNetworkCateg, EAccountSetting.GenbandMobileDn),
    MobileDataCallingMode(AccountSetting, MobileDataNetworkCateg, EAccountSetting.GenbandMobileDataCallingMode),
    WifiCallingMode(AccountSetting, WifiDataNetworkCateg, EAccountSetting.GenbandAccWifiCallingMode),
    CallBlockingEnable(AccountSetting, CallNumberDispBlockingCateg, EAccountSetting.CallNumberDisplayBlocking),
    UsePushNotifications(AccountSetting, ReachabilityCateg, EAccountSetting.UsePushNotifications),
    PushUsesSingleInstance(AccountSetting, ReachabilityCateg, EAccountSetting.PushUsesSingleInstance),
    SelectPublicPushMode(AccountSetting, ReachabilityCateg, EAccountSetting.PublicPushMode),
    NatEmulation(AccountSetting, ReachabilityCateg, EAccountSetting.NatEmulation),

    /**
     * These five entries hang from PushAdvancedSettings, a group nested inside ReachabilityCateg.
     * ReachabilityCateg's own children are therefore PushAdvancedSettings, UsePushNotifications,
     * PushUsesSingleInstance, SelectPublicPushMode, NatEmulation, PublicPushTest and SipProxy,
     * seven in all and in that order.
     */
    PublicPushInsertRInstance(AccountSetting, PushAdvancedSettings, EAccountSetting.PublicPushInsertRInstance),
    PublicPushDisableHashToken(AccountSetting, PushAdvancedSettings, EAccountSetting.PublicPushDisableHashToken),
    PublicPushAutoSend180(AccountSetting, PushAdvancedSettings, EAccountSetting.PublicPushAutoSend180),
    PublicPushDisableOverrideDomain(AccountSetting, PushAdvancedSettings, EAccountSetting.PublicPushDisableOverrideDomain),
    PublicPushRegistrationRefresh(AccountSetting, PushAdvancedSettings, EAccountSetting.PublicPushRegistrationRefresh),

    /**
     * Passes no setting, so getSetting returns null for this entry, as it does for
     * SignUpForNewAccount, PhytterSettings and PurchasePhytterPoints below.
     */
    PublicPushTest(AccountSetting, ReachabilityCateg),

    SipProxy(AccountSetting, ReachabilityCateg, EAccountSetting.SipProxy),

    /**
     * PreferredNetworkInterface attaches to NatTravStrategyCateg, beside NatTravStrategyScreen,
     * while NatTravStrategy itself sits one level lower inside that screen.
     */
    PreferredNetworkInterface(AccountSetting, NatTravStrategyCateg, EAccountSetting.PreferredNetworkInterfaceType),
    NatTravStrategy(AccountSetting, NatTravStrategyScreen, EAccountSetting.NatTraversalStrategy),
    RPortWifi(AccountSetting, SipNetworkTravCateg, EAccountSetting.RPortWifi),
    RPortMobile(AccountSetting, SipNetworkTravCateg, EAccountSetting.RPortMobile),
    ConnReuseWifi(AccountSetting, SipNetworkTravCateg, EAccountSetting.ConnectionReuseWifi),
    ConnReuseMobile(AccountSetting, SipNetworkTravCateg, EAccountSetting.ConnectionReuseMobile),
    UseStunSipWifi(AccountSetting, SipNetworkTravCateg, EAccountSetting.UseStunSipWifi),
    UseStunSipMobile(AccountSetting, SipNetworkTravCateg, EAccountSetting.UseStunSipMobile),
    StunTurnServ(AccountSetting, StunTurnCateg, EAccountSetting.StunTurnSrv),
    StunTurnUsername(AccountSetting, StunTurnCateg, EAccountSetting.TurnSrvUsername),
    StunTurnPassword(AccountSetting, StunTurnCateg, EAccountSetting.TurnSrvPassword),
    UseDns(AccountSetting, StunTurnCateg, EAccountSetting.UseDnsSrv),

    UseStunWifi(AccountSetting, MediaNetworkTravCateg, EAccountSetting.UseStunWifi),
    UseStunMobile(AccountSetting, MediaNetworkTravCateg, EAccountSetting.UseStunMobile),
    UseIceWifi(AccountSetting, MediaNetworkTravCateg, EAccountSetting.UseIceWifi),
    UseIceMobile(AccountSetting, MediaNetworkTravCateg, EAccountSetting.UseIceMobile),
    UseTurnWifi(AccountSetting, MediaNetworkTravCateg, EAccountSetting.UseTurnWifi),
    UseTurnMobile(AccountSetting, MediaNetworkTravCateg, EAccountSetting.UseTurnMobile),

    Dns1(AccountSetting, DnsCategoryDesc, EAccountSetting.CustomDns1),
    Dns2(AccountSetting, DnsCategoryDesc, EAccountSetting.CustomDns2),
    Dns3(AccountSetting, DnsCategoryDesc, EAccountSetting.CustomDns3),
    Dns4(AccountSetting, DnsCategoryDesc, EAccountSetting.CustomDns4),
    TsmSrvAcc(AccountSetting, TsmCategAcc, EAccountSetting.TsmSrvAcc),
    TsmTransportAcc(AccountSetting, TsmCategAcc, EAccountSetting.TsmTransportAcc),
    TscfMedTranAcc(AccountSetting, TsmCategAcc, EAccountSetting.TscfMediaTransportAcc),
    TscfMedRedunFactAcc(AccountSetting, TsmCategAcc, EAccountSetting.TscfMediaRedundancyFactorAcc),
    TscfMedUseLdBalanAcc(AccountSetting, TsmCategAcc, EAccountSetting.TscfMediaUseBalancingAcc),
    TscfUseNagleAcc(AccountSetting, TsmCategAcc, EAccountSetting.TscfUseNagleAcc),

    /**
     * These four entries attach directly to the root account screen; only the first carries a
     * setting.
     */
    PhytterPoints(AccountSetting, RootAccountPrefScreen, EAccountSetting.Points),
    SignUpForNewAccount(AccountSetting, RootAccountPrefScreen),
    PhytterSettings(AccountSetting, RootAccountPrefScreen),
    PurchasePhytterPoints(AccountSetting, RootAccountPrefScreen),






    // ~~~~~~~~~~~ Global Settings Root Screen
    GlobalRootScreen(GlobalSettingGroup),

    //      User Preferences Screen
    UserPrefsScreen(GlobalSettingGroup, GlobalRootScreen),
    /**
     * The global tree mirrors the account tree: UserPrefsScreen and, further down,
     * AdvancedSettingsGlobalScreen and ReachMeRulesGlobalScreen all hang from GlobalRootScreen.
     */
    VoipOverCellCateg(GlobalSettingGroup, UserPrefsScreen),
    IncomingCallCateg(GlobalSettingGroup, UserPrefsScreen),
    DeclineOptions(GlobalSettingGroup, UserPrefsScreen),
    /**
     * CallReminder is a group inside the DeclineOptions group. QuickResponses therefore sits
     * directly under DeclineOptions, and the call-reminder settings sit one level deeper.
     */
    CallReminder(GlobalSettingGroup, DeclineOptions),
    MessagingCateg(GlobalSettingGroup, UserPrefsScreen),
    AdditionalGlobalCateg(GlobalSettingGroup, UserPrefsScreen),
    OsSupportCateg(GlobalSettingGroup, UserPrefsScreen),
    CustomColorsCateg(GlobalSettingGroup, UserPrefsScreen),
    PhoneNumberCateg(GlobalSettingGroup, UserPrefsScreen),
    CallForwardingCateg(GlobalSettingGroup, UserPrefsScreen),
    CustomPrefixCallingCateg(GlobalSettingGroup, UserPrefsScreen),
    CallRecordingCateg(GlobalSettingGroup, UserPrefsScreen),
    ChromecastCateg(GlobalSettingGroup, UserPrefsScreen),
    AutoLoginCateg(GlobalSettingGroup, UserPrefsScreen),
    VideoSettingsCateg(GlobalSettingGroup, UserPrefsScreen),
    GeneralCateg(GlobalSettingGroup, UserPrefsScreen),
    NotificationSettingsCateg(GlobalSettingGroup, UserPrefsScreen),
    LdapSettingsCateg(GlobalSettingGroup, UserPrefsScreen),
    LdapSettingsScreen(GlobalSettingGroup, LdapSettingsCateg),
    LdapSettingsAccountInfoCateg(GlobalSettingGroup, LdapSettingsScreen),
    LdapSettingsSearchCateg(GlobalSettingGroup, LdapSettingsScreen),
    LdapFilters(GlobalSettingGroup, LdapSettingsSearchCateg),
    NabSyncCateg(GlobalSettingGroup, UserPrefsScreen),
    CallInProgressCateg(GlobalSettingGroup, UserPrefsScreen),

    //      Advanced Settings Screen
    AdvancedSettingsGlobalScreen(GlobalSettingGroup, GlobalRootScreen),
    ReachMeRulesGlobalScreen(GlobalSettingGroup, GlobalRootScreen),

    /**
     * NetworkTraversalStrategyCateg is the parent of DnsServers below, so the global DNS group
     * sits under the traversal category rather than getting a screen of its own.
     */
    NetworkTraversalStrategyCateg(GlobalSettingGroup, AdvancedSettingsGlobalScreen),
    StunServerCateg(GlobalSettingGroup, AdvancedSettingsGlobalScreen),
    MediaOptionsCateg(GlobalSettingGroup, AdvancedSettingsGlobalScreen),
    AdvancedMediaOptionsCateg(GlobalSettingGroup, AdvancedSettingsGlobalScreen),
    CodecOptionsCateg(GlobalSettingGroup, AdvancedSettingsGlobalScreen),
    /**
     * Cellular and Wi-Fi codecs get separate screens under the same category. The codec settings
     * below are repeated per network with one ESetting each; for example G711 maps to G711uCell
     * and G711_Wifi maps to G711uWifi.
     */
    CellCodecsScreen(GlobalSettingGroup, CodecOptionsCateg),
    WiFiCodecsScreen(GlobalSettingGroup, CodecOptionsCateg),
    VideoCodecOptionsCateg(GlobalSettingGroup, AdvancedSettingsGlobalScreen),
    VideoCodecsScreen(GlobalSettingGroup, VideoCodecOptionsCateg),
    DeviceHardwareCateg(GlobalSettingGroup, AdvancedSettingsGlobalScreen),
    AcntRegIssueCateg(GlobalSettingGroup, AdvancedSettingsGlobalScreen),
    SipMiscellaneousCateg(GlobalSettingGroup, AdvancedSettingsGlobalScreen),
    ApplicationLogginCateg(GlobalSettingGroup, AdvancedSettingsGlobalScreen),
    CallStatisticsCateg(GlobalSettingGroup, AdvancedSettingsGlobalScreen),
    TLSCertCateg(GlobalSettingGroup, AdvancedSettingsGlobalScreen),

    //      Reach Me Rules Screen
    ReachMeRulesCateg(GlobalSettingGroup, ReachMeRulesGlobalScreen),

    //      DNS settings
    DnsServers(GlobalSettingGroup, NetworkTraversalStrategyCateg),

    //  Broadworks Settings Screen
    BroadworksGlobalScreen(GlobalSettingGroup),
    /**
     * BroadworksGlobalScreen, declared just above, has no parent. That makes it a second global
     * root next to GlobalRootScreen, and getGlobalRoots returns it.
     */
    BroadworksEnterpriseCallsCat(GlobalSettingGroup, BroadworksGlobalScreen),
    BroadworksServiceMngmntCat(GlobalSettingGroup, BroadworksGlobalScreen),

    // Global Settings for Broadworks
    BroadworksEnterpriseCalls(GlobalSettingGroup, BroadworksEnterpriseCallsCat),
    BroadworksAccount(GlobalSettingGroup, BroadworksEnterpriseCallsCat),

    BroadworksAnywhere(GlobalSettingGroup, BroadworksServiceMngmntCat),
    BroadworksCallForwardAlways(GlobalSettingGroup, BroadworksServiceMngmntCat),
    BroadworksCallForwardBusy(GlobalSettingGroup, BroadworksServiceMngmntCat),
    BroadworksCallForwardNoAnswer(GlobalSettingGroup, BroadworksServiceMngmntCat),
    BroadworksDoNotDisturb(GlobalSettingGroup, BroadworksServiceMngmntCat),
    BroadworksRemoteOffice(GlobalSettingGroup, BroadworksServiceMngmntCat),
    BroadworksSimultaneousRing(GlobalSettingGroup, BroadworksServiceMngmntCat),

    //      user preferences
    Allow3gCalls(GlobalSetting, VoipOverCellCateg, ESetting.Allow3gCall),
    /**
     * Global entries take an ESetting rather than an EAccountSetting as the third argument.
     * Because the field is typed Object, the compiler does not catch a mix-up, and readers of
     * getSetting must check the runtime type.
     */
    AllowVoipCalls(GlobalSetting, VoipOverCellCateg, ESetting.AllowVoipCalls),

    PlayRingtone(GlobalSetting, IncomingCallCateg, ESetting.PlayRingtone),
    Vibrate(GlobalSetting, IncomingCallCateg, ESetting.Vibrate),
    ContactImage(GlobalSetting, IncomingCallCateg, ESetting.ContactImage),
    Ringtone(GlobalSetting, IncomingCallCateg, ESetting.Ringtone),
    /**
     * No setting is given here, so this entry's getSetting is null even though the entries around
     * it carry one.
     */
    RingtoneNotificationChannel(GlobalSetting, IncomingCallCateg),
    UseCallHeads(GlobalSetting, IncomingCallCateg, ESetting.UseCallHeads),

    QuickResponses(GlobalSetting, DeclineOptions, ESetting.QuickResponses),
    CallReminderEnabled(GlobalSetting, CallReminder, ESetting.CallReminderEnabled),
    CallReminderDelay(GlobalSetting, CallReminder, ESetting.CallReminderDelay),

    GlobalIMPres(GlobalSetting, MessagingCateg, ESetting.ImPresence),
    GlobalSMS(GlobalSetting, MessagingCateg, ESetting.Sms),
    ImAlertSound(GlobalSetting, MessagingCateg, ESetting.ImAlertSound),
    ImAlertVibration(GlobalSetting, MessagingCateg, ESetting.ImAlertVibration),
    ImAlertTextTone(GlobalSetting, MessagingCateg, ESetting.ImAlertTextTone),
    ImHyperlinkPreview(GlobalSetting, MessagingCateg, ESetting.ImHyperlinkPreview),
    ImFocusTab(GlobalSetting, MessagingCateg, ESetting.ImFocusTab),
    ImNotificationChannelSettings(GlobalSetting, MessagingCateg),

    AutoRecordOnOff(GlobalSetting, CallInProgressCateg, ESetting.AutoRecordOnOff),
    PlayMusicOnHold(GlobalSetting, CallInProgressCateg, ESetting.PlayMusicOnHold),
    NativeCallInterruption(GlobalSetting, CallInProgressCateg, ESetting.NativeCallInterruption),
    UseProximitySensor(GlobalSetting, CallInProgressCateg, ESetting.UseProximitySensor),
    NetworkLostIndicator(GlobalSetting, CallInProgressCateg, ESetting.NetworkLostIndicator),

    PlayKeypadTone(GlobalSetting, AdditionalGlobalCateg, ESetting.PlayKeypadTone),
    CallIntercept(GlobalSetting, AdditionalGlobalCateg, ESetting.CallIntercept),
    ShowLossInCall(GlobalSetting, AdditionalGlobalCateg, ESetting.ShowPacketLoss),

    SingleTouchtoCall(GlobalSetting, PhoneNumberCateg, ESetting.SingleTouchtoCall),

    AutoRecordCalls(GlobalSetting, CallRecordingCateg, ESetting.AutoRecordCalls),
    /**
     * Recording view and delete entries carry no setting, so they only provide a place in the tree
     * under CallRecordingCateg.
     */
    ViewRecordings(GlobalSetting, CallRecordingCateg),
    DeleteRecordings(GlobalSetting, CallRecordingCateg),

    WifiLock(GlobalSetting, OsSupportCateg, ESetting.WifiLock),
    AutoStartOnBoot(GlobalSetting, OsSupportCateg, ESetting.AutoStartOnBoot),
    KillAppInBackground(GlobalSetting, OsSupportCateg, ESetting.KillAppInBackground),

    AutoLogin(GlobalSetting, AutoLoginCateg, ESetting.ProvisioningAutoLogin),
    ProvisionLogout(GlobalSetting, AutoLoginCateg),

    ShowAllContacts(GlobalSetting, AdditionalGlobalCateg, ESetting.ShowAllContacts),
    ContactSortOrder(GlobalSetting, AdditionalGlobalCateg, ESetting.ContactSortOrder),
    ContactDisplayOrder(GlobalSetting, AdditionalGlobalCateg, ESetting.ContactDisplayOrder),
    UsePhoneticSorting(GlobalSetting, AdditionalGlobalCateg, ESetting.UsePhoneticSorting),
    UseLEDNotifications(GlobalSetting, AdditionalGlobalCateg, ESetting.UseLEDNotifications),
    EnableBiometricAuthentication(GlobalSetting, AdditionalGlobalCateg, ESetting.EnableBiometricAuthentication),

    ForwardCalls(GlobalSetting, CallForwardingCateg, ESetting.ForwardCalls),
    ForwardToNumber(GlobalSetting, CallForwardingCateg, ESetting.ForwardToNumber),

    CustomPrefixCallingEnabled(GlobalSetting, CustomPrefixCallingCateg, ESetting.CustomPrefixCallingEnabled),
    CustomPrefixCallingNumber(GlobalSetting, CustomPrefixCallingCateg, ESetting.CustomPrefixCallingNumber),

    VideoEnabled(GlobalSetting, VideoSettingsCateg, ESetting.VideoEnabled),
    VideoQualityWifi(GlobalSetting, VideoSettingsCateg, ESetting.VideoQualityWifi),
    VideoQualityMobile(GlobalSetting, VideoSettingsCateg, ESetting.VideoQualityMobile),
    VideoSendLandscape(GlobalSetting, VideoSettingsCateg, ESetting.SendLandscape),

    /**
     * The colour entries carry no setting, so getSetting returns null for each of them from here
     * through ColorCallNavBar.
     */
    CustomColor(GlobalSetting, CustomColorsCateg),
    ColorBrandDefault(GlobalSetting, CustomColorsCateg),
    ColorBrandTint(GlobalSetting, CustomColorsCateg),
    ColorSelection(GlobalSetting, CustomColorsCateg),
    ColorTabBar(GlobalSetting, CustomColorsCateg),
    ColorNavBar(GlobalSetting, CustomColorsCateg),
    ColorAuxNavBar(GlobalSetting, CustomColorsCateg),
    ColorSearchBar(GlobalSetting, CustomColorsCateg),
    ColorSegControl(GlobalSetting, CustomColorsCateg),
    ColorPhoneCall(GlobalSetting, CustomColorsCateg),
    ColorPhoneNumberBackground(GlobalSetting, CustomColorsCateg),
    ColorPhoneNumberText(GlobalSetting, CustomColorsCateg),
    ColorPhoneBackground(GlobalSetting, CustomColorsCateg),
    ColorPhoneBackgroundExt(GlobalSetting, CustomColorsCateg),
    ColorPhoneBackgroundDividers(GlobalSetting, CustomColorsCateg),
    ColorPhoneText(GlobalSetting, CustomColorsCateg),
    ColorPhoneSelection(GlobalSetting, CustomColorsCateg),
    ColorCallKeypadBackground(GlobalSetting, CustomColorsCateg),
    ColorCallText(GlobalSetting, CustomColorsCateg),
    ColorCallBackground(GlobalSetting, CustomColorsCateg),
    ColorAboutText(GlobalSetting, CustomColorsCateg),
    ColorTabIcon(GlobalSetting, CustomColorsCateg),
    ColorFilterIcon(GlobalSetting, CustomColorsCateg),
    ColorCallNavBar(GlobalSetting, CustomColorsCateg),

    ShowUriDomain(GlobalSetting, PhoneNumberCateg, ESetting.ShowUriDomain),

    UseBluetooth(GlobalSetting, MediaOptionsCateg, ESetting.UseBluetooth),
    Vad(GlobalSetting, MediaOptionsCateg, ESetting.Vad),
    Qos(GlobalSetting, MediaOptionsCateg, ESetting.Qos),
    QosSipDscpValue(GlobalSetting, MediaOptionsCateg, ESetting.QosSipDscpValue),
    QosRtpDscpValue(GlobalSetting, MediaOptionsCateg, ESetting.QosRtpDscpValue),
    QosAudioDscpValue(GlobalSetting, MediaOptionsCateg, ESetting.QosAudioDscpValue),
    QosVideoDscpValue(GlobalSetting, MediaOptionsCateg, ESetting.QosVideoDscpValue),
    NoiseReduction(GlobalSetting, MediaOptionsCateg, ESetting.NoiseReduction),
    EchoCancellation(GlobalSetting, MediaOptionsCateg, ESetting.EchoCancellation),
    ForceAudioTrackApi(GlobalSetting, MediaOptionsCateg, ESetting.ForceAudioTrackApi),
    ForceSoftwareAEC(GlobalSetting, MediaOptionsCateg, ESetting.ForceSoftwareAEC),
    ForceSoftwareNS(GlobalSetting, MediaOptionsCateg, ESetting.ForceSoftwareNS),
    ForceSoftwareAGC(GlobalSetting, MediaOptionsCateg, ESetting.ForceSoftwareAGC),
    RTPPortStart(GlobalSetting, MediaOptionsCateg, ESetting.RTPPortStart),
    SIPPortStart(GlobalSetting, MediaOptionsCateg, ESetting.SIPPortStart),
    SIPPortEnd(GlobalSetting, MediaOptionsCateg, ESetting.SIPPortEnd),
    RTPPortAudioStart(GlobalSetting, MediaOptionsCateg, ESetting.RTPPortAudioStart),
    RTPPortAudioEnd(GlobalSetting, MediaOptionsCateg, ESetting.RTPPortAudioEnd),
    RTPPortVideoStart(GlobalSetting, MediaOptionsCateg, ESetting.RTPPortVideoStart),
    RTPPortVideoEnd(GlobalSetting, MediaOptionsCateg, ESetting.RTPPortVideoEnd),
    MicrophoneGain(GlobalSetting, MediaOptionsCateg, ESetting.MicrophoneGain),
    SpeakerGain(GlobalSetting, MediaOptionsCateg, ESetting.SpeakerGain),

    AutoGainControl(GlobalSetting, AdvancedMediaOptionsCateg, ESetting.AutoGainControl),
    AudioApiType(GlobalSetting, AdvancedMediaOptionsCateg, ESetting.AudioApiType),
    AECMode(GlobalSetting, AdvancedMediaOptionsCateg, ESetting.AECMode),
    AECModeHeadset(GlobalSetting, AdvancedMediaOptionsCateg, ESetting.AECModeHeadset),
    AECModeSpeaker(GlobalSetting, AdvancedMediaOptionsCateg, ESetting.AECModeSpeaker),
    ECAudioEffect(GlobalSetting, AdvancedMediaOptionsCateg, ESetting.ECAudioEffect),
    NSAudioEffect(GlobalSetting, AdvancedMediaOptionsCateg, ESetting.NSAudioEffect),
    NSModeHeadset(GlobalSetting, AdvancedMediaOptionsCateg, ESetting.NSModeHeadset),
    NSModeSpeaker(GlobalSetting, AdvancedMediaOptionsCateg, ESetting.NSModeSpeaker),
    AudioGainDialog(GlobalSetting, AdvancedMediaOptionsCateg),

    G711(GlobalSetting, CellCodecsScreen, ESetting.G711uCell),
    G711a(GlobalSetting, CellCodecsScreen, ESetting.G711aCell),
    G722(GlobalSetting, CellCodecsScreen, ESetting.G722Cell),
    GSM(GlobalSetting, CellCodecsScreen, ESetting.GSMCell),
    ILBC(GlobalSetting, CellCodecsScreen, ESetting.ILBCCell),
    G729(GlobalSetting, CellCodecsScreen, ESetting.G729Cell),
    SILK(GlobalSetting, CellCodecsScreen, ESetting.SILKNBCell),
    SILKWB(GlobalSetting, CellCodecsScreen, ESetting.SILKWBCell),
    SILKHD(GlobalSetting, CellCodecsScreen, ESetting.SILKHDCell),
    OPUSFB(GlobalSetting, CellCodecsScreen, ESetting.OPUSFBCell),
    AMRWB(GlobalSetting, CellCodecsScreen, ESetting.AMRWBCell),
    SPEEXNB(GlobalSetting, CellCodecsScreen, ESetting.SPEEXNBCell),
    SPEEXWB(GlobalSetting, CellCodecsScreen, ESetting.SPEEXWBCell),

    G711_Wifi(GlobalSetting, WiFiCodecsScreen, ESetting.G711uWifi),
    G711a_Wifi(GlobalSetting, WiFiCodecsScreen, ESetting.G711aWifi),
    G722_Wifi(GlobalSetting, WiFiCodecsScreen, ESetting.G722Wifi),
    GSM_Wifi(GlobalSetting, WiFiCodecsScreen, ESetting.GSMWifi),
    ILBC_Wifi(GlobalSetting, WiFiCodecsScreen, ESetting.ILBCWifi),
    G729_Wifi(GlobalSetting, WiFiCodecsScreen, ESetting.G729Wifi),
    SILK_Wifi(GlobalSetting, WiFiCodecsScreen, ESetting.SILKNBWifi),
    SILKWB_Wifi(GlobalSetting, WiFiCodecsScreen, ESetting.SILKWBWifi),
    SILKHD_Wifi(GlobalSetting, WiFiCodecsScreen, ESetting.SILKHDWifi),
    AMRWB_Wifi(GlobalSetting, WiFiCodecsScreen, ESetting.AMRWBWifi),
    OPUSFB_Wifi(GlobalSetting, WiFiCodecsScreen, ESetting.OPUSFBWifi),
    SPEEXNB_Wifi(GlobalSetting, WiFiCodecsScreen, ESetting.SPEEXNBWifi),
    SPEEXWB_Wifi(GlobalSetting, WiFiCodecsScreen, ESetting.SPEEXWBWifi),

    AudioInputSource(GlobalSetting, DeviceHardwareCateg, ESetting.AudioSource),
    PlaybackStream(GlobalSetting, DeviceHardwareCateg, ESetting.PlaybackStream),

    EncodeHashInUri(GlobalSetting, SipMiscellaneousCateg, ESetting.EncodeHashInUri),


    H264(GlobalSetting, VideoCodecsScreen, ESetting.H264),
    VP8(GlobalSetting, VideoCodecsScreen, ESetting.VP8),

    UseHardwareEncoding(GlobalSetting, VideoCodecOptionsCateg, ESetting.UseHardwareEncoding),
    UseHardwareDecoding(GlobalSetting, VideoCodecOptionsCateg, ESetting.UseHardwareDecoding),

    VerifyTLSCert(GlobalSetting, TLSCertCateg, ESetting.VerifyHttpsCert),

    VerboseLogging(GlobalSetting, ApplicationLogginCateg, ESetting.VerboseLogging),
    MaxLogging(GlobalSetting, ApplicationLogginCateg, ESetting.MaxLogging),
    ShareAnonymousUsageData(GlobalSetting, ApplicationLogginCateg, ESetting.ShareAnonymousUsageData),
    /**
     * Log actions and the provisioning-response entry carry no setting, unlike the three logging
     * settings above them in the same category.
     */
    SendLog(GlobalSetting, ApplicationLogginCateg),
    DeleteLog(GlobalSetting, ApplicationLogginCateg),
    ShowProvisioningResponse(GlobalSetting, ApplicationLogginCateg),

    CallStatistics(GlobalSetting, CallStatisticsCateg),

    AudioGain(GlobalSetting, AdditionalGlobalCateg),

    //      reach me rules
    DoNotDisturb(GlobalSetting, ReachMeRulesCateg),
    /**
     * Reach-me rule entries carry no setting and hang from ReachMeRulesCateg, which sits in the
     * ReachMeRulesGlobalScreen branch.
     */
    CallForwarding(GlobalSetting, ReachMeRulesCateg),
    RingMyNumbers(GlobalSetting, ReachMeRulesCateg),

    //  Settings for Notifications
    NotificationsEnabled(GlobalSetting, NotificationSettingsCateg, ESetting.NotificationsEnabled),
    NotificationsStatusEnabled(GlobalSetting, NotificationSettingsCateg, ESetting.NotificationsStatusEnabled),
    NotificationsActiveCallEnabled(GlobalSetting, NotificationSettingsCateg, ESetting.NotificationsActiveCallEnabled),
    NotificationsMissedCallEnabled(GlobalSetting, NotificationSettingsCateg, ESetting.NotificationsMissedCallEnabled),
    NotificationsVoicemailEnabled(GlobalSetting, NotificationSettingsCateg, ESetting.NotificationsVoicemailEnabled),
    NotificationsIMEnabled(GlobalSetting, NotificationSettingsCateg, ESetting.NotificationsIMEnabled),
    NotificationsSMSEnabled(GlobalSetting, NotificationSettingsCateg, ESetting.NotificationsSMSEnabled),
    NotificationsBuddyRequestEnabled(GlobalSetting, NotificationSettingsCateg, ESetting.NotificationsBuddyRequestEnabled),
    NotificationsRemoteDebugEnabled(GlobalSetting, NotificationSettingsCateg, ESetting.NotificationsRemoteDebugEnabled),
    NotificationsSnoozeTime(GlobalSetting, NotificationSettingsCateg, ESetting.NotificationsSnoozeTime),
    NotificationsUseHeadsUp(GlobalSetting, NotificationSettingsCateg, ESetting.NotificationsUseHeadsUp),

    //  LDAP Settings ...
    LdapEnabled(GlobalSetting, LdapSettingsCateg, ESetting.LdapEnabled),
    LdapUserName(GlobalSetting, LdapSettingsAccountInfoCateg, ESetting.LdapUserName),
    LdapPassword(GlobalSetting, LdapSettingsAccountInfoCateg, ESetting.LdapPassword),
    LdapServer(GlobalSetting, LdapSettingsAccountInfoCateg, ESetting.LdapServer),
    LdapRootDN(GlobalSetting, LdapSettingsAccountInfoCateg, ESetting.LdapRootDN),
    LdapUseSSL(GlobalSetting, LdapSettingsAccountInfoCateg, ESetting.LdapUseSSL),
    LdapEncryption(GlobalSetting, LdapSettingsAccountInfoCateg, ESetting.LdapEncryption),
    LdapCertStrategy(GlobalSetting, LdapSettingsAccountInfoCateg, ESetting.LdapCertStrategy),
    LdapSearchBaseDN(GlobalSetting, LdapSettingsSearchCateg, ESetting.LdapSearchBaseDN),
    LdapSearchScope(GlobalSetting, LdapSettingsSearchCateg, ESetting.LdapSearchScope),
    LdapFilterDisplayName(GlobalSetting, LdapFilters, ESetting.LdapFilterDisplayName),
    LdapFilterFirstName(GlobalSetting, LdapFilters, ESetting.LdapFilterFirstName),
    LdapFilterLastName(GlobalSetting, LdapFilters, ESetting.LdapFilterLastName),
    LdapFilterSoftphone(GlobalSetting, LdapFilters, ESetting.LdapFilterSoftphone),
    LdapFilterJobTitle(GlobalSetting, LdapFilters, ESetting.LdapFilterJobTitle),
    LdapFilterDepartment(GlobalSetting, LdapFilters, ESetting.LdapFilterDepartment),
    LdapFilterCity(GlobalSetting, LdapFilters, ESetting.LdapFilterCity),
    LdapFilterWorkPhone(GlobalSetting, LdapFilters, ESetting.LdapFilterWorkPhone),
    LdapFilterHomePhone(GlobalSetting, LdapFilters, ESetting.LdapFilterHomePhone),
    LdapFilterMobilePhone(GlobalSetting, LdapFilters, ESetting.LdapFilterMobilePhone),
    LdapFilterEmail(GlobalSetting, LdapFilters, ESetting.LdapFilterEmail),
    LdapFilterJabber(GlobalSetting, LdapFilters, ESetting.LdapFilterJabber),
    LdapFilterOfficePhone(GlobalSetting, LdapFilters, ESetting.LdapFilterOfficePhone),

    //      NAB sync preferences
    NabSyncEnabled(GlobalSetting, NabSyncCateg, ESetting.NabSyncEnabled),
    NabSyncAllowWifiOnly(GlobalSetting, NabSyncCateg, ESetting.NabSyncAllowWifiOnly),

    //      Chat Service
    DeleteMessageMenuItem(GlobalSetting),


    //          broadworks settings
    BWEnterpriseCallsEnabled(GlobalSetting, BroadworksEnterpriseCalls),
    /**
     * Broadworks settings name only a parent and no setting key, so getSetting is null for each of
     * them down to BWSimultaneousRingNumbers.
     */
    BWXspServer(GlobalSetting, BroadworksEnterpriseCalls),
    BWChooseAccount(GlobalSetting, BroadworksAccount),
    BWUsername(GlobalSetting, BroadworksAccount),
    BWPassword(GlobalSetting, BroadworksAccount),

    BWAnywhereEnabled(GlobalSetting, BroadworksAnywhere),
    /**
     * BWAnywhereNumbers is a GlobalSettingGroup placed among settings, so isGroup returns its
     * type's answer for it, even though no constant names it as parent.
     */
    BWAnywhereNumbers(GlobalSettingGroup, BroadworksAnywhere),

    BWCFAlwaysEnabled(GlobalSetting, BroadworksCallForwardAlways),
    BWCFAlwaysNumber(GlobalSetting, BroadworksCallForwardAlways),
    BWCFAlwaysRingSplash(GlobalSetting, BroadworksCallForwardAlways),

    BWCFBusyEnabled(GlobalSetting, BroadworksCallForwardBusy),
    BWCFBusyNumber(GlobalSetting, BroadworksCallForwardBusy),

    BWCFNoAnswerEnabled(GlobalSetting, BroadworksCallForwardNoAnswer),
    BWCFNoAnswerNumber(GlobalSetting, BroadworksCallForwardNoAnswer),
    BWCFNoAnswerNumOfRings(GlobalSetting, BroadworksCallForwardNoAnswer),

    BWDndEnabled(GlobalSetting, BroadworksDoNotDisturb),
    BWDndRingSplash(GlobalSetting, BroadworksDoNotDisturb),

    BWRemoteOfficeEnabled(GlobalSetting, BroadworksRemoteOffice),
    BWRemoteOfficeNumber(GlobalSetting, BroadworksRemoteOffice),

    BWSimultaneousRingEnabled(GlobalSetting, BroadworksSimultaneousRing),
    BWSimultaneousRingDoNotRingOnCall(GlobalSetting, BroadworksSimultaneousRing),

    BWSimultaneousRingNumbers(GlobalSettingGroup, BroadworksSimultaneousRing),


    // ----------------------------------------------
    //    Generic elements outside the settings screens
    // ----------------------------------------------
    ProvServerUrl(GenericElement),
    /**
     * These provisioning, about-screen and other generic entries sit outside both settings trees;
     * they have no parent, so no settings group lists them among its children.
     */
    ProvPasswordEye(GenericElement),
    ProvSkipButton(GenericElement),
    ForgotUsername(GenericElement),
    ForgotPassword(GenericElement),
    ProvRegisterAcct(GenericElement),
    ProvRememberMe(GenericElement),
    CallControlTransfer(GenericElement),


    //  --- about screen
    AboutAppendAppName(GenericElement),
    AboutCopyRightsLicensors(GenericElement),
    AboutCounterPathCopyRights(GenericElement),
    AboutThirdPartyCredits(GenericElement),
    //  --- branding
    CoBrandingLogo(GenericElement),
    //  --- chat window
    DeleteSessionMenuItem(GenericElement),
    //  --- Call Log Details
    CallLogDetailsAccountInfo(GenericElement),
    //  --- call statistics
    CallStatisticsSystemMenu(GenericElement),
    //  --- contact view
    ContactSipAddress(GenericElement),
    /**
     * The semicolon ends the constant list. The static fields, static block and methods below are
     * shared by all constants.
     */
    ;
    /**
     * Maps each constant's name() to the constant, for getValue. Enum constructors may not read a
     * non-constant static field like this one, so it is filled in the static block after all
     * constants exist rather than in the constructor.
     */
    public static final Map<String, EGuiElement> sValues;
    /**
     * Groups constants by EGuiElementType, with each list in declaration order. A type with no
     * constants gets no entry at all rather than an empty list.
     */
    public static final Map<EGuiElementType, List<EGuiElement>> sValuesByType;

    static {
        // values() returns the constants in declaration order, and that order fixes the order of
        // every list in sValuesByType.
        final EGuiElement[] elements = values();
        sValues = new HashMap<String, EGuiElement>(elements.length);
        sValuesByType = new EnumMap<EGuiElementType, List<EGuiElement>>(EGuiElementType.class);
        for (EGuiElement element : elements) {

            // Keys are the exact, case-sensitive constant names, so a lookup must match the
            // declared spelling.
            sValues.put(element.name(), element);

            // Each type's list is created the first time that type is seen, and later elements are
            // appended to it. With the declarations above, GlobalSettingGroup's list starts
            // GlobalRootScreen, UserPrefsScreen, VoipOverCellCateg.
            List<EGuiElement> list = sValuesByType.get(element.getType());
            if (list == null) {
                list = new ArrayList<EGuiElement>();
                sValuesByType.put(element.getType(), list);
            }

            list.add(element);
        }
    }

    /**
     * valueOf throws for an unknown name, but this returns null for a name that matches no
     * constant. It also returns null for a null argument, since the map holds no null key.
     */
    public static EGuiElement getValue(String value) {
        return sValues.get(value);
    }

    /**
     * Concatenates the lists for the given types into a new list the caller may change. Types are
     * taken in argument order, and each type's elements in declaration order. Passing no types
     * gives an empty list, and a type passed twice appears twice.
     */
    public static List<EGuiElement> getByType(EGuiElementType...type) {
        List<EGuiElement> list = new ArrayList<>();
        for (EGuiElementType t : type) {
            // addAll copies the references into the new list, so changes to the returned list
            // never reach sValuesByType.
            list.addAll(sValuesByType.get(t));
        }
        return list;
    }

    /**
     * Groups come before settings in the result. With the current declarations this yields
     * GlobalRootScreen, BroadworksGlobalScreen, then DeleteMessageMenuItem, the one global setting
     * without a parent.
     */
    public static List<EGuiElement> getGlobalRoots() {
        // getRoots returns a fresh ArrayList, so appending the setting roots to it does not touch
        // any shared list.
        final List<EGuiElement> roots = getRoots(getByType(GlobalSettingGroup));
        roots.addAll(getRoots(getByType(GlobalSetting)));
        return roots;
    }

    /**
     * Same shape as getGlobalRoots, for the account tree. Every AccountSetting is declared with a
     * parent, so the result currently holds only RootAccountPrefScreen.
     */
    public static List<EGuiElement> getAccountRoots() {
        final List<EGuiElement> roots = getRoots(getByType(AccountSettingGroup));
        roots.addAll(getRoots(getByType(AccountSetting)));
        return roots;
    }

    /**
     * Keeps the elements whose parent is null, in input order. A parentless element counts as a
     * root even when it is a plain setting rather than a group.
     */
    private static List<EGuiElement> getRoots(List<EGuiElement> list) {
        final ArrayList<EGuiElement> roots = new ArrayList<EGuiElement>();
        for (EGuiElement e : list) {
            if (e.getParent() == null) {
                roots.add(e);
            }
        }
        return roots;
    }

    /**
     * Set once in the constructor from the declaration's first argument, which each constant
     * supplies.
     */
    private EGuiElementType mType;
    /**
     * Null marks a root. When not null, the parent is a constant declared earlier, because only
     * those can be referenced.
     */
    private EGuiElement mParent;
    /**
     * Typed Object because account entries hold an EAccountSetting and global entries an ESetting.
     * It is null when the declaration passes none.
     */
    private Object mSetting;
    /**
     * Stays null until a later constant names this one as parent; that child's constructor creates
     * the list. A null value therefore marks a leaf.
     */
    private List<IGuiElement> mChildren;

    /**
     * Used for roots and generic elements, which have no parent and no setting.
     */
    EGuiElement(EGuiElementType type) {
        this(type, null, null);
    }

    /**
     * Used for groups and for entries with no stored setting. Delegating with a null setting keeps
     * all parent linking in the three-argument constructor.
     */
    EGuiElement(EGuiElementType type, EGuiElement parent) {
        this(type, parent, null);
    }

    /**
     * Runs once per constant during class initialisation, parents first. Writing into
     * mParent.mChildren works because it is an instance field of a constant that already exists.
     */
    EGuiElement(EGuiElementType type, EGuiElement parent, Object setting) {
        mType = type;
        mParent = parent;
        mSetting = setting;
        mChildren = null;
        if (mParent != null) {
            // Trace: when ReachabilityCateg is built, RootAccountPrefScreen's list is still null,
            // so it is created and ReachabilityCateg is added. UserDetails, built later, is
            // appended to that same list.
            if (mParent.mChildren == null) {
                mParent.mChildren = new ArrayList<IGuiElement>();
            }
            mParent.mChildren.add(this);
        }
    }

    @Override
    public String getName() {
        // Equals the constant name, so getValue(e.getName()) returns e.
        return name();
    }

    @Override
    public boolean isGroup() {
        // Delegates to the type, so whether an element is a group depends only on its declared
        // EGuiElementType, not on whether it has children.
        return mType.isGroup();
    }

    @Override
    public EGuiElementType getType() {
        return mType;
    }

    @Override
    public EGuiElement getParent() {
        return mParent;
    }

    @Override
    public List<IGuiElement> getChildren() {
        // Returns the live child list, so anything added through it changes the tree for every
        // caller. For a leaf it returns a new empty list on each call, and adding to that list
        // changes nothing.
        return (mChildren != null) ? mChildren : new ArrayList<IGuiElement>();
    }

    @Override
    public Object getSetting() {
        // For account types this is an EAccountSetting and for global types an ESetting, so the
        // caller casts according to getType. It is null for entries declared without a setting.
        return mSetting;
    }


}
