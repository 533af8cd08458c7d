package com.lanvino.common.controller.settings;

import android.support.annotation.NonNull;

import com.lanvino.common.controller.settings.branding.Variant;
import com.lanvino.common.controller.settings.core.types.AbstractSettingValue;

import java.util.List;
import java.util.Map;

/**
 * Common interface for a settings object, contains both read and write methods.
 * <p>
 * This interface uses Java Generics, i.e. "<S>" in `ISettings<S>`. This provides type safety when
 * working with this collection of settings. For example, methods will only accept setting keys of type S.
 */
public interface ISettings<S> extends ISettingsReader<S> {
    /**
     * One overload per value kind; the static type of the argument picks the overload, so an int
     * literal goes to the int version, not long or float.
     */
    void set(@NonNull S setting, String value);
    void set(@NonNull S setting, int value);
    void set(@NonNull S setting, float value);
    void set(@NonNull S setting, long value);
    /**
     * Boxed Boolean, so the parameter can hold null, unlike the primitive overloads.
     */
    void set(@NonNull S setting, Boolean value);
    void set(@NonNull S setting, Variant v);
    /**
     * For values that are already wrapped as a setting value rather than a raw Java type.
     */
    void set(@NonNull S setting, AbstractSettingValue settingValue);
    <T extends Enum<?>> void set(@NonNull S setting, T value);
    <T> void set(@NonNull S setting, T[] values);
    <T> void set(@NonNull S setting, List<T> value);
    <K,V> void set(@NonNull S setting, Map<K,V> value);
}
