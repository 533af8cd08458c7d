/*
 * Static helpers that walk an Android SparseArray by index, turning each index into its key with
 * keyAt and then reading, copying or removing the value stored under that key.
 */
package com.lanvino.common.util.internal;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseArray;

import com.lanvino.common.controller.ClientConfig;

import java.util.ArrayList;
import java.util.List;

public final class SparseArrayUtils {

    /**
     * Values come out in ascending key order, because keyAt walks SparseArray's sorted keys; the
     * list is always new, and an empty array gives an empty list.
     */
    public static <E> List<E> toList(@NonNull SparseArray<E> array) {
        List<E> list = new ArrayList<>();
        for (int i = 0; i < array.size(); i++) {
            int key = array.keyAt(i);
            list.add(array.get(key));
        }
        return list;
    }

    /**
     * Each entry is copied with put, so a key already present in dest takes the source's value,
     * while dest's other keys stay as they were.
     */
    public static <E> void addAll(@NonNull SparseArray<E> array, @NonNull SparseArray<E> dest) {
        for (int i = 0; i < array.size(); i++) {
            int keyAt = array.keyAt(i);
            dest.put(keyAt, array.get(keyAt));
        }
    }

    /**
     * Removes one item from SparseArray
     * @return true if removed, false if array doesn't contain item
     */
    public static <E> boolean removeItem(@NonNull SparseArray<E> array, @Nullable E item) {
        // Only the first match in key order is removed; returning at once means the loop never
        // goes on after remove has shifted the indices.
        for (int i = 0; i < array.size(); i++) {
            int keyAt = array.keyAt(i);
            if (array.get(keyAt).equals(item)) {
                array.remove(keyAt);
                return true;
            }
        }

        return false;
    }

    /**
     * Returns the key of the first value equal to item, in key order. When nothing matches, debug
     * mode in ClientConfig throws instead; otherwise the result is -1, the same value an entry
     * really stored under key -1 would give.
     */
    public static <E> int findKey(@NonNull SparseArray<E> array, @NonNull E item) {
        for (int i = 0; i < array.size(); i++) {
            int keyAt = array.keyAt(i);
            if (array.get(keyAt).equals(item)) {
                return keyAt;
            }
        }
        if (ClientConfig.get().isDebugMode()) {
            throw new IllegalArgumentException("Object "+item+" is not a part of the given collection");
        }

        return -1;
    }
}
