/*
 * Folds every String key to lower case on put, get and containsKey, so lookups match regardless of
 * case while non-String keys pass through unchanged.
 */
package com.lanvino.common.controller.provisioning.core.maps;

import java.util.HashMap;
import java.util.Locale;

/**
 * Map keyed by strings whose case does not matter: "UseVAD" finds the entry put as "useVAD". The
 * null key is allowed.
 */
public class CaseInsensitiveStringMap<V> extends HashMap<String, V> {

    @Override
    public V put(String key, V value) {
        return super.put(fold(key), value);
    }

    @Override
    public V get(Object key) {
        return super.get(key instanceof String ? fold((String) key) : key);
    }

    @Override
    public boolean containsKey(Object key) {
        return super.containsKey(key instanceof String ? fold((String) key) : key);
    }

    /**
     * Locale.US keeps folding independent of the device locale, so "ID" always becomes "id"; keys
     * come back lower case from keySet.
     */
    private static String fold(String key) {
        return key == null ? null : key.toLowerCase(Locale.US);
    }
}
