/*
 * Keeps one owner's chat rooms and messages in a Room database and announces every write through
 * RxJava subjects that callers subscribe to. Most writes go to the DAO first and then emit the
 * changed rows; the room and message subjects are also merged into one stream of integer change
 * codes. Beside the database, an in-memory map of server room infos, keyed by cleaned JID, is
 * republished as a full list after every edit except removal by account. localRoomJids mirrors the
 * chat keys of stored rooms so that server room lists can hide rooms the user already has. Some
 * writes run on the IM executor and others on the caller's thread, and only addChatRoom and
 * updateChatRoom are synchronized.
 */
package com.lanvino.common.controller.im.refactoring.roomdb

import android.arch.persistence.room.Room
import android.content.Context
import com.lanvino.common.controller.Controllers
import com.lanvino.common.controller.im.refactoring.roomdb.entities.ChatRoom
import com.lanvino.common.controller.im.refactoring.roomdb.entities.ChatRoomAnonymousMode
import com.lanvino.common.controller.im.refactoring.roomdb.entities.Message
import com.lanvino.common.controller.im.refactoring.roomdb.entities.MessageReadState
import com.lanvino.common.util.Log
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject

/**
 * The owner string picks the database file, which is named "im" followed by the owner.
 */
class ChatRoomRepoImpl(val context: Context, val owner: String) : ChatRoomRepo {

    companion object {
        const val TAG = "ChatRoomRepoImpl"
        /**
         * The codes that dataChangedObservable emits: 0 for any message change and 1 for a room
         * add, update or delete.
         */
        const val MESSAGES_CHANGED = 0
        const val CHAT_ROOMS_CHANGED = 1
    }

    var imDb: ImProviderDb
    var chatCounter: ChatCounter

    /**
     * These are PublishSubjects, so a subscriber gets only the events sent after it subscribes and
     * nothing earlier.
     */
    var observableChatRoomAdded: Subject<List<ChatRoom>> = PublishSubject.create()
    var observableChatRoomUpdated: Subject<List<ChatRoom>> = PublishSubject.create()
    /**
     * This subject is left out of observableChatRoomChanged, so room-read events reach only the
     * subscribers of onRoomReadObservable.
     */
    var observableChatRoomMessagesRead: Subject<List<ChatRoom>> = PublishSubject.create()
    var observableChatRoomDelete: Subject<List<ChatRoom>> = PublishSubject.create()

    var observableMessagesAdded: Subject<List<Message>> = PublishSubject.create()
    var observableMessagesUpdated: Subject<List<Message>> = PublishSubject.create()
    var observableMessagesRemoved: Subject<List<Message>> = PublishSubject.create()
    var observableMessagesRead: Subject<List<Message>> = PublishSubject.create()

    var observableServerRoomListChanged: Subject<List<LocalRoomInfo>> = PublishSubject.create()

    /**
     * The init query fills this list asynchronously. Until that query finishes, it holds only the
     * keys that addChatRoom added.
     */
    val localRoomJids: MutableList<String> = ArrayList()

    /**
     * Keyed by cleanedJid. Every lookup and removal below must pass the JID in that same form.
     */
    private val serverRoomsMap: MutableMap<String, LocalRoomInfo> = mutableMapOf()

    val imExecutorService = Controllers.get().im.imExecutorService

    val observableChatRoomChanged = observableChatRoomAdded
            .mergeWith(observableChatRoomUpdated)
            .mergeWith(observableChatRoomDelete)

    val observableMessagesChanged = observableMessagesAdded
            .mergeWith(observableMessagesUpdated)
            .mergeWith(observableMessagesRemoved)
            .mergeWith(observableMessagesRead)

    override val onRoomAddedObservable: Subject<List<ChatRoom>>
        get() = observableChatRoomAdded
    override val onRoomUpdatedObservable: Subject<List<ChatRoom>>
        get() = observableChatRoomUpdated
    override val onRoomReadObservable: Subject<List<ChatRoom>>
        get() = observableChatRoomMessagesRead
    override val onRoomDeletedObservable: Subject<List<ChatRoom>>
        get() = observableChatRoomDelete
    override val onMessagesUpdatedObservable: Subject<List<Message>>
        get() = observableMessagesUpdated
    override val onMessagesAddedObservable: Subject<List<Message>>
        get() = observableMessagesAdded
    override val onMessagesRemovedObservable: Subject<List<Message>>
        get() = observableMessagesRemoved
    override val onMessagesReadObservable: Subject<List<Message>>
        get() = observableMessagesRead

    override val onServerRoomListChangedObservable: Subject<List<LocalRoomInfo>>
        get() = observableServerRoomListChanged

    /**
     * For example, addMessage on an existing room emits 0 for the added message and then 1 for the
     * room update.
     */
    val imDataChangedObservable: Observable<Int> = observableMessagesChanged.map { MESSAGES_CHANGED }
            .mergeWith(observableChatRoomChanged.map { CHAT_ROOMS_CHANGED })
    override val dataChangedObservable: Observable<Int>
        get() = imDataChangedObservable

    init {
        imDb = Room.databaseBuilder(
                context.applicationContext,
                ImProviderDb::class.java, "im" + owner).build()
        chatCounter = ChatCounter(this, imExecutorService)
        // Loads the stored rooms on the io scheduler and replaces localRoomJids with their chat
        // keys. A failure is only logged, which leaves the list as it was.
        getAllChatRooms().observeOn(Schedulers.io()).subscribeOn(Schedulers.io()).subscribe(
                { chatRooms ->
                    localRoomJids.clear()
                    localRoomJids.addAll(chatRooms.map { it.chatKey })
                },
                { error -> Log.e(TAG, "getAllChatRooms failed: ${error.message}") }
        )
    }

    override fun getAllChatRooms(): Single<List<ChatRoom>> {
        return imDb.chatRoomDao.allRooms
    }

    override fun getRoomByRoomKey(key: String): ChatRoom? {
        return imDb.chatRoomDao.getRoomByRoomKey(key)
    }

    /**
     * Runs the same DAO query as getRoomByRoomKey.
     */
    override fun getChatRoomByChatKey(roomKey: String): ChatRoom? {
        return imDb.chatRoomDao.getRoomByRoomKey(roomKey)
    }

    @Synchronized
    override fun addChatRoom(chatRoom: ChatRoom): Long {
        // The DAO may return a null row id. In that case the method returns -1 and sends no added
        // event, but localRoomJids and the room info have already been updated.
        val rowId = imDb.chatRoomDao.insertRoom(chatRoom)
        localRoomJids.add(chatRoom.chatKey)
        // Registers a placeholder server entry built from the room's name, account id and chat
        // key. The room therefore appears in the server list at once, and addRoomInfo emits a
        // list-changed event.
        addRoomInfo(LocalRoomInfo(chatRoom.name, chatRoom.accountId, chatRoom.chatKey, "", ChatRoomAnonymousMode.NON_ANONYMOUS, false, 0L))
        return rowId?.let {
            chatRoom.id = it
            observableChatRoomAdded.onNext(listOf(chatRoom))
            return it
        } ?: -1
    }

    @Synchronized
    override fun updateChatRoom(chatRoom: ChatRoom) {
        imDb.chatRoomDao.updateChatRoom(chatRoom)
        observableChatRoomUpdated.onNext(listOf(chatRoom))
    }

    /**
     * The room row is deleted first and its messages afterwards, by the room's id, so chatRoom.id
     * must be set. This method is not synchronized, unlike add and update.
     */
    override fun deleteChatRoom(chatRoom: ChatRoom) {
        Log.d(TAG, "deleteChatRoom: ${chatRoom.chatKey}")
        imDb.chatRoomDao.deleteRoom(chatRoom)
        localRoomJids.remove(chatRoom.chatKey)
        imDb.chatRoomDao.deleteMessagesForChatRoom(chatRoom.id)
        observableChatRoomDelete.onNext(listOf(chatRoom))
    }

    override fun getChatRoom(id: Long): ChatRoom? {
        return imDb.chatRoomDao.getRoom(id)
    }

    override fun getLastMessageForChatRoom(id: Long): Maybe<Message> {
        return imDb.chatRoomDao.getLastMessageForChatRoom(id)
    }

    override fun getLastIncomingMessageForChatRoom(id: Long): Maybe<Message> {
        return imDb.chatRoomDao.getLastIncomingMessageForChatRoom(id)
    }

    /**
     * The unread counts come from ChatCounter and are not queried from the database here.
     */
    override fun getNumberOfUnreadMessagesForChatRoom(id: Long): Int {
        return chatCounter.getNumberOfUnreadMessagesForChat(id)
    }

    override fun getNumberOfUnreadMessages(): Int {
        return chatCounter.numberOfUnreadMessages
    }

    override fun getNumberOfChatsWithUnreadMessages(): Int {
        return chatCounter.numberOfChatsWithUnreadMessages
    }

    override fun getNumberOfUnreadCollabMessages(): Int {
        return chatCounter.numberOfUnreadCollabMessages
    }

    override fun getUnreadMessagesAllChatRooms(): Single<List<Message>> {
        return imDb.chatRoomDao.unreadMessagesAllChatRooms

    }

    override fun getUnreadMessagesNotSwipedAllChatRooms(): Single<List<Message>> {
        return imDb.chatRoomDao.unreadNotSwipedMessages
    }

    override fun getUnreadMessagesForChatRoom(id: Long): Single<List<Message>> {
        return imDb.chatRoomDao.getUnreadMessagesForChatRoom(id)
    }

    override fun getUnreadMessagesForChatRoomUpToTime(id: Long, time: Long): Single<List<Message>> {
        return imDb.chatRoomDao.getUnreadMessagesForChatRoomUpToTime(id, time)
    }

    /**
     * Closes the current database and opens the one for the new owner. localRoomJids and
     * serverRoomsMap are kept as they are, and only the counter is reinitialised.
     */
    override fun changeOwner(owner: String) {
        imDb.close()
        imDb = Room.databaseBuilder(
                context.applicationContext,
                ImProviderDb::class.java, "im" + owner).build()
        chatCounter.reinit()


    }

    override fun addMessage(message: Message) {
        // A message whose externalId is already stored is ignored, and no event is sent for it.
        imDb.chatRoomDao.getMessageByExternalId(message.externalId)?.let {
            //If a message with the same external ID already exists, do nothing.
            it
        } ?: kotlin.run {
            val rowId = imDb.chatRoomDao.insertMessage(message)
            if (rowId != null) {
                message.id = rowId
                // Moves the room's chat time to the message's creation time. Room subscribers then
                // receive the reloaded room, but only if it still exists.
                imDb.chatRoomDao.updateChatTime(message.creationTime, message.chatId)
                observableMessagesAdded.onNext(listOf(message))

                val chatRoom = getChatRoom(message.chatId)
                if (chatRoom != null) {
                    observableChatRoomUpdated.onNext(listOf(chatRoom))
                }
            }
        }
    }

    override fun getMessageByExternalId(externalID: String): Message? {
        return imDb.chatRoomDao.getMessageByExternalId(externalID)
    }

    /**
     * Unlike addMessage, this has no externalId check. Row ids are matched to messages by
     * position, and a null id leaves that message's id unchanged, yet all messages are still
     * emitted.
     */
    override fun addMessages(messages: List<Message>) {
        val messageIds = imDb.chatRoomDao.insertMessages(messages)
        for ((index, rowId) in messageIds.withIndex()) {
            rowId?.let {
                messages[index].id = it
            }
        }


        // Only the newest message by creation time sets the chat time, and it uses that message's
        // chatId for all of them, so the list is expected to belong to one chat. An empty list
        // sets no chat time.
        messages.sortedWith(compareBy<Message> { it.creationTime }).lastOrNull()?.let { lastMessage ->
            imDb.chatRoomDao.updateChatTime(lastMessage.creationTime, lastMessage.chatId)
        }

        observableMessagesAdded.onNext(messages)
    }

    /**
     * Returns the count reported by the DAO, while the event carries every message that was passed
     * in.
     */
    override fun updateMessages(messages: List<Message>): Int {
        val numberOfMessagesUpdated = imDb.chatRoomDao.updateMessages(messages)
        observableMessagesUpdated.onNext(messages)
        return numberOfMessagesUpdated
    }

    /**
     * Runs on the IM executor, so the method returns before the rows are deleted and the event is
     * sent.
     */
    override fun deleteMessages(messages: List<Message>) {
        imExecutorService.execute {
            imDb.chatRoomDao.deleteMessages(messages)
            observableMessagesRemoved.onNext(messages)
        }
    }

    /**
     * An empty list does nothing and sends no event. readState is set on the objects before the
     * database write, so subscribers receive messages already marked READ.
     */
    override fun markRead(messages: List<Message>) {
        if (messages.isNotEmpty()) {
            imExecutorService.execute {
                messages.forEach { it.readState = MessageReadState.READ }
                imDb.chatRoomDao.markRead(messages.map { it.id })
                observableMessagesRead.onNext(messages)
            }
        }
    }

    /**
     * If the room no longer exists, a default ChatRoom() is emitted in its place. Both the updated
     * and read subjects fire, so dataChangedObservable still sees the change.
     */
    override fun markReadChatRoom(chatRoomId: Long) {
        imExecutorService.execute {
            imDb.chatRoomDao.markReadChatRoom(chatRoomId)
            val changedRoom = imDb.chatRoomDao.getRoom(chatRoomId) ?: ChatRoom()

            observableChatRoomUpdated.onNext(listOf(changedRoom))
            observableChatRoomMessagesRead.onNext(listOf(changedRoom))
        }
    }

    override fun getNMessageWithOffsetForChat(id: Long, offset: Int, limit: Int): List<Message> {
        return imDb.chatRoomDao.getNMessageWithOffsetForChat(id, offset, limit)
    }

    override fun getMessageById(id: Long): Maybe<Message> {
        return imDb.chatRoomDao.getMessageById(id)
    }

    override fun getMessagesWithIds(messageIds: List<Long>): Single<List<Message>> {
        return imDb.chatRoomDao.getMessagesWithIds(messageIds)
    }

    /**
     * An info with the same cleaned JID overwrites the earlier one.
     */
    override fun addRoomInfo(info: LocalRoomInfo) {
        serverRoomsMap[info.cleanedJid] = info
        observableServerRoomListChanged.onNext(serverRoomsMap.values.toList())
    }

    override fun getRoomInfoByJid(jid: String): LocalRoomInfo? {
        return serverRoomsMap[jid]
    }

    override fun removeRoomInfoWithJid(jid: String) {
        serverRoomsMap.remove(jid)
        observableServerRoomListChanged.onNext(serverRoomsMap.values.toList())
    }

    /**
     * Subscribers get two events: one after the removal, and one after the new info is stored.
     */
    override fun updateRoomInfo(info: LocalRoomInfo) {
        removeRoomInfoWithJid(info.cleanedJid)
        serverRoomsMap[info.cleanedJid] = info
        observableServerRoomListChanged.onNext(serverRoomsMap.values.toList())
    }

    /**
     * Example: the map holds A with info and C, and the new list holds A without info and B. A
     * keeps its old entry, B is added and C is dropped, because the new list omits it. A new info
     * replaces the stored one only if it has info or the stored one has none.
     */
    override fun replaceRoomInfos(infos: List<LocalRoomInfo>) {
        infos.forEach { newRoom ->
            val existingRoom = serverRoomsMap[newRoom.cleanedJid]
            if (newRoom.hasInfo || existingRoom?.hasInfo != true) {
                serverRoomsMap[newRoom.cleanedJid] = newRoom
            }
        }
        // here we check if any of our rooms disappear from the list. In that case they have to be removed from the map
        serverRoomsMap.keys.filter { jid ->
            //we remove stale room entries if a new roomInfo list doesn't contain that room
            infos.none { it.cleanedJid == jid }
        }.forEach { jidToRemove ->
            serverRoomsMap.remove(jidToRemove)
        }

        observableServerRoomListChanged.onNext(serverRoomsMap.values.toList())
    }

    /**
     * Unlike the other edits, this one sends no list-changed event.
     */
    override fun removeRoomInfosForAcc(accId: String) {
        val accountRoomInfos = serverRoomsMap.filterValues { roomInfo -> roomInfo.accId == accId }
        accountRoomInfos.keys.forEach {key: String ->
            serverRoomsMap.remove(key)
        }
    }

    /**
     * Matches only a whole room name exactly, with case counted.
     */
    override fun roomNameInTheList(name: String): Boolean {
        val list = serverRoomsMap.values.toList()
        return list.any { it.name == name }
    }

    /**
     * Example: with query "dev", withInfo true and hideLocalRooms true, the result holds rooms
     * that have info, are not in localRoomJids, and contain "dev" in the name or description in
     * any case, sorted by name. An empty query skips the text match.
     */
    override fun getServerRoomList(query: String, withInfo: Boolean, hideLocalRooms: Boolean): List<LocalRoomInfo> {
        return (if (query.isEmpty()) {
            serverRoomsMap.values.toList().filter { !(withInfo && !it.hasInfo || hideLocalRooms && localRoomJids.contains(it.cleanedJid)) }
                .sortedBy { it.name }
        } else {
            serverRoomsMap.values.toList()
                // check that passed query is part of name or description of a room and (optionally) hide local rooms
                .filter {
                    (!(withInfo && !it.hasInfo || hideLocalRooms && localRoomJids.contains(it.cleanedJid)))
                            && (it.name.contains(query, ignoreCase = true) || it.description.contains(query, ignoreCase = true))
                }
                .sortedBy { it.name }
        }).toMutableList()

    }

    /**
     * Expects the cleaned JID, since that is the map key.
     */
    override fun roomInTheServerList(jid: String): Boolean {
        return serverRoomsMap.containsKey(jid)
    }

    override fun getAllPrivateChatRooms(): Single<List<ChatRoom>> {
        return imDb.chatRoomDao.allPrivateChatRooms
    }

    override fun getFilteredMessagesWithOffsetForChat(id: Long, offset: Int, limit: Int, filter: String): List<Message> {
        return imDb.chatRoomDao.getFilteredMessagesWithOffsetForChat(id, offset, limit, filter)
    }

    /**
     * Stops the counter before closing the database it reads.
     */
    override fun destroy() {
        chatCounter.destroy()
        imDb.close()
    }
}
