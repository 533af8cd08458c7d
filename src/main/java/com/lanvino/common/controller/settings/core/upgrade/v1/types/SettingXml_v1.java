/*
 * Keeps XML text in the inherited string value, and on upgrade copies that text unchanged into a
 * new SettingXml.
 */
package com.lanvino.common.controller.settings.core.upgrade.v1.types;

import com.lanvino.common.controller.settings.core.types.AbstractSettingValue;
import com.lanvino.common.controller.settings.core.types.SettingType;
import com.lanvino.common.controller.settings.core.types.SettingXml;
import com.lanvino.common.controller.settings.core.utils.SettingsLog;

/**
 * Old (v1) XML setting; the XML text is stored like a string.
 */
public class SettingXml_v1 extends SettingString_v1 {
    private static final String TAG = "SettingXml_v1";

    public SettingXml_v1(SettingType_v1 type) {
        super(type);
    }

    @Override
    public SettingValue_v1 clone() {
        // Builds a SettingXml_v1 of the same type, so the copy still upgrades through this class's
        // newSettingValue.
        SettingXml_v1 clone = new SettingXml_v1(mType);
        clone.setValue(getValue());
        return clone;
    }

    @Override
    public AbstractSettingValue newSettingValue() {
        SettingXml result = (SettingXml) SettingType.Xml().getInstance();
        result.setValue(getValue());
        return result;
    }

    @Override
    public AbstractSettingValue newSettingValue(SettingType expectedType) {
        // A non-XML expected type is only logged; the text still becomes a SettingXml, because
        // newSettingValue() builds that regardless.
        if (expectedType.getBaseType() != SettingType.EBaseType.XML) {
            SettingsLog.w(TAG, "newSettingValue(SettingType expectedType) - expected type is not supported: " + expectedType.getTypeId());
        }
        return newSettingValue();
    }
}
