/*
 * Global setting groups from settings version 1, arranged as a tree at most two levels deep.
 * GlobalSettings and AppStorage are roots with children. AppFeatures, PhoneNumberFormatting,
 * BlfData, ScaData and SettingsMigration are roots with none.
 */
package com.lanvino.common.controller.settings.core.upgrade.v1;

public enum ESettingGroup_v1 {
	AppFeatures(null),

	GlobalSettings(null),
	LicenseSettings(GlobalSettings),
	ProvisioningSettings(GlobalSettings),
	ItspSettings(GlobalSettings),
	HelpSettings(GlobalSettings),
	EulaSettings(GlobalSettings),
	SipExtSettings(GlobalSettings),
	HttpSettings(GlobalSettings),
	AccountsSettings(GlobalSettings),
	MiscSettings(GlobalSettings),
	CallSettings(GlobalSettings),
	MediaPreviewVisibilitySettings(GlobalSettings),
	MessagingSettings(GlobalSettings),
	OtherSettings(GlobalSettings),
	OnboardingSettings(GlobalSettings),
	TravStrategySettings(GlobalSettings),
	MediaSettings(GlobalSettings),
	AudioCodecSettings(GlobalSettings),
	VideoCodecSettings(GlobalSettings),
	AccountRegIssues(GlobalSettings),
	SipSettings(GlobalSettings),
	LoggingSettings(GlobalSettings),
	VideoSettings(GlobalSettings),
	NotificationSettings(GlobalSettings),
	LdapSettings(GlobalSettings),
	CallForwarding(GlobalSettings),
	General(GlobalSettings),
	NabSyncSettings(GlobalSettings),
	SocialMediaShareSettings(GlobalSettings),
	RemoteDebuging(GlobalSettings),
	IMAPSyncSettings(GlobalSettings),
	AnalyticsSettings(GlobalSettings),
	CustomPrefixCalling(GlobalSettings),
	BriaXSettings(GlobalSettings),
	CollaborationSettings(GlobalSettings),

	AppStorage(null),
	MarketLicenseData(AppStorage),
	EulaData(AppStorage),
	BroadWorksData(AppStorage),
	PhytterData(AppStorage),
	GenbandData(AppStorage),
	CommLogData(AppStorage),
	RogersData(AppStorage),
	Billing(AppStorage),
	TravStrategyData(AppStorage),
	AppRatingData(AppStorage),
	SettingsData(AppStorage),
	AccountsData(AppStorage),
	OtherData(AppStorage),
	ColorSettings(AppStorage),
	LdapMapListData(AppStorage),
	AccountTemplatesData(AppStorage),
	PushSettings(AppStorage),
	RcsData(AppStorage),
	ContactDiscoveryData(AppStorage),
	RuntimeBranding(AppStorage),
	SsmSettings(AppStorage),

	PhoneNumberFormatting(null),
	BlfData(null),
	ScaData(null),
	SettingsMigration(null),
	;

	private ESettingGroup_v1 mParent;

	/**
	 * A parent must be declared above its children, since an enum constant's arguments cannot
	 * refer to a constant that comes later.
	 */
	ESettingGroup_v1 (ESettingGroup_v1 _parent) {
		mParent = _parent;
	}

	public ESettingGroup_v1 getParent() {
		return mParent;
	}

	/**
	 * Walks up the parent chain recursively. For example,
	 * LicenseSettings.isSubgroupOf(GlobalSettings) is true.
	 * GlobalSettings.isSubgroupOf(GlobalSettings) is false, because a root has no parent. A group
	 * is never a subgroup of itself.
	 */
	public boolean isSubgroupOf(ESettingGroup_v1 _parent) {
		return mParent != null &&
				(mParent == _parent || mParent.isSubgroupOf(_parent));
	}

}
