/*
 * A sealed set of text chunk kinds: plain text, a hardcoded mention, or a mention that also
 * carries an XmppBuddy, each exposing text.
 */
package com.lanvino.common.controller.im.refactoring.adapter

import com.lanvino.common.controller.contacts.buddy.XmppBuddy

sealed class PlainTextOrMentionChunk(
    open val text: String
) {
    data class HardcodedMention(override val text: String): PlainTextOrMentionChunk(text)
    data class BuddyMention(override val text: String, val buddy: XmppBuddy): PlainTextOrMentionChunk(text)
    data class PlainText(override val text: String): PlainTextOrMentionChunk(text)
}
