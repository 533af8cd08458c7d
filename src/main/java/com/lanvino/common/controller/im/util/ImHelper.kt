package com.lanvino.common.controller.im.util

import android.content.Context
import android.text.Html
import android.text.TextUtils

import com.lanvino.common.R
import com.lanvino.common.controller.Controllers
import com.lanvino.common.controller.contacts.buddy.Buddy
import com.lanvino.common.controller.im.ImpsUtils
import com.lanvino.common.controller.im.refactoring.BuddyKeyUtils
import com.lanvino.common.controller.im.refactoring.db.entities.InstantMessageData

object ImHelper {
    /**
     * @param incomingMessage Message retrieved from server
     * @param contentType Tag that indicates contentType. Needed for xmpp parsing, pass null if not needed
     */
    fun processIncomingMessage(incomingMessage: String?, contentType: String?): String {
        // Null and empty input both give an empty string.
        if (incomingMessage == null || incomingMessage.isEmpty())
            return ""

        // A null contentType compares as not equal, so the text is returned as it is.
        if (contentType.equals("text/html", ignoreCase = true)) {
            return Html.fromHtml(incomingMessage).toString()
        } else {
            return incomingMessage
        }
    }

    /**
     * Treats two messages as duplicates when both are null, or when they have the same text
     * and their times differ by less than 200.
     */
    fun isDuplicate(message1: InstantMessageData?, message2: InstantMessageData?): Boolean {
        if (message1 == null && message2 == null)
            return true
        else if (message1 == null || message2 == null)
            return false

        // Time difference must be strictly under 200. For example, times 1000 and 1199 match, but
        // 1000 and 1200 do not.
        return message1.message == message2.message && Math.abs(message1.time - message2.time) < 200
    }

    /**
     * local messages (received without receiving any message from server, shown to user when needed)
     * have their type passed in the String before | like these:
     * local_tag|info */
    fun formatLocalMessage(context: Context, rawMessage: String): String {
        var rawMessage = rawMessage
        val separator = rawMessage.indexOf("|")

        // Text without a separator is returned unchanged.
        if (separator == -1) return rawMessage
        // The tag is everything before the first separator. It is empty when the text starts with
        // it, and then nothing is replaced.
        val tag = rawMessage.substring(0, separator)
        var info = ""
        // Only these tags carry a buddy key after the separator. It resolves to a display name, or
        // else to the username from the key's address, or else stays the raw key.
        if (!tag.isBlank() && listOf("JOINED", "LEFT", "ADDED").contains(tag)) {
            //getting displayName of a buddy to display it in local message.
            info = rawMessage.substring(separator + 1)
            val buddy: Buddy? = Controllers.get().buddy.getBuddyByNewKey(info)
            if (buddy != null) {
                info = buddy.displayName
            } else {
                val imAddress: String? = BuddyKeyUtils.getImAdressFromNewBuddyKey(info)
                imAddress?.let {
                    info = ImpsUtils.getUsernameFromAddress(it)
                }
            }
        }

        if (!TextUtils.isEmpty(tag)) {
            // Unknown tags leave the whole raw text, separator included.
            when (tag) {
                "LOCAL_JOINED" -> rawMessage = context.getString(R.string.tYouHaveEnteredTheRoom)
                "JOINED" -> rawMessage = context.getString(R.string.tParticipantJoined, info) ?: "${info}has joined the Group Chat"
                "LOCAL_INVITED" -> rawMessage = context.getString(R.string.tYouWereInvitedToChatRoom)
                "LEFT" -> rawMessage = context.getString(R.string.tParticipantLeft, info) ?: "${info}has left the Group Chat"
                "ADDED" -> rawMessage = context.getString(R.string.tAddedParticipant, info) ?: "Added $info"
            }
        }

        return rawMessage
    }
}
