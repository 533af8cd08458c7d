/*
 * Holds a v1 visibility map keyed by element name and moves it between three forms: a Map given to
 * assign or returned by convert, text lines written by serialize and read back by deserialize, and
 * a current SettingVisibilitiesMap built by newSettingValue. The map field is the only state. Both
 * assign and deserialize clear it first, so each call replaces the contents rather than merging
 * into them. Names that match no EGuiElement survive a v1 round trip but are dropped on upgrade.
 */
package com.lanvino.common.controller.settings.core.upgrade.v1.types;

import com.lanvino.common.controller.settings.branding.EGuiVisibility;
import com.lanvino.common.controller.settings.core.types.AbstractSettingValue;
import com.lanvino.common.controller.settings.core.types.SettingType;
import com.lanvino.common.controller.settings.core.types.SettingVisibilitiesMap;
import com.lanvino.common.controller.settings.core.utils.SettingsLog;
import com.lanvino.common.controller.settings.gui.EGuiElement;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * Old (v1) map of GUI element names to visibilities, stored one "name:visibility" entry per line.
 */
public class SettingVisibilities_v1 extends SettingValue_v1 {
    private static final String TAG = "SettingVisibilities_v1";
    private static final String sSeparator = ":";

    private Map<String, EGuiVisibility> mVisibilities = new HashMap<String, EGuiVisibility>();

    public SettingVisibilities_v1(SettingType_v1 type) {
        super(type);
    }

    @Override
    public void assign(Object value) {
        if (!(value instanceof Map)) {
            String msg = "Can not assign " + (value == null ? "null" : value.getClass().getName()) + " to the " + getClass().getName() + ".";
            SettingsLog.e(TAG, msg);
            throw new IllegalArgumentException(msg);
        }
        mVisibilities.clear();
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
            // Keys are stored through toString, so a non-String key becomes its string form.
            // Values are cast to EGuiVisibility, so a value of another type throws
            // ClassCastException partway through filling the already cleared map.
            mVisibilities.put(entry.getKey().toString(), (EGuiVisibility) entry.getValue());
        }
    }

    @Override
    public Object convert(Object destination, Type... types) {
        // Returns a copy, so changes to the result leave this value unchanged; destination and
        // types are ignored.
        return new HashMap<String, EGuiVisibility>(mVisibilities);
    }

    @Override
    public String[] serialize() {
        String[] lines = new String[mVisibilities.size()];
        int i = 0;
        for (Map.Entry<String, EGuiVisibility> entry : mVisibilities.entrySet()) {
            lines[i++] = entry.getKey() + sSeparator + entry.getValue().name();
        }
        return lines;
    }

    @Override
    public void deserialize(String[] value) {
        mVisibilities.clear();
        for (String line : value) {
            // lastIndexOf splits at the final colon, so a name that contains colons still parses:
            // "a:b:Enabled" gives the name "a:b" and the visibility text "Enabled".
            int idx = line == null ? -1 : line.lastIndexOf(sSeparator);
            // idx is 0 for an empty name and -1 for a null line or a line with no colon; both are
            // skipped without a log.
            if (idx <= 0) {
                continue;
            }
            try {
                // An IllegalArgumentException from EGuiVisibility.getValue drops only this line
                // after a warning; the other lines still load.
                mVisibilities.put(line.substring(0, idx), EGuiVisibility.getValue(line.substring(idx + 1)));
            } catch (IllegalArgumentException e) {
                SettingsLog.w(TAG, "deserialize - invalid visibility: " + line);
            }
        }
    }

    @Override
    public SettingValue_v1 clone() {
        SettingVisibilities_v1 clone = new SettingVisibilities_v1(mType);
        // Copies the entries into the clone's own map, so later changes to either value do not
        // affect the other.
        clone.mVisibilities.putAll(mVisibilities);
        return clone;
    }

    @Override
    public boolean equals(SettingValue_v1 other) {
        return other instanceof SettingVisibilities_v1 && mVisibilities.equals(((SettingVisibilities_v1) other).mVisibilities);
    }

    @Override
    public AbstractSettingValue newSettingValue(SettingType expectedType) {
        // Any other base type is only logged; the result is still a visibilities map.
        if (expectedType.getBaseType() != SettingType.EBaseType.VISMAP) {
            SettingsLog.w(TAG, "newSettingValue(SettingType expectedType) - expected type is not supported: " + expectedType.getTypeId());
        }
        return newSettingValue();
    }

    @Override
    public AbstractSettingValue newSettingValue() {
        SettingVisibilitiesMap result = (SettingVisibilitiesMap) SettingType.VisibilitiesMap().getInstance();
        for (Map.Entry<String, EGuiVisibility> entry : mVisibilities.entrySet()) {
            // Names for which EGuiElement.getValue returns null are left out of the new map.
            EGuiElement element = EGuiElement.getValue(entry.getKey());
            if (element != null) {
                result.getVisibilitiesMap().put(element, entry.getValue());
            }
        }
        return result;
    }
}
