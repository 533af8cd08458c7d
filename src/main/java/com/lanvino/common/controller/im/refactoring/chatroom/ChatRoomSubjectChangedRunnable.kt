/*
 * Copies a new room subject onto the stored chat room and saves it. The event is dropped when the
 * chat has no cache key or no stored room, and a subject of a single space is stored as an empty
 * topic.
 */
package com.lanvino.common.controller.im.refactoring.chatroom

import com.lanvino.common.util.Log
import com.rendator.sdk.XmppMultiUserChat
import com.rendator.sdk.pb.Xmppmultiuserchat

class ChatRoomSubjectChangedRunnable(
    val handler: ChatRoomApiImpl,
    val msg: Xmppmultiuserchat.XmppMultiUserChatEvents.MultiUserChatSubjectChangedEvent,
    val chat: XmppMultiUserChat,
): Runnable {
    override fun run() {
        Log.d(handler.TAG, "onMultiUserChatSubjectChanged" + (" type: " + msg.subject))
        val key = handler.cache.getChatKeyByChat(chat) ?: return
        val chatRoom = handler.chatRoomRepo.getChatRoomByChatKey(key) ?: return
        val topic = if(msg.subject == " ") "" else msg.subject
        chatRoom.topic = topic
        handler.chatRoomRepo.updateChatRoom(chatRoom)
    }
}
