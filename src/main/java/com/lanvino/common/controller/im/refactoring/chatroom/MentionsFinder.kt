/*
 * Finds mentions in one pass: an '@' at the start or after whitespace, with a non-whitespace
 * character after it, opens a mention that the next whitespace or the end of the text closes. Each
 * Mention's start and length slice the text with substring.
 */
package com.lanvino.common.controller.im.refactoring.chatroom

import kotlin.text.isWhitespace

object MentionsFinder {

    fun isMentionDelimiter(c: Char): Boolean {
        return c.isWhitespace()
    }

    private fun isDelimiter(c: Char): Boolean {
        return isMentionDelimiter(c)
    }

    fun findMentions(text: String?): List<Mention> {

        // no mentions, return early
        if (text == null || text.isBlank()) return emptyList()

        val mentions = mutableListOf<Mention>()
        // Start of the open mention, or null when none is open.
        var startIndex: Int? = null;

        (0..text.length - 1).forEach { index ->
            var xChar = text[index]
            when (xChar) {
                // check if a char is a "@" of that a domain name
                '@' -> {
                    // An '@' at the last index is skipped.
                    if (index >= text.length - 1) {
                        return@forEach
                    }
                    // an examples: "@abc" (ok), "@ abc" (bad)
                    if (isDelimiter(text[index + 1])) {
                        return@forEach
                    }

                    // first letter of a text
                    if (index == 0) {
                        startIndex = index
                    }
                    // '@" in the middle of a text
                    else {
                        if (isDelimiter(text[index - 1])) {
                            startIndex = index
                        }
                    }
                }
                else -> {
                    if (isDelimiter(xChar)) {
                        if (startIndex != null) {
                            // For "hi @bob x" the '@' at 3 opens and the space at 7 closes, giving
                            // Mention(3, 4).
                            val mention = Mention(startIndex!!, index - startIndex!!)
                            mentions.add(mention)
                            startIndex = null
                        }
                    }
                }
            }
        }

        // An open mention runs to the end, so "@bob" gives Mention(0, 4).
        if (startIndex != null) {
            val mention = Mention(startIndex!!, text.length - startIndex!!)
            mentions.add(mention)
        }

        return mentions
    }
}
