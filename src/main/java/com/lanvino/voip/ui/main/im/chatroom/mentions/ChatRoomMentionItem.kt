/*
 * Holds one mention suggestion, which is either a buddy or a special at-item.
 */
package com.lanvino.voip.ui.main.im.chatroom.mentions

import com.lanvino.common.controller.contacts.buddy.XmppBuddy
import com.lanvino.common.controller.im.ImpsUtils

data class ChatRoomMentionItem(
    val buddy: XmppBuddy? = null,
    val atItem: ChatRoomMentionAtItem? = null
) {
    /**
     * A buddy takes precedence and gives "@" plus its username. Otherwise atItem must be non-null,
     * or this throws.
     */
    override fun toString(): String {
        return if(buddy != null) {
            "@" + ImpsUtils.getUsernameFromAddress(buddy.imAddress)
        } else atItem!!.atText
    }
}
