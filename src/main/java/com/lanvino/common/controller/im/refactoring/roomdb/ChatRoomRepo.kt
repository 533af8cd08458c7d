package com.lanvino.common.controller.im.refactoring.roomdb

import com.lanvino.common.controller.im.refactoring.roomdb.entities.ChatRoom
import com.lanvino.common.controller.im.refactoring.roomdb.entities.Message
import com.lanvino.common.controller.im.refactoring.roomdb.entities.MessageReadState
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.subjects.Subject

/**
 * Store of the owner's chat rooms and their messages, with the rooms the server lists, and the
 * change streams for both.
 */
interface ChatRoomRepo {
    val onRoomAddedObservable: Subject<List<ChatRoom>>
    val onRoomUpdatedObservable: Subject<List<ChatRoom>>
    val onRoomReadObservable: Subject<List<ChatRoom>>
    val onRoomDeletedObservable: Subject<List<ChatRoom>>
    val onMessagesUpdatedObservable: Subject<List<Message>>
    val onMessagesAddedObservable: Subject<List<Message>>
    val onMessagesRemovedObservable: Subject<List<Message>>
    val onMessagesReadObservable: Subject<List<Message>>
    val onServerRoomListChangedObservable: Subject<List<LocalRoomInfo>>
    val dataChangedObservable: Observable<Int>

    fun getAllChatRooms(): Single<List<ChatRoom>>
    fun getRoomByRoomKey(key: String): ChatRoom?
    fun getChatRoomByChatKey(roomKey: String): ChatRoom?
    fun addChatRoom(chatRoom: ChatRoom): Long
    fun updateChatRoom(chatRoom: ChatRoom)
    fun deleteChatRoom(chatRoom: ChatRoom)
    fun getChatRoom(id: Long): ChatRoom?
    fun getLastMessageForChatRoom(id: Long): Maybe<Message>
    fun getLastIncomingMessageForChatRoom(id: Long): Maybe<Message>
    fun getNumberOfUnreadMessagesForChatRoom(id: Long): Int
    fun getNumberOfUnreadMessages(): Int
    fun getNumberOfChatsWithUnreadMessages(): Int
    fun getNumberOfUnreadCollabMessages(): Int
    fun getUnreadMessagesAllChatRooms(): Single<List<Message>>
    fun getUnreadMessagesNotSwipedAllChatRooms(): Single<List<Message>>
    fun getUnreadMessagesForChatRoom(id: Long): Single<List<Message>>
    fun getUnreadMessagesForChatRoomUpToTime(id: Long, time: Long): Single<List<Message>>

    /**
     * Switches to the store of another owner.
     */
    fun changeOwner(owner: String)
    fun addMessage(message: Message)
    fun getMessageByExternalId(externalID: String): Message?
    fun addMessages(messages: List<Message>)
    fun updateMessages(messages: List<Message>): Int
    fun deleteMessages(messages: List<Message>)
    fun markRead(messages: List<Message>)
    fun markReadChatRoom(chatRoomId: Long)

    /**
     * Marks read those of the given messages that are not read yet.
     */
    fun markMessagesAsRead(messageIds: List<Long>) {
        markRead(getMessagesWithIds(messageIds).blockingGet().filter { it.readState != MessageReadState.READ })
    }
    fun getNMessageWithOffsetForChat(id: Long, offset: Int, limit: Int): List<Message>
    fun getMessageById(id: Long): Maybe<Message>
    fun getMessagesWithIds(messageIds: List<Long>): Single<List<Message>>
    fun addRoomInfo(info: LocalRoomInfo)
    fun getRoomInfoByJid(jid: String): LocalRoomInfo?
    fun removeRoomInfoWithJid(jid: String)
    fun updateRoomInfo(info: LocalRoomInfo)
    fun replaceRoomInfos(infos: List<LocalRoomInfo>)
    fun removeRoomInfosForAcc(accId: String)
    fun roomNameInTheList(name: String): Boolean
    fun getServerRoomList(query: String, withInfo: Boolean, hideLocalRooms: Boolean): List<LocalRoomInfo>
    fun roomInTheServerList(jid: String): Boolean
    fun getAllPrivateChatRooms(): Single<List<ChatRoom>>
    fun getFilteredMessagesWithOffsetForChat(id: Long, offset: Int, limit: Int, filter: String): List<Message>
    fun destroy()
}
