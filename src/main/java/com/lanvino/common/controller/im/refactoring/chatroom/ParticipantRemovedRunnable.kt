/*
 * Re-requests a room's member list when a participant leaves, but only once the cache reports the
 * chat as ready. If the chat key or the stored room can't be resolved, it logs an error instead.
 */
package com.lanvino.common.controller.im.refactoring.chatroom

import com.lanvino.common.util.AndroidLog
import com.lanvino.common.util.Log
import com.rendator.sdk.XmppMultiUserChat

internal class ParticipantRemovedRunnable internal constructor(private val handler: ChatRoomApiImplHandler,
                                                               private val chat: XmppMultiUserChat) : Runnable {

    override fun run() {
        AndroidLog.d(handler.impl.TAG, "onParticipantRemoved")
        // When the cache is not ready for this chat, the event is dropped silently, without the
        // error log below.
        if (handler.impl.cache.isReady(chat)) {
            val chatKey = handler.impl.cache.getChatKeyByChat(chat)
            if (chatKey != null) {
                val chatRoom = handler.impl.chatRoomRepo.getChatRoomByChatKey(chatKey)
                if (chatRoom != null) {
                    handler.impl.requestMemberList(chat, chatRoom)
                    return
                }
            }
            // reached when either the chat key or the room is unknown
            Log.e(handler.impl.TAG, "onParticipantRemoved: room not found")
        }
    }
}
