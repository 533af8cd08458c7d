/*
 * Handles a participant joining a multi-user chat room. When the cache reports the chat ready, the
 * member list is fetched again through handler.requestMemberList. Otherwise a Participant is built
 * from the event and added to the stored room's members, but only for affiliation values 3 and 2.
 */
package com.lanvino.common.controller.im.refactoring.chatroom

import com.lanvino.common.util.Log
import com.lanvino.common.util.im.Participant
import com.rendator.sdk.XmppMultiUserChat
import com.rendator.sdk.pb.Xmppmultiuserchat

class ParticipantAddedRunnable(
    val handler: ChatRoomApiImpl,
    val msg: Xmppmultiuserchat.XmppMultiUserChatEvents.ParticipantAddedEvent,
    val chat: XmppMultiUserChat,
): Runnable {
    override fun run() {
        Log.d(
            handler.TAG,
            "onParticipantAdded " + msg.nickname + " jid: " + msg.state.jid + " aff: " + msg.state.affiliation + " role: " + msg.state.role
        )
        // Either way the room is found through the chat's cache key and then the repository; a
        // missing key or room is logged in the ready path and passed over silently in the other.
        if (handler.cache.isReady(chat)) {
            val key = handler.cache.getChatKeyByChat(chat)
            if (key != null) {
                val chatRoom = handler.chatRoomRepo.getChatRoomByChatKey(key)
                if (chatRoom != null) {
                    handler.requestMemberList(chat, chatRoom)
                } else Log.e(handler.TAG, "onParticipantAdded: room not found")

            } else {
                Log.e(handler.TAG, "onParticipantAdded: room not found")
            }
        } else {
            val key = handler.cache.getChatKeyByChat(chat)
            if (key == null) {
                return
            } else {
                val chatRoom = handler.chatRoomRepo.getChatRoomByChatKey(key)
                if (chatRoom != null) {
                    // The participant's address is the event nickname, an "@", and the account's
                    // getUserAtDomain() value, which is also passed as the third argument.
                    val user =
                        Participant(
                            msg.state.nickname + "@" + chat.api.account.getUserAtDomain(),
                            Participant.EParticipantType.XMPP,
                            chat.api.account.getUserAtDomain()
                        )
                    // Any other affiliation value leaves the members unchanged.
                    if (msg.state.affiliation == 3) {
                        chatRoom.members.add(user)
                    } else if (msg.state.affiliation
                        == 2
                    ) {
                        chatRoom.members.add(user)
                    }
                }
            }
        }
    }
}
