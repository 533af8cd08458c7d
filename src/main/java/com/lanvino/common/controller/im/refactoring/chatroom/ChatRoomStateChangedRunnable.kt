/*
 * Applies a room-state event from the XMPP multi-user chat to the local chat room. Depending on
 * the room's cache state, it then saves the room, finishes a pending join or invitation, or drops
 * it. The runnable resolves the chat key from the handler's cache and takes the room from the
 * repository or, for pending rooms, from the cache's unsaved copy. It copies the server fields
 * onto the room and then branches on the cache state. Joined rooms are queued in
 * handler.joinedRoomsToSync and handed to the account's joined-room sync API once no chat is still
 * waiting to join.
 */
package com.lanvino.common.controller.im.refactoring.chatroom

import com.lanvino.common.controller.im.refactoring.chatroom.joinedroom.JoinRoomStorageField
import com.lanvino.common.controller.im.refactoring.chatroom.joinedroom.JoinedRoomData
import com.lanvino.common.controller.im.refactoring.roomdb.entities.ChatRoomAnonymousMode
import com.lanvino.common.controller.im.refactoring.roomdb.entities.ChatRoomState
import com.lanvino.common.util.Log
import com.rendator.sdk.XmppMultiUserChat
import com.rendator.sdk.pb.Xmppmultiuserchat

class ChatRoomStateChangedRunnable(
    val handler: ChatRoomApiImpl,
    val msg: Xmppmultiuserchat.XmppMultiUserChatEvents.MultiUserChatRoomStateChangedEvent,
    val chat: XmppMultiUserChat,
): Runnable {
    override fun run() {
        Log.d(handler.TAG, "onMultiUserChatRoomStateChanged: name ${msg.state.name}" +
                    "| is ready ${msg.state.isReady}" +
                    "| creation ${msg.state.creation}" +
                    " |description: ${msg.state.description}" +
                    " |isCreatedBySelf ${msg.state.isCreatedBySelf}" +
                    " |isPersistent ${msg.state.isPersistent}" +
                    " |public ${msg.state.isPublic}" +
                    " | anonymousMode ${msg.state.anonymousMode}" +
                    "| key: ${handler.cache.getChatKeyByChat(chat)}")
        val roomModel = msg.state
        // Without a cache key for this chat the event is ignored, so updateLocalRoomInfo runs only
        // once a key exists.
        val key = handler.cache.getChatKeyByChat(chat) ?: return
        handler.updateLocalRoomInfo(key, roomModel, msg)
        var chatRoom = handler.chatRoomRepo.getChatRoomByChatKey(key)
        // Recorded before the cache fallback so that later branches can choose between updating an
        // existing row and adding a new one.
        val isAlreadySaved = chatRoom != null
        val cacheItem = handler.cache.getChatRoomCacheItem(key)
        val niceStateList = arrayListOf(ChatRoomCacheState.INVITED,
            ChatRoomCacheState.WAITING_TO_JOIN,
            ChatRoomCacheState.WAITING_TO_JOIN_FROM_SYNC)

        // A room not yet in the repository is taken from the cache only while it is invited or
        // waiting to join; in any other state, or with no cache item, the event stops at the next
        // line.
        if(chatRoom == null && cacheItem?.state in niceStateList) chatRoom = cacheItem?.notSavedchatRoom
        if(chatRoom == null) return
        Log.d(handler.TAG, "Room Info name| old ${chatRoom.name} | new ${roomModel.name}")

        // An empty name from the server keeps the current name; a new name is also pushed to the
        // joined-room sync API, but only for rooms already JOINED_SYNCED.
        if(roomModel.name.length > 0) {
            chatRoom.name = roomModel.name
            if(cacheItem?.state == ChatRoomCacheState.JOINED_SYNCED){
                handler.joinedRoomSyncApis[chat.api.account]?.updateField(
                    Pair(
                    chatRoom.chatKey,Pair(JoinRoomStorageField.ROOM_NAME, roomModel.name)))
            }
        }
        chatRoom.description = roomModel.description
        chatRoom.publicRoom = roomModel.isPublic
        // Codes 0, 1 and 2 map to the three modes; any other code falls back to NON_ANONYMOUS, so
        // for example 5 is stored as non-anonymous.
        chatRoom.anonymousMode = when(roomModel.anonymousMode) {
            0 -> ChatRoomAnonymousMode.NON_ANONYMOUS
            1 -> ChatRoomAnonymousMode.SEMI_ANONYMOUS
            2 -> ChatRoomAnonymousMode.FULL_ANONYMOUS
            else -> ChatRoomAnonymousMode.NON_ANONYMOUS
        }
        // A subject of a single space is stored as an empty topic; any other subject, including an
        // empty one, is kept as is.
        val topic = if(roomModel.subject == " ") "" else roomModel.subject
        chatRoom.topic = topic
        chatRoom.open = roomModel.isOpen
        chatRoom.moderated = roomModel.isModerated

        // Inside each named branch cacheItem is non-null, because a missing item gives a null
        // state and lands in the null branch.
        when(cacheItem?.state) {
            ChatRoomCacheState.JOINED_SYNCED -> {
                // A room that is neither persistent nor collaborative is not written back, and the
                // member-list request at the end is skipped too.
                if(!roomModel.isPersistent && !cacheItem.isCollab) {
                    return
                } else
                    handler.chatRoomRepo.updateChatRoom(chatRoom)
            }
            ChatRoomCacheState.INVITED,
            ChatRoomCacheState.WAITING_TO_JOIN -> {
                // Such a pending room is refused: the invitation or join is declined with an empty
                // reason and the chat leaves the cache, so nothing is stored.
                if (!roomModel.isPersistent && !cacheItem.isCollab) {
                    chat.decline("")
                    handler.cache.remove(chat)
                    return
                } else {
                    val item = JoinedRoomData(
                        chatRoom.chatKey,
                        chatRoom.roomCreator,
                        chatRoom.joinTime,
                        chatRoom.joinTime,
                    )
                    // Queued rather than sent at once; the queue is flushed below in a single
                    // addJoinedRooms call.
                    handler.joinedRoomsToSync.add(item)
                    // A room waiting to join is joined, while an invited one accepts the
                    // invitation; both use the account's username and the date string from
                    // getLastMessageDateString.
                    if (cacheItem.state == ChatRoomCacheState.WAITING_TO_JOIN) {
                        Log.d(handler.TAG, "Joining room ${chatRoom.chatKey} with string: " + handler.getLastMessageDateString(chatRoom))
                        chat.join(false, true, chat.api.account.settings.username, "", handler.getLastMessageDateString(chatRoom), ArrayList())
                    } else {
                        Log.d(handler.TAG, "Accepting join: ${chatRoom.name}")
                        chat.accept(
                            chat.api.account.settings.username,
                            handler.getLastMessageDateString(chatRoom),
                            ArrayList()
                        )
                    }

                    // After joining, the room is stored, its unsaved cache copy is dropped and the
                    // cache state becomes JOINED_SYNCED.
                    handler.chatRoomRepo.addChatRoom(chatRoom)
                    handler.cache.getChatRoomCacheItem(chatRoom.chatKey)?.notSavedchatRoom = null
                    handler.setChatRoomState(
                        chatRoom.chatKey,
                        ChatRoomCacheState.JOINED_SYNCED
                    )

                    // The queue is handed over only once no chat is still waiting to join, so a
                    // batch of pending joins is sent together; clearing it afterwards stops
                    // entries from being sent twice.
                    if (!handler.cache.hasWaitingToJoinChats()) {
                        handler.joinedRoomSyncApis[chat.api.account]?.addJoinedRooms(handler.joinedRoomsToSync)
                        handler.joinedRoomsToSync.clear()
                    }
                }
            }
            ChatRoomCacheState.WAITING_TO_JOIN_FROM_SYNC -> {
                // When a synced room is neither persistent nor collaborative, it leaves the cache,
                // and an already stored copy is marked OFFLINE instead of being deleted.
                if (!roomModel.isPersistent && !cacheItem.isCollab) {

                    handler.cache.remove(cacheItem.xmppChat)
                    if (isAlreadySaved) {
                        chatRoom.state = ChatRoomState.OFFLINE
                        handler.chatRoomRepo.updateChatRoom(chatRoom)
                    }

                } else {
                    chat.join(false, true, chat.api.account.settings.username, "", handler.getLastMessageDateString(chatRoom), ArrayList())


                    //if the cache holds the room, mark it as joined
                    (handler.cache.getChatRoomCacheItem(chatRoom.chatKey))?.let { item ->
                        item.notSavedchatRoom?.let { room ->
                            chatRoom.lastViewedMessage = room.lastViewedMessage
                        }
                        item.notSavedchatRoom = null
                        handler.setChatRoomState(item.chatKey, ChatRoomCacheState.JOINED_SYNCED)
                        chatRoom.state = ChatRoomState.ACTIVE
                    }

                    // isAlreadySaved was taken before the cache fallback, so a room found only in
                    // the cache is added and a stored one is updated.
                    if (isAlreadySaved) {
                        handler.chatRoomRepo.updateChatRoom(chatRoom)
                    } else
                        handler.chatRoomRepo.addChatRoom(chatRoom)
                }
            }

            ChatRoomCacheState.JOINED_NOT_SYNCABLE -> {
                TODO()
            }

            // With no cache item the room came from the repository; the field changes above are
            // not written back in this runnable.
            null -> {}
            else -> {}
        }

        Log.d(
            handler.TAG,
            "room info updating chat room| name: ${chatRoom.name} jid:${chatRoom.chatKey} desc:${chatRoom.description}"
        )
        Log.d(
            handler.TAG,
            "room info 2 room| time string: ${roomModel.creation} time: ${chatRoom.creationTime}"
        )

        // Only a room whose cache state is JOINED_SYNCED and that the server reports ready asks
        // for its member list.
        if(cacheItem?.state == ChatRoomCacheState.JOINED_SYNCED && roomModel.isReady) {
            handler.requestMemberList(chat, chatRoom)
        }
    }
}
