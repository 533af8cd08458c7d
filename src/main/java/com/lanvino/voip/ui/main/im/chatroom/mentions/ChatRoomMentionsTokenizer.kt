/*
 * Tells MultiAutoCompleteTextView where an @-mention being typed begins and ends, and appends a
 * space after a chosen completion. A token starts only at an @ that opens the text or follows a
 * mention delimiter. It ends at the next delimiter or at the end of the text.
 */
package com.lanvino.voip.ui.main.im.chatroom.mentions

import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.widget.MultiAutoCompleteTextView
import com.lanvino.common.controller.im.refactoring.chatroom.MentionsFinder

class ChatRoomMentionsTokenizer : MultiAutoCompleteTextView.Tokenizer {
    override fun findTokenStart(text: CharSequence, cursor: Int): Int {
        val subStr = text.subSequence(0, cursor)
        var mentionAtPosition = -1
        // Scans backwards from the cursor so the nearest @ wins. For example, "hi @a @bo" with the
        // cursor at 9 gives index 6.
        for (i in subStr.indices.reversed()) {
            if (subStr[i] == '@') {
                mentionAtPosition = i
                break
            }
        }

        if (mentionAtPosition == -1) return cursor
        if (mentionAtPosition == 0) return mentionAtPosition

        val previousSign = text[mentionAtPosition - 1]
        val prevIsDelimiter = MentionsFinder.isMentionDelimiter(previousSign)

        // Returning the cursor yields an empty token, so an @ glued to a preceding character, as
        // in a@b, does not start a mention.
        return if (prevIsDelimiter) {
            mentionAtPosition
        } else cursor
    }

    override fun findTokenEnd(text: CharSequence, cursor: Int): Int {
        val length = text.length
        var i = cursor
        while (i < length) {
            if (MentionsFinder.isMentionDelimiter(text[i])) {
                return i
            } else {
                i++
            }
        }
        return length
    }

    override fun terminateToken(text: CharSequence): CharSequence {
        if (text is Spanned) {
            // Adds the trailing space that separates the inserted mention from further typing.
            // Copying the spans keeps any styling carried by the completion text.
            val sp = SpannableString("$text ")
            TextUtils.copySpansFrom(
                text, 0, text.length, Any::class.java, sp as Spannable, 0
            )
            return sp
        } else {
            return "$text "
        }
    }
}
