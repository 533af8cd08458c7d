package com.lanvino.common.controller.settings.core.types;

import com.lanvino.common.controller.settings.branding.Variant;

import org.junit.Test;

import static org.junit.Assert.assertNull;

/**
 * A long setting holding null converts to null, as the string and enum settings do, also into a Variant
 * destination or to an Integer, Variant or String target.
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
}
