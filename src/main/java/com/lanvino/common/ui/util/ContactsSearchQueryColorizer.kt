/*
 * Highlights, in a TextView, the first query token that matches case-insensitively at the start of
 * the text or right after whitespace, replacing the text with a spannable copy.
 */
package com.lanvino.common.ui.util

import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.widget.TextView

class ContactsSearchQueryColorizer(highlightColor: Int) {
    private val mForegroundColorSpan = ForegroundColorSpan(highlightColor)

    fun colorizeContactQuerySearch(textView: TextView, queryTokens: List<String>) {
        val textContent = textView.text.toString()
        if (textContent.isBlank()) {
            return
        }
        // Tokens are tried in list order and the method returns after the first one it highlights,
        // so at most one span is applied.
        for (token in queryTokens) {
            if (token.isBlank()) {
                continue
            }
            // Only the first occurrence is checked: for text "Ann Anna" and token "anna", indexOf
            // gives 4, preceded by a space, so it is highlighted; a token whose first hit is
            // mid-word is skipped even if a later occurrence starts a word.
            val foundPosition = textContent.toLowerCase().indexOf(token.toLowerCase())
            if (foundPosition == 0 || (foundPosition > 0 && textContent[foundPosition - 1].isWhitespace())) {
                val spannableString = SpannableStringBuilder(textContent)
                spannableString.setSpan(mForegroundColorSpan, foundPosition, foundPosition + token.length, 0)
                textView.text = spannableString
                return
            }
        }
    }
}
