/*
 * Subclasses must make deserializeSimple read back exactly what serializeSimple writes, because
 * containing v1 values keep each element only as that one string.
 */
package com.lanvino.common.controller.settings.core.upgrade.v1.types;

/**
 * Old (v1) setting value that serializes to a single line, so it can be an element of arrays,
 * records, key-value pairs, accounts and templates.
 */
public abstract class SimpleSettingValue_v1 extends SettingValue_v1 {

    public SimpleSettingValue_v1(SettingType_v1 type) {
        super(type);
    }

    public abstract String serializeSimple();

    public abstract void deserializeSimple(String value);
}
