/*
 * Subscribes to the repository's room-added and room-deleted streams and keeps both subscriptions
 * in impl.disposables. For each added room where isUserOwner() and isCollab() are both false, it
 * inserts a local message. That message's read state depends on whether the room's last viewed
 * message time is later than its join time. Each deleted room is removed from the cache by chat
 * key.
 */
package com.lanvino.common.controller.im.refactoring.chatroom

import com.lanvino.common.controller.im.refactoring.roomdb.entities.ChatRoom
import com.lanvino.common.controller.im.refactoring.roomdb.entities.Message
import com.lanvino.common.controller.im.refactoring.roomdb.entities.MessageReadState
import com.lanvino.common.util.Log
import com.rendator.sdk.XmppAccount
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.Executor

class RoomObserverRunnable(private val impl: ChatRoomApiImpl) : Runnable {
    override fun run() {
        // Added-room batches are handled on the IM executor.
        impl.disposables.add(impl.chatRoomRepo.onRoomAddedObservable
            .observeOn(Schedulers.from(impl.imExecutorService as Executor))
            .subscribe(
                { rooms: List<ChatRoom> ->
                    Log.d(impl.TAG, "rooms created")
                    for (room in rooms) {
                        // The current time in milliseconds becomes the message's identifier
                        // string.
                        val messageId = System.currentTimeMillis()
                        // Finds the active account whose getUserAtDomain equals room.accountId;
                        // when no such account is active, the message stays UNREAD_NOT_SWIPED.
                        val xmppAccount = impl.activeAccounts.stream()
                            .filter { account: XmppAccount -> account.getUserAtDomain() == room.accountId }
                            .findFirst().orElse(null)
                        var isLastViewedMoreRecent = false
                        if (xmppAccount != null) {
                            // Stays 0 when the account has no sync API, so a positive join time
                            // counts as not more recent.
                            var lastViewedMessageInMs: Long = 0
                            val multiUserChatApi = impl.joinedRoomSyncApis[xmppAccount]
                            if (multiUserChatApi != null) {
                                lastViewedMessageInMs =
                                    multiUserChatApi!!.getLastViewedMessageTimeInMs(room.chatKey)
                            }
                            // E.g. joinTime 1000 and last viewed 1500 give 1000 < 1500, so the
                            // message is READ; equal times give UNREAD_NOT_SWIPED.
                            isLastViewedMoreRecent = room.joinTime < lastViewedMessageInMs
                        }
                        if (!room.isUserOwner() && !room.isCollab()) {
                            Log.d(
                                impl.TAG,
                                "Local message added: " + room.name + " public: " + room.publicRoom
                            )
                            // The sender string marks a public room as joined and any other room
                            // as invited, followed by the account id.
                            val from: String =
                                if (room.publicRoom) "LOCAL_JOINED|" + room.accountId else "LOCAL_INVITED|" + room.accountId
                            impl.chatRoomRepo.addMessage(
                                Message(
                                    0,
                                    room.id,
                                    20,
                                    room.joinTime,
                                    room.joinTime,
                                    from,
                                    messageId.toString() + "",
                                    0,
                                    0,
                                    false,
                                    if (isLastViewedMoreRecent) MessageReadState.READ else MessageReadState.UNREAD_NOT_SWIPED
                                )
                            )
                        }
                    }
                }
            ) { throwable: Throwable? -> })
        // There is no observeOn here, so cache deletion runs on the thread the repository emits
        // on.
        impl.disposables.add(impl.chatRoomRepo.onRoomDeletedObservable
            .subscribe(
                { rooms: List<ChatRoom> ->
                    for (room in rooms) {
                        impl.cache.deleteChatRoom(room.chatKey)
                    }
                }
            ) { throwable: Throwable? -> })
    }
}
