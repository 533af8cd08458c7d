/*
 * Stores a map from constants of a fixed enum class to setting values of a fixed value type, and
 * copies it in and out of plain maps. Keys are resolved from constants or exact names, and values
 * are built through the value type's instance and its own assign, deserialize or convert. An
 * EnumMap keeps entries in ordinal order, and that order is the order written to JSON. mMap may be
 * null, which every method handles as a separate state from an empty map.
 */
package com.lanvino.common.controller.settings.core.types;

import com.lanvino.common.controller.settings.core.utils.SettingsLog;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

/**
 * Setting value mapping constants of an enum class (the type's Java type parameter) to values of
 * the type's setting type parameter, or null. It is stored as a JSON object keyed by constant name.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class SettingEnumMap extends AbstractSettingValue {
    private static final String TAG = "SettingEnumMap";

    private final Class mKeyType;
    private Map<Enum<?>, AbstractSettingValue> mMap;

    public SettingEnumMap(SettingType type) {
        super(type);
        mKeyType = type.getJavaTypeParameters()[0];
        // Starts as an empty map, not null; clone depends on this to fill its copy directly.
        mMap = new EnumMap(mKeyType);
    }

    public Class getKeyType() {
        return mKeyType;
    }

    public SettingType getValueType() {
        return mType.getSettingTypeParameters()[0];
    }

    /**
     * The live map, or null.
     */
    public Map<Enum<?>, AbstractSettingValue> getMap() {
        return mMap;
    }

    /**
     * The key enum's constants by name.
     */
    public Map<String, Enum<?>> getEnumConstants() {
        // A new map on every call, so callers may change it freely; the name match is exact,
        // unlike SettingEnum.
        Map<String, Enum<?>> constants = new HashMap<String, Enum<?>>();
        for (Object constant : mKeyType.getEnumConstants()) {
            constants.put(((Enum<?>) constant).name(), (Enum<?>) constant);
        }
        return constants;
    }

    private Enum<?> toKey(Object key) {
        // Constants of the key class are used as they are; only exact names are looked up as
        // strings, so an Integer key or "a" for constant A fails.
        if (mKeyType.isInstance(key)) {
            return (Enum<?>) key;
        }
        Enum<?> constant = key instanceof String ? getEnumConstants().get(key) : null;
        if (constant == null) {
            String error = "Invalid key " + key + " for " + mType + ".";
            SettingsLog.e(TAG, error);
            throw new IllegalArgumentException(error);
        }
        return constant;
    }

    @Override
    public void assign(Object source) throws IllegalArgumentException {
        if (source == null) {
            mMap = null;
        } else if (source instanceof Map) {
            // Entries are collected into a new map and swapped in only after all of them succeed,
            // so a bad key or value leaves the old map in place.
            Map<Enum<?>, AbstractSettingValue> map = new EnumMap(mKeyType);
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) source).entrySet()) {
                AbstractSettingValue value;
                if (entry.getValue() instanceof AbstractSettingValue) {
                    // Setting values are cloned so this map never shares an instance with the
                    // source; raw values such as "x" or 5 go through a new instance of the value
                    // type.
                    value = ((AbstractSettingValue) entry.getValue()).clone();
                } else {
                    value = getValueType().getInstance();
                    value.assign(entry.getValue());
                }
                map.put(toKey(entry.getKey()), value);
            }
            mMap = map;
        } else {
            String error = "Can not assign " + source.getClass().getName() + " to the " + mType + ".";
            SettingsLog.e(TAG, error);
            throw new IllegalArgumentException(error);
        }
    }

    /**
     * Map targets take the key type and the value type as the second and third target types.
     */
    @Override
    public Object convert(Object destination, Type... targetTypes) {
        if (mMap == null) {
            return null;
        }
        Map result;
        Type valueType = null;
        // A given destination map is cleared and refilled, so its old entries are lost even if a
        // value conversion later throws.
        if (destination instanceof Map) {
            result = (Map) destination;
            result.clear();
            if (targetTypes != null && targetTypes.length > 2) {
                valueType = targetTypes[2];
            }
        } else if (targetTypes == null || targetTypes.length == 0 || Map.class.isAssignableFrom((Class<?>) targetTypes[0])) {
            result = new EnumMap(mKeyType);
            if (targetTypes != null && targetTypes.length > 2) {
                valueType = targetTypes[2];
            }
        } else {
            String error = "Can not convert " + mType + " to " + targetTypes[0] + ".";
            SettingsLog.e(TAG, error);
            throw new RuntimeException(error);
        }
        for (Map.Entry<Enum<?>, AbstractSettingValue> entry : mMap.entrySet()) {
            Object value;
            // Without a value type, or with Object, each value converts to its own natural form,
            // such as Integer for an integer setting.
            if (valueType == null || Object.class.equals(valueType)) {
                value = entry.getValue().convert(null);
            } else {
                value = entry.getValue().convert(null, valueType);
            }
            result.put(entry.getKey(), value);
        }
        return result;
    }

    @Override
    public void serialize(JsonWriter writer) {
        try {
            if (mMap == null) {
                writer.nullValue();
                return;
            }
            writer.beginObject();
            for (Map.Entry<Enum<?>, AbstractSettingValue> entry : mMap.entrySet()) {
                // The constant name becomes the JSON key, so a map of A to 1 and C to 3 writes
                // {"A":1,"C":3}.
                writer.name(entry.getKey().name());
                entry.getValue().serialize(writer);
            }
            writer.endObject();
        } catch (IOException e) {
            SettingsLog.e(TAG, "serialize - IOException: " + e);
            throw new RuntimeException(e);
        }
    }

    @Override
    public void deserialize(JsonReader reader) {
        try {
            if (reader.peek() == JsonToken.NULL) {
                mMap = null;
                reader.nextNull();
                return;
            }
            Map<String, Enum<?>> constants = getEnumConstants();
            Map<Enum<?>, AbstractSettingValue> map = new EnumMap(mKeyType);
            reader.beginObject();
            while (reader.hasNext()) {
                String name = reader.nextName();
                Enum<?> key = constants.get(name);
                // Keys that no longer name a constant are skipped with a warning instead of
                // failing the whole map; a repeated key keeps its last value.
                if (key == null) {
                    SettingsLog.w(TAG, "deserialize - unknown key " + name + " at: " + reader.getPath());
                    reader.skipValue();
                    continue;
                }
                AbstractSettingValue value = getValueType().getInstance();
                value.deserialize(reader);
                map.put(key, value);
            }
            reader.endObject();
            mMap = map;
        } catch (IOException e) {
            SettingsLog.e(TAG, "deserialize - IOException: " + e);
            throw new RuntimeException(e);
        }
    }

    @Override
    public AbstractSettingValue clone() {
        SettingEnumMap copy = new SettingEnumMap(mType);
        if (mMap == null) {
            copy.mMap = null;
        } else {
            for (Map.Entry<Enum<?>, AbstractSettingValue> entry : mMap.entrySet()) {
                // Each value is cloned, so changing the copy's values leaves this map unchanged.
                copy.mMap.put(entry.getKey(), entry.getValue().clone());
            }
        }
        return copy;
    }

    @Override
    public boolean equals(AbstractSettingValue other) {
        // Maps of different setting types never compare equal, even when both are null or empty.
        if (!(other instanceof SettingEnumMap) || !mType.equals(other.getType())) {
            return false;
        }
        Map<Enum<?>, AbstractSettingValue> otherMap = ((SettingEnumMap) other).mMap;
        if (mMap == null || otherMap == null) {
            // Equal only when both are null; a null map and an empty map differ.
            return mMap == otherMap;
        }
        if (mMap.size() != otherMap.size()) {
            return false;
        }
        for (Map.Entry<Enum<?>, AbstractSettingValue> entry : mMap.entrySet()) {
            // After the size check, every key present with an equal value means the maps match.
            AbstractSettingValue otherValue = otherMap.get(entry.getKey());
            if (otherValue == null || !entry.getValue().equals(otherValue)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public String toString() {
        return mMap != null ? mMap.toString() : "";
    }
}
