/*
 * Defines a fixed catalogue of account settings. Each enum constant names one setting and carries
 * its value type, its group, the account types it applies to, and optionally an immutable flag and
 * a hardcoded default. Four private constructor overloads fill those fields, and Java overload
 * resolution on each constant's trailing arguments decides which flags end up set. Callers read
 * the metadata through getters and get a storage key by joining the group name and the constant
 * name. They test group membership, subgroups included, through EAccSettingGroup_v1, and must
 * check hasHardcodedDefaultValue before asking for a default, because getHardcodedDefaultValue
 * throws otherwise. One static version number covers the whole catalogue.
 */
package com.lanvino.common.controller.settings.core.upgrade.v1;

import com.lanvino.common.controller.settings.branding.DialPlan;
import com.lanvino.common.controller.settings.branding.EAccTemplateType;
import com.lanvino.common.controller.settings.branding.EAccountType;
import com.lanvino.common.controller.settings.branding.EAutoAcceptRequestType;
import com.lanvino.common.controller.settings.branding.ECallDispositionMode;
import com.lanvino.common.controller.settings.branding.EDialPlanElem;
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
import com.lanvino.common.controller.settings.core.upgrade.v1.types.SettingType_v1;
import com.lanvino.common.util.Log;

import java.util.EnumSet;

/**
 * Each constant holds metadata about one setting, never the setting's current value. Declaration
 * order fixes ordinal() and the order of values(), so inserting or moving constants changes both.
 * The keys from getSharedPreferenceName depend only on the group and constant names, not on
 * position.
 */
public enum EAccSetting_v1 {

    // <editor-fold defaultstate="collapsed" desc=" Enum values ">

    Id                                        ( SettingType_v1.Integer(),						EAccSettingGroup_v1.General,               	EnumSet.of( EAccountType.Sip, EAccountType.Xmpp), true, -1 ),
    /**
     * The single trailing true selects the boolean overload, so Nickname is immutable but has no
     * hardcoded default; calling getHardcodedDefaultValue on it throws.
     */
    Nickname                                  ( SettingType_v1.String(),						EAccSettingGroup_v1.General,               	EnumSet.of( EAccountType.Sip, EAccountType.Xmpp ), true ),
    AccountName                               ( SettingType_v1.String(),						EAccSettingGroup_v1.General,                EnumSet.of( EAccountType.Sip, EAccountType.Xmpp) ),
    /**
     * Enabled and EnabledBefore are separate constants with separate keys (General_Enabled and
     * General_EnabledBefore), so each keeps its own stored value.
     */
    Enabled                                   ( SettingType_v1.Boolean(),					EAccSettingGroup_v1.General,				EnumSet.of( EAccountType.Sip, EAccountType.Xmpp ) ),
    EnabledBefore                             ( SettingType_v1.Boolean(),					EAccSettingGroup_v1.General,				EnumSet.of( EAccountType.Sip, EAccountType.Xmpp ) ),
    /**
     * Type's value type is built from EAccountType.class, the same enum that fills every
     * constant's applicability set.
     */
    Type                                      ( SettingType_v1.Enum( EAccountType.class ),			EAccSettingGroup_v1.General,			EnumSet.of( EAccountType.Sip, EAccountType.Xmpp ) ),
    TemplateType                              ( SettingType_v1.Enum( EAccTemplateType.class ),		EAccSettingGroup_v1.General,			EnumSet.of( EAccountType.Sip, EAccountType.Xmpp) ),
    TemplateName                              ( SettingType_v1.String(),						EAccSettingGroup_v1.General,			EnumSet.of( EAccountType.Sip, EAccountType.Xmpp) ),
    IsRegevent                                ( SettingType_v1.Boolean(),					EAccSettingGroup_v1.General,			EnumSet.of( EAccountType.Sip, EAccountType.Xmpp) ),
    /**
     * The trailing false selects the boolean overload, not the Object one. It sets mImmutable to
     * false, exactly as the three-argument form would, and sets no default, so
     * hasHardcodedDefaultValue stays false.
     */
    SeenRegistered                            ( SettingType_v1.Boolean(),					EAccSettingGroup_v1.General,			EnumSet.of( EAccountType.Sip), false ),
    /**
     * DisplayName is limited to Sip, unlike its neighbours in UserSettings, so a caller that
     * filters on getAccountTypes for an Xmpp account skips it.
     */
    DisplayName                               ( SettingType_v1.String(),						EAccSettingGroup_v1.UserSettings,			EnumSet.of( EAccountType.Sip  ) ),
    UserName                                  ( SettingType_v1.String(),						EAccSettingGroup_v1.UserSettings,			EnumSet.of( EAccountType.Sip, EAccountType.Xmpp) ),
    /**
     * Password is typed with SettingType_v1.EncryptedString() rather than String(); this enum only
     * records that choice in mType.
     */
    Password                                  ( SettingType_v1.EncryptedString(),			EAccSettingGroup_v1.UserSettings,		    EnumSet.of( EAccountType.Sip, EAccountType.Xmpp) ),
    ShowPassword                                  ( SettingType_v1.Boolean(),			EAccSettingGroup_v1.UserSettings,		    EnumSet.of( EAccountType.Sip, EAccountType.Xmpp) ),

    /**
     * A set holding both Sip and Xmpp lists the setting for either kind of account, while a
     * single-member set limits it to that kind.
     */
    Domain                                    ( SettingType_v1.String(), 						EAccSettingGroup_v1.ServerSettings,			EnumSet.of( EAccountType.Sip, EAccountType.Xmpp) ),
    OutProxy 								  ( SettingType_v1.String(), 						EAccSettingGroup_v1.ServerSettings,			EnumSet.of(EAccountType.Sip, EAccountType.Xmpp) ),
    /**
     * AuthName, AuthRealm and AlwaysRouteViaOutboundProxy share the ServerSettings group with
     * Domain and OutProxy but apply to Sip accounts only.
     */
    AuthName                                  ( SettingType_v1.String(), 						EAccSettingGroup_v1.ServerSettings,		    EnumSet.of( EAccountType.Sip) ),
    AuthRealm                                 ( SettingType_v1.String(), 						EAccSettingGroup_v1.ServerSettings,		    EnumSet.of( EAccountType.Sip) ),
    AlwaysRouteViaOutboundProxy               ( SettingType_v1.Boolean(), 						EAccSettingGroup_v1.ServerSettings,		    EnumSet.of( EAccountType.Sip) ),

	/**
	 * Allow3gCallAcc and Disable3gCallAcc (and the VoIP pair below) are independent Boolean
	 * constants with their own keys; nothing in this enum ties one to the other.
	 */
	Allow3gCallAcc                            ( SettingType_v1.Boolean(), 						EAccSettingGroup_v1.CallSettings,           EnumSet.of(EAccountType.Sip, EAccountType.Xmpp) ),
	AllowVoipCallsAcc                         ( SettingType_v1.Boolean(), 						EAccSettingGroup_v1.CallSettings,           EnumSet.of(EAccountType.Sip) ),
	Disable3gCallAcc                            ( SettingType_v1.Boolean(), 						EAccSettingGroup_v1.CallSettings,           EnumSet.of(EAccountType.Sip, EAccountType.Xmpp) ),
	DisableVoipCallsAcc                         ( SettingType_v1.Boolean(), 						EAccSettingGroup_v1.CallSettings,           EnumSet.of(EAccountType.Sip) ),

    /**
     * These two Sip-only Booleans sit in CallSettings, but VMNumber on the next line uses
     * AdditionalSettings; each constant's group is set one by one, not by its neighbours.
     */
    HandleAutoAnswer                          ( SettingType_v1.Boolean(), 						EAccSettingGroup_v1.CallSettings,			EnumSet.of( EAccountType.Sip ) ),
    UseMethodParamInReferTo                   ( SettingType_v1.Boolean(), 						EAccSettingGroup_v1.CallSettings,			EnumSet.of( EAccountType.Sip ) ),
    VMNumber								  ( SettingType_v1.String(), 						EAccSettingGroup_v1.AdditionalSettings,		EnumSet.of(EAccountType.Sip)),
    /**
     * GlobalIP and GlobalIP3G are in TraversalSettings together with the constants declared much
     * later, from NatTraversalStrategy on. Group membership comes only from mGroup, never from
     * where a constant is declared.
     */
    GlobalIP								  ( SettingType_v1.Boolean(),						EAccSettingGroup_v1.TraversalSettings,		EnumSet.of(EAccountType.Sip)),
    GlobalIP3G								  ( SettingType_v1.Boolean(),						EAccSettingGroup_v1.TraversalSettings,		EnumSet.of(EAccountType.Sip)),

    /**
     * The MediaTraversalSettings constants come in Wifi/3G or Wifi/Cell pairs, each a separate
     * Boolean key.
     */
    MediaPrivateIP							  ( SettingType_v1.Boolean(),						EAccSettingGroup_v1.MediaTraversalSettings,	EnumSet.of(EAccountType.Sip)),
    MediaPrivateIP3G						  ( SettingType_v1.Boolean(),						EAccSettingGroup_v1.MediaTraversalSettings,	EnumSet.of(EAccountType.Sip)),
    MediaIce								  ( SettingType_v1.Boolean(),						EAccSettingGroup_v1.MediaTraversalSettings,	EnumSet.of(EAccountType.Sip)),
    MediaIce3G								  ( SettingType_v1.Boolean(),						EAccSettingGroup_v1.MediaTraversalSettings,	EnumSet.of(EAccountType.Sip)),
    AudioFixUIPresentedWifi					  ( SettingType_v1.Boolean(),						EAccSettingGroup_v1.MediaTraversalSettings,	EnumSet.of(EAccountType.Sip)),
    AudioFixUIPresentedCell					  ( SettingType_v1.Boolean(),						EAccSettingGroup_v1.MediaTraversalSettings,	EnumSet.of(EAccountType.Sip)),

    /**
     * TransportSettings is used here and again for the IP version and NAT64 constants further
     * down; isInGroup(TransportSettings) matches both blocks.
     */
    SipTransport                              ( SettingType_v1.Enum( ESipTransportType.class ), EAccSettingGroup_v1.TransportSettings,		EnumSet.of( EAccountType.Sip ) ),
    EncryptAudio                              ( SettingType_v1.Enum( EEncryptAudio.class ),		EAccSettingGroup_v1.TransportSettings,		EnumSet.of( EAccountType.Sip ) ),
    VerifyTlsCert                             ( SettingType_v1.Boolean(),							EAccSettingGroup_v1.TransportSettings,		EnumSet.of( EAccountType.Sip, EAccountType.Xmpp ) ),
    SSlTransport							  ( SettingType_v1.Enum( ESslTransportType.class ),	EAccSettingGroup_v1.TransportSettings,		EnumSet.of( EAccountType.Sip ) ),

    AllowIncomingCalls                        ( SettingType_v1.Boolean(), 								EAccSettingGroup_v1.SipRegistration,			EnumSet.of( EAccountType.Sip ) ),
    SingleReg                                 ( SettingType_v1.Boolean(), 								EAccSettingGroup_v1.SipRegistration,			EnumSet.of( EAccountType.Sip ) ),
    ConnReuse                                 ( SettingType_v1.Boolean(), 								EAccSettingGroup_v1.SipRegistration,			EnumSet.of( EAccountType.Sip ) ),
    UseInstanceId                             ( SettingType_v1.Boolean(), 								EAccSettingGroup_v1.SipRegistration,			EnumSet.of( EAccountType.Sip ) ),
    UseRinstance                              ( SettingType_v1.Boolean(), 								EAccSettingGroup_v1.SipRegistration,			EnumSet.of( EAccountType.Sip ) ),

    /**
     * The registration timers are plain Integer settings; no range, unit or minimum is recorded in
     * this enum, so any bounds live in the code that reads them.
     */
    RegInterval                               ( SettingType_v1.Integer(), 								EAccSettingGroup_v1.SipRegistration,			EnumSet.of( EAccountType.Sip ) ),
    RegIntervalMobile                         ( SettingType_v1.Integer(), 								EAccSettingGroup_v1.SipRegistration,			EnumSet.of( EAccountType.Sip ) ),
    RegDelayBeforeRefresh                     ( SettingType_v1.Integer(), 								EAccSettingGroup_v1.SipRegistration,			EnumSet.of( EAccountType.Sip ) ),
    RegDelayBeforeRefreshMobile               ( SettingType_v1.Integer(), 								EAccSettingGroup_v1.SipRegistration,			EnumSet.of( EAccountType.Sip ) ),
    PassiveSessionTimer                       ( SettingType_v1.Boolean(), 								EAccSettingGroup_v1.SipRegistration,			EnumSet.of( EAccountType.Sip ) ),
    EnableIMS                         		  ( SettingType_v1.Boolean(), 								EAccSettingGroup_v1.SipRegistration,			EnumSet.of( EAccountType.Sip ) ),
    EnablePRACK                         	  ( SettingType_v1.Boolean(), 								EAccSettingGroup_v1.SipRegistration,			EnumSet.of( EAccountType.Sip ) ),
    /**
     * PrackMode is an enum-typed value separate from the Boolean EnablePRACK above it; each has
     * its own key in SipRegistration.
     */
    PrackMode                                 ( SettingType_v1.Enum( EPrackMode.class ),					EAccSettingGroup_v1.SipRegistration,            EnumSet.of( EAccountType.Sip ) ),
    /**
     * CapabilityList nests types: an Array whose elements are KeyValuePair values with a String
     * key and a String value. getType returns that whole nested description as one SettingType_v1
     * object.
     */
    CapabilityList                            ( SettingType_v1.Array( SettingType_v1.KeyValuePair( SettingType_v1.String(), SettingType_v1.String() ) ),          EAccSettingGroup_v1.SipRegistration,			EnumSet.of( EAccountType.Sip ) ),

    TelUri                                    ( SettingType_v1.Boolean(), 								EAccSettingGroup_v1.UriFormat,					EnumSet.of( EAccountType.Sip ) ),
    StripForeignDomain                        ( SettingType_v1.Boolean(), 								EAccSettingGroup_v1.UriFormat,					EnumSet.of( EAccountType.Sip ) ),

    /**
     * KeepAliveWifi and KeepAlive3G are separate Integer settings; this enum gives neither a
     * default.
     */
    KeepAliveWifi                             ( SettingType_v1.Integer(),								EAccSettingGroup_v1.KeepAlive,					EnumSet.of( EAccountType.Sip ) ),
    KeepAlive3G                               ( SettingType_v1.Integer(),								EAccSettingGroup_v1.KeepAlive,					EnumSet.of( EAccountType.Sip ) ),

    /**
     * DtmfType takes its values from EDtmfType, and AlsoSendInband is an independent Boolean in
     * the same DtmfSettings group.
     */
    DtmfType                                  ( SettingType_v1.Enum( EDtmfType.class ),			    EAccSettingGroup_v1.DtmfSettings,				EnumSet.of( EAccountType.Sip ) ),
    AlsoSendInband                            ( SettingType_v1.Boolean(),							    EAccSettingGroup_v1.DtmfSettings,				EnumSet.of( EAccountType.Sip ) ),

    /**
     * The IP version settings apply to both Sip and Xmpp, while the NAT64 pairs below them in the
     * same group apply to Sip only.
     */
    IpVersionTypeWifi							( SettingType_v1.Enum( EIpVersionType.class ),			EAccSettingGroup_v1.TransportSettings,			EnumSet.of( EAccountType.Sip, EAccountType.Xmpp ) ),
    IpVersionTypeMobile							( SettingType_v1.Enum( EIpVersionType.class ),			EAccSettingGroup_v1.TransportSettings,			EnumSet.of( EAccountType.Sip, EAccountType.Xmpp ) ),
    EnableNat64SupportWifi						( SettingType_v1.Boolean(),						    	EAccSettingGroup_v1.TransportSettings,			EnumSet.of( EAccountType.Sip) ),
    EnableNat64SupportMobile					( SettingType_v1.Boolean(),						    	EAccSettingGroup_v1.TransportSettings,			EnumSet.of( EAccountType.Sip) ),

    /**
     * The four VideoCalls Booleans are Sip-only and independent; nothing here makes AutoSendVideo
     * depend on VideoEnabled.
     */
    VideoEnabled                              ( SettingType_v1.Boolean(),								EAccSettingGroup_v1.VideoCalls,					EnumSet.of( EAccountType.Sip) ),
    AlwaysOfferVideo                          ( SettingType_v1.Boolean(),								EAccSettingGroup_v1.VideoCalls,					EnumSet.of( EAccountType.Sip) ),
    AutoSendVideo                             ( SettingType_v1.Boolean(),								EAccSettingGroup_v1.VideoCalls,					EnumSet.of( EAccountType.Sip) ),
    AutoSpeakerOn                             ( SettingType_v1.Boolean(),								EAccSettingGroup_v1.VideoCalls,					EnumSet.of( EAccountType.Sip) ),

    IsIMPresence                              ( SettingType_v1.Boolean(),								EAccSettingGroup_v1.SmsAndPresence,				EnumSet.of( EAccountType.Sip ) ),
    IsSMS                                     ( SettingType_v1.Boolean(),								EAccSettingGroup_v1.SmsAndPresence,				EnumSet.of( EAccountType.Sip ) ),
    IsPresenceAgent                           ( SettingType_v1.Boolean(),								EAccSettingGroup_v1.SmsAndPresence,				EnumSet.of( EAccountType.Sip ) ),
    PresencePublish                           ( SettingType_v1.Boolean(),								EAccSettingGroup_v1.SmsAndPresence,				EnumSet.of( EAccountType.Sip ) ),
    /**
     * PublishRefresh and SubscribeRefresh are Integer settings in SmsAndPresence with no default
     * or bounds recorded here.
     */
    PublishRefresh                            ( SettingType_v1.Integer(),								EAccSettingGroup_v1.SmsAndPresence,				EnumSet.of( EAccountType.Sip ) ),
    SubscribeRefresh                          ( SettingType_v1.Integer(),								EAccSettingGroup_v1.SmsAndPresence,				EnumSet.of( EAccountType.Sip ) ),
    SplitSMS								  ( SettingType_v1.Boolean(),								EAccSettingGroup_v1.SmsAndPresence,				EnumSet.of( EAccountType.Sip) ),

    /**
     * AccountIMAPSyncEnabled applies to both account types, while the RemoteSync constants that
     * follow are the first here whose set holds only Xmpp.
     */
    AccountIMAPSyncEnabled					  ( SettingType_v1.Boolean(),								EAccSettingGroup_v1.IMAPSync,					EnumSet.of( EAccountType.Sip, EAccountType.Xmpp ) ),
    /**
     * A filter for Sip accounts drops every RemoteSync constant, because each one's set is
     * EnumSet.of(Xmpp) alone.
     */
    RemoteSyncSupported                       ( SettingType_v1.Boolean(),								EAccSettingGroup_v1.RemoteSync,					EnumSet.of( EAccountType.Xmpp ) ),
    RemoteSyncEnabled                         ( SettingType_v1.Boolean(),								EAccSettingGroup_v1.RemoteSync,					EnumSet.of( EAccountType.Xmpp ) ),
    RemoteSyncServer                          ( SettingType_v1.String(),								EAccSettingGroup_v1.RemoteSync,					EnumSet.of( EAccountType.Xmpp ) ),
    RemoteSyncPassword                        ( SettingType_v1.String(),								EAccSettingGroup_v1.RemoteSync,					EnumSet.of( EAccountType.Xmpp ) ),

    /**
     * Every constant from UsePushNotifications through ServingClusterUrl is in the Push group and
     * applies to Sip only.
     */
    UsePushNotifications					  ( SettingType_v1.Boolean(),								EAccSettingGroup_v1.Push,						EnumSet.of( EAccountType.Sip ) ),
    IsPushActive							  ( SettingType_v1.Boolean(),								EAccSettingGroup_v1.Push,						EnumSet.of( EAccountType.Sip ) ),
    PushUsesSingleInstance					  ( SettingType_v1.Boolean(),								EAccSettingGroup_v1.Push,						EnumSet.of( EAccountType.Sip ) ),
    PublicPushMode                            ( SettingType_v1.Enum( EPublicPushType.class ),		    EAccSettingGroup_v1.Push,						EnumSet.of( EAccountType.Sip ) ),
    NatEmulation							  ( SettingType_v1.Boolean(),								EAccSettingGroup_v1.Push,						EnumSet.of( EAccountType.Sip ) ),
    PublicPushInsertRInstance				  ( SettingType_v1.Boolean(),								EAccSettingGroup_v1.Push,						EnumSet.of( EAccountType.Sip ) ),
    PublicPushDisableHashToken				  ( SettingType_v1.Boolean(),								EAccSettingGroup_v1.Push,						EnumSet.of( EAccountType.Sip ) ),
    PublicPushAutoSend180					  ( SettingType_v1.Boolean(),								EAccSettingGroup_v1.Push,						EnumSet.of( EAccountType.Sip ) ),
    PublicPushDisableOverrideDomain			  ( SettingType_v1.Boolean(),								EAccSettingGroup_v1.Push,						EnumSet.of( EAccountType.Sip ) ),
    /**
     * SipProxy is a String in the Push group, so its key is Push_SipProxy, distinct from
     * OutProxy's ServerSettings_OutProxy.
     */
    SipProxy								  ( SettingType_v1.String(),								EAccSettingGroup_v1.Push,						EnumSet.of( EAccountType.Sip ) ),
    BriaPushServiceAccepted					  (SettingType_v1.Boolean(), 								EAccSettingGroup_v1.Push,						EnumSet.of( EAccountType.Sip ) ),
    /**
     * A bare false picks the boolean overload, not the Object one. Unlike Hardwired's
     * Boolean.FALSE, this leaves the setting mutable and gives it no hardcoded default.
     */
    PushAccountCreated                        (SettingType_v1.Boolean(), 								EAccSettingGroup_v1.Push,						EnumSet.of( EAccountType.Sip ), false ),
    PushAccountUUID							  (SettingType_v1.String(),									EAccSettingGroup_v1.Push,						EnumSet.of( EAccountType.Sip )),
    /**
     * Same overload as PushAccountCreated: mutable, with no default.
     */
    IsPushRegistrationFailure                 (SettingType_v1.Boolean(),									EAccSettingGroup_v1.Push,						EnumSet.of( EAccountType.Sip ), false ),
    ServingClusterUrl                         (SettingType_v1.String(),									EAccSettingGroup_v1.Push,						EnumSet.of( EAccountType.Sip )),

    /**
     * General is used again here after many other groups; isInGroup(General) still matches these
     * three, since it compares the mGroup field only.
     */
    PullCallEnabled                           ( SettingType_v1.Boolean(),								EAccSettingGroup_v1.General,		            EnumSet.of( EAccountType.Sip ) ),
    HandOffNumber							  ( SettingType_v1.String(),								EAccSettingGroup_v1.General,		            EnumSet.of( EAccountType.Sip ) ),
    HandOffMethod							  ( SettingType_v1.String(),								EAccSettingGroup_v1.General,		            EnumSet.of( EAccountType.Sip ) ),

	// Vendor-specific configuration
    CallDisposition                           ( SettingType_v1.Enum( ECallDispositionMode.class ),		            EAccSettingGroup_v1.GenbandSpecific,		            EnumSet.of( EAccountType.Sip) ),
    /**
     * Every constant from CallDisposition through GenbandAccDisableChangeMyStatus uses the
     * GenbandSpecific group and the Sip-only set, whatever sub-heading the comments give. The
     * sub-headings do not create separate groups.
     */
    ChairpersonPIN                            ( SettingType_v1.String(),								EAccSettingGroup_v1.GenbandSpecific,		            EnumSet.of( EAccountType.Sip ) ),
    GenbandMobileDn                             ( SettingType_v1.String(),								EAccSettingGroup_v1.GenbandSpecific,		            EnumSet.of( EAccountType.Sip) ),
    GenbandMobileDnProvisioned                  ( SettingType_v1.Boolean(),							EAccSettingGroup_v1.GenbandSpecific,		            EnumSet.of( EAccountType.Sip) ),
    /**
     * GenbandMobileDataCallingMode, GenbandPresenceMode and GenbandIMMessageMode are stored as
     * plain Integers; the meaning of each number is not defined in this enum.
     */
    GenbandMobileDataCallingMode                ( SettingType_v1.Integer(),							EAccSettingGroup_v1.GenbandSpecific,		            EnumSet.of( EAccountType.Sip) ),
    GenbandPresenceMode                         ( SettingType_v1.Integer(),							EAccSettingGroup_v1.GenbandSpecific,		            EnumSet.of( EAccountType.Sip) ),
    GenbandPresenceListUri                      ( SettingType_v1.String(),								EAccSettingGroup_v1.GenbandSpecific,		            EnumSet.of( EAccountType.Sip) ),
    GenbandIMMessageMode                  		( SettingType_v1.Integer(),							EAccSettingGroup_v1.GenbandSpecific,		            EnumSet.of( EAccountType.Sip) ),
    /**
     * GenbandImMessageKey uses EncryptedString, while the other GenbandSpecific text settings use
     * String.
     */
    GenbandImMessageKey                  		( SettingType_v1.EncryptedString(),				    EAccSettingGroup_v1.GenbandSpecific,		            EnumSet.of( EAccountType.Sip) ),
    CallNumberDisplayBlocking			  		( SettingType_v1.Boolean(), 						EAccSettingGroup_v1.GenbandSpecific,					EnumSet.of( EAccountType.Sip ) ),

	// User services
    GenbandAccSopiServer                        ( SettingType_v1.String(),								EAccSettingGroup_v1.GenbandSpecific,		            EnumSet.of( EAccountType.Sip ) ),
    GenbandAccEnablePersonalAddressBook         ( SettingType_v1.Boolean(),							EAccSettingGroup_v1.GenbandSpecific,		            EnumSet.of( EAccountType.Sip ) ),
    GenbandAccEnableGlobalDirectorySearch       ( SettingType_v1.Boolean(),							EAccSettingGroup_v1.GenbandSpecific,		            EnumSet.of( EAccountType.Sip ) ),
    GenbandAccEnableMeetMeConference            ( SettingType_v1.Boolean(),							EAccSettingGroup_v1.GenbandSpecific,		            EnumSet.of( EAccountType.Sip ) ),
    GenbandAccEnableCallGrabber                 ( SettingType_v1.Boolean(),							EAccSettingGroup_v1.GenbandSpecific,		            EnumSet.of( EAccountType.Sip ) ),
    GenbandAccEnableClickToCall                 ( SettingType_v1.Boolean(),							EAccSettingGroup_v1.GenbandSpecific,		            EnumSet.of( EAccountType.Sip ) ),
    GenbandAccEnableCallBlocking                ( SettingType_v1.Boolean(),							EAccSettingGroup_v1.GenbandSpecific,		            EnumSet.of( EAccountType.Sip ) ),
    GenbandAccEnablePushToCell                  ( SettingType_v1.Boolean(),							EAccSettingGroup_v1.GenbandSpecific,		            EnumSet.of( EAccountType.Sip ) ),

	// User services configuration
    GenbandAccMeetMeConferenceSipUri            ( SettingType_v1.String(),								EAccSettingGroup_v1.GenbandSpecific,		            EnumSet.of( EAccountType.Sip ) ),
    GenbandAccMeetMeAccessCode                  ( SettingType_v1.String(),								EAccSettingGroup_v1.GenbandSpecific,		            EnumSet.of( EAccountType.Sip ) ),
    GenbandAccGrabberCSNumber                   ( SettingType_v1.String(),								EAccSettingGroup_v1.GenbandSpecific,		            EnumSet.of( EAccountType.Sip ) ),
    GenbandAccClidRestrictCode                  ( SettingType_v1.String(),								EAccSettingGroup_v1.GenbandSpecific,		            EnumSet.of( EAccountType.Sip ) ),

	// User services advanced configuration
    GenbandAccMaxSubscribers                    ( SettingType_v1.Integer(),							EAccSettingGroup_v1.GenbandSpecific,		            EnumSet.of( EAccountType.Sip ) ),
    GenbandAccEnableSingleStageDialing          ( SettingType_v1.Boolean(),							EAccSettingGroup_v1.GenbandSpecific,		            EnumSet.of( EAccountType.Sip ) ),

    GenbandAccImrnRealm                         ( SettingType_v1.String(),								EAccSettingGroup_v1.GenbandSpecific,		            EnumSet.of( EAccountType.Sip ) ),

	// LTE configuration
    GenbandAccWamUrl                         	(SettingType_v1.String(),								EAccSettingGroup_v1.GenbandSpecific,		            EnumSet.of( EAccountType.Sip )),
    GenbandAccCCCDEnable                        (SettingType_v1.Boolean(),							EAccSettingGroup_v1.GenbandSpecific,		            EnumSet.of( EAccountType.Sip )),
    GenbandAccEnableWifiCM                      (SettingType_v1.Boolean(), 						EAccSettingGroup_v1.GenbandSpecific,		            EnumSet.of( EAccountType.Sip )),

    /**
     * The four GenbandAccEnableCM constants are independent Booleans; nothing here keeps them
     * mutually exclusive.
     */
    GenbandAccEnableCMNone                      (SettingType_v1.Boolean(), 						EAccSettingGroup_v1.GenbandSpecific,					EnumSet.of( EAccountType.Sip )),
    GenbandAccEnableCMCS                      	(SettingType_v1.Boolean(), 						EAccSettingGroup_v1.GenbandSpecific,					EnumSet.of( EAccountType.Sip )),
    GenbandAccEnableCMVoIP                      (SettingType_v1.Boolean(),					 	EAccSettingGroup_v1.GenbandSpecific,					EnumSet.of( EAccountType.Sip ) ),
    GenbandAccEnableCMPromptMe                  (SettingType_v1.Boolean(),						EAccSettingGroup_v1.GenbandSpecific,					EnumSet.of( EAccountType.Sip ) ),
    GenbandAccPresentAllInCalls                 (SettingType_v1.Boolean(),						EAccSettingGroup_v1.GenbandSpecific,					EnumSet.of( EAccountType.Sip ) ),

    GenbandAccWifiCallingMode                   (SettingType_v1.Integer(), 						EAccSettingGroup_v1.GenbandSpecific,		            EnumSet.of( EAccountType.Sip )),

    /**
     * The two certificate-verification Booleans are plain Sip-only settings in GenbandSpecific,
     * with separate keys from VerifyTlsCert in TransportSettings.
     */
    GenbandAccIgnoreSopiCertVerify              (SettingType_v1.Boolean(), 						EAccSettingGroup_v1.GenbandSpecific,		            EnumSet.of( EAccountType.Sip )),
    GenbandAccIgnoreWamCertVerify               (SettingType_v1.Boolean(), 						EAccSettingGroup_v1.GenbandSpecific,		            EnumSet.of( EAccountType.Sip )),

    GenbandAccDisableCallTransfer               (SettingType_v1.Boolean(), 						EAccSettingGroup_v1.GenbandSpecific,					EnumSet.of( EAccountType.Sip )),
    GenbandAccGrabCallEnabled              		(SettingType_v1.Boolean(), 						EAccSettingGroup_v1.GenbandSpecific,					EnumSet.of( EAccountType.Sip )),
    GenbandAccGrabCallSipUri       				(SettingType_v1.String(), 						EAccSettingGroup_v1.GenbandSpecific,					EnumSet.of( EAccountType.Sip )),	
	GenbandAccEnablePresenceWatcher				(SettingType_v1.Boolean(), 						EAccSettingGroup_v1.GenbandSpecific,					EnumSet.of( EAccountType.Sip )),
	GenbandAccDisableChangeMyStatus				(SettingType_v1.Boolean(), 						EAccSettingGroup_v1.GenbandSpecific,					EnumSet.of( EAccountType.Sip )),

    // These are applicable only to XMPP accounts
    XmppKeepalive							  ( SettingType_v1.Integer(),								EAccSettingGroup_v1.XmppSettings,		EnumSet.of( EAccountType.Xmpp ) ),
    /**
     * XmppPriority and XmppKeepalive are Integer settings with no bounds or defaults recorded
     * here.
     */
    XmppPriority							  ( SettingType_v1.Integer(),								EAccSettingGroup_v1.XmppSettings,		EnumSet.of( EAccountType.Xmpp ) ),
    XmppResource							  ( SettingType_v1.String(),								EAccSettingGroup_v1.XmppSettings,		EnumSet.of( EAccountType.Xmpp ) ),
    XmppKeepAliveUsePing					  ( SettingType_v1.Boolean(),								EAccSettingGroup_v1.XmppSettings,		EnumSet.of( EAccountType.Xmpp ) ),
    AutoAcceptSubscriptionRequests            ( SettingType_v1.Enum( EAutoAcceptRequestType.class ),	EAccSettingGroup_v1.XmppSettings,		EnumSet.of( EAccountType.Xmpp ) ),

	// These are applicable only to BroadWorks accounts
	BwEnterpriseCall						  ( SettingType_v1.Boolean(), EAccSettingGroup_v1.BroadWorksSettings, EnumSet.of( EAccountType.Sip ) ),
	/**
	 * The BroadWorks constants are limited to the Sip account type and use their own
	 * BroadWorksSettings group; BwPassword alone among them uses EncryptedString.
	 */
	BwXsp									  ( SettingType_v1.String(),  EAccSettingGroup_v1.BroadWorksSettings, EnumSet.of( EAccountType.Sip ) ),
	BwUserName                                ( SettingType_v1.String(),  EAccSettingGroup_v1.BroadWorksSettings, EnumSet.of( EAccountType.Sip ) ),
	BwPassword                                ( SettingType_v1.EncryptedString(),  EAccSettingGroup_v1.BroadWorksSettings, EnumSet.of( EAccountType.Sip ) ),

	/**
	 * DialPlans holds an Array of AnnotatedClass(DialPlan.class) elements. The eight numbered
	 * DialPlan constants below instead each hold an Array of pairs mapping EDialPlanElem to
	 * String.
	 */
	DialPlans								  ( SettingType_v1.Array( SettingType_v1.AnnotatedClass( DialPlan.class ) ), EAccSettingGroup_v1.DialPlanSettings, EnumSet.of(EAccountType.Sip) ),
    @Deprecated
    DialPlan1                                 ( SettingType_v1.Array( SettingType_v1.KeyValuePair( SettingType_v1.Enum(EDialPlanElem.class), SettingType_v1.String() ) ), EAccSettingGroup_v1.DialPlanSettings, EnumSet.of( EAccountType.Sip ) ),
    @Deprecated
    DialPlan2                                 ( SettingType_v1.Array( SettingType_v1.KeyValuePair( SettingType_v1.Enum(EDialPlanElem.class), SettingType_v1.String() ) ), EAccSettingGroup_v1.DialPlanSettings, EnumSet.of( EAccountType.Sip ) ),
    @Deprecated
    DialPlan3                                 ( SettingType_v1.Array( SettingType_v1.KeyValuePair( SettingType_v1.Enum(EDialPlanElem.class), SettingType_v1.String() ) ), EAccSettingGroup_v1.DialPlanSettings, EnumSet.of( EAccountType.Sip ) ),
    @Deprecated
    DialPlan4                                 ( SettingType_v1.Array( SettingType_v1.KeyValuePair( SettingType_v1.Enum(EDialPlanElem.class), SettingType_v1.String() ) ), EAccSettingGroup_v1.DialPlanSettings, EnumSet.of( EAccountType.Sip ) ),
    @Deprecated
    DialPlan5                                 ( SettingType_v1.Array( SettingType_v1.KeyValuePair( SettingType_v1.Enum(EDialPlanElem.class), SettingType_v1.String() ) ), EAccSettingGroup_v1.DialPlanSettings, EnumSet.of( EAccountType.Sip ) ),
    @Deprecated
    DialPlan6                                 ( SettingType_v1.Array( SettingType_v1.KeyValuePair( SettingType_v1.Enum(EDialPlanElem.class), SettingType_v1.String() ) ), EAccSettingGroup_v1.DialPlanSettings, EnumSet.of( EAccountType.Sip ) ),
    @Deprecated
    DialPlan7                                 ( SettingType_v1.Array( SettingType_v1.KeyValuePair( SettingType_v1.Enum(EDialPlanElem.class), SettingType_v1.String() ) ), EAccSettingGroup_v1.DialPlanSettings, EnumSet.of( EAccountType.Sip ) ),
    @Deprecated
    DialPlan8                                 ( SettingType_v1.Array( SettingType_v1.KeyValuePair( SettingType_v1.Enum(EDialPlanElem.class), SettingType_v1.String() ) ), EAccSettingGroup_v1.DialPlanSettings, EnumSet.of( EAccountType.Sip ) ),

    /**
     * CdDialPlan1 to CdDialPlan8 use the same pair type as the numbered DialPlan constants but
     * belong to ContactDiscovery, so their keys start with ContactDiscovery_, and they are not
     * deprecated.
     */
    CdDialPlan1                               ( SettingType_v1.Array( SettingType_v1.KeyValuePair( SettingType_v1.Enum(EDialPlanElem.class), SettingType_v1.String() ) ), EAccSettingGroup_v1.ContactDiscovery, EnumSet.of( EAccountType.Sip ) ),
    CdDialPlan2                               ( SettingType_v1.Array( SettingType_v1.KeyValuePair( SettingType_v1.Enum(EDialPlanElem.class), SettingType_v1.String() ) ), EAccSettingGroup_v1.ContactDiscovery, EnumSet.of( EAccountType.Sip ) ),
    CdDialPlan3                               ( SettingType_v1.Array( SettingType_v1.KeyValuePair( SettingType_v1.Enum(EDialPlanElem.class), SettingType_v1.String() ) ), EAccSettingGroup_v1.ContactDiscovery, EnumSet.of( EAccountType.Sip ) ),
    CdDialPlan4                               ( SettingType_v1.Array( SettingType_v1.KeyValuePair( SettingType_v1.Enum(EDialPlanElem.class), SettingType_v1.String() ) ), EAccSettingGroup_v1.ContactDiscovery, EnumSet.of( EAccountType.Sip ) ),
    CdDialPlan5                               ( SettingType_v1.Array( SettingType_v1.KeyValuePair( SettingType_v1.Enum(EDialPlanElem.class), SettingType_v1.String() ) ), EAccSettingGroup_v1.ContactDiscovery, EnumSet.of( EAccountType.Sip ) ),
    CdDialPlan6                               ( SettingType_v1.Array( SettingType_v1.KeyValuePair( SettingType_v1.Enum(EDialPlanElem.class), SettingType_v1.String() ) ), EAccSettingGroup_v1.ContactDiscovery, EnumSet.of( EAccountType.Sip ) ),
    CdDialPlan7                               ( SettingType_v1.Array( SettingType_v1.KeyValuePair( SettingType_v1.Enum(EDialPlanElem.class), SettingType_v1.String() ) ), EAccSettingGroup_v1.ContactDiscovery, EnumSet.of( EAccountType.Sip ) ),
    CdDialPlan8                               ( SettingType_v1.Array( SettingType_v1.KeyValuePair( SettingType_v1.Enum(EDialPlanElem.class), SettingType_v1.String() ) ), EAccSettingGroup_v1.ContactDiscovery, EnumSet.of( EAccountType.Sip ) ),

    CdEnabled							( SettingType_v1.Boolean(), EAccSettingGroup_v1.ContactDiscovery, EnumSet.of( EAccountType.Sip ) ),
    CdServiceUrl						( SettingType_v1.String(),  EAccSettingGroup_v1.ContactDiscovery, EnumSet.of( EAccountType.Sip ) ),
    /**
     * CdRefreshTime is the only setting here typed as Long; every other numeric setting uses
     * Integer.
     */
    CdRefreshTime						( SettingType_v1.Long(),    EAccSettingGroup_v1.ContactDiscovery, EnumSet.of( EAccountType.Sip ) ),
    CdPageSize							( SettingType_v1.Integer(), EAccSettingGroup_v1.ContactDiscovery, EnumSet.of( EAccountType.Sip ) ),

    // Brand-specific settings
    Points                      ( SettingType_v1.String(),  EAccSettingGroup_v1.BrandSpecific, EnumSet.of( EAccountType.Sip ) ),
    /**
     * Points and IMEISecurityCode are plain Sip-only Strings in BrandSpecific.
     */
    IMEISecurityCode            ( SettingType_v1.String(),  EAccSettingGroup_v1.BrandSpecific, EnumSet.of( EAccountType.Sip ) ),

    MwiSubscription             ( SettingType_v1.Boolean(), EAccSettingGroup_v1.Voicemail, EnumSet.of( EAccountType.Sip ) ),
    /**
     * NewVMCount and SavedVMCount are Integer settings stored like any other; nothing here derives
     * one from MwiWaitingMsg or MwiSubscription.
     */
    NewVMCount                  ( SettingType_v1.Integer(), EAccSettingGroup_v1.Voicemail, EnumSet.of( EAccountType.Sip ) ),
    SavedVMCount                ( SettingType_v1.Integer(), EAccSettingGroup_v1.Voicemail, EnumSet.of( EAccountType.Sip ) ),
    MwiWaitingMsg               ( SettingType_v1.String(),  EAccSettingGroup_v1.Voicemail, EnumSet.of( EAccountType.Sip ) ),

    PreferredNetworkInterfaceType ( SettingType_v1.Enum( ENetworkInterfaceType.class ), EAccSettingGroup_v1.Other,                EnumSet.of( EAccountType.Sip ) ),
    /**
     * Both certificate public-key lists are Arrays of plain Strings and apply to Sip and Xmpp
     * accounts.
     */
    CertPublicKeysRequired			  ( SettingType_v1.Array(SettingType_v1.String()), EAccSettingGroup_v1.Other,		EnumSet.of( EAccountType.Sip, EAccountType.Xmpp ) ),
    CertPublicKeysAccepted			  ( SettingType_v1.Array(SettingType_v1.String()), EAccSettingGroup_v1.Other,		EnumSet.of( EAccountType.Sip, EAccountType.Xmpp ) ),

    // Boxed so that it is taken as the hardcoded default value, not as the immutable flag
    Hardwired                     ( SettingType_v1.Boolean(), EAccSettingGroup_v1.Other, EnumSet.of( EAccountType.Sip, EAccountType.Xmpp ), Boolean.FALSE ),

// NAT traversal options, with mobile/WiFi separation
    NatTraversalStrategy          ( SettingType_v1.Enum( ENatTravStrategy.class ), EAccSettingGroup_v1.TraversalSettings, EnumSet.of( EAccountType.Sip ) ),

    /**
     * From RPortWifi on, most traversal options come as Wifi/Mobile pairs, each a separate Boolean
     * with its own key; UseDnsSrv has no such split.
     */
    RPortWifi                     ( SettingType_v1.Boolean(), EAccSettingGroup_v1.TraversalSettings, EnumSet.of( EAccountType.Sip ) ),
    RPortMobile                   ( SettingType_v1.Boolean(), EAccSettingGroup_v1.TraversalSettings, EnumSet.of( EAccountType.Sip ) ),
    ConnectionReuseWifi           ( SettingType_v1.Boolean(), EAccSettingGroup_v1.TraversalSettings, EnumSet.of( EAccountType.Sip ) ),
    ConnectionReuseMobile         ( SettingType_v1.Boolean(), EAccSettingGroup_v1.TraversalSettings, EnumSet.of( EAccountType.Sip ) ),
    UseStunSipWifi                ( SettingType_v1.Boolean(), EAccSettingGroup_v1.TraversalSettings, EnumSet.of( EAccountType.Sip ) ),
    UseStunSipMobile              ( SettingType_v1.Boolean(), EAccSettingGroup_v1.TraversalSettings, EnumSet.of( EAccountType.Sip ) ),
    UseDnsSrv                     ( SettingType_v1.Boolean(), EAccSettingGroup_v1.TraversalSettings, EnumSet.of( EAccountType.Sip ) ),

    /**
     * The STUN/TURN server, username and password are three plain String settings in
     * TraversalSettings.
     */
    StunTurnSrv				  	  ( SettingType_v1.String(),	EAccSettingGroup_v1.TraversalSettings, EnumSet.of( EAccountType.Sip )  ),
    TurnSrvUsername				  ( SettingType_v1.String(),	EAccSettingGroup_v1.TraversalSettings, EnumSet.of( EAccountType.Sip )  ),
    TurnSrvPassword				  ( SettingType_v1.String(),	EAccSettingGroup_v1.TraversalSettings, EnumSet.of( EAccountType.Sip )  ),

    UseStunWifi					  ( SettingType_v1.Boolean(),	EAccSettingGroup_v1.TraversalSettings, EnumSet.of( EAccountType.Sip )  ),
    UseStunMobile				  ( SettingType_v1.Boolean(),	EAccSettingGroup_v1.TraversalSettings, EnumSet.of( EAccountType.Sip )  ),

    UseIceWifi					  ( SettingType_v1.Boolean(),	EAccSettingGroup_v1.TraversalSettings, EnumSet.of( EAccountType.Sip )  ),
    UseIceMobile				  ( SettingType_v1.Boolean(),	EAccSettingGroup_v1.TraversalSettings, EnumSet.of( EAccountType.Sip )  ),

    UseTurnWifi					  ( SettingType_v1.Boolean(),	EAccSettingGroup_v1.TraversalSettings, EnumSet.of( EAccountType.Sip )  ),
    UseTurnMobile				  ( SettingType_v1.Boolean(),	EAccSettingGroup_v1.TraversalSettings, EnumSet.of( EAccountType.Sip )  ),

    /**
     * The Tsm constants combine a Boolean, a String and an enum typed by ETsmTransportType, all in
     * TraversalSettings.
     */
    UseTsmAcc					  ( SettingType_v1.Boolean(),	   		EAccSettingGroup_v1.TraversalSettings, EnumSet.of( EAccountType.Sip ) ),
    TsmSrvAcc					  ( SettingType_v1.String(),	   		EAccSettingGroup_v1.TraversalSettings, EnumSet.of( EAccountType.Sip ) ),
    TsmTransportAcc				  ( SettingType_v1.Enum( ETsmTransportType.class ),	   		EAccSettingGroup_v1.TraversalSettings, EnumSet.of( EAccountType.Sip ) ),

    TscfMediaTransportAcc		  ( SettingType_v1.Enum( ETscfSocketTransportType.class ),	EAccSettingGroup_v1.TraversalSettings,	EnumSet.of( EAccountType.Sip ) ),
    /**
     * TscfMediaRedundancyFactorAcc is an Integer with no range recorded in this enum.
     */
    TscfMediaRedundancyFactorAcc  ( SettingType_v1.Integer(),				  				EAccSettingGroup_v1.TraversalSettings, EnumSet.of( EAccountType.Sip ) ),
    TscfMediaUseBalancingAcc	  ( SettingType_v1.Boolean(),					   		EAccSettingGroup_v1.TraversalSettings, EnumSet.of( EAccountType.Sip ) ),
    TscfUseNagleAcc				  ( SettingType_v1.Boolean(),					   		EAccSettingGroup_v1.TraversalSettings, EnumSet.of( EAccountType.Sip ) ),

    /**
     * The four CustomDns entries are independent String settings in the DNS group; nothing here
     * orders or validates them.
     */
    CustomDns1					  ( SettingType_v1.String(), 					        EAccSettingGroup_v1.DNS, EnumSet.of(EAccountType.Sip)),
    CustomDns2					  ( SettingType_v1.String(), 					        EAccSettingGroup_v1.DNS, EnumSet.of(EAccountType.Sip)),
    CustomDns3					  ( SettingType_v1.String(), 					        EAccSettingGroup_v1.DNS, EnumSet.of(EAccountType.Sip)),
    CustomDns4					  ( SettingType_v1.String(), 					        EAccSettingGroup_v1.DNS, EnumSet.of(EAccountType.Sip)),

    //</editor-fold>
    ;

    /**
     * Tag passed to Log.e when getHardcodedDefaultValue is called on a setting without a default;
     * it is not this enum's class name.
     */
    private final static String LOG_TAG = "EAccountSetting";

    // <editor-fold defaultstate="collapsed" desc=" Data members ">

    private final static int sAccSettingsVersion = 10;

    /**
     * Value type of the setting, taken from the SettingType_v1 factory calls in each constant's
     * declaration.
     */
    private SettingType_v1     mType;
    /**
     * Group of the setting. It feeds both getSharedPreferenceName and isInGroup, so changing a
     * constant's group changes its storage key.
     */
    private EAccSettingGroup_v1    mGroup;
    /**
     * True only where a declaration passed true as a boolean argument, which among the constants
     * shown means Id and Nickname. Every constructor overwrites this initializer.
     */
    private boolean			mImmutable				 = false;
    /**
     * Set true only by the two constructors that take an Object default. This flag decides whether
     * a default exists, not whether mHardcodedDefaultValue is non-null, because an explicit null
     * default would still count.
     */
    private boolean			mHasHardcodedDefaultValue	 = false;
    /**
     * Meaningful only when mHasHardcodedDefaultValue is true; for Id it holds an Integer and for
     * Hardwired a Boolean.
     */
    private Object			mHardcodedDefaultValue	 = null;

    /**
     * Account types the setting applies to, holding the EnumSet built in the constant's
     * declaration.
     */
    private EnumSet<EAccountType> mAccountTypes;

	//</editor-fold>


	// <editor-fold defaultstate="collapsed" desc=" Ctors ">
    private EAccSetting_v1( SettingType_v1 pType, EAccSettingGroup_v1 pGroup, EnumSet<EAccountType> pAccountTypes )
    {
        // Three-argument form, used by every constant except six: the setting is mutable and has
        // no default. Like every constructor, it assigns all six fields, so the field initializers
        // never decide the final values.
        mType = pType;
        mGroup = pGroup;
        mImmutable = false;
        mHasHardcodedDefaultValue =  false;
        mHardcodedDefaultValue = null;
        mAccountTypes = pAccountTypes;
    }

    /**
     * Hardwired picks this overload. Java's first overload pass uses no boxing or unboxing, and
     * Boolean.FALSE matches Object by reference widening there, while reaching the boolean
     * overload would need unboxing. The result is mutable, hasHardcodedDefaultValue true, default
     * Boolean.FALSE.
     */
    private EAccSetting_v1( SettingType_v1 pType, EAccSettingGroup_v1 pGroup, EnumSet<EAccountType> pAccountTypes, Object pHardcodedDefaultValue )
    {
        mType = pType;
        mGroup = pGroup;
        mImmutable = false;
        mHasHardcodedDefaultValue =  true;
        mHardcodedDefaultValue = pHardcodedDefaultValue;
        mAccountTypes =  pAccountTypes;
    }

    /**
     * Chosen whenever the fourth argument is a primitive boolean, and it never sets a default.
     * Nickname's true makes it immutable, while SeenRegistered, PushAccountCreated and
     * IsPushRegistrationFailure pass false and end up the same as the three-argument form.
     */
    private EAccSetting_v1( SettingType_v1 pType, EAccSettingGroup_v1 pGroup, EnumSet<EAccountType> pAccountTypes, boolean pImmutable )
    {
        mType = pType;
        mGroup = pGroup;
        mImmutable = pImmutable;
        mHasHardcodedDefaultValue =  false;
        mHardcodedDefaultValue = null;
        mAccountTypes =  pAccountTypes;
    }

	/**
	 * Only Id reaches this form: the boolean sets mImmutable, and the literal -1 is autoboxed to
	 * Integer for the Object parameter, giving an immutable setting whose default is -1.
	 */
	private EAccSetting_v1( SettingType_v1 pType, EAccSettingGroup_v1 pGroup, EnumSet<EAccountType> pAccountTypes, boolean pImmutable, Object pHardcodedDefaultValue )
	{
		mType = pType;
		mGroup = pGroup;
		mImmutable = pImmutable;
		mHasHardcodedDefaultValue =  true;
		mHardcodedDefaultValue = pHardcodedDefaultValue;
		mAccountTypes =  pAccountTypes;
	}
	//</editor-fold>

	// <editor-fold defaultstate="collapsed" desc=" Getters ">
	public SettingType_v1 getType()
	{
        // Returns the type object chosen in the declaration, including nested Array and
        // KeyValuePair structure for the list-valued settings.
        return mType;
    }

    /**
     * Returns the exact group from the declaration; use isInGroup when subgroups should also
     * match.
     */
    public EAccSettingGroup_v1 getGroup()
    {
        return mGroup;
    }

    /**
     * True only for Id and Nickname. This enum only reports the flag; nothing here stops a value
     * from being written.
     */
    public boolean isImmutable()
	{
        return mImmutable;
    }

    /**
     * Check this before calling getHardcodedDefaultValue, which throws when it is false; among the
     * constants shown it is true only for Id and Hardwired.
     */
    public boolean hasHardcodedDefaultValue()
	{
        return mHasHardcodedDefaultValue;
    }

    public Object getHardcodedDefaultValue()
    {
        // A missing default is treated as a caller error: the message, which includes the constant
        // name, is logged under LOG_TAG and then thrown as an unchecked RuntimeException. Calling
        // it for Nickname fails, while Id returns -1 and Hardwired returns Boolean.FALSE.
        if( ! mHasHardcodedDefaultValue )
        {
            String msg = "Setting does not have hardcoded default value: " + getName();
            Log.e( LOG_TAG, msg );
            throw new RuntimeException(msg);
        }

        // Returned as a plain Object with no conversion; it matches the setting's type only as far
        // as the declaration supplied a matching value.
        return mHardcodedDefaultValue;
    }

    //</editor-fold>

	// <editor-fold defaultstate="collapsed" desc=" getName ">
	public String getName()
	{
        // Same string as name(), the declared constant name, so renaming a constant changes this
        // value and the storage key.
        return name();
    }
    //</editor-fold>

	// <editor-fold defaultstate="collapsed" desc=" getSharedPreferenceName ">
	/*
	 * This returns the key (name) used to store this setting in Shared preferences,
	 * prefixed with the group name.
	 */
	public String getSharedPreferenceName()
	{
        // Example: Nickname in General gives "General_Nickname", and DialPlan1 gives
        // "DialPlanSettings_DialPlan1". Because the group name is part of the key, moving a
        // constant to another group or renaming the constant or its group changes the key, and
        // values stored under the old key are no longer found through it.
        return mGroup.name() + "_" + name();
    }
    //</editor-fold>

	// <editor-fold defaultstate="collapsed" desc="isInGroup">
	public boolean isInGroup( EAccSettingGroup_v1 pGroup )
	{
        // Checks for an exact group match first, then delegates to
        // EAccSettingGroup_v1.isSubgroupOf. For example, PullCallEnabled returns true for General
        // through the identity check alone, without consulting the subgroup relation.
        return ( pGroup == mGroup ) || mGroup.isSubgroupOf(pGroup);
    }
	//</editor-fold>

    // <editor-fold defaultstate="collapsed" desc=" Account type ">
    public EnumSet<EAccountType> getAccountTypes() {
        // Returns the set instance held by this constant, not a copy, so every caller sees the
        // same object built by EnumSet.of in the declaration.
        return mAccountTypes;
    }
    //</editor-fold>

    // <editor-fold defaultstate="collapsed" desc=" getAccSettingsVersion ">
    public static int getAccSettingsVersion()
    {
        // A single static value shared by all constants, not a per-setting version; it is fixed in
        // this file at compile time.
        return sAccSettingsVersion;
    }
	//</editor-fold>



};
