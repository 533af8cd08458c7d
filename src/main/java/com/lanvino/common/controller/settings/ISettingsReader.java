/*
 * Gives typed read access to settings keyed by S. Overloads that take a Type name the enum,
 * element, key or value types needed to decode the stored value. Overloads that take a default
 * value, array, list or map receive that instance instead. getSettingValue returns the untyped
 * value object, which SettingsCtrl clones from the defaults reader when resetting.
 */
package com.lanvino.common.controller.settings;

import android.support.annotation.NonNull;

import com.lanvino.common.controller.settings.branding.Variant;
import com.lanvino.common.controller.settings.core.types.AbstractSettingValue;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

public interface ISettingsReader<S> {

    String getStr(@NonNull S setting);
    int getInt(@NonNull S setting);
    long getLong(@NonNull S setting);
    float getFloat(@NonNull S setting);
    boolean getBool(@NonNull S setting);
    Variant getVar(@NonNull S setting);
    Variant getVar(@NonNull S setting, Variant defaultValue);

    <T extends Enum<?>> T getEnum(@NonNull S setting, Type enumType);
    <T> T[] getArray(@NonNull S setting, Type arrayElementType);
    <T> T[] getArray(@NonNull S setting, T[] defaultArray);
    <T> List<T> getList(@NonNull S setting, Type elementType);
    <T> List<T> getList(@NonNull S setting, List<T> defaultList);
    <K, V> Map<K, V> getMap(@NonNull S setting, Type keyType, Type valueType);
    <K, V> Map<K, V> getMap(@NonNull S setting, Map<K, V> defaultMap);

    <T> T getObject(@NonNull S setting, Class<T> objectType);

    AbstractSettingValue getSettingValue(@NonNull S setting);
}
