package com.lanvino.common.controller.settings.core.storage;

/**
 * Contains the possible originators of a value for a particular setting.
 */
public enum ESettingDataOrigin {
	/**
	 * Default marks a value taken from the defaults map rather than set by some other source.
	 */
	Default,
	User,
	Provisioning,
	Upgrade,
	Code;
}
