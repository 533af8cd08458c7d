package com.lanvino.common.util

import java.text.BreakIterator

object TextBoundaries {

    // Handle emojis that are described by a single code point, e.g. 👀 \uD83D\uDC40
    // Handle complex emojis that are described by multiple code points, e.g. 👨‍👩‍👧 \uD83D\uDC68\u200D\uD83D\uDC69\u200D\uD83D\uDC67
    // Handle flags graphemes, e.g. 🇷🇺 \uD83C\uDDF7\uD83C\uDDFA
    fun findGraphemesAndFlags(s: String): List<String> {
        val result = ArrayList<String>()

        val boundary = BreakIterator.getCharacterInstance()
        boundary.setText(s)
        // Walks extended character boundaries; each piece is one user-visible character.
        var start = boundary.first()
        var end = boundary.next()
        while (end != BreakIterator.DONE) {
            result.add(s.substring(start, end))
            start = end
            end = boundary.next()
        }

        // Process flags
        if (result.size < 2) return result

        val withFlags = ArrayList<String>()
        var previousGrapheme: String? = null
        for (i in 0..result.lastIndex) {
            val grapheme = result[i]
            // Regional indicators are paired left to right, so three in a row give one flag and
            // one single.
            if (isRegionalIndicatorSymbol(grapheme)) {
                if (previousGrapheme == null) {
                    previousGrapheme = grapheme
                } else {
                    withFlags.add(previousGrapheme + grapheme)
                    previousGrapheme = null
                }
            } else {
                if (previousGrapheme != null) {
                    // A lone indicator before a normal grapheme is kept on its own.
                    withFlags.add(previousGrapheme)
                    withFlags.add(grapheme)
                    previousGrapheme = null
                } else {
                    withFlags.add(grapheme)
                }
            }
        }
        // Keep an unpaired regional indicator at the end of the text
        if (previousGrapheme != null) {
            withFlags.add(previousGrapheme)
        }

        return withFlags
    }

    // Regional indicator symbols lie between U+1F1E6 and U+1F1FF
    fun isRegionalIndicatorSymbol(s: String): Boolean {
        // An indicator is a surrogate pair, so shorter strings cannot be one.
        if (s.length < 2)
            return false
        val first = s.substring(0, 2)
        // Compares only the first code point as UTF-16 text; both bounds share the high surrogate.
        return first >= "\uD83C\uDDE6" && first <= "\uD83C\uDDFF"
    }
}
