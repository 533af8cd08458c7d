/*
 * Handles a received room invitation by staging an unsaved room in the cache and asking for room
 * info. Chats already in the INVITED state only re-request room info. Chats in any state other
 * than NOT_IN_CHAT_ROOM are ignored. Nothing is written to the repository here; the room object
 * lives in the cache item until saved elsewhere.
 */
package com.lanvino.common.controller.im.refactoring.chatroom

import com.lanvino.common.controller.im.ImpsUtils
import com.lanvino.common.controller.im.refactoring.roomdb.entities.ChatRoom
import com.lanvino.common.util.Log
import com.lanvino.common.util.im.Participant
import com.rendator.sdk.XmppMultiUserChat
import com.rendator.sdk.pb.Xmppmultiuserchat.XmppMultiUserChatEvents

internal class MultiUserChatInvitationRunnable(
    private val handler: ChatRoomHandler,
    private val chat: XmppMultiUserChat,
    private val msg: XmppMultiUserChatEvents.MultiUserChatInvitationReceivedEvent,
) : Runnable {
    override fun run() {
        // The let yields null when there is no cache item, so processing continues.
        // NOT_IN_CHAT_ROOM also continues, INVITED returns from run after requesting info, and any
        // other state logs and returns.
        if (handler.api.cache.getChatRoomCacheItem(chat)?.state?.let {
                when (it) {
                    ChatRoomCacheState.NOT_IN_CHAT_ROOM -> false
                    ChatRoomCacheState.INVITED -> {
                        chat.getRoomInfo()
                        return
                    }
                    else -> {
                        Log.d(handler.api.TAG, "Received invite, but status was: $it")
                        true
                    }
                }
            } == true) return

        //Set up the room object
        val sdkServiceId = handler.api.serviceForAccount[chat.api.account.getUserAtDomain()]
        // For example, room "room" with service "svc" becomes "room@svc". A name already
        // containing '@', or an account with no known service, is used unchanged.
        val roomJid = if (!msg.room.contains('@') && !sdkServiceId.isNullOrBlank()) //Add the domain if needed
            "${msg.room}@$sdkServiceId"
        else msg.room
        Log.d(handler.api.TAG, "onMultiUserChatInvitationReceived: $roomJid")
        val account = chat.api.account

        val repo = handler.api.chatRoomRepo
        // An existing stored room is reused and only gains the inviter as owner and creator. A new
        // room is built with type -10.
        val room = repo.getChatRoomByChatKey(roomJid)
            ?: ChatRoom(
                type = -10,
                chatKey = roomJid,
                accountId = ImpsUtils.removePortFromDomain(account.getUserAtDomain()),
                modTime = msg.timeStamp + msg.millisecond,
                joinTime = System.currentTimeMillis(),
                creationTime = System.currentTimeMillis()
            )
        // The inviter's participant key joins the invite's jid to the room's accountId, and that
        // key also becomes the room creator.
        val participant = Participant(
            "${msg.jid}@${room.accountId}",
            Participant.EParticipantType.XMPP,
            room.accountId
        )
        room.owners.add(participant)

        room.roomCreator = participant.key

        // The cache item is created first and then fetched to mark it INVITED and attach the room.
        // Room info is requested even if that fetch returns null.
        handler.api.cache.add(chat, roomJid)
        handler.api.cache.getChatRoomCacheItem(chat)?.let {
            it.state = ChatRoomCacheState.INVITED
            it.notSavedchatRoom = room
        }
        chat.getRoomInfo()
    }

}
