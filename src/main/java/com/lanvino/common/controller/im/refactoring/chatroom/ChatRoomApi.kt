package com.lanvino.common.controller.im.refactoring.chatroom

import com.lanvino.common.controller.contacts.buddy.XmppBuddy
import com.lanvino.common.controller.im.refactoring.roomdb.LocalRoomInfo
import com.lanvino.common.controller.im.refactoring.roomdb.entities.ChatRoom
import com.lanvino.common.util.im.Participant
import com.rendator.sdk.XmppAccount
import com.rendator.sdk.handler.XmppMultiUserChatHandler
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.subjects.Subject

interface ChatRoomApi {

    /**
     * A Subject rather than an Observable, so holders of this API can both emit room state events
     * and subscribe to them.
     */
    val onChatRoomStateObservable: Subject<ChatRoomStateEvent>

    /**
     * Only an Observable, so consumers can subscribe to error events but cannot emit them.
     */
    val onErrorEventObservable: Observable<ChatRoomErrorEvent>

    /**
     * Handler of the SDK's XmppMultiUserChatHandler type for multi-user chat.
     */
    val chatHandler: XmppMultiUserChatHandler

    /**
     * Also a Subject, so a new set of strings can be pushed from outside as well as observed.
     */
    val onServiceAvailabilityObservable: Subject<Set<String>>

    /**
     * Paired with accountDisconnected for the same XmppAccount.
     */
    fun accountConnected(xmppAccount: XmppAccount)

    fun accountDisconnected(xmppAccount: XmppAccount)

    fun deleteCollabChatRoom(jid: String)

    fun forceOffline(chatKey: String)

    /**
     * @param chatRoom already saved in database
     */
    fun createRoom(chatRoom: ChatRoom)

    /**
     * Delete room from xmpp server. The chat room is also removed from database and from memory list.
     */
    fun deleteRoom(chatRoom: ChatRoom)

    /**
     * Room removed from memory list and is marked as user left in data base
     */
    fun leaveRoom(chatRoom: ChatRoom)

    /**
     * Room removed from memory list on server and marked as user left in data base
     */
    fun updateRoomList(downloadDetails: Boolean)

    fun updateJoinedRooms()

    /**
     * Data base is updated with new info about room and Room Mgr respectively
     */
    fun updateRoomDetails(chatRoom: ChatRoom)

    fun getRoomInfo(accId: String, chatKey: String)

    /**
     * @param message is already saved in data base and sent to room msg list. This method is to notify
     * chat room controller about sending a message.
     */
    fun sendMessage(chatRoom: ChatRoom, message: String)

    fun removeMember(chatRoom: ChatRoom, participant: Participant)

    fun inviteMembers(chatRoom: ChatRoom)

    fun isGroupChatCapable(buddyKey: String): Boolean

    fun requestMembersList(chatRoom: ChatRoom): Boolean

    /**
     * Takes the account as a user@domain string, while isServiceAvailableForAnyAccount covers
     * every account.
     */
    fun isServiceAvailable(userAtDomain: String): Boolean

    fun isChatRoomActive(chatRoomKey: String): Boolean

    fun isServiceAvailableForAnyAccount(): Boolean

    /**
     * Scoped to a single XmppAccount.
     */
    fun clearCacheForAccount(account: XmppAccount)

    /**
     * All rooms in the list are joined for the one given account.
     */
    fun joinRooms(roomsJid: List<LocalRoomInfo>, account: XmppAccount)

    /**
     * @return status code
     */
    fun initCollabChat(roomId: String, username: String, password: String, account: XmppAccount): Single<Long>

    /**
     * If room is private this will only work if you are room member.
     */
    fun reInviteToPrivateRoom(chatRoomId: Long, buddy: XmppBuddy)
}
