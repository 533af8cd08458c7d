/*
 * Every field is stored as STR and starts empty, so an unfilled rule has empty match, remove and
 * add values.
 */
package com.lanvino.common.controller.settings.branding;

import com.lanvino.common.controller.settings.core.types.SettingTypeId;

/**
 * One dial plan rule of an account: numbers matching "match" lose the "remove" prefix and get the
 * "add" prefix; "test" holds a number the user tried the rule with.
 */
public class DialPlan {
    @SettingTypeId("STR")
    public String name = "";
    @SettingTypeId("STR")
    public String match = "";
    @SettingTypeId("STR")
    public String remove = "";
    @SettingTypeId("STR")
    public String add = "";
    @SettingTypeId("STR")
    public String test = "";
}
