/*
 * When the local user leaves a multi-user chat, finds the chat's key in the cache and then the
 * stored room. Only if serviceForAccount still has the room's account does it remove the chat from
 * the cache and save the room as OFFLINE.
 */
package com.lanvino.common.controller.im.refactoring.chatroom

import com.lanvino.common.controller.im.refactoring.roomdb.entities.ChatRoomState
import com.lanvino.common.util.Log
import com.rendator.sdk.XmppMultiUserChat
import com.rendator.sdk.pb.Xmppmultiuserchat

class LocalUserLeftRunnable(
    private val impl: ChatRoomApiImpl,
    private val msg: Xmppmultiuserchat.XmppMultiUserChatEvents.LocalUserLeftEvent?,
    private val chat: XmppMultiUserChat
) : Runnable {
    override fun run() {
        // A null event throws here because of the !! operator.
        Log.d(impl.TAG, "OnLocalUserLeft " + msg!!.reason)
        val chatKey = impl.cache.getChatKeyByChat(chat)
        if (chatKey != null) {
            val chatRoom = impl.chatRoomRepo.getChatRoomByChatKey(chatKey)
            if (chatRoom != null) {
                if (impl.serviceForAccount.containsKey(chatRoom.accountId)) {
                    impl.cache.remove(chat)
                    chatRoom.state = ChatRoomState.OFFLINE
                    impl.chatRoomRepo.updateChatRoom(chatRoom)
                }
            }
        }
    }
}
