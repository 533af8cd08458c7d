/*
 * Holds each room's member and owner key sets in memory and announces every write. putMembers and
 * putOwners create the room's entry on first use and replace one set. They then emit the whole
 * entry through a PublishSubject, so subscribers see only writes made after they subscribe.
 */
package com.lanvino.common.controller.im.refactoring.chatroom

import com.lanvino.common.util.Optional

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class ChatRoomMemberCache {

    private val store: MutableMap<Long, ChatRoomMembers> = mutableMapOf()

    private val publishSubject = PublishSubject.create<ChatRoomMemberCacheChange>()

    fun getAllMembers(chatRoomId: Long): Optional<ChatRoomMembers> {
        return Optional.fromNullable(store[chatRoomId])
    }

    fun putMembers(chatRoomId: Long, memberBuddyKeys: Set<String>) {
        // The emitted object is the same mutable instance kept in the store, so later writes also
        // change what earlier events refer to.
        val members = store.getOrPut(chatRoomId, { ChatRoomMembers() })
        members.members = memberBuddyKeys
        publishSubject.onNext(ChatRoomMemberCacheChange(chatRoomId, members))
    }

    fun putOwners(chatRoomId: Long, ownerBuddyKeys: Set<String>) {
        val members = store.getOrPut(chatRoomId, { ChatRoomMembers() })
        members.owners = ownerBuddyKeys
        publishSubject.onNext(ChatRoomMemberCacheChange(chatRoomId, members))
    }

    fun getObservable(): Observable<ChatRoomMemberCacheChange> {
        return publishSubject
    }
}
