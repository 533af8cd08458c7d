/*
 * Holds one constant of an enum class fixed at construction and converts between it and strings,
 * ordinals and Variant. Names are written out exactly and read back by exact match first, then by
 * case-insensitive match. assign and convert both take several input and target kinds; the branch
 * is picked from the runtime class of the argument or the first target type.
 */
package com.lanvino.common.controller.settings.core.types;

import com.lanvino.common.controller.settings.branding.Variant;
import com.lanvino.common.controller.settings.core.utils.SettingsLog;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Type;

/**
 * Setting value holding a constant of the enum class given as the type's Java type parameter, or
 * null. It is stored by constant name; integers assign and convert by ordinal.
 */
public class SettingEnum extends AbstractSettingValue {
    private static final String TAG = "SettingEnum";

    private final Class<?> mEnumClass;
    private Enum<?> mValue;

    public SettingEnum(SettingType type) {
        super(type);
        // The first Java type parameter must be an enum class; valueOf and the Integer branch of
        // assign rely on its getEnumConstants.
        mEnumClass = type.getJavaTypeParameters()[0];
    }

    public Enum<?> getValue() {
        return mValue;
    }

    public void setValue(Enum<?> value) {
        mValue = value;
    }

    public boolean isNull() {
        return mValue == null;
    }

    private Enum<?> valueOf(String name) {
        for (Object constant : mEnumClass.getEnumConstants()) {
            if (((Enum<?>) constant).name().equals(name)) {
                return (Enum<?>) constant;
            }
        }
        // names are matched ignoring case only when there is no exact match
        for (Object constant : mEnumClass.getEnumConstants()) {
            if (((Enum<?>) constant).name().equalsIgnoreCase(name)) {
                return (Enum<?>) constant;
            }
        }
        String error = "No constant \"" + name + "\" in " + mEnumClass.getName() + ".";
        SettingsLog.e(TAG, error);
        throw new IllegalArgumentException(error);
    }

    @Override
    public void assign(Object source) throws IllegalArgumentException {
        if (source == null) {
            mValue = null;
        } else if (mEnumClass.isInstance(source)) {
            mValue = (Enum<?>) source;
        } else if (source instanceof String) {
            mValue = valueOf((String) source);
        } else if (source instanceof Integer) {
            // The Integer is taken as an ordinal: with constants A, B, C the value 1 gives B.
            // Values outside 0 to 2 throw ArrayIndexOutOfBoundsException, not
            // IllegalArgumentException.
            mValue = (Enum<?>) mEnumClass.getEnumConstants()[(Integer) source];
        } else if (source instanceof Variant) {
            Variant v = (Variant) source;
            // A Variant holding an int is re-assigned as an ordinal, any other Variant as a name,
            // so both go through the same checks as a direct Integer or String.
            assign(v.isInt() ? (Object) v.getInt() : v.getString());
        } else {
            String error = "Can not assign " + source.getClass().getName() + " to the " + mType + ".";
            SettingsLog.e(TAG, error);
            throw new IllegalArgumentException(error);
        }
    }

    @Override
    public Object convert(Object destination, Type... targetTypes) {
        if (mValue == null) {
            return null;
        }
        // A Variant destination is filled with the name, never the ordinal, even though an int
        // Variant is accepted on assign.
        if (destination instanceof Variant) {
            ((Variant) destination).set(mValue.name());
            return destination;
        }
        if (targetTypes == null || targetTypes.length == 0) {
            return mValue;
        }
        // Only the first target type is read, and it must be a Class; the instance check comes
        // first, so asking for the enum class or Object returns the constant itself.
        Class<?> targetClass = (Class<?>) targetTypes[0];
        if (targetClass.isInstance(mValue)) {
            return mValue;
        } else if (targetClass.equals(String.class)) {
            return mValue.name();
        } else if (targetClass.equals(Integer.class)) {
            // The ordinal is the inverse of the Integer branch of assign: B in A, B, C converts to
            // 1.
            return mValue.ordinal();
        } else if (targetClass.equals(Variant.class)) {
            return new Variant(mValue.name());
        }
        String error = "Can not convert " + mType + " to " + targetClass.getName() + ".";
        SettingsLog.e(TAG, error);
        throw new RuntimeException(error);
    }

    @Override
    public void serialize(JsonWriter writer) {
        try {
            writer.value(mValue != null ? mValue.name() : null);
        } catch (IOException e) {
            SettingsLog.e(TAG, "serialize - IOException: " + e);
            throw new RuntimeException(e);
        }
    }

    @Override
    public void deserialize(JsonReader reader) {
        try {
            if (reader.peek() == JsonToken.NULL) {
                mValue = null;
                reader.nextNull();
            } else {
                mValue = valueOf(reader.nextString());
            }
        } catch (IOException e) {
            SettingsLog.e(TAG, "deserialize - IOException: " + e);
            throw new RuntimeException(e);
        }
    }

    @Override
    public AbstractSettingValue clone() {
        SettingEnum copy = new SettingEnum(mType);
        copy.mValue = mValue;
        return copy;
    }

    @Override
    public boolean equals(AbstractSettingValue other) {
        // Identity comparison is enough because each enum constant is a single instance; two nulls
        // compare equal.
        return other instanceof SettingEnum && mValue == ((SettingEnum) other).mValue;
    }

    @Override
    public String toString() {
        return mValue != null ? mValue.name() : "";
    }
}
