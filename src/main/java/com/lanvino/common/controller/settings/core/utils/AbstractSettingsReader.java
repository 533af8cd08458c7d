/*
 * Implements every typed read by fetching the setting's value with getSettingValue and converting
 * it. Most overloads go through get with Type tokens. Overloads that take a default instead pass
 * that default as convert's destination. A subclass supplies only getSettingValue; how a mismatch
 * or a missing value is handled depends on the value's convert.
 */
package com.lanvino.common.controller.settings.core.utils;

import android.support.annotation.NonNull;

import com.lanvino.common.controller.settings.ISettingsReader;
import com.lanvino.common.controller.settings.branding.Variant;

import java.lang.reflect.Array;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

/**
 * Typed reads of settings keyed by S, all done by converting the value getSettingValue returns.
 */
public abstract class AbstractSettingsReader<S> implements ISettingsReader<S> {

    /**
     * Converts the value of the setting to the given types (see AbstractSettingValue.convert).
     */
    public <T> T get(S setting, Type... types) {
        // Passes null as the destination, so the result depends only on the type tokens. The
        // return type T is inferred from the caller, so a wrong T fails with ClassCastException
        // where the result is used.
        return getSettingValue(setting).convert(null, types);
    }

    @Override
    public String getStr(@NonNull S setting) {
        return get(setting, String.class);
    }

    @Override
    public int getInt(@NonNull S setting) {
        // Unboxing to int throws NullPointerException if convert returns null; getLong, getFloat
        // and getBool behave the same way.
        Integer value = get(setting, Integer.class);
        return value;
    }

    @Override
    public long getLong(@NonNull S setting) {
        Long value = get(setting, Long.class);
        return value;
    }

    @Override
    public float getFloat(@NonNull S setting) {
        Float value = get(setting, Float.class);
        return value;
    }

    @Override
    public boolean getBool(@NonNull S setting) {
        Boolean value = get(setting, Boolean.class);
        return value;
    }

    @Override
    public Variant getVar(@NonNull S setting) {
        return get(setting, Variant.class);
    }

    @Override
    public Variant getVar(@NonNull S setting, Variant defaultValue) {
        // The default is passed as convert's destination with no type tokens, so convert has to
        // take the target type from the default itself.
        return getSettingValue(setting).convert(defaultValue);
    }

    @Override
    public <T extends Enum<?>> T getEnum(@NonNull S setting, Type enumType) {
        return get(setting, enumType);
    }

    @Override
    public <T> T[] getArray(@NonNull S setting, Type arrayElementType) {
        // The zero-length array exists only to obtain the array class, for example String[].class
        // from String.class. arrayElementType must be a Class, or the cast throws
        // ClassCastException.
        return get(setting, Array.newInstance((Class<?>) arrayElementType, 0).getClass());
    }

    @Override
    public <T> T[] getArray(@NonNull S setting, T[] defaultArray) {
        return getSettingValue(setting).convert(defaultArray);
    }

    @Override
    public <T> List<T> getList(@NonNull S setting, Type elementType) {
        // The raw List class and the element type go in as separate tokens; getMap passes Map,
        // then the key type, then the value type, in the same way.
        return get(setting, List.class, elementType);
    }

    @Override
    public <T> List<T> getList(@NonNull S setting, List<T> defaultList) {
        return getSettingValue(setting).convert(defaultList);
    }

    @Override
    public <K, V> Map<K, V> getMap(@NonNull S setting, Type keyType, Type valueType) {
        return get(setting, Map.class, keyType, valueType);
    }

    @Override
    public <K, V> Map<K, V> getMap(@NonNull S setting, Map<K, V> defaultMap) {
        return getSettingValue(setting).convert(defaultMap);
    }

    @Override
    public <T> T getObject(@NonNull S setting, Class<T> objectType) {
        return get(setting, objectType);
    }
}
