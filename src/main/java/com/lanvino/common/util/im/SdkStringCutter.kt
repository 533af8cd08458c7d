/*
 * Cuts text to a maximum count of UTF-16 chars and drops a high surrogate that would otherwise end
 * a piece, so surrogate pairs stay whole where the limit allows. The String overload returns a new
 * string, and the Editable overload deletes in place. splitWithMaxSize cuts a head off the
 * remaining text until nothing is left.
 */
package com.lanvino.common.util.im

import android.text.Editable

object SdkStringCutter {
    fun truncate(s: String, maxSize: Int): String {
        // Only strictly shorter text is returned as is; text exactly maxSize long still goes
        // through the surrogate check.
        if (s.length < maxSize) return s
        if (maxSize == 0) return ""

        val charOnTailIndex = maxSize - 1
        // For "ab" followed by one emoji and maxSize 3, index 2 holds the high surrogate, so "ab"
        // is returned.
        if (Character.isHighSurrogate(s[charOnTailIndex])) {
            return s.substring(0, charOnTailIndex)
        }

        return s.substring(0, maxSize)
    }

    fun truncate(s: Editable, maxSize: Int) {
        if (s.length < maxSize) return
        if (maxSize == 0) {
            s.clear()
            return
        }

        val charOnTailIndex = maxSize - 1
        if (Character.isHighSurrogate(s[charOnTailIndex])) {
            s.delete(charOnTailIndex, s.length)
            return
        }

        s.delete(maxSize, s.length)
    }

    fun splitWithMaxSize(s: String?, maxSize: Int): List<String> {
        if (s.isNullOrEmpty()) return emptyList()
        if (s.length <= maxSize) return listOf(s)

        fun splitAt(str: String, size: Int): Pair<String, String> {
            if (str.length <= size) return str to ""
            val charOnTailIndex = size - 1
            // For size 4 and "abc" plus a pair, the cut moves to index 3, and the rest starts with
            // the whole pair.
            if (charOnTailIndex != 0 && Character.isHighSurrogate(str[charOnTailIndex])) {
                val part1 = str.substring(0, charOnTailIndex)
                val part2 = str.substring(charOnTailIndex, str.length)
                return part1 to part2
            }

            val part1 = str.substring(0, size)
            val part2 = str.substring(size, str.length)
            return part1 to part2
        }

        val result = mutableListOf<String>()
        var lastPart: String = s

        // Loops until nothing remains; with maxSize 1 a leading high surrogate forms a piece of
        // its own, so every piece is non-empty.
        do {
            val (part1, part2) = splitAt(lastPart, maxSize)
            result.add(part1)
            lastPart = part2
        } while (lastPart.isNotEmpty())

        return result
    }
}
