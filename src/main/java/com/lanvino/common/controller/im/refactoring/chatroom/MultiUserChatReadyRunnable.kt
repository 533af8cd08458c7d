/*
 * Completes a room that has been joined but not yet stored. This happens when the chat's cache key
 * is still "INVALID" and its cache item is waiting for sync with a pending room. The handler gives
 * the room the server jid, invites pending users, sets the subject, and registers the room with
 * the account's joined-room sync. It then saves the room, updates the cache item and requests the
 * member list. Every ready event ends by marking the room jid ready.
 */
package com.lanvino.common.controller.im.refactoring.chatroom

import com.lanvino.common.controller.im.refactoring.chatroom.joinedroom.JoinedRoomData
import com.lanvino.common.controller.im.refactoring.chatroom.joinedroom.JoinedRoomSyncApi
import com.lanvino.common.util.Log
import com.rendator.sdk.XmppMultiUserChat
import com.rendator.sdk.pb.Xmppmultiuserchat

internal class MultiUserChatReadyRunnable( private val handler: ChatRoomHandler,
                             private  val msg: Xmppmultiuserchat.XmppMultiUserChatEvents.MultiUserChatReadyEvent,
                             private  val chat: XmppMultiUserChat) : Runnable {
    override fun run() {
        Log.d(handler.chatRoomApi.TAG, "onMultiUserChatReady: isNewRoom: ${msg.isNewRoom} ; room: ${msg.roomJid}")
        // TODO update chat room status from postponed to joined
        if (handler.chatRoomApi.cache.getChatKeyByChat(chat) == "INVALID") {
            val cacheItem = handler.chatRoomApi.cache.getChatRoomCacheItem(chat)
            if (null != cacheItem) {
                val changedChatRoom = cacheItem.notSavedchatRoom
                // Both the waiting state and a pending room are needed, and a missing pending room
                // skips the save.
                if (cacheItem.state === ChatRoomCacheState.JOINED_WAITING_FOR_SYNC && changedChatRoom != null) {
                    // TODO update other chat room properties?
                    changedChatRoom.chatKey = msg.roomJid
                    handler.chatRoomApi.inviteUninvited(changedChatRoom, chat)
                    chat.changeSubject(changedChatRoom.topic)
                    // register the room with the account's joined room sync
                    var syncApi: JoinedRoomSyncApi?
                    if ((handler.chatRoomApi.joinedRoomSyncApis[chat.api.account]
                            .also { syncApi = it }) != null
                    ) {
                        syncApi!!.addJoinedRoom(
                            JoinedRoomData(
                                roomId = msg.roomJid,
                                roomCreator = changedChatRoom.owners.first?.remoteAddress?:"",
                                joinTime = changedChatRoom.joinTime,
                                roomName = changedChatRoom.name
                            )
                        )
                    }


                    // save room to room's table
                    handler.chatRoomApi.chatRoomRepo.addChatRoom(changedChatRoom)
                    cacheItem.chatKey = msg.roomJid
                    // Clearing the pending room makes a repeated ready event fail the null check
                    // above, so the room is not saved twice.
                    cacheItem.notSavedchatRoom = null

                    // request member list
                    handler.chatRoomApi.requestMemberList(chat, changedChatRoom)
                }
            }

        }
        // Runs for every ready event, including ones that skipped the branch above.
        handler.chatRoomApi.cache.setReady(msg.roomJid)

    }
}
