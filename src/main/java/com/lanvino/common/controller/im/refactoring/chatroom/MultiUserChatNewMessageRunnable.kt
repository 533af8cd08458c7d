/*
 * Saves an incoming group chat message for a known room as a Message row. It turns the sender
 * nickname into a full address and skips ids already saved locally. It takes the read state from
 * the account's joined-room sync API. Messages from this account get status 2 and are marked read.
 * Others get 11 if read, or else 12 or 10 depending on whether the room is a collab room.
 */
package com.lanvino.common.controller.im.refactoring.chatroom

import android.text.TextUtils
import com.lanvino.common.controller.im.refactoring.roomdb.entities.Message
import com.lanvino.common.controller.im.refactoring.roomdb.entities.MessageReadState
import com.lanvino.common.util.Log
import com.rendator.sdk.XmppMultiUserChat
import com.rendator.sdk.pb.Xmppmultiuserchat

internal class MultiUserChatNewMessageRunnable (private   val handler: ChatRoomHandler,
                                   private val msg: Xmppmultiuserchat.XmppMultiUserChatEvents.MultiUserChatNewMessageEvent,
                                   private val chat: XmppMultiUserChat) : Runnable {

    override fun run() {
        Log.d(handler.chatRoomApi.TAG, "onMultiUserChatNewMessage")
        // Seconds are scaled to milliseconds and the millisecond part is added, e.g. timestamp 12
        // and millisecond 345 give 12345.
        val timeStamp = msg.timestamp * 1000 + msg.millisecond
        handler.chatRoomApi.cache.getChatKeyByChat(chat)?.let { roomKey ->

            val username = chat.api.account.settings.username
            val sipDomain = chat.api.account.settings.domain
            var recipient = msg.nickname
            // A bare nickname such as "nick" becomes "nick@" plus the account domain, and a
            // nickname that already has "@" stays as it is.
            if (!recipient.contains("@")) {
                recipient += "@$sipDomain"
            }

            Log.d(handler.chatRoomApi.TAG, "onMultiUserChatNewMessage: $roomKey")
            // The id is removed when it matches, so only the first event with that id is skipped.
            if (handler.chatRoomApi.alreadySavedMessages.contains(msg.messageId)) {
                handler.chatRoomApi.alreadySavedMessages.remove(msg.messageId)
            } else {
                handler.chatRoomApi.chatRoomRepo.getRoomByRoomKey(roomKey)?.let { chatRoom ->
                    var read = false

                    // If the account has no sync API, read stays false and the message is stored
                    // unread.
                    val jrApi = handler.chatRoomApi.joinedRoomSyncApis[chat.api.account]

                    if (null != jrApi) {
                        // When this message is the last one viewed, earlier room messages up to
                        // its time are marked read as well.
                        if (jrApi.getMessageIdOfLastViewedMessage(roomKey) == msg.messageId) {
                            handler.chatRoomApi.markMessagesReadUpToTimeForChatRoom(chatRoom.id, timeStamp)
                            read = true
                        } else {
                            read = jrApi.isAlreadyRead(roomKey, timeStamp)
                        }
                    }


                    // messages sent by this account itself are stored as already read
                    val message: Message = if (TextUtils.equals(recipient, username) or
                        TextUtils.equals(recipient, "$username@$sipDomain")
                    ) {
                        Message(
                            chatId = chatRoom.id,
                            status = 2,
                            creationTime = timeStamp,
                            modificationTime = timeStamp,
                            text = msg.plain,
                            externalId = msg.messageId,
                            readState = MessageReadState.READ,
                            remoteAddress = recipient
                        )

                    } else {
                        val collab = handler.chatRoomApi.cache.isCollab(roomKey)
                        // Picks the status: read gives 11, unread in a collab room gives 12, and
                        // any other unread message gives 10.
                        val type: Int = if (read) {
                            11
                        } else {
                            if (collab) {
                                12
                            } else {
                                10
                            }
                        }
                        Message(
                            chatId = chatRoom.id,
                            status = type,
                            creationTime = timeStamp,
                            modificationTime = timeStamp,
                            text = msg.plain,
                            externalId = msg.messageId,
                            readState = if (read) MessageReadState.READ else MessageReadState.UNREAD_NOT_SWIPED,
                            remoteAddress = recipient
                        )
                    }
                    // Runs in both branches, so every message that gets this far is stored once.
                    handler.chatRoomApi.chatRoomRepo.addMessage(message)
                }
            }
        }
    }
}
