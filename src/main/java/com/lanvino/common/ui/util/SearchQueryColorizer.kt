/*
 * Highlights the first case-insensitive occurrence of a query anywhere in a TextView's text,
 * replacing the text with a spannable copy.
 */
package com.lanvino.common.ui.util

import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.widget.TextView

class SearchQueryColorizer(highlightColor: Int) {
    private val mForegroundColorSpan = ForegroundColorSpan(highlightColor)

    fun colorize(textView: TextView, queryToken: String) {
        val textContent = textView.text.toString()
        if (textContent.isBlank()) {
            return
        }
        // Only an empty query is rejected, so a whitespace-only query is still searched.
        if (queryToken.isEmpty()) {
            return
        }
        val foundPosition = textContent.toLowerCase().indexOf(queryToken.toLowerCase())
        // For text "John Smith" and query "mit", the match at 6 colors characters 6 to 8; with no
        // match, the text is left unchanged.
        if (foundPosition >= 0) {
            val spannableString = SpannableStringBuilder(textContent)
            spannableString.setSpan(mForegroundColorSpan, foundPosition, foundPosition + queryToken.length, 0)
            textView.text = spannableString
        }
    }
}
