/*
 * Account setting groups from settings version 1, all declared flat. Every constant is built with
 * a null parent, so getParent returns null for each one and isSubgroupOf returns false for any
 * argument.
 */
package com.lanvino.common.controller.settings.core.upgrade.v1;

public enum EAccSettingGroup_v1 {
	General(null),
	UserSettings(null),
	CallSettings(null),
	ServerSettings(null),
	AdditionalSettings(null),
	TraversalSettings(null),
	MediaTraversalSettings(null),
	TransportSettings(null),
	SipRegistration(null),
	UriFormat(null),
	DtmfSettings(null),
	KeepAlive(null),
	VideoCalls(null),
	SmsAndPresence(null),
	XmppSettings(null),
	BroadWorksSettings(null),
	DialPlanSettings(null),
	BrandSpecific(null),
	GenbandSpecific(null),
	Voicemail(null),
	ContactDiscovery(null),
	IMAPSync(null),
	Push(null),
	DNS(null),
	RemoteSync(null),
	Other(null),
	;

	private EAccSettingGroup_v1 mParent;

	private EAccSettingGroup_v1(EAccSettingGroup_v1 _parent) {
		mParent = _parent;
	}

	public EAccSettingGroup_v1 getParent() {
		return mParent;
	}

	public boolean isSubgroupOf(EAccSettingGroup_v1 _parent) {
		if (mParent == null)
			return false;
		if (mParent == _parent)
			return true;
		else
			return mParent.isSubgroupOf(_parent);
	}
}
