/*
 * Reacts to an error event for a multi-user chat by cleaning up local state according to the error
 * type and the room's cached state, then publishing the error. Chats with no cache item are
 * ignored entirely, and no event is published for them. Type 3 branches on the cache state, while
 * types 9 and 6 drop the room from joined-room sync and from the cache under their own conditions.
 * The error event is built from the cache item read at the start, so it still carries the chat key
 * after the entry is removed.
 */
package com.lanvino.common.controller.im.refactoring.chatroom

import com.lanvino.common.controller.im.refactoring.chatroom.joinedroom.JoinedRoomData
import com.lanvino.common.util.Log
import com.rendator.sdk.XmppMultiUserChat
import com.rendator.sdk.pb.Xmppmultiuserchat.XmppMultiUserChatEvents

internal class MultiUserChatErrorRunnable(
    private val handler: ChatRoomHandler,
    private val chat: XmppMultiUserChat,
    private val msg: XmppMultiUserChatEvents.MultiUserChatErrorEvent,
) : Runnable {
    override fun run() {
        val cachedItem = handler.api.cache.getChatRoomCacheItem(chat) ?: return

        Log.e(handler.api.TAG,
            "On onMultiUserChatError ${msg.error} type:  ${handler.api.getErrorDescFromType(
                msg.type
            )} room: ${cachedItem.chatKey}")

        //Handle room specific error
        when (msg.type) {
            3 -> {
                when (cachedItem.state) {
                    ChatRoomCacheState.INVITED -> {
                        // The pending invitation is declined with an empty reason and the cache
                        // entry is dropped.
                        chat.decline("")
                        handler.api.cache.remove(chat)
                    }
                    ChatRoomCacheState.WAITING_TO_JOIN -> {
                        // The failed chat is removed before the check, so it no longer counts as
                        // waiting. When it was the last one, the collected joinedRoomsToSync batch
                        // goes to this account's sync API and is then cleared so it is not added
                        // twice.
                        handler.api.cache.remove(cachedItem.xmppChat)
                        if (!handler.api.cache.hasWaitingToJoinChats()) {
                            handler.api.joinedRoomSyncApis[chat.api.account]?.addJoinedRooms(handler.api.joinedRoomsToSync)
                            handler.api.joinedRoomsToSync.clear()
                        }
                    }
                    ChatRoomCacheState.LOCALLY_LEFT -> {
                        val room = handler.api.chatRoomRepo.getChatRoomByChatKey(cachedItem.chatKey)
                        room?.let {
                            // A room the user left locally is deleted on this error unless it is
                            // offline.
                            if (!it.isOffline()) handler.api.deleteRoom(it)
                        }
                    }
                    else -> {
                    }
                }
            }
            9 -> {
                if (cachedItem.state == ChatRoomCacheState.LOCALLY_LEFT) {
                    handler.api.joinedRoomSyncApis[chat.api.account]?.removeJoinedRoom(
                        JoinedRoomData(cachedItem.chatKey))
                    handler.api.cache.remove(chat)
                }
            }
            6 -> {
                // Collab rooms keep their joined-room record and cache entry on this error type.
                if (!cachedItem.isCollab) {
                    handler.api.joinedRoomSyncApis[chat.api.account]?.removeJoinedRoom(
                        JoinedRoomData(cachedItem.chatKey))
                    handler.api.cache.remove(chat)
                }
            }
        }
        handler.api.errorEventObservable.onNext(ChatRoomErrorEvent(cachedItem.chatKey,
            msg.type,
            msg.error))
    }
}
