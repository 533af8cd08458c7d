package com.lanvino.common.controller.im.refactoring.chatroom

import com.lanvino.common.controller.im.refactoring.roomdb.entities.ChatRoom
import com.lanvino.common.controller.im.refactoring.roomdb.entities.Message
import com.lanvino.common.util.CrashInDebug

object LoggedInUserMentionDetector {

    const val TAG = "LoggedInUserMentionDetector"

    @JvmStatic
    fun isLoggedInUserMentioned(instantMessageData: Message?, chatRoom: ChatRoom): Boolean {
        if (instantMessageData == null) {
            CrashInDebug.with(TAG, "message is null")
            return false
        }

        // With a blank account id the own-name form would be just "@", so it is rejected up front.
        if (chatRoom.accountId.isBlank()) {
            CrashInDebug.with(TAG, "username is empty")
            return false
        }

        // Mentions come back in text order, so the first match below decides the result.
        val listOfMentions = MentionsFinder.findMentions(instantMessageData.text)
        // drop a domain name of a username for a mention afterwards, e.g.
        // self-username : "user@example.com" becomes for a mention: "@user"
        val usernameWithoutDomain = "@" + chatRoom.accountId.substringBefore('@')

        // Returns on the first "@everyone" or own-name hit; later mentions are never looked at.
        listOfMentions.forEach {
            // Offsets are taken from the same text that was scanned, so the substring stays in
            // range.
            val text = instantMessageData.text.substring(it.start, it.start + it.length)
            if (text.equals(WellKnowMention.Everyone.atText, ignoreCase = true)) {
                // Im case of "@everyone" we should mention delegates which were joined as a member before a message creation.
                //
                // Chatroom join time *should be* earlier than a message creation time
                // mention only if this chatroom member joined earlier
                return (chatRoom.joinTime - instantMessageData.creationTime) < 0
            } else if (text.equals(usernameWithoutDomain, ignoreCase = true)) {
                return true
            }
        }

        // username absence
        return false
    }
}
