/*
 * Creates a public test chat room with the given user as its only owner and member. It then waits
 * for the repository to report the room and posts 301 numbered messages to it. All of this runs
 * inside a Single on a new thread.
 */
package com.lanvino.common.controller.im.refactoring.chatroom.utils

import com.lanvino.common.controller.im.refactoring.BuddyKeyUtils
import com.lanvino.common.controller.im.refactoring.chatroom.ChatRoomApi
import com.lanvino.common.controller.im.refactoring.roomdb.ChatRoomRepo
import com.lanvino.common.controller.im.refactoring.roomdb.entities.ChatRoom
import com.lanvino.common.controller.im.refactoring.roomdb.entities.ChatRoomState
import com.lanvino.common.controller.settings.branding.EAccountType
import com.lanvino.common.util.im.ParticipantsSet
import com.rendator.sdk.XmppAccount
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

object ChatRoomUtils {
    /**
     * Nothing runs until the Single is subscribed. It emits true once every message is sent, or
     * false if the reported list has no room with the new name.
     */
    fun createPublicRoomCPTESTXAndAdd301Messages(api: ChatRoomApi, repo: ChatRoomRepo, userAtDomain :String):Single<Boolean>{
        return Single.fromCallable {
            val now = System.currentTimeMillis()
            // Appending the current milliseconds makes each run's name distinct, so matching by
            // name below finds this room.
            val channelName = "CPTESTX"+now
            val chatRoom = ChatRoom(
                    type = -10,
                    name = channelName,
                    description = "CPTESTX descripton",
                    owners = ParticipantsSet(BuddyKeyUtils.getNewBuddyKey(EAccountType.Xmpp, userAtDomain,userAtDomain)),
                    publicRoom = true,
                    members = ParticipantsSet(BuddyKeyUtils.getNewBuddyKey(EAccountType.Xmpp, userAtDomain,userAtDomain)),
                    state = ChatRoomState.ACTIVE,
                    creationTime = now,
                    modTime = now
            )
            api.createRoom(chatRoom)
            // wait until the repository reports the newly created room
            val list =repo.onRoomAddedObservable.filter {
                // Blocks the worker thread until an emitted list holds a room with this name.
                // Emissions for other rooms are skipped.
                it.any { it.name == chatRoom.name }
            }.blockingFirst()
            val newChatRoom =list.firstOrNull { it.name == chatRoom.name }
            if(newChatRoom != null){
                (1 .. 301).forEach {
                    // Messages carry the text "1" through "301", in order.
                    api.sendMessage(newChatRoom,it.toString())
                    // With a half-second pause after each send, the 301 messages take at least
                    // about 150 seconds.
                    Thread.sleep(500)
                }
                true
            }else{
                false
            }
        }.subscribeOn(Schedulers.newThread())
    }

    private fun send301Messages(chatRoom: ChatRoom, account: XmppAccount){

    }
}
