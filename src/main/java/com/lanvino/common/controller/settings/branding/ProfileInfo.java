/*
 * Plain data holder for a provisioning login. Its public fields carry setting type ids, the form
 * SettingAnnotatedClass reads to store each field as a setting value of that type.
 */
package com.lanvino.common.controller.settings.branding;

import com.lanvino.common.controller.settings.core.types.SettingTypeId;

/**
 * A stored provisioning login profile. The password is kept encrypted in the settings storage.
 */
public class ProfileInfo {
    @SettingTypeId("STR")
    public String serverUrl = "";
    @SettingTypeId("STR")
    public String username = "";
    @SettingTypeId("ESTR")
    public String password = "";
    @SettingTypeId("BOOL")
    public boolean keepPassword;
}
