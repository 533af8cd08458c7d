/*
 * Plain data holder whose three public fields carry setting type ids, so each can be stored as a
 * setting value. Strings default to empty and the version to zero.
 */
package com.lanvino.common.controller.settings.core;

import com.lanvino.common.controller.settings.core.types.SettingTypeId;

/**
 * Global settings metadata (ESetting.SettingsMetaData): the build revision and settings version the
 * stored settings were last upgraded to, and the current owner.
 */
public class SettingsMetaData {
    @SettingTypeId("STR")
    public String buildRevision = "";
    @SettingTypeId("INT")
    public int settingsVersion;
    @SettingTypeId("STR")
    public String owner = "";

    /**
     * Gives all three fields as name: value pairs on one line.
     */
    @Override
    public String toString() {
        return "buildRevision: " + buildRevision + ", settingsVersion: " + settingsVersion + ", owner: " + owner;
    }
}
