/*
 * Funnels every typed set overload into the abstract set(S, Object), so a subclass implements only
 * that method and the AbstractSettingValue overload. Primitive arguments are boxed by the cast to
 * Object, so the receiver sees Integer, Float, Long or Boolean.
 */
package com.lanvino.common.controller.settings.core.utils;

import android.support.annotation.NonNull;

import com.lanvino.common.controller.settings.ISettings;
import com.lanvino.common.controller.settings.branding.Variant;
import com.lanvino.common.controller.settings.core.types.AbstractSettingValue;

import java.util.List;
import java.util.Map;

/**
 * Readable and writable settings keyed by S. Every typed write goes to set(S, Object), which
 * assigns the object to the setting's value.
 */
public abstract class AbstractSettings<S> extends AbstractSettingsReader<S> implements ISettings<S> {

    /**
     * Receives every typed write; the value's runtime class is the only thing that tells it which
     * overload was called.
     */
    public abstract void set(@NonNull S setting, Object value);

    @Override
    public abstract void set(@NonNull S setting, AbstractSettingValue settingValue);

    /**
     * The cast to Object is what selects set(S, Object). Without it, the call would resolve back
     * to this same overload and recurse.
     */
    @Override
    public void set(@NonNull S setting, String value) {
        set(setting, (Object) value);
    }

    @Override
    public void set(@NonNull S setting, int value) {
        set(setting, (Object) value);
    }

    @Override
    public void set(@NonNull S setting, float value) {
        set(setting, (Object) value);
    }

    @Override
    public void set(@NonNull S setting, long value) {
        set(setting, (Object) value);
    }

    @Override
    public void set(@NonNull S setting, Boolean value) {
        set(setting, (Object) value);
    }

    @Override
    public void set(@NonNull S setting, Variant v) {
        set(setting, (Object) v);
    }

    /**
     * An enum constant arrives as itself; its declaring class is available from the object at
     * runtime.
     */
    @Override
    public <T extends Enum<?>> void set(@NonNull S setting, T value) {
        set(setting, (Object) value);
    }

    /**
     * The array object itself is passed, so its component class is still visible to the receiver
     * at runtime.
     */
    @Override
    public <T> void set(@NonNull S setting, T[] values) {
        set(setting, (Object) values);
    }

    /**
     * Generic type arguments are erased, so set(S, Object) sees only a List and not its element
     * type; the Map overload below is the same.
     */
    @Override
    public <T> void set(@NonNull S setting, List<T> value) {
        set(setting, (Object) value);
    }

    @Override
    public <K, V> void set(@NonNull S setting, Map<K, V> value) {
        set(setting, (Object) value);
    }
}
