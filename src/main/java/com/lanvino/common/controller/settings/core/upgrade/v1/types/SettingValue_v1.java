/*
 * Abstract base for legacy setting values: each holds the SettingType_v1 it was created from and
 * must assign, convert, serialize to and from string lines, clone, compare, and build the
 * equivalent current-model AbstractSettingValue.
 */
package com.lanvino.common.controller.settings.core.upgrade.v1.types;

import com.lanvino.common.controller.settings.core.types.AbstractSettingValue;
import com.lanvino.common.controller.settings.core.types.SettingType;

import java.lang.reflect.Type;

public abstract class SettingValue_v1 {
    public static final String  NULL_STR         = "_null_";
    /**
     * Set once by the constructor; SettingType_v1.isInstance compares it by type id.
     */
    protected SettingType_v1    mType;

    public SettingValue_v1(SettingType_v1 settingType) {
        mType = settingType;
    }

    public SettingType_v1 getType() {
        return mType;
    }

    //--- Abstract methods
    public abstract void assign(Object value);

    public abstract Object convert(Object destination, Type... types);

    public abstract String[] serialize();

    public abstract void deserialize(String[] value);

    @Override
    public abstract SettingValue_v1 clone();

    public abstract boolean equals(SettingValue_v1 settingValue_v1);
    
    public abstract AbstractSettingValue newSettingValue(SettingType expectedType);
    
    public abstract AbstractSettingValue newSettingValue();
}
