/*
 * Combines several field values into one hash code.
 */
package com.rendator.sdk.internal;

import java.util.Arrays;

/**
 * Hash codes for the SDK's wrapper objects, built from the same fields their equals compares.
 */
public final class HashUtil {

    private HashUtil() {
    }

    /**
     * Order matters, and null elements count as 0, as in Arrays.hashCode.
     */
    public static int hash(Object... values) {
        return Arrays.hashCode(values);
    }
}
