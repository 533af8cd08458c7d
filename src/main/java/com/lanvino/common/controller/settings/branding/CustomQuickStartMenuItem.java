/*
 * Each field carries a SettingTypeId naming its stored type; text fields start empty and showDtmf
 * false.
 */
package com.lanvino.common.controller.settings.branding;

import com.lanvino.common.controller.settings.core.types.SettingTypeId;

/**
 * A branded quick start menu entry that calls "code"; "icon" names one of the built-in icons and
 * "showDtmf" opens the keypad while such a call is active.
 */
public class CustomQuickStartMenuItem {
    @SettingTypeId("STR")
    public String displayText = "";
    @SettingTypeId("STR")
    public String icon = "";
    @SettingTypeId("STR")
    public String code = "";
    @SettingTypeId("BOOL")
    public boolean showDtmf;
}
