package com.lanvino.common.controller.settings.core.types;

import com.lanvino.common.controller.settings.branding.Variant;

import org.junit.Test;

import static org.junit.Assert.assertNull;

/**
 * A number or boolean setting holding null converts to null, as the string and enum settings do, also
 * into a Variant destination or to an Integer, Variant or String target.
 */
public class SettingNullValueConvertTest {

    @Test
    public void nullLongConvertsToNull() {
        SettingLong value = (SettingLong) SettingType.Long().getInstance();
        value.setValue(null);
        assertNull(value.convert(new Variant()));
        assertNull(value.convert(null, Integer.class));
        assertNull(value.convert(null, Variant.class));
        assertNull(value.convert(null, String.class));
    }

    @Test
    public void nullIntegerAndBooleanConvertToNullVariant() {
        SettingInteger number = (SettingInteger) SettingType.Integer().getInstance();
        number.setValue(null);
        assertNull(number.convert(new Variant()));
        assertNull(number.convert(null, Variant.class));
        SettingBoolean flag = (SettingBoolean) SettingType.Boolean().getInstance();
        flag.assign(null);
        assertNull(flag.convert(new Variant()));
        assertNull(flag.convert(null, Variant.class));
    }
}
