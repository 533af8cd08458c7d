/*
 * Builds the fixed list of special mention suggestions, which holds a single item pairing the
 * everyone mention's at-text with a localized description from the given context's resources.
 */
package com.lanvino.voip.ui.main.im.chatroom.mentions

import android.content.Context
import com.lanvino.common.controller.im.refactoring.chatroom.WellKnowMention
import com.lanvino.voip.R

data class ChatRoomMentionAtItem(
    val atText: String,
    val description: String
) {
    companion object {
        fun getKnownItems(context: Context): List<ChatRoomMentionAtItem> {
            return listOf(
                ChatRoomMentionAtItem(
                    atText = WellKnowMention.Everyone.atText,
                    description = context.getString(R.string.tChatRoomMentionEveryoneDescription)
                )
            )
        }
    }
}
