/*
 * Decides whether a setting has one global value or one per provisioning user.
 */
package com.lanvino.common.controller.settings;

/**
 * Who a setting belongs to. Application settings are stored once under the global owner ""; User
 * settings are stored again for every owner (provisioning user).
 */
public enum ESettingOwner {
    Application,
    User
}
