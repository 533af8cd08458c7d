/*
 * Declares the fixed catalogue of settings known to this settings layer: each enum constant pairs
 * a value type, built from SettingType_v1 factory calls, with an ESettingGroup_v1 group, and may
 * add an immutability flag or a hardcoded default. The compiler picks one of four constructors
 * from each constant's argument list, so the form of a third argument decides whether it becomes a
 * flag or a default. That form can be a boolean literal, a boxed Boolean, a number, a string, null
 * or another constant. Callers read these attributes through the getters. getPersistName joins the
 * group and the constant name into a storage key, and getHardcodedDefaultValue logs and throws
 * when no default was declared. The version number 15 is also held here and becomes
 * SettingsRevision's default.
 */
package com.lanvino.common.controller.settings.core.upgrade.v1;

import com.lanvino.common.controller.billing.BillingNotification;
import com.lanvino.common.controller.migrate.EImportDecision;
import com.lanvino.common.controller.settings.branding.EBatterySaverMode;
import com.lanvino.common.controller.settings.branding.ECallRecordingType;
import com.lanvino.common.controller.settings.branding.ECodecType;
import com.lanvino.common.controller.settings.branding.EGuiVisibility;
import com.lanvino.common.controller.settings.branding.EInterceptType;
import com.lanvino.common.controller.settings.branding.ELdapSearchScope;
import com.lanvino.common.controller.settings.branding.ENatTravStrategyElem;
import com.lanvino.common.controller.settings.branding.ENativeCallInterruption;
import com.lanvino.common.controller.settings.branding.ERingbackToneType;
import com.lanvino.common.controller.settings.branding.ESipHeaderElem;
import com.lanvino.common.controller.settings.branding.EVideoQualityLevel;
import com.lanvino.common.controller.settings.branding.EVideoRenderingMode;
import com.lanvino.common.controller.settings.core.upgrade.v1.types.SettingType_v1;
import com.lanvino.common.controller.settings.core.utils.SettingsLog;

/**
 * Every constant is built at class initialization in declaration order, so a constant's arguments
 * can refer to constants declared above it but not below. Because getPersistName is derived from
 * the group and the identifier, both the identifier spelling and the group argument of each
 * constant act as storage keys: renaming a constant or moving it to another group changes the key
 * it produces, while moving it between comment sections with the same group changes nothing.
 */
public enum ESetting_v1 {

	// ------------------------------------------------------------
	// application feature settings

	FeatureAccountPoints(SettingType_v1.Boolean(), ESettingGroup_v1.AppFeatures),
	/**
	 * Every flag from here through FeatureBusinessIntel is a Boolean passed to the two-argument
	 * constructor, so none is immutable and none has a hardcoded default; calling
	 * getHardcodedDefaultValue() on any of them logs and throws. For this one getPersistName()
	 * yields "AppFeatures_FeatureAddGpsSipHeader".
	 */
	FeatureAddGpsSipHeader(SettingType_v1.Boolean(), ESettingGroup_v1.AppFeatures),
	FeatureAmrwb(SettingType_v1.Boolean(), ESettingGroup_v1.AppFeatures),
	FeatureAudioGain(SettingType_v1.Boolean(), ESettingGroup_v1.AppFeatures),
	FeatureAudioMeters(SettingType_v1.Boolean(), ESettingGroup_v1.AppFeatures),
	FeatureAutoBuyAmrwb(SettingType_v1.Boolean(), ESettingGroup_v1.AppFeatures),
	FeatureAutoBuyBW(SettingType_v1.Boolean(), ESettingGroup_v1.AppFeatures),
	FeatureAutoBuyG729(SettingType_v1.Boolean(), ESettingGroup_v1.AppFeatures),
	FeatureAutoBuyImps(SettingType_v1.Boolean(), ESettingGroup_v1.AppFeatures),
	FeatureAutoBuyVideo(SettingType_v1.Boolean(), ESettingGroup_v1.AppFeatures),
	FeatureBroadWorks(SettingType_v1.Boolean(), ESettingGroup_v1.AppFeatures),
	FeatureImeiAuthenticate(SettingType_v1.Boolean(), ESettingGroup_v1.AppFeatures),
	FeatureCallBack(SettingType_v1.Boolean(), ESettingGroup_v1.AppFeatures),
	FeatureCallPark(SettingType_v1.Boolean(), ESettingGroup_v1.AppFeatures),
	FeatureCallRecording(SettingType_v1.Boolean(), ESettingGroup_v1.AppFeatures),
	FeatureConfirmDialing(SettingType_v1.Boolean(), ESettingGroup_v1.AppFeatures),
	FeatureCustomPrefixCalling(SettingType_v1.Boolean(), ESettingGroup_v1.AppFeatures),
	FeatureDisableChangeDefaultAccount(SettingType_v1.Boolean(), ESettingGroup_v1.AppFeatures),
	FeatureDisableMyStatusNote(SettingType_v1.Boolean(), ESettingGroup_v1.AppFeatures),
	FeatureDisableStatusChange(SettingType_v1.Boolean(), ESettingGroup_v1.AppFeatures),
	FeatureDoRecoloringInRuntime(SettingType_v1.Boolean(), ESettingGroup_v1.AppFeatures),
	FeatureEmergencyPopUp(SettingType_v1.Boolean(), ESettingGroup_v1.AppFeatures),
	FeatureFacebook(SettingType_v1.Boolean(), ESettingGroup_v1.AppFeatures),
	FeatureSocialMediaShare(SettingType_v1.Boolean(), ESettingGroup_v1.AppFeatures),
	FeatureG729(SettingType_v1.Boolean(), ESettingGroup_v1.AppFeatures),
	FeatureGenband(SettingType_v1.Boolean(), ESettingGroup_v1.AppFeatures),
	@Deprecated
	FeatureHideAddCallButton(SettingType_v1.Boolean(), ESettingGroup_v1.AppFeatures),
	FeatureHideAddAccountButton(SettingType_v1.Boolean(), ESettingGroup_v1.AppFeatures),
	FeatureHideDeleteProvAccount(SettingType_v1.Boolean(), ESettingGroup_v1.AppFeatures),
	FeatureClearPasswordOnProvLogout(SettingType_v1.Boolean(), ESettingGroup_v1.AppFeatures),
	FeatureShowCreateNewAccountButton(SettingType_v1.Boolean(), ESettingGroup_v1.AppFeatures),
	FeatureHideGenericAcc(SettingType_v1.Boolean(), ESettingGroup_v1.AppFeatures),
	FeatureHideHelpScreen(SettingType_v1.Boolean(), ESettingGroup_v1.AppFeatures),
	FeatureHideHoldCallButton(SettingType_v1.Boolean(), ESettingGroup_v1.AppFeatures),
	FeatureHideLicenseType(SettingType_v1.Boolean(), ESettingGroup_v1.AppFeatures),
	FeatureHideSipTransportTLS(SettingType_v1.Boolean(), ESettingGroup_v1.AppFeatures),
	FeatureHidePredefinedChatAccounts(SettingType_v1.Boolean(), ESettingGroup_v1.AppFeatures),
	FeatureSimplifiedClientLog(SettingType_v1.Boolean(), ESettingGroup_v1.AppFeatures),
	FeatureShowDialpadOnLogin(SettingType_v1.Boolean(), ESettingGroup_v1.AppFeatures),
	FeatureUseAppLongNameForAbout(SettingType_v1.Boolean(), ESettingGroup_v1.AppFeatures),
	FeatureAutoRsmHldCallAfter2ndEnd(SettingType_v1.Boolean(), ESettingGroup_v1.AppFeatures),
	FeatureShowPhoneReadyNotReady(SettingType_v1.Boolean(), ESettingGroup_v1.AppFeatures),
	FeatureShowWebTab(SettingType_v1.Boolean(), ESettingGroup_v1.AppFeatures),
	FeatureShowPassword(SettingType_v1.Boolean(), ESettingGroup_v1.AppFeatures),
	FeatureHideVoiceMailButton(SettingType_v1.Boolean(), ESettingGroup_v1.AppFeatures),
	FeatureHideXmppAcc(SettingType_v1.Boolean(), ESettingGroup_v1.AppFeatures),
	FeatureHockeyApp(SettingType_v1.Boolean(), ESettingGroup_v1.AppFeatures),
	FeatureImps(SettingType_v1.Boolean(), ESettingGroup_v1.AppFeatures),
	FeatureItsp(SettingType_v1.Boolean(), ESettingGroup_v1.AppFeatures),
	FeatureLdap(SettingType_v1.Boolean(), ESettingGroup_v1.AppFeatures),
	FeatureLicenseTracking(SettingType_v1.Boolean(), ESettingGroup_v1.AppFeatures),
	FeatureOnboarding(SettingType_v1.Boolean(), ESettingGroup_v1.AppFeatures),
	FeaturePassivePresence(SettingType_v1.Boolean(), ESettingGroup_v1.AppFeatures),
	FeatureProvisioning(SettingType_v1.Boolean(), ESettingGroup_v1.AppFeatures),
	FeatureProvisioningDecryption(SettingType_v1.Boolean(), ESettingGroup_v1.AppFeatures),
	FeatureProvisioningOnce(SettingType_v1.Boolean(), ESettingGroup_v1.AppFeatures),
	FeatureProvisioningLoginOptions(SettingType_v1.Boolean(), ESettingGroup_v1.AppFeatures),
	FeatureRogersCallManagement(SettingType_v1.Boolean(), ESettingGroup_v1.AppFeatures),
	FeatureRogersE911Address(SettingType_v1.Boolean(), ESettingGroup_v1.AppFeatures),
	FeatureRogersNabSync(SettingType_v1.Boolean(), ESettingGroup_v1.AppFeatures),
	FeatureRuntimeBranding(SettingType_v1.Boolean(), ESettingGroup_v1.AppFeatures),
	FeatureShowGenericAccLast(SettingType_v1.Boolean(), ESettingGroup_v1.AppFeatures),
	FeatureSimpleVersionInfo(SettingType_v1.Boolean(), ESettingGroup_v1.AppFeatures),
	FeatureTabsOnBottom(SettingType_v1.Boolean(), ESettingGroup_v1.AppFeatures),
	FeatureVideo(SettingType_v1.Boolean(), ESettingGroup_v1.AppFeatures),
	FeaturePullCall(SettingType_v1.Boolean(), ESettingGroup_v1.AppFeatures),
	FeatureWebHelp(SettingType_v1.Boolean(), ESettingGroup_v1.AppFeatures),
	FeatureWebPopUp(SettingType_v1.Boolean(), ESettingGroup_v1.AppFeatures),
	FeatureRogersSmsSync(SettingType_v1.Boolean(), ESettingGroup_v1.AppFeatures),
	FeatureAnalytics(SettingType_v1.Boolean(), ESettingGroup_v1.AppFeatures),
	FeatureTsmTunnel(SettingType_v1.Boolean(), ESettingGroup_v1.AppFeatures),
	FeatureForceDisableMwiSubscribe(SettingType_v1.Boolean(), ESettingGroup_v1.AppFeatures),
	FeaturePhoneNumberFormatting(SettingType_v1.Boolean(), ESettingGroup_v1.AppFeatures),
	FeatureLimitSMSCompositionLength(SettingType_v1.Boolean(), ESettingGroup_v1.AppFeatures),
	FeatureHldCallOnlyWhenNativeCncted(SettingType_v1.Boolean(), ESettingGroup_v1.AppFeatures),
	FeatureManagePresenceByApp(SettingType_v1.Boolean(), ESettingGroup_v1.AppFeatures),
	FeatureRCS(SettingType_v1.Boolean(), ESettingGroup_v1.AppFeatures),
	FeatureCheckAllPhonesForRcsCaps(SettingType_v1.Boolean(), ESettingGroup_v1.AppFeatures),
	FeatureVQmon(SettingType_v1.Boolean(), ESettingGroup_v1.AppFeatures),
	FeatureRemoteDebug(SettingType_v1.Boolean(), ESettingGroup_v1.AppFeatures),
	FeaturePush(SettingType_v1.Boolean(), ESettingGroup_v1.AppFeatures),
	FeatureDeviceRegistration(SettingType_v1.Boolean(), ESettingGroup_v1.AppFeatures),
	FeatureBrandedSipErrors(SettingType_v1.Boolean(), ESettingGroup_v1.AppFeatures),
	FeatureChromecast(SettingType_v1.Boolean(), ESettingGroup_v1.AppFeatures),
	FeatureContactDiscovery(SettingType_v1.Boolean(), ESettingGroup_v1.AppFeatures),
	FeatureIMAPSync(SettingType_v1.Boolean(), ESettingGroup_v1.AppFeatures),
	FeatureImIMAPSync(SettingType_v1.Boolean(), ESettingGroup_v1.AppFeatures),
	FeatureCallLogIMAPSync(SettingType_v1.Boolean(), ESettingGroup_v1.AppFeatures),
	FeatureContactIMAPSync(SettingType_v1.Boolean(), ESettingGroup_v1.AppFeatures),
	FeatureResendFailedMessages(SettingType_v1.Boolean(), ESettingGroup_v1.AppFeatures),
	FeatureQuickContactBadges(SettingType_v1.Boolean(), ESettingGroup_v1.AppFeatures),
	FeatureVoiceInput(SettingType_v1.Boolean(), ESettingGroup_v1.AppFeatures),
	FeatureCallMonitor(SettingType_v1.Boolean(), ESettingGroup_v1.AppFeatures),
	FeatureBusyLampField(SettingType_v1.Boolean(), ESettingGroup_v1.AppFeatures),
	FeatureSharedCallAppearance(SettingType_v1.Boolean(), ESettingGroup_v1.AppFeatures),
	FeatureIntercom(SettingType_v1.Boolean(), ESettingGroup_v1.AppFeatures),
	FeatureServerConferencing(SettingType_v1.Boolean(), ESettingGroup_v1.AppFeatures),
	FeatureAutoAnswer(SettingType_v1.Boolean(), ESettingGroup_v1.AppFeatures),
	FeatureCallWaiting(SettingType_v1.Boolean(), ESettingGroup_v1.AppFeatures),
	FeatureContactGroups(SettingType_v1.Boolean(), ESettingGroup_v1.AppFeatures),
	FeatureFavourites(SettingType_v1.Boolean(), ESettingGroup_v1.AppFeatures),
	FeatureRemoteSync(SettingType_v1.Boolean(), ESettingGroup_v1.AppFeatures),
	FeatureCrashDialog(SettingType_v1.Boolean(), ESettingGroup_v1.AppFeatures),
	FeatureInsertUnicodeEmoticons(SettingType_v1.Boolean(), ESettingGroup_v1.AppFeatures),
	FeatureLoginTextMasking(SettingType_v1.Boolean(), ESettingGroup_v1.AppFeatures),
	FeatureCallQualityIndicator(SettingType_v1.Boolean(), ESettingGroup_v1.AppFeatures),
	FeatureX(SettingType_v1.Boolean(), ESettingGroup_v1.AppFeatures),
	FeatureCollaboration(SettingType_v1.Boolean(), ESettingGroup_v1.AppFeatures),
	FeatureSimplifiedServiceMessages(SettingType_v1.Boolean(), ESettingGroup_v1.AppFeatures),
	FeatureSendLogToCustomerLogServer(SettingType_v1.Boolean(), ESettingGroup_v1.AppFeatures),
	FeatureT9Search(SettingType_v1.Boolean(), ESettingGroup_v1.AppFeatures),
	/**
	 * PhoneStateRequestPermission, the three NeverShow entries and the two WhatsNew entries lack
	 * the Feature prefix but are still passed ESettingGroup_v1.AppFeatures. isInGroup(AppFeatures)
	 * is therefore true for them, and their keys start with "AppFeatures_", for example
	 * "AppFeatures_DozeModeNeverShow". The group argument, not the name prefix, decides
	 * membership.
	 */
	PhoneStateRequestPermission(SettingType_v1.Boolean(), ESettingGroup_v1.AppFeatures),
	DozeModeNeverShow(SettingType_v1.Boolean(), ESettingGroup_v1.AppFeatures),
	CallHeadNeverShow(SettingType_v1.Boolean(), ESettingGroup_v1.AppFeatures),
	LocationServiceNeverShow(SettingType_v1.Boolean(), ESettingGroup_v1.AppFeatures),
	WhatsNewComplete(SettingType_v1.Boolean(), ESettingGroup_v1.AppFeatures),
	WhatsNewFeature(SettingType_v1.Boolean(), ESettingGroup_v1.AppFeatures),
	FeatureSubscriptionLicensing(SettingType_v1.Boolean(), ESettingGroup_v1.AppFeatures),
	FeatureNativeDialerFallback(SettingType_v1.Boolean(), ESettingGroup_v1.AppFeatures),
	FeatureUseDtmfTransfer(SettingType_v1.Boolean(), ESettingGroup_v1.AppFeatures),
	FeatureBusinessIntel(SettingType_v1.Boolean(), ESettingGroup_v1.AppFeatures),

	// ------------------------------------------------------------
	// phone number formatting

	StripDash(SettingType_v1.Boolean(), ESettingGroup_v1.PhoneNumberFormatting),
	/**
	 * StripDash, StripDot and StripParentheses share the PhoneNumberFormatting group, so
	 * isInGroup(PhoneNumberFormatting) is true for all three through the identity check alone,
	 * without consulting isSubgroupOf. They use the two-argument constructor and carry no default.
	 */
	StripDot(SettingType_v1.Boolean(), ESettingGroup_v1.PhoneNumberFormatting),
	StripParentheses(SettingType_v1.Boolean(), ESettingGroup_v1.PhoneNumberFormatting),

	/**
	 * The bare literal true matches the (type, group, boolean) constructor without boxing, and
	 * Java's overload resolution prefers that over the Object constructor, which would need
	 * boxing. So every LicenseSettings entry here becomes immutable and has no hardcoded default;
	 * asking for its default throws. The literal never means "default true" in this enum.
	 */
	CpLicenseServerUrl(SettingType_v1.String(), ESettingGroup_v1.LicenseSettings, true),
	BaseLicenseBrand(SettingType_v1.String(), ESettingGroup_v1.LicenseSettings, true),
	G729LicenseBrand(SettingType_v1.String(), ESettingGroup_v1.LicenseSettings, true),
	BaseLicensePurchaseLink(SettingType_v1.String(), ESettingGroup_v1.LicenseSettings, true),
	G729LicensePurchaseLink(SettingType_v1.String(), ESettingGroup_v1.LicenseSettings, true),
	LtsProductionKey(SettingType_v1.String(), ESettingGroup_v1.LicenseSettings, true),
	LtsDemoKey(SettingType_v1.String(), ESettingGroup_v1.LicenseSettings, true),
	/**
	 * TrialDays differs from the license strings above only in its SettingType_v1 instance
	 * (EncryptedString instead of String). Its flags are the same: immutable, no hardcoded
	 * default, and key "LicenseSettings_TrialDays".
	 */
	TrialDays(SettingType_v1.EncryptedString(), ESettingGroup_v1.LicenseSettings, true),


	// ------------------------------------------------------------
	// provisioning settings

	ProvisioningServerUrl(SettingType_v1.String(), ESettingGroup_v1.ProvisioningSettings),
	ProvisioningServerUrlSecond(SettingType_v1.String(), ESettingGroup_v1.ProvisioningSettings),
	/**
	 * An int literal cannot convert to the boolean parameter, so only the Object constructor
	 * applies, after boxing 0 to Integer. hasHardcodedDefaultValue() is then true and
	 * getHardcodedDefaultValue() returns Integer 0, matching the declared Integer type.
	 */
	ProvisioningServerType(SettingType_v1.Integer(), ESettingGroup_v1.ProvisioningSettings, 0),
	ProvisioningSPID(SettingType_v1.String(), ESettingGroup_v1.ProvisioningSettings),
	/**
	 * The empty string is a real hardcoded default, so getHardcodedDefaultValue() returns "" here
	 * instead of throwing. Compare ProvisioningSPID just above, which uses the two-argument
	 * constructor and has no default at all.
	 */
	ProvisioningUsername(SettingType_v1.String(), ESettingGroup_v1.ProvisioningSettings, ""),
	StoredProvisioningUsername(SettingType_v1.String(), ESettingGroup_v1.ProvisioningSettings, ""),
	/**
	 * The default "" is stored exactly as passed. Nothing in this enum encrypts or otherwise
	 * transforms a default, whatever the EncryptedString type means for values stored later.
	 */
	ProvisioningPassword(SettingType_v1.EncryptedString(), ESettingGroup_v1.ProvisioningSettings, ""),
	StoredProvisioningPassword(SettingType_v1.EncryptedString(), ESettingGroup_v1.ProvisioningSettings, ""),
	ProvisioningRememberPassword(SettingType_v1.Boolean(), ESettingGroup_v1.ProvisioningSettings),
	/**
	 * Boolean.valueOf(false) is already a Boolean object, so it binds to the Object constructor
	 * and false becomes a genuine hardcoded default. A bare false here would instead match the
	 * boolean immutable-flag constructor and leave the setting with no default. This is why boxed
	 * booleans appear wherever a boolean default is intended.
	 */
	ProvisioningAutoLogin(SettingType_v1.Boolean(), ESettingGroup_v1.ProvisioningSettings, Boolean.valueOf(false)),
	ProvisioningServHttpAuth(SettingType_v1.Boolean(), ESettingGroup_v1.ProvisioningSettings),
	ProvisioningIgnoreTlsCertVerify(SettingType_v1.Boolean(), ESettingGroup_v1.ProvisioningSettings),
	ProvisioningLogoutOnRefreshFailure(SettingType_v1.Boolean(), ESettingGroup_v1.ProvisioningSettings),
	ProvisioningRefreshTimeValue(SettingType_v1.String(), ESettingGroup_v1.ProvisioningSettings),
	ProvisioningRefreshUrl(SettingType_v1.String(), ESettingGroup_v1.ProvisioningSettings, ""),
	ProvisioningLoginExpireGracePeriod(SettingType_v1.Integer(), ESettingGroup_v1.ProvisioningSettings),
	/**
	 * The L suffix makes the literal a long, which boxes to Long and matches the Long() type. A
	 * plain 0 would box to Integer, a different class from the declared Long type.
	 */
	ProvisioningLoginExpiration(SettingType_v1.Long(), ESettingGroup_v1.ProvisioningSettings, 0L),
	ProvisioningTimeoutSeconds(SettingType_v1.Integer(), ESettingGroup_v1.ProvisioningSettings),
	UrlToOnboardingWebPage(SettingType_v1.String(), ESettingGroup_v1.ProvisioningSettings),
	OnboardingUrlAfterLogout(SettingType_v1.String(), ESettingGroup_v1.ProvisioningSettings),
	DeviceRegistrationUrl(SettingType_v1.String(), ESettingGroup_v1.ProvisioningSettings),
	DeviceRegistrationFailedUrl(SettingType_v1.String(), ESettingGroup_v1.ProvisioningSettings),
	provisionOnBoardActivationFailureUrl(SettingType_v1.String(), ESettingGroup_v1.ProvisioningSettings),
	DeviceRegNeedsPush(SettingType_v1.Boolean(), ESettingGroup_v1.ProvisioningSettings),
	DeviceRegNeedsActivationCode(SettingType_v1.Boolean(), ESettingGroup_v1.ProvisioningSettings),
	ActivationCode(SettingType_v1.String(), ESettingGroup_v1.ProvisioningSettings, ""),
	UnlinkifyHypertextOnProvisDlg(SettingType_v1.Boolean(), ESettingGroup_v1.ProvisioningSettings),
	VQmonFeedbackPostUrl(SettingType_v1.String(), ESettingGroup_v1.ProvisioningSettings, ""),
	VQmonFeedbackUsername(SettingType_v1.String(), ESettingGroup_v1.ProvisioningSettings, ""),
	VQmonFeedbackPassword(SettingType_v1.String(), ESettingGroup_v1.ProvisioningSettings, ""),
	/**
	 * The four VQmon thresholds 80, 75, 250 and 250 are int literals boxed to Integer defaults.
	 * They are held exactly as given, and no range or ordering check between them happens in this
	 * enum.
	 */
	VQmonAlertLqThreshold(SettingType_v1.Integer(), ESettingGroup_v1.ProvisioningSettings, 80),
	VQmonAlertCqThreshold(SettingType_v1.Integer(), ESettingGroup_v1.ProvisioningSettings, 75),
	VQmonAlertDelayThreshold(SettingType_v1.Integer(), ESettingGroup_v1.ProvisioningSettings, 250),
	VQmonAlertBurstThreshold(SettingType_v1.Integer(), ESettingGroup_v1.ProvisioningSettings, 250),
	/**
	 * AutologinDisabled uses the two-argument constructor, so unlike ProvisioningAutoLogin above,
	 * whose default is false, it has no hardcoded default and getHardcodedDefaultValue() throws
	 * for it.
	 */
	AutologinDisabled(SettingType_v1.Boolean(), ESettingGroup_v1.ProvisioningSettings),



	// ------------------------------------------------------------
	// Contact Discovery
	ContactDiscoveryUrl(SettingType_v1.String(), ESettingGroup_v1.ContactDiscoveryData, ""),
	/**
	 * The long literal 30000L is autoboxed to Long when passed as Object, matching the declared
	 * setting type Long.
	 */
	ContactDiscoveryRefreshInterval(SettingType_v1.Long(), ESettingGroup_v1.ContactDiscoveryData, 30000L),
	/**
	 * 1000 is an int literal, so it boxes to Integer and matches the Integer() type. The
	 * neighbouring Long entries need the L suffix for the same reason, and this one needs none.
	 */
	ContactDiscoveryMaxEntries(SettingType_v1.Integer(), ESettingGroup_v1.ContactDiscoveryData, 1000), // max size
	/**
	 * The literal 0L is passed as a long, so the default boxes to Long under a Long setting
	 * type.
	 */
	ContactDiscoveryLocalRevision(SettingType_v1.Long(), ESettingGroup_v1.ContactDiscoveryData, 0L),

	// ------------------------------------------------------------
	// Logging settings
	LogCustomerPostUrl(SettingType_v1.String(), ESettingGroup_v1.LoggingSettings),
	/**
	 * The LogCustomer strings share the LoggingSettings group with VerboseLogging, MaxLogging and
	 * shareAnonymousUsageData much further down. isInGroup(LoggingSettings) therefore covers both
	 * blocks; position in the file plays no part in grouping.
	 */
	LogCustomerUser(SettingType_v1.String(), ESettingGroup_v1.LoggingSettings),
	LogCustomerDomain(SettingType_v1.String(), ESettingGroup_v1.LoggingSettings),
	LogCustomerPostUsername(SettingType_v1.String(), ESettingGroup_v1.LoggingSettings),
	LogCustomerPostPassword(SettingType_v1.String(), ESettingGroup_v1.LoggingSettings),


	// ------------------------------------------------------------
	// Analytics settings
	EnableAnalytics(SettingType_v1.Boolean(), ESettingGroup_v1.AnalyticsSettings),
	/**
	 * The bare literal false selects the (type, group, boolean) constructor, so the value lands in
	 * mImmutable rather than becoming a default. The setting ends up mutable with
	 * hasHardcodedDefaultValue() false, and getHardcodedDefaultValue() throws for it. Only the
	 * Boolean.valueOf form records a boolean default.
	 */
	AnalyticsSendAfterCallEnabled(SettingType_v1.Boolean(), ESettingGroup_v1.AnalyticsSettings, false),
	/**
	 * The int 1 boxes to Integer 1, so AnalyticsReportingFrequency has a real hardcoded default,
	 * unlike EnableAnalytics two lines above.
	 */
	AnalyticsReportingFrequency(SettingType_v1.Integer(), ESettingGroup_v1.AnalyticsSettings, 1),

	//-----------------------------------------------------------------------------
	// Encrypted Business Intelligence parameters
	BISource(SettingType_v1.EncryptedString(), ESettingGroup_v1.AnalyticsSettings),
	/**
	 * BISource and BIServerUrl are EncryptedString settings placed in the same AnalyticsSettings
	 * group as the analytics flags above, so a query for that group returns all five. Neither has
	 * a default.
	 */
	BIServerUrl(SettingType_v1.EncryptedString(), ESettingGroup_v1.AnalyticsSettings),


	// -----------------------------------------------------------------------------
	// ITSP license server object, username and password
	ItspServerUrl(SettingType_v1.String(), ESettingGroup_v1.ItspSettings),
	ItspServerUsername(SettingType_v1.String(), ESettingGroup_v1.ItspSettings, ""),
	/**
	 * ItspServerPassword pairs the EncryptedString type with an empty-string default, while
	 * ItspServerUrl above has no default. Asking for the URL's default throws, while asking for
	 * the password's default returns "".
	 */
	ItspServerPassword(SettingType_v1.EncryptedString(), ESettingGroup_v1.ItspSettings, ""),

	// ------------------------------------------------------------
	// Help settings
	HelpServerUrl(SettingType_v1.String(), ESettingGroup_v1.HelpSettings),
	/**
	 * HelpLocalFile and HelpServerUrl are plain Strings with no defaults; their keys are
	 * "HelpSettings_HelpServerUrl" and "HelpSettings_HelpLocalFile".
	 */
	HelpLocalFile(SettingType_v1.String(), ESettingGroup_v1.HelpSettings),


	// ------------------------------------------------------------
	// EULA settings
	EulaDontShow(SettingType_v1.Boolean(), ESettingGroup_v1.EulaSettings),
	/**
	 * These EULA flags use the EulaSettings group, while EulaAccepted further down uses EulaData.
	 * Their keys therefore differ in prefix, "EulaSettings_EulaShowAfterLogin" against
	 * "EulaData_EulaAccepted", and a query on one group does not return the other unless
	 * isSubgroupOf links them.
	 */
	EulaShowAfterLogin(SettingType_v1.Boolean(), ESettingGroup_v1.EulaSettings),
	EulaAcceptedDuringOnboarding(SettingType_v1.Boolean(), ESettingGroup_v1.EulaSettings),
	EulaInWebView(SettingType_v1.Boolean(), ESettingGroup_v1.EulaSettings),

	// ------------------------------------------------------------
	// SIP Extension settings
	SipUserAgent(SettingType_v1.String(), ESettingGroup_v1.SipExtSettings),
	SipUserAgentPrefix(SettingType_v1.String(), ESettingGroup_v1.SipExtSettings),
	/**
	 * A null literal cannot convert to boolean, so it binds to the Object constructor.
	 * hasHardcodedDefaultValue() becomes true and getHardcodedDefaultValue() returns null without
	 * throwing. This is a different state from SipUserAgent above, which has no default and makes
	 * the getter throw. The identifier is used as spelled in the key
	 * "SipExtSettings_SipAditionalFromName".
	 */
	SipAditionalFromName(SettingType_v1.String(), ESettingGroup_v1.SipExtSettings, null),
	SipAditionalFromValue(SettingType_v1.String(), ESettingGroup_v1.SipExtSettings, null),
	/**
	 * The type is composed inside-out: each element pairs an ESipHeaderElem key with a Variant
	 * value, those pairs form an Array, and the arrays form a List. The SettingType_v1 calls run
	 * once, when the enum class initializes. The explicit null is again a declared default rather
	 * than a missing one.
	 */
	SipCustomHeaders(SettingType_v1.List(SettingType_v1.Array(SettingType_v1.KeyValuePair(SettingType_v1.Enum(ESipHeaderElem.class), SettingType_v1.Variant()))), ESettingGroup_v1.SipExtSettings, null),
	// ------------------------------------------------------------
	// HTTP Client settings
	HttpUserAgent(SettingType_v1.String(), ESettingGroup_v1.HttpSettings),
	// ------------------------------------------------------------
	// Accounts Settings

	MaxAccounts(SettingType_v1.Integer(), ESettingGroup_v1.AccountsSettings, true),
	MaxSipAccounts(SettingType_v1.Integer(), ESettingGroup_v1.AccountsSettings, true),
	MaxXmppAccounts(SettingType_v1.Integer(), ESettingGroup_v1.AccountsSettings, true),
	AllowEmptySIPPassword(SettingType_v1.Boolean(), ESettingGroup_v1.AccountsSettings),
    /**
     * AllowEmptySIPPassword and EnableRegEventDeregistration in AccountsSettings are mutable
     * Booleans without defaults. The AccountsData group used for the Account slots below is a
     * separate group with its own key prefix.
     */
    EnableRegEventDeregistration(SettingType_v1.Boolean(), ESettingGroup_v1.AccountsSettings),

    // ------------------------------------------------------------
	// Miscellaneous settings

	RingbackTone(SettingType_v1.Enum(ERingbackToneType.class), ESettingGroup_v1.MiscSettings),


	// ------------------------------------------------------------
	// Other settings

	UseNewWindowManager(SettingType_v1.Boolean(), ESettingGroup_v1.OtherSettings, Boolean.valueOf(false)),
	UseNewChatModule(SettingType_v1.Boolean(), ESettingGroup_v1.OtherSettings, Boolean.valueOf(false)),
	KillAppWhenPushRegistered(SettingType_v1.Boolean(), ESettingGroup_v1.OtherSettings, Boolean.valueOf(false)),
	KillAppInBackground(SettingType_v1.Boolean(), ESettingGroup_v1.OtherSettings, Boolean.valueOf(false)),

	// ------------------------------------------------------------
	// Call settings

	Allow3gCall(SettingType_v1.Boolean(), ESettingGroup_v1.CallSettings),
	/**
	 * The CallSettings block through CallReminderDelay uses only the two-argument constructor, so
	 * none of its entries is immutable or has a default. Enum-valued entries such as CallIntercept
	 * pass the enum's Class object to SettingType_v1.Enum.
	 */
	AllowVoipCalls(SettingType_v1.Boolean(), ESettingGroup_v1.CallSettings),
	PlayRingtone(SettingType_v1.Boolean(), ESettingGroup_v1.CallSettings),
	Vibrate(SettingType_v1.Boolean(), ESettingGroup_v1.CallSettings),
	ContactImage(SettingType_v1.Boolean(), ESettingGroup_v1.CallSettings),
	Ringtone(SettingType_v1.String(), ESettingGroup_v1.CallSettings),
	ReplacePlus(SettingType_v1.String(), ESettingGroup_v1.CallSettings),
	LongPressOneForVoicemail(SettingType_v1.Boolean(), ESettingGroup_v1.CallSettings),
	PlayKeypadTone(SettingType_v1.Boolean(), ESettingGroup_v1.CallSettings),
	/**
	 * The space in "Enum (EInterceptType.class)" is legal Java and has no effect. This is still an
	 * ordinary call to SettingType_v1.Enum.
	 */
	CallIntercept(SettingType_v1.Enum (EInterceptType.class), ESettingGroup_v1.CallSettings),
	CallRecordingEnabled(SettingType_v1.Boolean(), ESettingGroup_v1.CallSettings),
	AutoRecordCalls(SettingType_v1.Enum(ECallRecordingType.class), ESettingGroup_v1.CallSettings),
	GrabCallEnabled(SettingType_v1.Boolean(), ESettingGroup_v1.CallSettings),
    GrabCallShowOnDialpad(SettingType_v1.Boolean(), ESettingGroup_v1.CallSettings),
    GrabCallRequireNativeCall(SettingType_v1.Boolean(), ESettingGroup_v1.CallSettings),
    GrabCallPrompt(SettingType_v1.Boolean(), ESettingGroup_v1.CallSettings),
    GrabCallSipUri(SettingType_v1.String(), ESettingGroup_v1.CallSettings),
	GrabCallFailedToastMessageOverride(SettingType_v1.Boolean(), ESettingGroup_v1.CallSettings),
	EmergencyNumbersFiltering(SettingType_v1.Boolean(), ESettingGroup_v1.CallSettings),
	EmergencyBriaDisableTimer(SettingType_v1.Integer(), ESettingGroup_v1.CallSettings),
	AllowIncomingCallDuringNativeCall(SettingType_v1.Boolean(), ESettingGroup_v1.CallSettings),
	AutoRecordOnOff(SettingType_v1.Boolean(), ESettingGroup_v1.CallSettings),
	PlayMusicOnHold(SettingType_v1.Boolean(), ESettingGroup_v1.CallSettings),
	NativeCallInterruption(SettingType_v1.Enum(ENativeCallInterruption.class), ESettingGroup_v1.CallSettings),
	UseProximitySensor(SettingType_v1.Boolean(), ESettingGroup_v1.CallSettings),
	ServerConfURI(SettingType_v1.String(), ESettingGroup_v1.CallSettings),
	MaxCallsAllowed(SettingType_v1.Integer(), ESettingGroup_v1.CallSettings),
	FeatureOneClickVMKeypadButton(SettingType_v1.Boolean(), ESettingGroup_v1.CallSettings),
	/**
	 * QuickResponses wraps SettingType_v1.String() in Array, so its value type is an array of
	 * strings rather than a single string. It has no default.
	 */
	QuickResponses(SettingType_v1.Array(SettingType_v1.String()), ESettingGroup_v1.CallSettings),
	CallReminderEnabled(SettingType_v1.Boolean(), ESettingGroup_v1.CallSettings),
    CallReminderDelay(SettingType_v1.Integer(), ESettingGroup_v1.CallSettings),
	

	
	// ------------------------------------------------------------
	// Video preview visibility
	VideoLocalPreviewVisible(SettingType_v1.Boolean(), ESettingGroup_v1.MediaPreviewVisibilitySettings),
	/**
	 * The three preview-visibility flags are in MediaPreviewVisibilitySettings. Keys take the form
	 * "MediaPreviewVisibilitySettings_VideoRemotePreviewVisible".
	 */
	VideoRemotePreviewVisible(SettingType_v1.Boolean(), ESettingGroup_v1.MediaPreviewVisibilitySettings),
	ScreenSharePreviewVisible(SettingType_v1.Boolean(), ESettingGroup_v1.MediaPreviewVisibilitySettings),

	
	// ------------------------------------------------------------
	// Call Forwarding Settings

	ForwardCalls(SettingType_v1.Boolean(), ESettingGroup_v1.CallForwarding),
	/**
	 * ForwardCalls and ForwardToNumber form the CallForwarding group. Neither has a default, and
	 * nothing here ties the number to the flag.
	 */
	ForwardToNumber(SettingType_v1.String(), ESettingGroup_v1.CallForwarding),
	
	
	// ------------------------------------------------------------
	// Custom Prefix Calling Settings

	CustomPrefixCallingEnabled(SettingType_v1.Boolean(), ESettingGroup_v1.CustomPrefixCalling),
	/**
	 * CustomPrefixCallingEnabled and CustomPrefixCallingNumber are grouped under
	 * CustomPrefixCalling. The matching app-feature switch FeatureCustomPrefixCalling sits in
	 * AppFeatures and has a separate key.
	 */
	CustomPrefixCallingNumber(SettingType_v1.String(), ESettingGroup_v1.CustomPrefixCalling),
	    

	// ------------------------------------------------------------
	// Remote debuging

	RemoteDebugUrl(SettingType_v1.String(), ESettingGroup_v1.RemoteDebuging),
	/**
	 * The group identifier RemoteDebuging is used as spelled, so keys read
	 * "RemoteDebuging_RemoteDebugAuthTimeout". Correcting the spelling of the group would change
	 * every key in this block.
	 */
	RemoteDebugAuthTimeout(SettingType_v1.Integer(), ESettingGroup_v1.RemoteDebuging),
	RemoteDebugAuthUrl(SettingType_v1.String(), ESettingGroup_v1.RemoteDebuging),
	RemoteDebugAuthUser(SettingType_v1.String(), ESettingGroup_v1.RemoteDebuging),
	RemoteDebugAuthPassword(SettingType_v1.String(), ESettingGroup_v1.RemoteDebuging),

	// ------------------------------------------------------------
	// Messaging Settings (presence and SMS)

	ImPresence(SettingType_v1.Boolean(), ESettingGroup_v1.MessagingSettings),
	Sms(SettingType_v1.Boolean(), ESettingGroup_v1.MessagingSettings),
	ImAlertSound(SettingType_v1.Boolean(), ESettingGroup_v1.MessagingSettings),
	ImAlertVibration(SettingType_v1.Boolean(), ESettingGroup_v1.MessagingSettings),
	NoImAlertWhileOnCall(SettingType_v1.Boolean(), ESettingGroup_v1.MessagingSettings),
	ImFocusTab(SettingType_v1.Boolean(), ESettingGroup_v1.MessagingSettings),
	ImAlertTextTone(SettingType_v1.String(), ESettingGroup_v1.MessagingSettings),
	MultipleImSessionSave(SettingType_v1.Boolean(), ESettingGroup_v1.MessagingSettings),
	ImPresenceData(SettingType_v1.String(), ESettingGroup_v1.MessagingSettings),
	MaxSmsRecipients(SettingType_v1.Integer(), ESettingGroup_v1.MessagingSettings),
	/**
	 * The bare false binds to the immutable parameter, not to a default.
	 * SipErrMsgOnMsgDeliveryFailure is therefore mutable with no hardcoded default, the same
	 * outcome as AnalyticsSendAfterCallEnabled.
	 */
	SipErrMsgOnMsgDeliveryFailure(SettingType_v1.Boolean(), ESettingGroup_v1.MessagingSettings, false),
	/**
	 * MsgDelErrorDisplayTime is an Integer with no default, so a caller that needs a value must
	 * supply one itself. Calling getHardcodedDefaultValue() for it throws.
	 */
	MsgDelErrorDisplayTime(SettingType_v1.Integer(), ESettingGroup_v1.MessagingSettings),  //Time for Delivery failure error message to be displayed
	/**
	 * Boolean.valueOf(false) gives LastPresenceWasDnd a real default of false, unlike the other
	 * messaging Booleans above, which have none.
	 */
	LastPresenceWasDnd(SettingType_v1.Boolean(), ESettingGroup_v1.MessagingSettings, Boolean.valueOf(false)),


	// ------------------------------------------------------------
	// IMAPSync Settings

	IMAPSyncEnabled(SettingType_v1.Boolean(), ESettingGroup_v1.IMAPSyncSettings),
	/**
	 * The IMAPSync group holds a Boolean and three Strings with no defaults. IMAPSyncPassword is a
	 * plain String type here, not EncryptedString.
	 */
	IMAPSyncMailbox(SettingType_v1.String(), ESettingGroup_v1.IMAPSyncSettings),
	IMAPSyncPassword(SettingType_v1.String(), ESettingGroup_v1.IMAPSyncSettings),
	IMAPSyncHost(SettingType_v1.String(), ESettingGroup_v1.IMAPSyncSettings),


	// ------------------------------------------------------------
	// Other misc settings

	WifiLock(SettingType_v1.Boolean(), ESettingGroup_v1.OtherSettings),
	AutoStartOnBoot(SettingType_v1.Boolean(), ESettingGroup_v1.OtherSettings),
	ShowPacketLoss(SettingType_v1.Boolean(), ESettingGroup_v1.OtherSettings),
	VerifyHttpsCert(SettingType_v1.Boolean(), ESettingGroup_v1.OtherSettings),
	SingleTouchtoCall(SettingType_v1.Boolean(), ESettingGroup_v1.OtherSettings),
	ShowUriDomain(SettingType_v1.Boolean(), ESettingGroup_v1.OtherSettings),
	RemoveFullyQualifiedNameFromContacts(SettingType_v1.Boolean(), ESettingGroup_v1.OtherSettings),
	VerifyTlsCert(SettingType_v1.Boolean(), ESettingGroup_v1.OtherSettings),
	ShowAllContacts(SettingType_v1.Boolean(), ESettingGroup_v1.OtherSettings),
	/**
	 * ContactSortOrder and ContactDisplayOrder are Integers with no defaults. Any meaning given to
	 * particular numbers lives outside this enum.
	 */
	ContactSortOrder(SettingType_v1.Integer(), ESettingGroup_v1.OtherSettings),
	ContactDisplayOrder(SettingType_v1.Integer(), ESettingGroup_v1.OtherSettings),
	EnableContactOrderButtons(SettingType_v1.Boolean(), ESettingGroup_v1.OtherSettings),
	ServerProbationPeriod(SettingType_v1.Integer(), ESettingGroup_v1.OtherSettings),
	HaveSoftphoneType(SettingType_v1.Boolean(), ESettingGroup_v1.OtherSettings),
	UsePhoneticSorting(SettingType_v1.Boolean(), ESettingGroup_v1.OtherSettings),
	UseDestinationIpAffinity(SettingType_v1.Boolean(), ESettingGroup_v1.OtherSettings),
	UseLEDNotifications(SettingType_v1.Boolean(), ESettingGroup_v1.OtherSettings),
	ChromecastEnabled(SettingType_v1.Boolean(), ESettingGroup_v1.OtherSettings),
	/**
	 * ChromecastLoacalIp is used as spelled, so its key is "OtherSettings_ChromecastLoacalIp".
	 * Renaming the constant would change that key.
	 */
	ChromecastLoacalIp(SettingType_v1.String(), ESettingGroup_v1.OtherSettings),
	ChromecastRemoteIp(SettingType_v1.String(), ESettingGroup_v1.OtherSettings),
	UseCallHeads(SettingType_v1.Boolean(), ESettingGroup_v1.OtherSettings),

	// ------------------------------------------------------------
	// Runtime Branding Settings

	RuntimeBrandingAppIcon(SettingType_v1.String(), ESettingGroup_v1.RuntimeBranding),
	/**
	 * The RuntimeBranding entries are all Strings without defaults. Their keys start with
	 * "RuntimeBranding_", for example "RuntimeBranding_RuntimeBrandingCallBackground".
	 */
	RuntimeBrandingCallBackground(SettingType_v1.String(), ESettingGroup_v1.RuntimeBranding),
	RuntimeBrandingSplashBackground(SettingType_v1.String(), ESettingGroup_v1.RuntimeBranding),
	RuntimeBrandingNotifUnregistered(SettingType_v1.String(), ESettingGroup_v1.RuntimeBranding),
	RuntimeBrandingNotifRegistered(SettingType_v1.String(), ESettingGroup_v1.RuntimeBranding),
	RuntimeBrandingNotifPush(SettingType_v1.String(), ESettingGroup_v1.RuntimeBranding),
	RuntimeBrandingAboutLogo(SettingType_v1.String(), ESettingGroup_v1.RuntimeBranding),


	// ------------------------------------------------------------
	// Onboarding Settings
	OnboardingForce(SettingType_v1.Boolean(), ESettingGroup_v1.OnboardingSettings),
	/**
	 * OnboardingForce, ExternalOnboarding and OnboardingDelaySeconds share OnboardingSettings.
	 * OnboardingInProgress, further down, is in OtherData instead and has a default of false.
	 */
	ExternalOnboarding(SettingType_v1.Boolean(), ESettingGroup_v1.OnboardingSettings),
	OnboardingDelaySeconds(SettingType_v1.Integer(), ESettingGroup_v1.OnboardingSettings),


	// ------------------------------------------------------------
	// Video settings

	VideoEnabled(SettingType_v1.Boolean(), ESettingGroup_v1.VideoSettings),
	@Deprecated
	VideoQualityLevel(SettingType_v1.Enum(EVideoQualityLevel.class), ESettingGroup_v1.VideoSettings),
	VideoQualityWifi(SettingType_v1.Enum(EVideoQualityLevel.class), ESettingGroup_v1.VideoSettings),
	VideoQualityMobile(SettingType_v1.Enum(EVideoQualityLevel.class), ESettingGroup_v1.VideoSettings),
	DefaultCameraFront(SettingType_v1.Boolean(), ESettingGroup_v1.VideoSettings),
	SendLandscape(SettingType_v1.Boolean(), ESettingGroup_v1.VideoSettings),
	/**
	 * VideoRenderingMode takes its allowed values from EVideoRenderingMode through
	 * SettingType_v1.Enum and has no default.
	 */
	VideoRenderingMode(SettingType_v1.Enum(EVideoRenderingMode.class), ESettingGroup_v1.VideoSettings),
	VideoShowFps(SettingType_v1.Boolean(), ESettingGroup_v1.VideoSettings),

	// ------------------------------------------------------------
	// battery
	BatterySaver(SettingType_v1.Enum(EBatterySaverMode.class), ESettingGroup_v1.General),

    /**
     * NetworkOperatorNumericName shares the General group with BatterySaver just above. Their keys
     * are "General_NetworkOperatorNumericName" and "General_BatterySaver".
     */
    NetworkOperatorNumericName(SettingType_v1.String(), ESettingGroup_v1.General),
    
    // ------------------------------------------------------------
    // notifications detailed options
    NotificationsEnabled(SettingType_v1.Boolean(), ESettingGroup_v1.NotificationSettings),
    /**
     * The notification switches in NotificationSettings are Booleans without defaults.
     * NotificationsSnoozeTime below is the only Integer in the group.
     */
    NotificationsActiveCallEnabled(SettingType_v1.Boolean(), ESettingGroup_v1.NotificationSettings),
    NotificationsMissedCallEnabled(SettingType_v1.Boolean(), ESettingGroup_v1.NotificationSettings),
    NotificationsVoicemailEnabled(SettingType_v1.Boolean(), ESettingGroup_v1.NotificationSettings),
	NotificationsIMEnabled(SettingType_v1.Boolean(), ESettingGroup_v1.NotificationSettings),
	NotificationsSMSEnabled(SettingType_v1.Boolean(), ESettingGroup_v1.NotificationSettings),
	NotificationsSnoozeTime(SettingType_v1.Integer(), ESettingGroup_v1.NotificationSettings),


	// collaboration
	CollaborationEnabled(SettingType_v1.Boolean(), ESettingGroup_v1.CollaborationSettings, false),
	/**
	 * Both collaboration entries pass a bare boolean literal, which binds to the immutable flag.
	 * CollaborationEnabled (false) ends up mutable and CollaborationRecordingEnabled (true) ends
	 * up immutable, and neither has a hardcoded default.
	 */
	CollaborationRecordingEnabled(SettingType_v1.Boolean(), ESettingGroup_v1.CollaborationSettings, true),

	// LDAP
	LdapEnabled(SettingType_v1.Boolean(), ESettingGroup_v1.LdapSettings),
	LdapUserName(SettingType_v1.String(), ESettingGroup_v1.LdapSettings),
	/**
	 * LdapPassword is the only EncryptedString in the LDAP group. The other LDAP credentials and
	 * server fields are plain Strings, and none of them has a default.
	 */
	LdapPassword(SettingType_v1.EncryptedString(), ESettingGroup_v1.LdapSettings),
	LdapServer(SettingType_v1.String(), ESettingGroup_v1.LdapSettings),
	LdapRootDN(SettingType_v1.String(), ESettingGroup_v1.LdapSettings),
	LdapSearchBaseDN(SettingType_v1.String(), ESettingGroup_v1.LdapSettings),
	LdapSearchScope(SettingType_v1.Enum(ELdapSearchScope.class), ESettingGroup_v1.LdapSettings),
	LdapUseSSL(SettingType_v1.Boolean(), ESettingGroup_v1.LdapSettings),
	/**
	 * LdapEncryption and LdapCertStrategy are free Strings, while LdapSearchScope above is
	 * restricted to ELdapSearchScope through an Enum type.
	 */
	LdapEncryption(SettingType_v1.String(), ESettingGroup_v1.LdapSettings),
	LdapCertStrategy(SettingType_v1.String(), ESettingGroup_v1.LdapSettings),
	LdapFilters(SettingType_v1.Boolean(), ESettingGroup_v1.LdapSettings),
	LdapFilterDisplayName(SettingType_v1.Boolean(), ESettingGroup_v1.LdapSettings),
	LdapFilterFirstName(SettingType_v1.Boolean(), ESettingGroup_v1.LdapSettings),
	LdapFilterLastName(SettingType_v1.Boolean(), ESettingGroup_v1.LdapSettings),
	LdapFilterSoftphone(SettingType_v1.Boolean(), ESettingGroup_v1.LdapSettings),
	LdapFilterJobTitle(SettingType_v1.Boolean(), ESettingGroup_v1.LdapSettings),
	LdapFilterDepartment(SettingType_v1.Boolean(), ESettingGroup_v1.LdapSettings),
	LdapFilterCity(SettingType_v1.Boolean(), ESettingGroup_v1.LdapSettings),
	LdapFilterWorkPhone(SettingType_v1.Boolean(), ESettingGroup_v1.LdapSettings),
	LdapFilterOfficePhone(SettingType_v1.Boolean(), ESettingGroup_v1.LdapSettings),
	LdapFilterHomePhone(SettingType_v1.Boolean(), ESettingGroup_v1.LdapSettings),
	LdapFilterMobilePhone(SettingType_v1.Boolean(), ESettingGroup_v1.LdapSettings),
	LdapFilterEmail(SettingType_v1.Boolean(), ESettingGroup_v1.LdapSettings),
	LdapFilterJabber(SettingType_v1.Boolean(), ESettingGroup_v1.LdapSettings),

	// NAB Sync
	NabSyncEnabled(SettingType_v1.Boolean(), ESettingGroup_v1.NabSyncSettings),
	/**
	 * The two NabSync flags are in NabSyncSettings, while NabSyncAppStatUrl and NabSyncServerUrl
	 * further down are in RogersData. A query on one group does not return the other block unless
	 * isSubgroupOf links them.
	 */
	NabSyncAllowWifiOnly(SettingType_v1.Boolean(), ESettingGroup_v1.NabSyncSettings),

	
	// ------------------------------------------------------------
	// media

	Vad(SettingType_v1.Boolean(), ESettingGroup_v1.MediaSettings),
	/**
	 * The media entries through NSModeHeadset use the two-argument constructor, except for the
	 * AudioGain block, which declares defaults. No range check on ports, DSCP values or gains
	 * happens in this enum.
	 */
	Qos(SettingType_v1.Boolean(), ESettingGroup_v1.MediaSettings),
	QosRtpDscpValue(SettingType_v1.Integer(), ESettingGroup_v1.MediaSettings),
	QosAudioDscpValue(SettingType_v1.Integer(), ESettingGroup_v1.MediaSettings),
	QosVideoDscpValue(SettingType_v1.Integer(), ESettingGroup_v1.MediaSettings),
	QosSipDscpValue(SettingType_v1.Integer(), ESettingGroup_v1.MediaSettings),
	StrictSdpPort(SettingType_v1.Boolean(), ESettingGroup_v1.MediaSettings),
	NoiseReduction(SettingType_v1.Boolean(), ESettingGroup_v1.MediaSettings),
	EchoCancellation(SettingType_v1.Boolean(), ESettingGroup_v1.MediaSettings),
	AutoGainControl(SettingType_v1.Boolean(), ESettingGroup_v1.MediaSettings),
	/**
	 * RTPPortStart is an Integer without a default. The separate video and audio port ranges are
	 * declared further down in the same MediaSettings group.
	 */
	RTPPortStart(SettingType_v1.Integer(), ESettingGroup_v1.MediaSettings),
	ClockRate(SettingType_v1.Integer(), ESettingGroup_v1.MediaSettings),
	ClockRateSlowCPU(SettingType_v1.Integer(), ESettingGroup_v1.MediaSettings),
	ClockRateFixApplied(SettingType_v1.Boolean(), ESettingGroup_v1.MediaSettings),
	MediaQuality(SettingType_v1.Integer(), ESettingGroup_v1.MediaSettings),
	MediaQualitySlowCPU(SettingType_v1.Integer(), ESettingGroup_v1.MediaSettings),
	/**
	 * MicrophoneGain and SpeakerGain are the only Float types in this group, and their
	 * Integer-typed AudioGain counterparts below are separate settings.
	 */
	MicrophoneGain(SettingType_v1.Float(), ESettingGroup_v1.MediaSettings),
	SpeakerGain(SettingType_v1.Float(), ESettingGroup_v1.MediaSettings),
	AudioSource(SettingType_v1.Integer(), ESettingGroup_v1.MediaSettings),
	AudioSourceFixApplied(SettingType_v1.Boolean(), ESettingGroup_v1.MediaSettings),
	PlaybackStream(SettingType_v1.Integer(), ESettingGroup_v1.MediaSettings),
	MinBufferSizeRec(SettingType_v1.Integer(), ESettingGroup_v1.MediaSettings),
	MinBufferSizePlay(SettingType_v1.Integer(), ESettingGroup_v1.MediaSettings),
	UseBluetooth(SettingType_v1.Boolean(), ESettingGroup_v1.MediaSettings),
	/**
	 * Boolean.valueOf(false) gives AudioGainSet a real default, so it reads as false even when
	 * nothing has been stored for it.
	 */
	AudioGainSet(SettingType_v1.Boolean(), ESettingGroup_v1.MediaSettings, Boolean.valueOf(false)),
	/**
	 * The eight AudioGain Integer entries from here to AudioGainBluetoothOutput each pass the int
	 * 4, which boxes to Integer 4 through the Object constructor. Each one therefore has a
	 * hardcoded default of 4.
	 */
	AudioGainMain(SettingType_v1.Integer(), ESettingGroup_v1.MediaSettings, 4),
	AudioGainSpeakerphone(SettingType_v1.Integer(), ESettingGroup_v1.MediaSettings, 4),
	AudioGainHeadphone(SettingType_v1.Integer(), ESettingGroup_v1.MediaSettings, 4),
	AudioGainBluetooth(SettingType_v1.Integer(), ESettingGroup_v1.MediaSettings, 4),
	AudioGainMainOutput(SettingType_v1.Integer(), ESettingGroup_v1.MediaSettings, 4),
	AudioGainSpeakerphoneOutput(SettingType_v1.Integer(), ESettingGroup_v1.MediaSettings, 4),
	AudioGainHeadphoneOutput(SettingType_v1.Integer(), ESettingGroup_v1.MediaSettings, 4),
	AudioGainBluetoothOutput(SettingType_v1.Integer(), ESettingGroup_v1.MediaSettings, 4),
	ShowAudioMeters(SettingType_v1.Boolean(), ESettingGroup_v1.MediaSettings),
	AudioMetersUpdateRate(SettingType_v1.Integer(), ESettingGroup_v1.MediaSettings),
	AudioApiType(SettingType_v1.Integer(), ESettingGroup_v1.MediaSettings),
	AECMode(SettingType_v1.Integer(), ESettingGroup_v1.MediaSettings),
	AECModeSpeaker(SettingType_v1.Integer(), ESettingGroup_v1.MediaSettings),
	AECModeHeadset(SettingType_v1.Integer(), ESettingGroup_v1.MediaSettings),
	LowLatencyControl(SettingType_v1.Boolean(), ESettingGroup_v1.MediaSettings),
	ECAudioEffect(SettingType_v1.Integer(), ESettingGroup_v1.MediaSettings),
	NSAudioEffect(SettingType_v1.Integer(), ESettingGroup_v1.MediaSettings),
	ForceAudioTrackApi(SettingType_v1.Boolean(), ESettingGroup_v1.MediaSettings),
	ForceSoftwareAEC(SettingType_v1.Boolean(), ESettingGroup_v1.MediaSettings),
	ForceSoftwareNS(SettingType_v1.Boolean(), ESettingGroup_v1.MediaSettings),
	ForceSoftwareAGC(SettingType_v1.Boolean(), ESettingGroup_v1.MediaSettings),
	VariableBitrate(SettingType_v1.Boolean(), ESettingGroup_v1.MediaSettings),
	KeepAliveTls(SettingType_v1.Integer(), ESettingGroup_v1.MediaSettings),
	NSModeSpeaker(SettingType_v1.Integer(), ESettingGroup_v1.MediaSettings),
	NSModeHeadset(SettingType_v1.Integer(), ESettingGroup_v1.MediaSettings),
			
	// ------------------------------------------------------------
	// ports
	
	RTPPortVideoStart(SettingType_v1.Integer(), ESettingGroup_v1.MediaSettings),
	/**
	 * The start and end ports are independent Integer settings in MediaSettings with no defaults.
	 * Nothing in this enum checks that an end port is at least its start port.
	 */
	RTPPortVideoEnd(SettingType_v1.Integer(), ESettingGroup_v1.MediaSettings),
	RTPPortAudioStart(SettingType_v1.Integer(), ESettingGroup_v1.MediaSettings),
	RTPPortAudioEnd(SettingType_v1.Integer(), ESettingGroup_v1.MediaSettings),
	SIPPortStart(SettingType_v1.Integer(), ESettingGroup_v1.MediaSettings),
	SIPPortEnd(SettingType_v1.Integer(), ESettingGroup_v1.MediaSettings),


	// ------------------------------------------------------------
	// Account settings (registration issues notifications)

	ShowRegIssueAlert(SettingType_v1.Boolean(), ESettingGroup_v1.AccountRegIssues),
    
	
	// --------------------------------------------------------------------------------
	// codecs
		
	// audio generic codecs
	G711uCell(SettingType_v1.Boolean(), ESettingGroup_v1.AudioCodecSettings),
	/**
	 * The Cell codec flags and the Wifi codec flags below are distinct constants with distinct
	 * keys, such as "AudioCodecSettings_G711aCell" against "AudioCodecSettings_G711aWifi".
	 * Changing one leaves the other untouched.
	 */
	G711aCell(SettingType_v1.Boolean(), ESettingGroup_v1.AudioCodecSettings),
	GSMCell(SettingType_v1.Boolean(), ESettingGroup_v1.AudioCodecSettings),
	ILBCCell(SettingType_v1.Boolean(), ESettingGroup_v1.AudioCodecSettings),

	// audio licensed codecs - per-codec settings - enabledness
	G729Cell(SettingType_v1.Boolean(), ESettingGroup_v1.AudioCodecSettings),
	G722Cell(SettingType_v1.Boolean(), ESettingGroup_v1.AudioCodecSettings),
	SILKNBCell(SettingType_v1.Boolean(), ESettingGroup_v1.AudioCodecSettings),
	SILKWBCell(SettingType_v1.Boolean(), ESettingGroup_v1.AudioCodecSettings),
	SILKHDCell(SettingType_v1.Boolean(), ESettingGroup_v1.AudioCodecSettings),
	AMRWBCell(SettingType_v1.Boolean(), ESettingGroup_v1.AudioCodecSettings),
	OPUSFBCell(SettingType_v1.Boolean(), ESettingGroup_v1.AudioCodecSettings),
	SPEEXNBCell(SettingType_v1.Boolean(), ESettingGroup_v1.AudioCodecSettings),
	SPEEXWBCell(SettingType_v1.Boolean(), ESettingGroup_v1.AudioCodecSettings),

	// audio generic codecs
	G711uWifi(SettingType_v1.Boolean(), ESettingGroup_v1.AudioCodecSettings),
	/**
	 * The Wifi block repeats the codec list of the Cell block one for one, again with no defaults.
	 * Adding a codec to only one block leaves the lists out of step.
	 */
	G711aWifi(SettingType_v1.Boolean(), ESettingGroup_v1.AudioCodecSettings),
	GSMWifi(SettingType_v1.Boolean(), ESettingGroup_v1.AudioCodecSettings),
	ILBCWifi(SettingType_v1.Boolean(), ESettingGroup_v1.AudioCodecSettings),

	// audio licensed codecs - globals
	G729Wifi(SettingType_v1.Boolean(), ESettingGroup_v1.AudioCodecSettings),
	G722Wifi(SettingType_v1.Boolean(), ESettingGroup_v1.AudioCodecSettings),
	SILKNBWifi(SettingType_v1.Boolean(), ESettingGroup_v1.AudioCodecSettings),
	SILKWBWifi(SettingType_v1.Boolean(), ESettingGroup_v1.AudioCodecSettings),
	SILKHDWifi(SettingType_v1.Boolean(), ESettingGroup_v1.AudioCodecSettings),
	AMRWBWifi(SettingType_v1.Boolean(), ESettingGroup_v1.AudioCodecSettings),
	OPUSFBWifi(SettingType_v1.Boolean(), ESettingGroup_v1.AudioCodecSettings),
	SPEEXNBWifi(SettingType_v1.Boolean(), ESettingGroup_v1.AudioCodecSettings),
	SPEEXWBWifi(SettingType_v1.Boolean(), ESettingGroup_v1.AudioCodecSettings),

	
	// audio codecs - priorities
	// element value (ECodecType, SettingType_v1.Integer())
	CodecPrioritiesCell(SettingType_v1.Array(SettingType_v1.KeyValuePair(SettingType_v1.Enum(ECodecType.class), SettingType_v1.Integer())), ESettingGroup_v1.AudioCodecSettings),
	/**
	 * CodecPrioritiesWifi has the same element shape as CodecPrioritiesCell above, but it is a
	 * separate setting with its own key and no default.
	 */
	CodecPrioritiesWifi(SettingType_v1.Array(SettingType_v1.KeyValuePair(SettingType_v1.Enum(ECodecType.class), SettingType_v1.Integer())), ESettingGroup_v1.AudioCodecSettings),


	// ------------------------------------------------------------
	// video codecs
	H264(SettingType_v1.Boolean(), ESettingGroup_v1.VideoCodecSettings),
	/**
	 * VP8 and H264 are Boolean flags in VideoCodecSettings. UseHardwareEncoding and
	 * UseHardwareDecoding sit in the same group but are not tied to a codec here.
	 */
	VP8(SettingType_v1.Boolean(), ESettingGroup_v1.VideoCodecSettings),
	UseHardwareEncoding(SettingType_v1.Boolean(), ESettingGroup_v1.VideoCodecSettings),
	UseHardwareDecoding(SettingType_v1.Boolean(), ESettingGroup_v1.VideoCodecSettings),

	// video codecs - per-codec settings - priorities.
	VideoCodecPriorities(SettingType_v1.Array(SettingType_v1.KeyValuePair(SettingType_v1.Enum(ECodecType.class), SettingType_v1.Integer())), ESettingGroup_v1.VideoCodecSettings),

	/**
	 * CodecPayloadType uses the same (ECodecType, Integer) pair array as the priority settings,
	 * but is filed under AudioCodecSettings, so isInGroup(VideoCodecSettings) is false for it
	 * unless isSubgroupOf says otherwise.
	 */
	CodecPayloadType(SettingType_v1.Array(SettingType_v1.KeyValuePair(SettingType_v1.Enum(ECodecType.class), SettingType_v1.Integer())), ESettingGroup_v1.AudioCodecSettings),
	/**
	 * TelephonyCodecPayloadType is a single Integer, not a pair array, and has no default.
	 */
	TelephonyCodecPayloadType(SettingType_v1.Integer(), ESettingGroup_v1.AudioCodecSettings),


	// -----------------------------------------------------------------------------
	// SIP settings

	ShowMiscellaneous(SettingType_v1.Boolean(), ESettingGroup_v1.SipSettings),
	/**
	 * The SipSettings entries through PreferPAssertedIdentity all use the two-argument
	 * constructor, so timers and identity flags have no hardcoded defaults here.
	 */
	UseRport(SettingType_v1.Boolean(), ESettingGroup_v1.SipSettings),
	UsePrack(SettingType_v1.Boolean(), ESettingGroup_v1.SipSettings),
	EncodeHashInUri(SettingType_v1.Boolean(), ESettingGroup_v1.SipSettings),
	/**
	 * The SIP timer settings are Integers stored without unit conversion or bounds checks in this
	 * enum.
	 */
	SipT1Timeout(SettingType_v1.Integer(), ESettingGroup_v1.SipSettings),
	SipT2Timeout(SettingType_v1.Integer(), ESettingGroup_v1.SipSettings),
	SipT4Timeout(SettingType_v1.Integer(), ESettingGroup_v1.SipSettings),
	SipTDTimeout(SettingType_v1.Integer(), ESettingGroup_v1.SipSettings),
	SipTransactionTimeout(SettingType_v1.Integer(), ESettingGroup_v1.SipSettings),
	SipTCPConnectTimeout(SettingType_v1.Integer(), ESettingGroup_v1.SipSettings),
	SipFailoverMinDelay(SettingType_v1.Integer(), ESettingGroup_v1.SipSettings),
	SipFailoverAdditionalRandomDelay(SettingType_v1.Integer(), ESettingGroup_v1.SipSettings),
	IncludePAssertedIdentity(SettingType_v1.Boolean(), ESettingGroup_v1.SipSettings),
	IncludePPreferredIdentity(SettingType_v1.Boolean(), ESettingGroup_v1.SipSettings),
	PreferPAssertedIdentity(SettingType_v1.Boolean(), ESettingGroup_v1.SipSettings),
	

	// ------------------------------------------------------------
	// logging
			
	VerboseLogging(SettingType_v1.Boolean(), ESettingGroup_v1.LoggingSettings),
	MaxLogging(SettingType_v1.Boolean(), ESettingGroup_v1.LoggingSettings),
	/**
	 * The lowercase first letter is kept in the key, "LoggingSettings_shareAnonymousUsageData",
	 * because getPersistName uses name() unchanged.
	 */
	shareAnonymousUsageData(SettingType_v1.Boolean(), ESettingGroup_v1.LoggingSettings),


	// ------------------------------------------------------------
	// SSM (Server Side Managemnet) settings
	SsmEnabled(SettingType_v1.Boolean(), ESettingGroup_v1.SsmSettings),
	/**
	 * The SSM URLs and check interval have no defaults. LastSsmMessageId below starts at Integer 0
	 * through the Object constructor.
	 */
	SsmBaseServerUrl(SettingType_v1.String(), ESettingGroup_v1.SsmSettings),
	SsmQueryServerUrl(SettingType_v1.String(), ESettingGroup_v1.SsmSettings),
	SsmCheckInterval(SettingType_v1.Integer(), ESettingGroup_v1.SsmSettings),
	/**
	 * The int 0 boxes to Integer and becomes the declared default, so reading LastSsmMessageId's
	 * default returns 0 rather than throwing.
	 */
	LastSsmMessageId(SettingType_v1.Integer(), ESettingGroup_v1.SsmSettings, 0),


	// ------------------------------------------------------------
	// Market license data
	MarketLicenseFailures(SettingType_v1.Integer(), ESettingGroup_v1.MarketLicenseData, 0),
	/**
	 * The three MarketLicenseData entries default to Integer 0, 3 and 3600. The identifier
	 * MarketLicenseFailuresTreshold is used as spelled in its key.
	 */
	MarketLicenseFailuresTreshold(SettingType_v1.Integer(), ESettingGroup_v1.MarketLicenseData, 3),
	MarketLicenseFailuresRecheckInterval(SettingType_v1.Integer(), ESettingGroup_v1.MarketLicenseData, 3600),


	// ------------------------------------------------------------
	// EULA data (accepted...)

	EulaAccepted(SettingType_v1.Boolean(), ESettingGroup_v1.EulaData, Boolean.valueOf(false)),


	// ------------------------------------------------------------
	// BroadWorks settings

	BroadWorksEnabled(SettingType_v1.Boolean(), ESettingGroup_v1.BroadWorksData),
	BroadWorksEnterpriseCall(SettingType_v1.Boolean(), ESettingGroup_v1.BroadWorksData),
	BroadWorksXsiServer(SettingType_v1.String(), ESettingGroup_v1.BroadWorksData),
	BroadWorksXsiUsername(SettingType_v1.String(), ESettingGroup_v1.BroadWorksData),
	/**
	 * BroadWorksXsiPassword is EncryptedString, while the other BroadWorks credentials are
	 * Strings. None of them has a default.
	 */
	BroadWorksXsiPassword(SettingType_v1.EncryptedString(), ESettingGroup_v1.BroadWorksData),
	BroadWorksAccountId(SettingType_v1.String(), ESettingGroup_v1.BroadWorksData),
	BroadWorksServiceMgmt(SettingType_v1.String(), ESettingGroup_v1.BroadWorksData),
	BroadWorksEnterpriseCallLog(SettingType_v1.Boolean(), ESettingGroup_v1.BroadWorksData),
	/**
	 * The value type is a List of (String, Boolean) pairs, and the explicit null makes
	 * hasHardcodedDefaultValue() true with a null default.
	 */
	BroadWorksMissedCallsIdMap(SettingType_v1.List(SettingType_v1.KeyValuePair(SettingType_v1.String(), SettingType_v1.Boolean())), ESettingGroup_v1.BroadWorksData, null),

	// ------------------------------------------------------------
	// Phytter settings

	PhytterRegisterUrl(SettingType_v1.String(), ESettingGroup_v1.PhytterData),
	/**
	 * The Phytter URLs are Strings in PhytterData with no defaults. Keys take the form
	 * "PhytterData_PhytterBalanceUrl".
	 */
	PhytterBalanceUrl(SettingType_v1.String(), ESettingGroup_v1.PhytterData),
	PhytterSettingsUrl(SettingType_v1.String(), ESettingGroup_v1.PhytterData),
	PhytterPurchasePointsUrl(SettingType_v1.String(), ESettingGroup_v1.PhytterData),


	// ------------------------------------------------------------
	// CCCD settings

	GenbandSopiServer(SettingType_v1.String(), ESettingGroup_v1.GenbandData),
	/**
	 * Every GenbandData entry from GenbandSopiServer to GenbandDisableCallTransfer uses the
	 * two-argument constructor, so none has a default or is immutable.
	 */
	GenbandEnablePersonalAddressBook(SettingType_v1.Boolean(), ESettingGroup_v1.GenbandData),
	GenbandEnableGlobalDirectorySearch(SettingType_v1.Boolean(), ESettingGroup_v1.GenbandData),
	GenbandEnableMeetMeConference(SettingType_v1.Boolean(), ESettingGroup_v1.GenbandData),
	GenbandEnableCallGrabber(SettingType_v1.Boolean(), ESettingGroup_v1.GenbandData),
	GenbandEnableClickToCall(SettingType_v1.Boolean(), ESettingGroup_v1.GenbandData),
	GenbandEnableCallBlocking(SettingType_v1.Boolean(), ESettingGroup_v1.GenbandData),
	GenbandEnablePushToCell(SettingType_v1.Boolean(), ESettingGroup_v1.GenbandData),
	GenbandMeetMeConferenceSipUri(SettingType_v1.String(), ESettingGroup_v1.GenbandData),
	GenbandMeetMeAccessCode(SettingType_v1.String(), ESettingGroup_v1.GenbandData),
	GenbandGrabberCSNumber(SettingType_v1.String(), ESettingGroup_v1.GenbandData),
	GenbandClidRestrictCode(SettingType_v1.String(), ESettingGroup_v1.GenbandData),
	GenbandMaxSubscribers(SettingType_v1.Integer(), ESettingGroup_v1.GenbandData),
	GenbandEnableSingleStageDialing(SettingType_v1.Boolean(), ESettingGroup_v1.GenbandData),
	GenbandImrnRealm(SettingType_v1.String(), ESettingGroup_v1.GenbandData),
 	GenbandWamUrl(SettingType_v1.String(), ESettingGroup_v1.GenbandData),
	GenbandCCCDEnable(SettingType_v1.Boolean(), ESettingGroup_v1.GenbandData),
	GenbandIgnoreSopiCertVerify(SettingType_v1.Boolean(), ESettingGroup_v1.GenbandData),
	GenbandIgnoreWamCertVerify(SettingType_v1.Boolean(), ESettingGroup_v1.GenbandData),
	GenbandDisableCallTransfer(SettingType_v1.Boolean(), ESettingGroup_v1.GenbandData),


	// ------------------------------------------------------------
	// push server settings

	PushServerUrl(SettingType_v1.String(), ESettingGroup_v1.PushSettings),
	/**
	 * The PushSettings entries have no defaults. GcmAppVersion is the only Integer among them, and
	 * PushRegistered, PushAccountsManagedByClient, AlertAllPushActivity and EnableTcpTlsTransport
	 * are Booleans.
	 */
	GcmRegistrationId(SettingType_v1.String(), ESettingGroup_v1.PushSettings),
	GcmAppVersion(SettingType_v1.Integer(), ESettingGroup_v1.PushSettings),
	PushRegistered(SettingType_v1.Boolean(), ESettingGroup_v1.PushSettings),
	PushGcmProjectId(SettingType_v1.String(), ESettingGroup_v1.PushSettings),
	PushGcmApiKey(SettingType_v1.String(), ESettingGroup_v1.PushSettings),
	PushType(SettingType_v1.String(), ESettingGroup_v1.PushSettings),
	PushAccountsManagedByClient(SettingType_v1.Boolean(), ESettingGroup_v1.PushSettings),
	PushUuid(SettingType_v1.String(), ESettingGroup_v1.PushSettings),
	PushServerKey(SettingType_v1.String(), ESettingGroup_v1.PushSettings),
	PushServerSecret(SettingType_v1.String(), ESettingGroup_v1.PushSettings),
	AlertAllPushActivity(SettingType_v1.Boolean(), ESettingGroup_v1.PushSettings),
	PrimaryAccountWhenPushEnabled(SettingType_v1.String(), ESettingGroup_v1.PushSettings),
	EnableTcpTlsTransport(SettingType_v1.Boolean(), ESettingGroup_v1.PushSettings),


	// ------------------------------------------------------------
	// Commlog Settings

	LastUser(SettingType_v1.String(), ESettingGroup_v1.CommLogData),
	/**
	 * TimeStamp is a Long with no default, so unlike ProvisioningLoginExpiration it has no 0L
	 * fallback.
	 */
	TimeStamp(SettingType_v1.Long(), ESettingGroup_v1.CommLogData),


	// ------------------------------------------------------------
	// carrier portal settings

	CustomPostAuthBaseURL(SettingType_v1.String(), ESettingGroup_v1.RogersData),
	/**
	 * The CustomPostAuth and RogersPortal Strings are all in RogersData, together with the two
	 * NabSync URLs and ShowBalloonOnIdlePhoneScreen below.
	 */
	CustomPostAuthPathToPOST(SettingType_v1.String(), ESettingGroup_v1.RogersData),
    CustomPostAuthCatchThisPath(SettingType_v1.String(), ESettingGroup_v1.RogersData),
    RogersPortalApiBaseURL(SettingType_v1.String(), ESettingGroup_v1.RogersData),
	RogersPortalApi911(SettingType_v1.String(), ESettingGroup_v1.RogersData),
	RogersPortalApiActiveRule(SettingType_v1.String(), ESettingGroup_v1.RogersData),
	NabSyncAppStatUrl(SettingType_v1.String(), ESettingGroup_v1.RogersData),
	NabSyncServerUrl(SettingType_v1.String(), ESettingGroup_v1.RogersData),
	ShowBalloonOnIdlePhoneScreen(SettingType_v1.Boolean(), ESettingGroup_v1.RogersData),


	// ------------------------------------------------------------
	// Billing Settings
	BillingPurchasedItems(SettingType_v1.EncryptedString(), ESettingGroup_v1.Billing,""),
	/**
	 * The key enum is the nested type BillingNotification.EBillingNotificationType, passed by its
	 * Class object. The explicit null is a declared default, so reading it returns null instead of
	 * throwing.
	 */
	BillingSuppressedNotifications(SettingType_v1.Array(SettingType_v1.KeyValuePair(SettingType_v1.Enum(BillingNotification.EBillingNotificationType.class), SettingType_v1.Boolean())), ESettingGroup_v1.Billing, null),
	/**
	 * BillingGoogleTransactionsRestored and BillingWasSubscribed use Boolean.valueOf(false),
	 * giving real false defaults. The two String billing entries default to "".
	 */
	BillingGoogleTransactionsRestored(SettingType_v1.Boolean(), ESettingGroup_v1.Billing, Boolean.valueOf(false)),
	BillingAmazonCurrentUserId(SettingType_v1.String(), ESettingGroup_v1.Billing,""),
	/**
	 * Each element pairs a String key with an EncryptedString value inside an Array, and the whole
	 * setting defaults to an explicit null.
	 */
	BillingAmazonUserData(SettingType_v1.Array(SettingType_v1.KeyValuePair(SettingType_v1.String(), SettingType_v1.EncryptedString())), ESettingGroup_v1.Billing, null),
	BillingWasSubscribed(SettingType_v1.Boolean(), ESettingGroup_v1.Billing, Boolean.valueOf(false)),

	// ------------------------------------------------------------
	// NAT traversal strategy related

	NatTravStrategyApp(SettingType_v1.Array(SettingType_v1.KeyValuePair(SettingType_v1.Enum(ENatTravStrategyElem.class), SettingType_v1.Boolean())), ESettingGroup_v1.TravStrategyData),
	/**
	 * The four NatTravStrategy settings share one element shape, an array of
	 * (ENatTravStrategyElem, Boolean) pairs, and none declares a default.
	 */
	NatTravStrategyServer(SettingType_v1.Array(SettingType_v1.KeyValuePair(SettingType_v1.Enum(ENatTravStrategyElem.class), SettingType_v1.Boolean())), ESettingGroup_v1.TravStrategyData),
	NatTravStrategyCustom(SettingType_v1.Array(SettingType_v1.KeyValuePair(SettingType_v1.Enum(ENatTravStrategyElem.class), SettingType_v1.Boolean())), ESettingGroup_v1.TravStrategyData),
	NatTravStrategyTsm(SettingType_v1.Array(SettingType_v1.KeyValuePair(SettingType_v1.Enum(ENatTravStrategyElem.class), SettingType_v1.Boolean())), ESettingGroup_v1.TravStrategyData),


	// ------------------------------------------------------------
	// app rating

    AppVersionRated(SettingType_v1.String(), ESettingGroup_v1.AppRatingData, ""),




	// ============================================================
	// overal settings store data

	SettingsRevision(SettingType_v1.Integer(), ESettingGroup_v1.SettingsData, getSettingsVersion()),
	/**
	 * BuildRevision defaults to the literal "[Unknown]". SettingsRevision just above takes its
	 * default from getSettingsVersion(), which is evaluated once when the enum class initializes.
	 */
	BuildRevision(SettingType_v1.String(), ESettingGroup_v1.SettingsData, "[Unknown]"),
    /**
     * GuiVisibilities maps String keys to EGuiVisibility values in a List of pairs, with an
     * explicit null default.
     */
    GuiVisibilities(SettingType_v1.List(SettingType_v1.KeyValuePair(SettingType_v1.String(), SettingType_v1.Enum(EGuiVisibility.class))), ESettingGroup_v1.SettingsData, null),



	// ============================================================
	// accounts settings data

	AccSettingsRevision(SettingType_v1.Integer(), ESettingGroup_v1.AccountsData, EAccSetting_v1.getAccSettingsVersion()),
	/**
	 * PrimaryAccountNickname and RcsAccountNickname default to "". AccSettingsRevision above takes
	 * its default from EAccSetting_v1.getAccSettingsVersion(), evaluated once at class
	 * initialization.
	 */
	PrimaryAccountNickname(SettingType_v1.String(), ESettingGroup_v1.AccountsData, ""),
	RcsAccountNickname(SettingType_v1.String(), ESettingGroup_v1.AccountsData, ""),
	/**
	 * Account0 through Account25 are 26 numbered slots, each using the Account() type with an
	 * explicit null default. An unused slot therefore reports hasHardcodedDefaultValue() true with
	 * a null value. Adding a slot means adding another constant.
	 */
	Account0(SettingType_v1.Account(), ESettingGroup_v1.AccountsData, null),
	Account1(SettingType_v1.Account(), ESettingGroup_v1.AccountsData, null),
	Account2(SettingType_v1.Account(), ESettingGroup_v1.AccountsData, null),
	Account3(SettingType_v1.Account(), ESettingGroup_v1.AccountsData, null),
	Account4(SettingType_v1.Account(), ESettingGroup_v1.AccountsData, null),
	Account5(SettingType_v1.Account(), ESettingGroup_v1.AccountsData, null),
	Account6(SettingType_v1.Account(), ESettingGroup_v1.AccountsData, null),
	Account7(SettingType_v1.Account(), ESettingGroup_v1.AccountsData, null),
	Account8(SettingType_v1.Account(), ESettingGroup_v1.AccountsData, null),
	Account9(SettingType_v1.Account(), ESettingGroup_v1.AccountsData, null),
	Account10(SettingType_v1.Account(), ESettingGroup_v1.AccountsData, null),
	Account11(SettingType_v1.Account(), ESettingGroup_v1.AccountsData, null),
	Account12(SettingType_v1.Account(), ESettingGroup_v1.AccountsData, null),
	Account13(SettingType_v1.Account(), ESettingGroup_v1.AccountsData, null),
	Account14(SettingType_v1.Account(), ESettingGroup_v1.AccountsData, null),
	Account15(SettingType_v1.Account(), ESettingGroup_v1.AccountsData, null),    
	Account16(SettingType_v1.Account(), ESettingGroup_v1.AccountsData, null),    
	Account17(SettingType_v1.Account(), ESettingGroup_v1.AccountsData, null),    
	Account18(SettingType_v1.Account(), ESettingGroup_v1.AccountsData, null),    
	Account19(SettingType_v1.Account(), ESettingGroup_v1.AccountsData, null),    
	Account20(SettingType_v1.Account(), ESettingGroup_v1.AccountsData, null),    
	Account21(SettingType_v1.Account(), ESettingGroup_v1.AccountsData, null),    
	Account22(SettingType_v1.Account(), ESettingGroup_v1.AccountsData, null),    
	Account23(SettingType_v1.Account(), ESettingGroup_v1.AccountsData, null),    
	Account24(SettingType_v1.Account(), ESettingGroup_v1.AccountsData, null),    
	Account25(SettingType_v1.Account(), ESettingGroup_v1.AccountsData, null),    
	

	/**
	 * AccountTemplates is a List of AccTemplate values in its own AccountTemplatesData group,
	 * separate from the AccountsData slots above.
	 */
	AccountTemplates(SettingType_v1.List(SettingType_v1.AccTemplate()), ESettingGroup_v1.AccountTemplatesData, null),



	// ============================================================
	// other data (quasi-settings for app use only)

	AudioFixFeature(SettingType_v1.Boolean(), ESettingGroup_v1.OtherData),
	/**
	 * The OtherData entries through DtmfTransferSequence mostly use the two-argument constructor.
	 * The exceptions carry defaults: CcsOnboardingCookies, OnboardingInProgress,
	 * ShowProvisioningLoginOptionsDialog, ShowDlgPopUp, the call park trio, the import pair, the
	 * GPS pair and the Object-typed CustomGuiViews.
	 */
	AudioFixUIPresentedWifi(SettingType_v1.Boolean(), ESettingGroup_v1.OtherData),
	AudioFixUIPresentedCell(SettingType_v1.Boolean(), ESettingGroup_v1.OtherData),
	/**
	 * EmergencyNumbers is an Array of Strings with no default, the same shape as QuickResponses
	 * and IntercomIndexMap.
	 */
	EmergencyNumbers(SettingType_v1.Array(SettingType_v1.String()), ESettingGroup_v1.OtherData),
	HideDomain(SettingType_v1.Boolean(), ESettingGroup_v1.OtherData),        
	HockeyAppPublicId(SettingType_v1.String(), ESettingGroup_v1.OtherData),
	PhoneNumberSeperator(SettingType_v1.String(), ESettingGroup_v1.OtherData),
	ProvisioningUsernameUrl(SettingType_v1.String(), ESettingGroup_v1.OtherData),
	ProvisioningPasswordUrl(SettingType_v1.String(), ESettingGroup_v1.OtherData),
	ProvisioningRegisterUrl(SettingType_v1.String(), ESettingGroup_v1.OtherData),
	/**
	 * CustomGuiViews pairs String keys with Xml values in a List and declares an explicit null
	 * default.
	 */
	CustomGuiViews(SettingType_v1.List(SettingType_v1.KeyValuePair(SettingType_v1.String(), SettingType_v1.Xml())), ESettingGroup_v1.OtherData, null),
	MustLocalizedTitleBar(SettingType_v1.Boolean(), ESettingGroup_v1.OtherData),
	/**
	 * PublicKey is EncryptedString with no default, so getHardcodedDefaultValue() throws for it.
	 */
	PublicKey(SettingType_v1.EncryptedString(), ESettingGroup_v1.OtherData),
	DisableNativeKeyboardOnDialpad(SettingType_v1.Boolean(), ESettingGroup_v1.OtherData),
	@Deprecated
	SearchFieldOnContactsScreen(SettingType_v1.Boolean(), ESettingGroup_v1.OtherData),
	HideAudioCodec(SettingType_v1.Boolean(), ESettingGroup_v1.OtherData),
	HtmlEula(SettingType_v1.Boolean(), ESettingGroup_v1.OtherData),
	/**
	 * The empty-string default means CcsOnboardingCookies always has a value to fall back on,
	 * unlike the many OtherData Strings without one.
	 */
	CcsOnboardingCookies(SettingType_v1.String(), ESettingGroup_v1.OtherData, ""),
	OnboardingInProgress(SettingType_v1.Boolean(), ESettingGroup_v1.OtherData, Boolean.valueOf(false)),
	DisableEditMenuOnDialpad(SettingType_v1.Boolean(), ESettingGroup_v1.OtherData),
    HideInitialCursorOnDialpad(SettingType_v1.Boolean(), ESettingGroup_v1.OtherData),
	ShowLogOutOnSettingsAndSystemMenu(SettingType_v1.Boolean(), ESettingGroup_v1.OtherData),
	/**
	 * Boolean.valueOf(false) records false as ShowProvisioningLoginOptionsDialog's default. The
	 * neighbouring ShowNewSMSButtonOnTab has none.
	 */
	ShowProvisioningLoginOptionsDialog(SettingType_v1.Boolean(), ESettingGroup_v1.OtherData, Boolean.valueOf(false)),
    ShowNewSMSButtonOnTab(SettingType_v1.Boolean(), ESettingGroup_v1.OtherData),
	ShowPreferenceSMSDialog(SettingType_v1.Boolean(), ESettingGroup_v1.OtherData),
	/**
	 * AboutUrl0, AboutUrl1 and AboutUrl2 are three independent String settings. Their numbering is
	 * part of the identifiers, not an array index.
	 */
	AboutUrl0(SettingType_v1.String(), ESettingGroup_v1.OtherData),
	AboutUrl1(SettingType_v1.String(), ESettingGroup_v1.OtherData),
	AboutUrl2(SettingType_v1.String(), ESettingGroup_v1.OtherData),
	
	CheckDeviceType(SettingType_v1.Boolean(), ESettingGroup_v1.OtherData),
	WebUrl(SettingType_v1.String(), ESettingGroup_v1.OtherData),
	WebName(SettingType_v1.String(), ESettingGroup_v1.OtherData),
	ShowDlgOnceAfterProvLoggedin(SettingType_v1.Boolean(), ESettingGroup_v1.OtherData),
	/**
	 * Boolean.valueOf(true) is the only way in this enum to declare a default of true. A bare true
	 * would mark the setting immutable instead.
	 */
	ShowDlgPopUp(SettingType_v1.Boolean(), ESettingGroup_v1.OtherData, Boolean.valueOf(true)),
    ShowIconsInSettings(SettingType_v1.Boolean(), ESettingGroup_v1.OtherData),

	/**
	 * The CallBack Strings carry no defaults. CallBackPassword is a plain String type rather than
	 * EncryptedString.
	 */
	CallBackUrl(SettingType_v1.String(), ESettingGroup_v1.OtherData),
	CallBackServiceId(SettingType_v1.String(), ESettingGroup_v1.OtherData),
	CallBackLocalNumber(SettingType_v1.String(), ESettingGroup_v1.OtherData),
	CallBackUserId(SettingType_v1.String(), ESettingGroup_v1.OtherData),
	CallBackPassword(SettingType_v1.String(), ESettingGroup_v1.OtherData),
	IconAlertDlgReColor(SettingType_v1.Boolean(), ESettingGroup_v1.OtherData),

	ShowUrlHandlerOptions(SettingType_v1.Boolean(), ESettingGroup_v1.OtherData),
	ShowPreferenceAutoRecordCallWarning(SettingType_v1.Boolean(), ESettingGroup_v1.OtherData),

	// call park
	CallParkExtension(SettingType_v1.String(), ESettingGroup_v1.OtherData, ""),
	/**
	 * CallParkExtension and CallParkLocation default to "", and CallParkMode below defaults to
	 * Integer 0 through the Object constructor.
	 */
	CallParkLocation(SettingType_v1.String(), ESettingGroup_v1.OtherData, ""),
	CallParkMode(SettingType_v1.Integer(), ESettingGroup_v1.OtherData, 0),

    // settings import
    ImportDecision(SettingType_v1.Enum(EImportDecision.class), ESettingGroup_v1.OtherData, EImportDecision.UNDECIDED),
    /**
     * ImportDecision above defaults to the enum value EImportDecision.UNDECIDED, an object, so it
     * takes the Object constructor. ImportCompleted defaults to false through Boolean.valueOf.
     */
    ImportCompleted(SettingType_v1.Boolean(), ESettingGroup_v1.OtherData, Boolean.valueOf(false)),

    // GPS SIP header
    GpsSipHeaderName(SettingType_v1.String(), ESettingGroup_v1.OtherData, ""),
    /**
     * GpsSipHeaderName and LastKnownGpsCoords both default to "". The coordinates are held as a
     * single String, not as numbers.
     */
    LastKnownGpsCoords(SettingType_v1.String(), ESettingGroup_v1.OtherData, ""),
    
	// intercom
    OneToOneIntercomEnabled(SettingType_v1.Boolean(), ESettingGroup_v1.OtherData),
    /**
     * The intercom Booleans have no defaults. IntercomIndexMap and IntercomGroupIndexMap below are
     * Arrays of Strings.
     */
    GroupIntercomEnabled(SettingType_v1.Boolean(), ESettingGroup_v1.OtherData),
    IntercomCanInitiate(SettingType_v1.Boolean(), ESettingGroup_v1.OtherData),
    IntercomDirectServiceCode(SettingType_v1.String(), ESettingGroup_v1.OtherData),
    IntercomIndexMap(SettingType_v1.Array(SettingType_v1.String()), ESettingGroup_v1.OtherData),
    IntercomGroupIndexMap(SettingType_v1.Array(SettingType_v1.String()), ESettingGroup_v1.OtherData),

	// social media share
	ShareFacebookLink(SettingType_v1.String(), ESettingGroup_v1.SocialMediaShareSettings, ""),
	/**
	 * Both social-share Strings default to "" in SocialMediaShareSettings.
	 */
	ShareFacebookPictureUrl(SettingType_v1.String(), ESettingGroup_v1.SocialMediaShareSettings, ""),

    // theme colors
    ColorBrandDefault(SettingType_v1.String(), ESettingGroup_v1.ColorSettings),
    /**
     * The color entries are String-typed. Most have no default, three take another color constant
     * as their default, and four take literal strings.
     */
    ColorBrandTint(SettingType_v1.String(), ESettingGroup_v1.ColorSettings),
    ColorSelection(SettingType_v1.String(), ESettingGroup_v1.ColorSettings),
    ColorTabBar(SettingType_v1.String(), ESettingGroup_v1.ColorSettings),
    /**
     * The default passed here is the enum constant ColorSelection itself, not a String, so
     * getHardcodedDefaultValue() returns an ESetting_v1 even though the type is String. It
     * compiles only because ColorSelection is declared above; naming a constant declared further
     * down would be an illegal forward reference.
     */
    ColorTabBarSelection(SettingType_v1.String(), ESettingGroup_v1.ColorSettings, ColorSelection),
    ColorNavBar(SettingType_v1.String(), ESettingGroup_v1.ColorSettings),
    /**
     * ColorCallNavBar's default is the constant ColorNavBar, declared on the line above, following
     * the same constant-reference pattern as ColorTabBarSelection.
     */
    ColorCallNavBar(SettingType_v1.String(), ESettingGroup_v1.ColorSettings, ColorNavBar),
    ColorAuxNavBar(SettingType_v1.String(), ESettingGroup_v1.ColorSettings),
    ColorSearchBar(SettingType_v1.String(), ESettingGroup_v1.ColorSettings),
    ColorSegControl(SettingType_v1.String(), ESettingGroup_v1.ColorSettings),
    ColorTabNormal(SettingType_v1.String(), ESettingGroup_v1.ColorSettings),
    ColorTabSelected(SettingType_v1.String(), ESettingGroup_v1.ColorSettings),
    ColorPhoneCall(SettingType_v1.String(), ESettingGroup_v1.ColorSettings),
    ColorPhoneNumberBackground(SettingType_v1.String(), ESettingGroup_v1.ColorSettings),
    ColorPhoneNumberText(SettingType_v1.String(), ESettingGroup_v1.ColorSettings),
    ColorPhoneBackground(SettingType_v1.String(), ESettingGroup_v1.ColorSettings),
    ColorPhoneBackgroundExt(SettingType_v1.String(), ESettingGroup_v1.ColorSettings),
    ColorPhoneBackgroundDividers(SettingType_v1.String(), ESettingGroup_v1.ColorSettings),
    ColorPhoneText(SettingType_v1.String(), ESettingGroup_v1.ColorSettings),
    ColorPhoneSelection(SettingType_v1.String(), ESettingGroup_v1.ColorSettings),
    ColorCallKeypadBackground(SettingType_v1.String(), ESettingGroup_v1.ColorSettings),
    ColorCallText(SettingType_v1.String(), ESettingGroup_v1.ColorSettings),
    ColorCallBackground(SettingType_v1.String(), ESettingGroup_v1.ColorSettings),
    ColorAboutText(SettingType_v1.String(), ESettingGroup_v1.ColorSettings),
    /**
     * ColorCallSelection reuses ColorSelection as its default, so two settings point at the same
     * constant rather than at a shared string.
     */
    ColorCallSelection(SettingType_v1.String(), ESettingGroup_v1.ColorSettings, ColorSelection),
    ColorTabIcon(SettingType_v1.String(), ESettingGroup_v1.ColorSettings),
    ColorFilterIcon(SettingType_v1.String(), ESettingGroup_v1.ColorSettings),
    /**
     * ColorBlack, ColorWhite, ColorTransparent and ColorHangup take literal String defaults,
     * unlike the constant-reference defaults above.
     */
    ColorBlack(SettingType_v1.String(), ESettingGroup_v1.ColorSettings, "#FF000000"),
    ColorWhite(SettingType_v1.String(), ESettingGroup_v1.ColorSettings, "#FFFFFFFF"),
    ColorTransparent(SettingType_v1.String(), ESettingGroup_v1.ColorSettings, "#00000000"),
    ColorHangup(SettingType_v1.String(), ESettingGroup_v1.ColorSettings, "#80FF0000"),
    /**
     * UseRawLogoImages and DoCallScreenRecoloring are Booleans filed under ColorSettings. Querying
     * that group returns them along with the color strings.
     */
    UseRawLogoImages(SettingType_v1.Boolean(), ESettingGroup_v1.ColorSettings),
	DoCallScreenRecoloring(SettingType_v1.Boolean(), ESettingGroup_v1.ColorSettings),

    // ************************************
    // ********* LDAP Map Settings **********
    // ************************************
    DisplayName(SettingType_v1.String(), ESettingGroup_v1.LdapMapListData),
    /**
     * The LDAP map Strings share short identifiers such as FirstName with no prefix, giving keys
     * like "LdapMapListData_FirstName". They are separate from the LdapFilter Booleans in
     * LdapSettings.
     */
    FirstName(SettingType_v1.String(), ESettingGroup_v1.LdapMapListData),
    LastName(SettingType_v1.String(), ESettingGroup_v1.LdapMapListData),
    Softphone(SettingType_v1.String(), ESettingGroup_v1.LdapMapListData),
    JobTitle(SettingType_v1.String(), ESettingGroup_v1.LdapMapListData),
    Department(SettingType_v1.String(), ESettingGroup_v1.LdapMapListData),
    City(SettingType_v1.String(), ESettingGroup_v1.LdapMapListData),
    WorkPhone(SettingType_v1.String(), ESettingGroup_v1.LdapMapListData),
    OfficePhone(SettingType_v1.String(), ESettingGroup_v1.LdapMapListData),
    HomePhone(SettingType_v1.String(), ESettingGroup_v1.LdapMapListData),
    MobilePhone(SettingType_v1.String(), ESettingGroup_v1.LdapMapListData),
    Email(SettingType_v1.String(), ESettingGroup_v1.LdapMapListData),
    Jabber(SettingType_v1.String(), ESettingGroup_v1.LdapMapListData),

    // ************************************
    // ********* RCS Settings **********
    // ************************************
    RcsProvisionUseDefault(SettingType_v1.Boolean(), ESettingGroup_v1.RcsData),
    /**
     * The RcsData Strings, including RcsProvisionPassword, are plain String types with no
     * defaults.
     */
    RcsProvisionHttp(SettingType_v1.String(), ESettingGroup_v1.RcsData),
    RcsProvisionHttps(SettingType_v1.String(), ESettingGroup_v1.RcsData),
    RcsProvisionUsername(SettingType_v1.String(), ESettingGroup_v1.RcsData),
    RcsProvisionPassword(SettingType_v1.String(), ESettingGroup_v1.RcsData),

    // ************************************
    // ********* Busy Lamp Field Settings **********
    // ************************************
    BlfAllowFeature(SettingType_v1.Boolean(), ESettingGroup_v1.BlfData),
    /**
     * BlfMaxNumberOfMonitoredLines is an Integer with no default. Nothing here checks it against
     * the size of BlfMonitoredLines.
     */
    BlfMaxNumberOfMonitoredLines(SettingType_v1.Integer(), ESettingGroup_v1.BlfData),
    BlfRingingTimerInterval(SettingType_v1.Integer(), ESettingGroup_v1.BlfData),
    /**
     * BlfMonitoredLines is a List of Strings, the same shape as ScaMonitoredLines below.
     */
    BlfMonitoredLines(SettingType_v1.List(SettingType_v1.String()), ESettingGroup_v1.BlfData),
    BlfAllowNormalBargeIn(SettingType_v1.Boolean(), ESettingGroup_v1.BlfData),
    BlfAllowWhisperBargeIn(SettingType_v1.Boolean(), ESettingGroup_v1.BlfData),
    BlfAllowListenBargeIn(SettingType_v1.Boolean(), ESettingGroup_v1.BlfData),
    BlfAllowSilentAlert(SettingType_v1.Boolean(), ESettingGroup_v1.BlfData),

    // ************************************
    // ****** Shared Call Appearance Settings ***********
    // ************************************
    ScaAllowFeature(SettingType_v1.Boolean(), ESettingGroup_v1.ScaData),
    /**
     * The SCA settings mirror the BLF ones, a flag, a maximum, a timer and a line list, plus
     * ScaHoldUri, all without defaults.
     */
    ScaMaxNumberOfMonitoredLines(SettingType_v1.Integer(), ESettingGroup_v1.ScaData),
    ScaRingingTimerInterval(SettingType_v1.Integer(), ESettingGroup_v1.ScaData),
    ScaMonitoredLines(SettingType_v1.List(SettingType_v1.String()), ESettingGroup_v1.ScaData),
    ScaHoldUri(SettingType_v1.String(), ESettingGroup_v1.ScaData),

    // *****************************************************************
    // ****** Settings migration ***********
    // *****************************************************************
    SettingsExportEnabled(SettingType_v1.Boolean(), ESettingGroup_v1.SettingsMigration),
    /**
     * The settings-migration flags and package name have no defaults. ImportDecision and
     * ImportCompleted, which track import progress, live in OtherData.
     */
    SettingsImportEnabled(SettingType_v1.Boolean(), ESettingGroup_v1.SettingsMigration),
    SettingsImportRemotePackageName(SettingType_v1.String(), ESettingGroup_v1.SettingsMigration),

    /**
     * HttpsPubKey1 is a single String in OtherData. NumOfHttpsPubKey below is an unrelated
     * Integer, with no link between them in this enum.
     */
    HttpsPubKey1(SettingType_v1.String(), ESettingGroup_v1.OtherData),
	NumOfHttpsPubKey(SettingType_v1.Integer(), ESettingGroup_v1.OtherData),
	DoNotDisturbDialogShow(SettingType_v1.Boolean(), ESettingGroup_v1.OtherData),
	DtmfTransferSequence(SettingType_v1.String(), ESettingGroup_v1.OtherData),

	/**
	 * The semicolon closes the constant list and must come before the fields, constructors and
	 * methods. A trailing comma before it, as after DtmfTransferSequence, is allowed.
	 */
	; // end of enum


    // ****************************************************************************
    // ********************* CHANGE VERSION IF YOU ADD NEW SETTING ****************
	private final static int sSettingsVersion = 15;
	/**
	 * sSettingsVersion is a compile-time constant (static final int set from a literal), so it
	 * already holds 15 when SettingsRevision's constructor argument calls this method during enum
	 * initialization. If it were computed at runtime instead, that call would run before the field
	 * was assigned and would return 0.
	 */
	public static int getSettingsVersion() {  return sSettingsVersion;  }

	
	// ------------------------------------------------------------
	// fields

	private static final String LOG_TAG = "ESetting";

	/**
	 * mType holds the SettingType_v1 passed by the constant. No setter exists, so it is fixed
	 * after construction.
	 */
	private SettingType_v1 mType;
	/**
	 * mGroup is used by getGroup, getPersistName and isInGroup.
	 */
	private ESettingGroup_v1 mGroup;
	/**
	 * The initializer false is overwritten in every constructor. It becomes true only for
	 * constants that passed a bare true.
	 */
	private boolean mImmutable = false;
	/**
	 * This flag, not a null check on mHardcodedDefaultValue, is what tells a declared null default
	 * apart from no default.
	 */
	private boolean mHasHardcodedDefaultValue = false;
	/**
	 * mHardcodedDefaultValue is typed Object because the defaults here are a mix of Boolean,
	 * Integer, Long, String, enum values, ESetting_v1 constants and null.
	 */
	private Object mHardcodedDefaultValue;

	
	// ------------------------------------------------------------
	// constructors

	ESetting_v1(SettingType_v1 type, ESettingGroup_v1 group) {
		// The two-argument constructor used by most constants leaves the setting mutable and
		// without a default, so getHardcodedDefaultValue() throws for it.
		mType = type;
		mGroup = group;
		mImmutable = false;
		mHasHardcodedDefaultValue = false;
		mHardcodedDefaultValue = null;
	}

	/**
	 * Selected for any third argument other than a bare boolean, including null, "" and boxed
	 * numbers. It always marks a default as present, even when the value is null.
	 */
	ESetting_v1(SettingType_v1 type, ESettingGroup_v1 group, Object hardcodedDefaultValue) {
		mType = type;
		mGroup = group;
		mImmutable = false;
		mHasHardcodedDefaultValue = true;
		mHardcodedDefaultValue = hardcodedDefaultValue;
	}

	/**
	 * Chosen for a bare true or false, because a boolean argument needs no boxing and Java's
	 * overload resolution prefers it over the Object overload. The literal therefore sets
	 * immutability and never a default.
	 */
	ESetting_v1(SettingType_v1 type, ESettingGroup_v1 group, boolean immutable) {
		mType = type;
		mGroup = group;
		mImmutable = immutable;
		mHasHardcodedDefaultValue = false;
		mHardcodedDefaultValue = null;
	}

	/**
	 * Sets both immutability and a default. The argument order (boolean, then Object) keeps it
	 * distinct from the three-argument overloads.
	 */
	ESetting_v1(SettingType_v1 type, ESettingGroup_v1 group, boolean immutable, Object hardcodedDefaultValue) {
		mType = type;
		mGroup = group;
		mImmutable = immutable;
		mHasHardcodedDefaultValue = true;
		mHardcodedDefaultValue = hardcodedDefaultValue;
	}

	
	// ------------------------------------------------------------
	// public methods

	public SettingType_v1 getType() {
		return mType;
	}

	/**
	 * Returns the group exactly as declared. Use isInGroup when subgroup membership should also
	 * count.
	 */
	public ESettingGroup_v1 getGroup() {
		return mGroup;
	}

	/**
	 * Returns true only for constants built with a bare true third argument, such as the license
	 * settings, MaxAccounts and CollaborationRecordingEnabled.
	 */
	public boolean isImmutable() {
		return mImmutable;
	}
	
	/**
	 * Callers should check this before calling getHardcodedDefaultValue, since a false result
	 * means that call will throw.
	 */
	public boolean hasHardcodedDefaultValue() {
		return mHasHardcodedDefaultValue;
	}
	
	/**
	 * Returns the declared default, which may legitimately be null. A setting without one is
	 * treated as a programming error: the message naming the setting, for example "Setting does
	 * not have hardcoded default value: FeatureVideo", is logged and then thrown.
	 */
	public Object getHardcodedDefaultValue() {
		if (!mHasHardcodedDefaultValue) {
			String errTxt = "Setting does not have hardcoded default value: " + getName();
			SettingsLog.e(LOG_TAG, errTxt);
			// The RuntimeException is unchecked, so callers are not forced to handle it. It
			// propagates unless they first check hasHardcodedDefaultValue().
			throw new RuntimeException(errTxt);
		}
		return mHardcodedDefaultValue;
	}
	
	/**
	 * Returns the constant's identifier exactly, including lowercase ones such as
	 * "provisionOnBoardActivationFailureUrl". It is unique within the enum.
	 */
	public String getName() {
		return name();
	}
	
	/**
	 * Builds the storage key from the group name, an underscore and the constant name. For example
	 * ProvisioningAutoLogin yields "ProvisioningSettings_ProvisioningAutoLogin", so moving a
	 * constant to another group changes its key.
	 */
	public String getPersistName() {
		return mGroup.name() + "_" + name();
	}
	
	/**
	 * True when the group is exactly this setting's group, checked first by reference, or when
	 * mGroup reports itself as a subgroup of it. For example FeatureVideo matches AppFeatures
	 * directly, and any other group depends on isSubgroupOf.
	 */
	public boolean isInGroup(ESettingGroup_v1 group) {
		return group == mGroup || mGroup.isSubgroupOf(group);
	}
}
