/*
 * Static helpers that copy the first set into a new HashSet before changing it, so the result has
 * no order and the arguments stay untouched.
 */
package com.lanvino.common.util.internal;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * Set operations returning new sets; the arguments are left unchanged.
 */
public final class SetUtils {

    private SetUtils() {
    }

    public static <E> Set<E> union(Set<? extends E> first, Set<? extends E> second) {
        Set<E> result = new HashSet<E>(first);
        result.addAll(second);
        return result;
    }

    /**
     * retainAll asks second for membership, so a HashSet as second keeps this fast; a null
     * argument throws NullPointerException.
     */
    public static <E> Set<E> intersection(Set<E> first, Collection<?> second) {
        Set<E> result = new HashSet<E>(first);
        result.retainAll(second);
        return result;
    }
}
