package com.lanvino.common.controller.settings.core.upgrade.v1.types;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

/** An old float setting never given a value serializes, and reads back, as 0 like the other numbers. */
public class SettingFloat_v1Test {

    @Test
    public void unassignedFloatSerializesAsZero() {
        SettingValue_v1 value = SettingType_v1.Float().getInstance();
        assertArrayEquals(new String[] { "0.0" }, value.serialize());
        SettingValue_v1 read = SettingType_v1.Float().getInstance();
        read.deserialize(value.serialize());
        assertTrue(read.equals(value));
    }
}
