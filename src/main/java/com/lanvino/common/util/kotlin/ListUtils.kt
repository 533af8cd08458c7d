/*
 * Static wrappers over Kotlin collection operations that take Function1 lambdas and return new
 * lists or the first match.
 */
package com.lanvino.common.util.kotlin

// Utility class for use in Java.
object ListUtils {

    @JvmStatic
    fun <E> copy(iterable: Iterable<E>): List<E> = iterable.toList()

    @JvmStatic
    fun <E> filter(iterable: Iterable<E>, predicate: Function1<E, Boolean>): List<E> {
        return iterable.filter(predicate)
    }

    @JvmStatic
    fun <E> firstOrNull(iterable: Iterable<E>, predicate: Function1<E, Boolean>): E? {
        // Scans in order and returns the first match, so a matching null element looks the same as
        // no match.
        for (element in iterable) if (predicate.invoke(element)) return element
        return null
    }

    @JvmStatic
    fun <E> firstOrNull(array: Array<E>, predicate: Function1<E, Boolean>): E? {
        for (element in array) if (predicate.invoke(element)) return element
        return null
    }

    @JvmStatic
    fun <E, R> map(iterable: Iterable<E>, mapper: Function1<E, R>): List<R> {
        return iterable.map(mapper)
    }
}
