/*
 * Turns chat-room message text into styled text in which mentions are bold and colored, and
 * mentions of known buddies are also clickable. processMentions drives the flow: MentionsFinder
 * locates mentions, splitMessageToChunks cuts the text into plain and mention chunks, and
 * filterKnownMentionsAndExpandUsernamesToDisplayNames classifies each mention chunk as well-known,
 * buddy or plain text, swapping in display names. Buddy lookup uses a cached collection of buddies
 * plus self infos. A weakly attached observer clears that cache when the buddy list updates, so
 * the next lookup rebuilds it.
 */
package com.lanvino.common.controller.im.refactoring.adapter

import android.graphics.Typeface
import android.support.annotation.ColorInt
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import com.lanvino.common.controller.contacts.buddy.Buddy
import com.lanvino.common.controller.contacts.buddy.IBuddyCtrlEvents
import com.lanvino.common.controller.contacts.buddy.IBuddyCtrlObserver
import com.lanvino.common.controller.contacts.buddy.XmppBuddy
import com.lanvino.common.controller.im.ImpsUtils
import com.lanvino.common.controller.im.refactoring.chatroom.Mention
import com.lanvino.common.controller.im.refactoring.chatroom.MentionsFinder
import com.lanvino.common.controller.im.refactoring.chatroom.WellKnowMention
import com.lanvino.common.util.IObservable
import java.util.Locale

class ImListAdapterMentionsHelper(
    private val buddyCtrl: IBuddyCtrlEvents,
    private val buddyObservable: IObservable<IBuddyCtrlObserver>)
{
    /**
     * Only onBuddyListUpdated acts; presence and filter changes leave the cache as it is.
     */
    private val mBuddyObserver = object :
        IBuddyCtrlObserver {
        override fun onBuddyPresenceChanged(buddy: Buddy?) {}
        override fun onBuddyFilterChanged(aBuddyFilterType: IBuddyCtrlEvents.EBuddyFilterType?) {}

        override fun onBuddyListUpdated() {
            mAllBuddiesWithSelfInfos = null
        }
    }

    init {
        // The observer is held in a field of this helper, so the weak attachment keeps working for
        // as long as the helper is reachable.
        buddyObservable.attachWeakObserver(mBuddyObserver )
    }

    // Cached until the buddy list is updated
    private var mAllBuddiesWithSelfInfos: Collection<XmppBuddy>? = null
    /**
     * Rebuilds only when the cache is null, keeping just the XmppBuddy entries of all buddies and
     * self infos. An empty result is cached too, because only null triggers a rebuild.
     */
    internal fun getAllBuddiesWithSelfInfos(): Collection<XmppBuddy> {
        val allBuddiesWithSelfInfos = mAllBuddiesWithSelfInfos
            ?: (buddyCtrl.allBuddies + buddyCtrl.selfInfos).mapNotNull { it as? XmppBuddy }

        mAllBuddiesWithSelfInfos = allBuddiesWithSelfInfos
        return allBuddiesWithSelfInfos
    }

    fun splitMessageToChunks(messageText: String, mentions: List<Mention>): ChunkedString<Mention> {
        val list = ArrayList<ChunkedString.Chunk<Mention>>()
        var idx = 0
        for(mention in mentions.sortedBy {it.start}) {
            if (idx < mention.start) {
                val text = messageText.substring(idx, mention.start)
                val chunk = ChunkedString.Chunk<Mention>(text = text, tag = null)
                list.add(chunk)
            }

            // Requires start + length to be within the text, otherwise substring throws.
            val text = messageText.substring(mention.start, mention.start + mention.length)
            val chunk = ChunkedString.Chunk<Mention>(text = text, tag = mention)
            list.add(chunk)
            idx = mention.start + mention.length
        }
        if (idx < messageText.length) {
            val text = messageText.substring(idx, messageText.length)
            val chunk = ChunkedString.Chunk<Mention>(text = text, tag = null)
            list.add(chunk)
        }
        return ChunkedString(list)
    }

    fun filterKnownMentionsAndExpandUsernamesToDisplayNames(
        chunkedString: ChunkedString<Mention>
    ): List<PlainTextOrMentionChunk> {
        // Matching ignores case, using the default locale for both sides.
        fun isWellKnown(mentionText: String)
            = WellKnowMention.values().map { it.atText.lowercase(Locale.getDefault())}.contains(mentionText.lowercase(Locale.getDefault()))

        fun findBuddy(mentionText: String): XmppBuddy? {
            // trimStart removes every leading '@', not just one.
            val mentionUserId = mentionText.trimStart('@')
            // Compares the mention against the username part of each buddy's imAddress, ignoring
            // case; the first match wins.
            return getAllBuddiesWithSelfInfos().find {
                val buddyUsername = ImpsUtils.getUsernameFromAddress(it.imAddress)
                mentionUserId.equals(buddyUsername, ignoreCase = true)
            }
        }

        fun toChunk(chunk: ChunkedString.Chunk<Mention>): PlainTextOrMentionChunk {
            if(chunk.tag == null)
                return PlainTextOrMentionChunk.PlainText(chunk.text)

            if(isWellKnown(chunk.text))
                return PlainTextOrMentionChunk.HardcodedMention(chunk.text)

            // A mention that matches no buddy falls back to plain text, so it gets no styling or
            // click handling.
            val buddy = findBuddy(chunk.text) ?: return PlainTextOrMentionChunk.PlainText(chunk.text)
            // A null or blank display name keeps the original mention text.
            return if(buddy.displayName?.isNotBlank() == true)
                PlainTextOrMentionChunk.BuddyMention("@${buddy.displayName}", buddy)
            else
                PlainTextOrMentionChunk.BuddyMention(chunk.text, buddy)
        }

        return chunkedString.map { toChunk(it) }
    }

    fun processMentions(
        messageText: String?,
        @ColorInt spanForeColor: Int,
        isChatRoom: Boolean,
        onBuddyClicked: (XmppBuddy) -> Unit
    ): CharSequence? {
        // Non-chat-room text, blank text and text without mentions are returned unchanged rather
        // than as spans.
        if (!isChatRoom) return messageText
        if (messageText.isNullOrBlank()) return messageText
        val mentions = MentionsFinder.findMentions(messageText)
        if (mentions.isEmpty()) return messageText
        val mentionChunks = filterKnownMentionsAndExpandUsernamesToDisplayNames(
            splitMessageToChunks(messageText, mentions)
        )
        val builder = SpannableStringBuilder()
        mentionChunks.forEach { chunk ->
            val start = builder.length
            builder.append(chunk.text)
            val end = builder.length

            // Well-known and buddy mentions both get color and bold; only buddy mentions become
            // clickable below.
            if(chunk is PlainTextOrMentionChunk.HardcodedMention || chunk is PlainTextOrMentionChunk.BuddyMention) {
                val spanColor = ForegroundColorSpan(spanForeColor)
                builder.setSpan(spanColor, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                val spanStyle = StyleSpan(Typeface.BOLD)
                builder.setSpan(spanStyle, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }

            if(chunk is PlainTextOrMentionChunk.BuddyMention) {
                val span = object : ClickableSpan() {
                    // Left empty so the clickable span does not change how the text is drawn,
                    // leaving the color and bold spans to set the look.
                    override fun updateDrawState(ds: TextPaint) {}
                    override fun onClick(widget: View) {
                        onBuddyClicked(chunk.buddy)
                    }
                }
                builder.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
        return builder
    }

    companion object {
        /**
         * Lists the three span classes that processMentions attaches.
         */
        val spanTypesUsed = listOf<Class<*>>(
            ForegroundColorSpan::class.java,
            ClickableSpan::class.java,
            StyleSpan::class.java
        )
    }
}
