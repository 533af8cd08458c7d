/*
 * Keeps the app's multi-user chat rooms in step across three places: the local room database
 * (chatRoomRepo), the in-memory ChatRoomCache of live SDK chat objects and their join states, and
 * the XMPP multi-user-chat SDK. Most public calls post their work onto imExecutorService. SDK
 * callbacks arrive through ChatRoomApiImplHandler, which queues runnables on that same executor
 * and reaches back into the internal fields here. When an account connects, its old sync state is
 * torn down before AccountConnectedRunnable runs. The server's joined-room list is then applied by
 * applyServerData, which joins or updates the listed rooms, deletes rows missing from the list and
 * marks messages read. Room state changes go out on roomStateObservable, and the set of accounts
 * with a conference service goes out on serviceAvailabilityObservable.
 */
package com.lanvino.common.controller.im.refactoring.chatroom

import android.annotation.SuppressLint
import android.content.Context

import com.lanvino.common.controller.accounts.Account
import com.lanvino.common.controller.accounts.AccountsFilter
import com.lanvino.common.controller.accounts.IAccountsCtrlActions
import com.lanvino.common.controller.contacts.buddy.XmppBuddy
import com.lanvino.common.controller.im.ImpsUtils
import com.lanvino.common.controller.im.refactoring.BuddyKeyUtils
import com.lanvino.common.controller.im.refactoring.ChatApi
import com.lanvino.common.controller.im.refactoring.chatroom.joinedroom.JoinedRoomData
import com.lanvino.common.controller.im.refactoring.chatroom.joinedroom.JoinedRoomSyncApi
import com.lanvino.common.controller.im.refactoring.roomdb.ChatRoomRepo
import com.lanvino.common.controller.im.refactoring.roomdb.LocalRoomInfo
import com.lanvino.common.controller.im.refactoring.roomdb.entities.ChatRoom
import com.lanvino.common.controller.im.refactoring.roomdb.entities.ChatRoomAnonymousMode
import com.lanvino.common.controller.im.refactoring.roomdb.entities.ChatRoomState
import com.lanvino.common.controller.im.refactoring.roomdb.entities.Message
import com.lanvino.common.controller.im.refactoring.roomdb.entities.MessageReadState
import com.lanvino.common.controller.im.refactoring.xmppgroup.CollabChatInfo
import com.lanvino.common.controller.settings.EAccountSetting
import com.lanvino.common.sdkwrapper.SipStackManager
import com.lanvino.common.util.CrashInDebug
import com.lanvino.common.util.Log
import com.lanvino.common.util.im.Participant
import com.lanvino.common.util.im.ParticipantsSet
import com.rendator.sdk.XmppAccount
import com.rendator.sdk.XmppApiMultiUserChat
import com.rendator.sdk.XmppMultiUserChat
import com.rendator.sdk.handler.XmppMultiUserChatHandler
import com.rendator.sdk.pb.Xmppmultiuserchat

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

/**
 * Builds the user@domain key from the SDK account settings, with ImpsUtils.removePortFromDomain
 * applied to the domain. This string keys serviceForAccount and is what ChatRoom.accountId is
 * compared against.
 */
fun XmppAccount.getUserAtDomain() = settings.username + "@" + ImpsUtils.removePortFromDomain(settings.domain)
/**
 * Same key built from the app Account settings. getXmppAccount matches rooms to accounts by
 * comparing this string with ChatRoom.accountId, so both builders must produce identical text.
 */
fun Account.getUserAtDomain() = getStr(EAccountSetting.UserName) + "@" + ImpsUtils.removePortFromDomain(getStr(EAccountSetting.Domain))

// When only one of the keys carries a domain, compare them without their domains
fun ChatRoom.hasSameChatKey(chatKey: String) = if ((this.chatKey.contains("@") xor chatKey.contains("@"))) {
    ImpsUtils.removeDomainFromAddress(this.chatKey) == ImpsUtils.removeDomainFromAddress(chatKey)
} else {
    this.chatKey == chatKey
}

/**
 * Most of the internal members below are read and written by the runnables and the handler, so
 * they share this object's state rather than copying it.
 */
class ChatRoomApiImpl(
        val chatApi: ChatApi,
        val chatRoomRepo: ChatRoomRepo,
        val context: Context,
        private val accountController: IAccountsCtrlActions,
        val imExecutorService: ScheduledExecutorService,
        internal val chatRoomMemberCache: ChatRoomMemberCache
        ) : ChatRoomApi{

    /**
     * Read from chatApi on every access and may be null. In that case getXmppAccount returns null,
     * and the callers that use it do nothing.
     */
    internal val stackManager: SipStackManager?
        get() = chatApi.getStackManager()


    internal val TAG = "ChatRoomApi"

    /**
     * Holds the live XmppMultiUserChat for each chat key together with its ChatRoomCacheState. The
     * join, leave and sync logic below branches on that state.
     */
    internal val cache = ChatRoomCache()
    internal val disposables = CompositeDisposable()

    /**
     * Holds sent messages that are not yet stored, keyed by the id that
     * XmppMultiUserChat.sendMessage returned. In this class, entries are only added, in
     * sendMessage.
     */
    internal val tempMessages = mutableMapOf<Int, Message>()
    /**
     * Only declared here. Nothing in this class reads or writes it.
     */
    internal val alreadySavedMessages = mutableListOf<String>()
    /**
     * updateRoomList asks each account in this set for its room list. accountDisconnected removes
     * the account.
     */
    internal val activeAccounts: MutableSet<XmppAccount> = HashSet()

    //Account, syncer
    internal val joinedRoomSyncApis = mutableMapOf<XmppAccount, JoinedRoomSyncApi>()
    /**
     * Subscriptions for the joined-room sync. accountDisconnected disposes an account's entry and
     * removes it.
     */
    internal val syncDisposables = mutableMapOf<XmppAccount, Disposable>()

    //Map of <userAtDomain> - conference service, e.g. conference.xmpp.example
    internal val serviceForAccount = HashMap<String, String>()

    //Waiting for full info
    internal val waitingForInfo = mutableMapOf<XmppAccount, MutableList<String>>()

    //Polling subscriptions that work off waitingForInfo
    private val roomInfoDisposables = mutableMapOf<XmppAccount, Disposable>()

    /**
     * The same subject object is exposed as onErrorEventObservable.
     */
    internal val errorEventObservable: Subject<ChatRoomErrorEvent> = PublishSubject.create()
    private val roomStateObservable: Subject<ChatRoomStateEvent> = PublishSubject.create()
    internal val roomListChangedObserver: Subject<List<String>> = PublishSubject.create()
    /**
     * accountDisconnected emits serviceForAccount.keys, which is the live key view of the HashMap
     * rather than a snapshot.
     */
    internal val serviceAvailabilityObservable: Subject<Set<String>> = PublishSubject.create()

    internal val joinedRoomsToSync = mutableListOf<JoinedRoomData>()

    /**
     * updateRoomList sets an account's entry to true when details are requested. Nothing in this
     * class sets it back to false.
     */
    var downloadRoomInfos = HashMap<XmppAccount, Boolean>()

    init {
        // RoomObserverRunnable is queued on the executor as soon as the object is constructed,
        // before any account connects.
        imExecutorService.execute(RoomObserverRunnable(this) )
    }

    internal val pendingRoomSyncing = mutableMapOf<XmppAccount, List<JoinedRoomData>>()

    override val onErrorEventObservable: Subject<ChatRoomErrorEvent> = errorEventObservable

    override val onChatRoomStateObservable: Subject<ChatRoomStateEvent>
        get() = roomStateObservable

    override val onServiceAvailabilityObservable: Subject<Set<String>>
        get() = serviceAvailabilityObservable

    /**
     * The single SDK callback handler, exposed through chatHandler. It forwards every SDK event
     * back into this object.
     */
    val handler: XmppMultiUserChatHandler = ChatRoomApiImplHandler(this)


    /**
     * The order matters. The account's previous sync API, subscription and service entry are
     * dropped first. The cache clear is queued next, ahead of AccountConnectedRunnable, so on an
     * executor that runs tasks in order the cache is empty for this account when that runnable
     * starts.
     */
    override fun accountConnected(xmppAccount: XmppAccount) {
        accountDisconnected(xmppAccount)
        clearCacheForAccount(xmppAccount)
        imExecutorService.execute(AccountConnectedRunnable(this, xmppAccount))
    }

    /**
     * Runs on the caller's thread, not on the executor. The sync API is destroyed before its map
     * entry is removed. The service entry is then dropped and the remaining keys are emitted, so
     * isGroupChatCapable and isServiceAvailable turn false for this account.
     */
    override fun accountDisconnected(xmppAccount: XmppAccount) {
        Log.d(TAG, "accountDisconnected " + xmppAccount.getUserAtDomain())
        activeAccounts.remove(xmppAccount)
        joinedRoomSyncApis[xmppAccount]?.destroy()
        joinedRoomSyncApis.remove(xmppAccount)
        syncDisposables.remove(xmppAccount)?.dispose()

        serviceForAccount.remove(xmppAccount.getUserAtDomain())
        serviceAvailabilityObservable.onNext(serviceForAccount.keys)
    }



    /**
     * Creates the chat with an empty room key and joins it with the account username as nickname.
     * History is requested from getLastMessageDateString.
     */
    override fun createRoom(chatRoom: ChatRoom) {
        imExecutorService.execute {
            val account = getXmppAccount(chatRoom.accountId) ?: return@execute
            val api = XmppApiMultiUserChat.get(account)
            val chat = api.createChat("") ?: return@execute
            val accountSettings = account.getSettings()
            chat.join(false, true, accountSettings.username, "", getLastMessageDateString(chatRoom), ArrayList())
            Log.d(TAG, "requestingConfiguration")
            chat.requestConfigurations()
            cache.add(chat, chatRoom)
            // JOINED_WAITING_FOR_SYNC makes leaveNonSyncedRooms skip this room. Without it, a sync
            // list that does not yet contain the new room would delete the room's row.
            cache.setState(chat, ChatRoomCacheState.JOINED_WAITING_FOR_SYNC)
        }
    }

    /**
     * Acts only when the room is both cached and stored, and only while serviceForAccount has an
     * entry under the room's accountId. The room is then dropped from the cache and written back
     * as OFFLINE.
     */
    override fun forceOffline(chatKey: String) {
        imExecutorService.execute {
            Log.d(TAG, "OnLocalUserLeft $chatKey}")
            val chat = cache.getXmppChat(chatKey) ?: return@execute
            val chatRoom = chatRoomRepo.getChatRoomByChatKey(chatKey) ?: return@execute
            if (serviceForAccount.containsKey(chatRoom.accountId)) {
                cache.remove(chat)
                chatRoom.state = ChatRoomState.OFFLINE
                chatRoomRepo.updateChatRoom(chatRoom)
            }
        }
    }

    /**
     * The returned Single emits the database id of the collab room, or -1 when the account's
     * conference service is not known yet. In that case the room waits in the cache's collab
     * waiting list.
     */
    override fun initCollabChat(roomId: String, username: String, password: String, account: XmppAccount): Single<Long> {
        return Single.fromCallable {
            initCollabSync(roomId, username, password, account)
        }.subscribeOn(Schedulers.from(imExecutorService))
    }

    /**
     * Four outcomes. If the row and a cached chat both exist, the existing id is returned. If the
     * service is unknown, the room is queued and -1 is returned. If no chat is cached, any stale
     * row is deleted and a chat is created and joined. Finally, a missing row is inserted and its
     * new id is returned.
     */
    private fun initCollabSync(roomId: String, username: String, password: String, account: XmppAccount): Long {
        // Runs before every early return, so even a room that ends up waiting in the list is
        // already marked as collab in the cache.
        cache.addAsCollabChat(roomId)
        var collabChat = chatRoomRepo.getChatRoomByChatKey(roomId)
        val existingCacheItem = cache.getChatRoomCacheItem(roomId)
        val existingXmppChat = existingCacheItem?.xmppChat
        if (collabChat != null && existingXmppChat != null) {
            return collabChat.id
        }
        if (serviceForAccount[account.getUserAtDomain()] == null) {
            cache.addToCollabWaitingList(CollabChatInfo(roomId, username, password, account))
            return -1
        }
        if (existingXmppChat == null) { // We have to create it
            // A stored row without a live chat is deleted. It is then recreated below, so a cached
            // chat and its row are always produced together.
            if (collabChat != null) {
                chatRoomRepo.deleteChatRoom(collabChat)
                collabChat = null
            }
            val api = XmppApiMultiUserChat.get(account)
            val chat = api.createChat(roomId)
            // Joins with the caller's username and the history string "seconds:0". The cache entry
            // is added even if createChat returned null.
            chat?.join(true, true, username, "", "seconds:0", ArrayList<Xmppmultiuserchat.XmppMultiUserChatHistoryItem>())
            cache.add(chat, roomId, false, true)
            setChatRoomState(roomId, ChatRoomCacheState.JOINED_NOT_SYNCABLE)
            chat.requestConfigurations()
            Log.d(TAG, "initCollabChat: chat added: $roomId")
        }
        if (collabChat == null) {
            // We have to insert it into db
            collabChat = ChatRoom(
                    chatKey = roomId,
                    name = "Vccs Room",
                    accountId = account.getUserAtDomain(),
                    type = 14
            )
            // Returns the id that addChatRoom gives the newly inserted row.
            return chatRoomRepo.addChatRoom(collabChat)
        }
        return collabChat.id
    }

    /**
     * The state is written into the cache before the event is published, so subscribers that query
     * the cache see the new state.
     */
    internal fun setChatRoomState(roomId: String, state: ChatRoomCacheState) {
        val event = ChatRoomStateEvent(roomId, state)
        cache.setState(event)
        Log.d(TAG, "Room $roomId state changed: ${state.name}")
        roomStateObservable.onNext(event)
    }

    override fun isGroupChatCapable(buddyKey: String): Boolean {
        // Takes the account part of the buddy key, strips the port, and checks whether that
        // account has a known conference service.
        return serviceForAccount.containsKey(ImpsUtils.removePortFromDomain(BuddyKeyUtils.getAccountFromNewBuddyKey(buddyKey)))
    }

    override fun isChatRoomActive(chatRoomKey: String): Boolean {
        return cache.joined(chatRoomKey)
    }

    override fun isServiceAvailable(userAtDomain: String): Boolean {
        return serviceForAccount.containsKey(userAtDomain)
    }

    override fun isServiceAvailableForAnyAccount(): Boolean {
        return serviceForAccount.isNotEmpty()
    }

    /**
     * Needs a registered XMPP account whose user@domain equals accId, plus a stack manager and a
     * registration manager. If any of them is missing, the result is null.
     */
    private fun getXmppAccount(accId: String): XmppAccount? {
        val account = accountController.getAccounts(AccountsFilter.XMPP).firstOrNull { it ->
            accId == it.getUserAtDomain() && it.isRegistered
        } ?: return null
        val stackMgr = stackManager ?: return null
        val registrationMgr = stackMgr.getRegistrationManager() ?: return null
        return registrationMgr.getXmppAccount(account)
    }

    override fun sendMessage(chatRoom: ChatRoom, message: String) {
        imExecutorService.execute {
            val results = cache.getXmppChat(chatRoom.chatKey)
            // id is -1 both when the room is not cached and when sendMessage itself returns -1. In
            // either case nothing is recorded.
            val id = results?.sendMessage(message, "") ?: -1
            if (id == -1) {
                Log.d(TAG, "sendMessage: Chat room not found in cache")
                return@execute
            }
            val time = Date().time
            // Creation and modification times share one millisecond value. remoteAddress is the
            // room key, not a participant.
            val messageToInsert = Message(
                    chatId = chatRoom.id,
                    creationTime = time,
                    status = 1,
                    modificationTime = time,
                    text = message,
                    remoteAddress = chatRoom.chatKey
            )
            // The SDK id is narrowed to Int to serve as the map key.
            tempMessages[id.toInt()] = messageToInsert
        }
    }

    /**
     * Sync times arrive in seconds and are stored in milliseconds; for example, joinTime
     * 1700000000 becomes 1700000000000. Rooms already cached and joined only have their stored row
     * reconciled. Any other listed room is prepared for joining but is not joined here.
     */
    private fun joinSyncedRooms(activeJoinedRoom: List<JoinedRoomData>, account: XmppAccount) {
        val api = XmppApiMultiUserChat.get(account)
        val roomsFromDb = chatRoomRepo.getAllChatRooms().blockingGet()
        val roomKeysFromDb = roomsFromDb.map { it.chatKey }
        // Times coming from sync are in seconds
        for (roomFromSync in activeJoinedRoom) {
            Log.d(TAG, "Cached in sync: " + roomFromSync.roomId)
            val chat = cache.getXmppChat(roomFromSync.roomId)
            if (chat != null && cache.joined(roomFromSync.roomId)) { //In this case dont have to join just unsure about local data
                val room = roomsFromDb.firstOrNull { it.hasSameChatKey(roomFromSync.roomId) }
                if (room != null) {
                    // A non-empty roomCreator becomes the only owner, as a buddy key under this
                    // account. An empty creator gives an empty set.
                    fun getParticipantsSet(): ParticipantsSet {
                        return if (roomFromSync.roomCreator.isNotEmpty()) {
                            val owner = BuddyKeyUtils.getNewBuddyKey(Participant.EParticipantType.XMPP, account.getUserAtDomain(), roomFromSync.roomCreator)
                            ParticipantsSet(owner)
                        } else {
                            ParticipantsSet()
                        }
                    }

                    val roomCreatorParticipantsSet: ParticipantsSet = getParticipantsSet()
                    // Owners are compared through toString. The row is rewritten only when the
                    // owners, the join time, or a non-empty synced name differ, so unchanged rooms
                    // cause no database write.
                    if (room.owners.toString() != roomCreatorParticipantsSet.toString() ||
                            room.joinTime != roomFromSync.joinTime * 1000 ||
                            roomFromSync.roomName.isNotEmpty() && room.name != roomFromSync.roomName) {
                        room.owners = roomCreatorParticipantsSet
                        room.joinTime = roomFromSync.joinTime * 1000
                        // modTime never moves backwards. A later local modification time is kept.
                        room.modTime = maxOf(roomFromSync.joinTime * 1000, room.modTime)
                        if (roomFromSync.roomName.isNotEmpty()) room.name = roomFromSync.roomName
                        chatRoomRepo.updateChatRoom(room)
                    }

                    // lastViewedMessage is only ever raised here, never lowered.
                    if (room.lastViewedMessage < roomFromSync.lastViewed * 1000) {
                        room.lastViewedMessage = roomFromSync.lastViewed * 1000
                    }
                }
            } else {
                Log.d(TAG, "Joining room from sync: " + roomFromSync.roomId + " join time: " + roomFromSync.joinTime)
                // A room missing from the database gets a fresh, unsaved ChatRoom. Otherwise the
                // stored row is reused. The second value of the pair is not read below.
                val roomPair: Pair<ChatRoom?, Boolean> = if (roomsFromDb.none { it.hasSameChatKey(roomFromSync.roomId) }) {
                    ChatRoom(
                            chatKey = roomFromSync.roomId,
                            type = -10,
                            accountId = api.account.getUserAtDomain(),
                            modTime = roomFromSync.joinTime * 1000,
                            joinTime = roomFromSync.joinTime * 1000
                    ) to false
                } else {
                    val found = roomsFromDb.firstOrNull { it.hasSameChatKey(roomFromSync.roomId) }
                    found to true
                }
                val room = roomPair.first
                if (room != null) {
                    room.owners = if (roomFromSync.roomCreator.isNotEmpty()) {
                        val owner = BuddyKeyUtils.getNewBuddyKey(Participant.EParticipantType.XMPP, account.getUserAtDomain(), roomFromSync.roomCreator)
                        ParticipantsSet(owner)
                    } else {
                        ParticipantsSet()
                    }
                    room.joinTime = roomFromSync.joinTime * 1000
                    room.modTime = roomFromSync.joinTime * 1000
                    // creationTime is filled from the join time only when it is still 0 and the
                    // local user owns the room.
                    if (room.creationTime == 0L && room.isUserOwner()) room.creationTime = roomFromSync.joinTime * 1000
                    room.lastViewedMessage = roomFromSync.lastViewed * 1000
                    if (roomFromSync.roomName.isNotEmpty()) room.name = roomFromSync.roomName
                    val multiChat = getMultiUserChat(room.chatKey, api)
                    if (multiChat != null) {
                        cache.add(multiChat, room.chatKey)
                        // No join call is made at this point. The room is parked unsaved on the
                        // cache item as notSavedchatRoom, and only its room info is requested.
                        setChatRoomState(room.chatKey, ChatRoomCacheState.WAITING_TO_JOIN_FROM_SYNC)
                        val cacheItem = cache.getChatRoomCacheItem(multiChat)
                        cacheItem?.notSavedchatRoom = room
                        multiChat.getRoomInfo()
                        Log.d(TAG, "Planning to Join to room " + room.chatKey + " with string: " + getLastMessageDateString(room))
                    }
                }
            }
        }
    }

    /**
     * Only this account's rows are judged. Each row absent from the sync list is deleted from the
     * database. It is also marked LOCALLY_LEFT and dropped from the cache when the cache says
     * JOINED_SYNCED, or when the repo reports its jid is not in the server list.
     */
    private fun leaveNonSyncedRooms(activeJoinedRoom: List<JoinedRoomData>, account: XmppAccount) {
        val roomsFromDb = chatRoomRepo.getAllChatRooms().blockingGet()
        for (chatRoom in roomsFromDb) {
            // Only this account's list judges its rooms: other accounts' rooms, collab rooms and
            // rooms created here, still waiting for sync, are kept.
            if (chatRoom.accountId != account.getUserAtDomain() || chatRoom.isCollab() ||
                    cache.getState(chatRoom.chatKey) == ChatRoomCacheState.JOINED_WAITING_FOR_SYNC) continue
            val roomFound = activeJoinedRoom.firstOrNull { chatRoom.hasSameChatKey(it.roomId) }
            if (roomFound == null) {
                val needsLeaving = cache.getState(chatRoom.chatKey) == ChatRoomCacheState.JOINED_SYNCED
                if (needsLeaving || !chatRoomRepo.roomInTheServerList(chatRoom.jid)) {
                    Log.d(TAG, "leaveNonSynced: " + chatRoom.chatKey)
                    setChatRoomState(chatRoom.chatKey, ChatRoomCacheState.LOCALLY_LEFT)
                    cache.remove(chatRoom.chatKey)
                }
                Log.d(TAG, "deleting room from sync " + chatRoom.chatKey + " name: " + chatRoom.name)
                chatRoomRepo.deleteChatRoom(chatRoom)
            }
        }
    }

    /**
     * Only public rooms are checked. A room missing from the server list is written as OFFLINE,
     * and rooms already OFFLINE are skipped to avoid a needless update.
     */
    internal fun leavePublicRoomsNotOnServer() {
        val roomsFromDb = chatRoomRepo.getAllChatRooms().blockingGet()
        for (chatRoom in roomsFromDb) {
            if (!chatRoom.publicRoom) continue
            if (!chatRoomRepo.roomInTheServerList(chatRoom.chatKey) && chatRoom.state != ChatRoomState.OFFLINE) {
                chatRoom.state = ChatRoomState.OFFLINE
                chatRoomRepo.updateChatRoom(chatRoom)
            }
        }
    }

    /**
     * Blocks on the repo. The creation time of the last message is given in seconds; for example,
     * 1700000123456 ms becomes "since:1700000123". A room with no messages gives "since:0".
     */
    internal fun getLastMessageDateString(chatRoom: ChatRoom): String {
        val lastMessage = chatRoomRepo.getLastMessageForChatRoom(chatRoom.id).blockingGet()
        var rVal: Long = 0
        if (lastMessage != null) {
            rVal = lastMessage.creationTime / 1000
        }
        return "since:$rVal"
    }

    override fun inviteMembers(chatRoom: ChatRoom) {
        imExecutorService.execute(Runnable {
            val xmppChat = cache.getXmppChat(chatRoom.chatKey)
            xmppChat?.let { inviteUninvited(chatRoom, it) }
        })
    }

    /**
     * The row is saved first. Only if the room is live are configurations re-requested and the
     * subject set from the topic.
     */
    override fun updateRoomDetails(chatRoom: ChatRoom) {
        imExecutorService.execute {
            chatRoomRepo.updateChatRoom(chatRoom)
            val chat = cache.getXmppChat(chatRoom.chatKey)
            chat?.let {
                it.requestConfigurations()
                updateTopic(chatRoom.topic, chat)
            }
        }
    }

    private fun updateTopic(topic: String, chat: XmppMultiUserChat) {
        // An empty topic is sent as a single space, never as an empty string.
        if (topic.isEmpty()) {
            chat.changeSubject(" ")
        } else {
            chat.changeSubject(topic)
        }
    }

    override fun removeMember(chatRoom: ChatRoom, participant: Participant) {
        imExecutorService.execute(Runnable {
            val xmppChat = cache.getXmppChat(chatRoom.chatKey)
            // Kicks by the participant's remote address with an empty reason. If the room is not
            // cached, nothing happens.
            xmppChat?.kick(participant.remoteAddress, "")
        })
    }

    /**
     * The log line runs immediately, while the cache clear is queued behind any pending executor
     * work.
     */
    override fun clearCacheForAccount(account: XmppAccount) {
        Log.d(TAG, "ClearCacheForAccount " + account.getUserAtDomain())
        imExecutorService.execute {
            cache.clearCacheForAccount(account)
        }
    }

    /**
     * Runs on the caller's thread. The chat, cached or newly created, is stored in the cache under
     * chatKey before its info is requested.
     */
    fun getRoomInfo(api: XmppApiMultiUserChat, chatKey: String) {
        Log.d(TAG, "getRoomInfo: $chatKey ")
        val chat = getMultiUserChat(chatKey, api)
        cache.add(chat, chatKey)
        chat.getRoomInfo()
    }

    /**
     * Does nothing unless accId resolves to a registered XMPP account.
     */
    override fun getRoomInfo(accId: String, chatKey: String) {
        getXmppAccount(accId)?.let { account ->
            val api = XmppApiMultiUserChat.get(account)
            api?.let { getRoomInfo(api, chatKey) }
        }
    }

    /**
     * true only means the request was queued for a cached room. The list itself arrives later
     * through the handler's list callback.
     */
    override fun requestMembersList(chatRoom: ChatRoom): Boolean {
        val xmppChat = cache.getXmppChat(chatRoom.chatKey) ?: return false
        requestMemberList(xmppChat, chatRoom)
        return true
    }

    @SuppressLint("CheckResult")
    override fun joinRooms(roomsJid: List<LocalRoomInfo>, account: XmppAccount) {
        imExecutorService.execute {
            val api = XmppApiMultiUserChat.get(account)
            val now = System.currentTimeMillis()
            for (jid in roomsJid) {
                val roomToCreate = ChatRoom(
                        chatKey = jid.cleanedJid,
                        type = -10,
                        accountId = account.getUserAtDomain(),
                        publicRoom = true,
                        modTime = now,
                        creationTime = now,
                        name = jid.name)
                val multiChat = getMultiUserChat(roomToCreate.chatKey, api)
                if (multiChat != null) {
                    cache.add(multiChat, roomToCreate.chatKey)
                    setChatRoomState(roomToCreate.chatKey, ChatRoomCacheState.WAITING_TO_JOIN)
                    cache.getChatRoomCacheItem(multiChat)?.notSavedchatRoom = roomToCreate
                    multiChat.getRoomInfo()
                    Log.d(TAG, "Planning to Join to room " + roomToCreate.chatKey + " with string: " + getLastMessageDateString(roomToCreate))
                }
            }
        }
    }

    // Returns the cached chat, or a newly created one when none is cached
    private fun getMultiUserChat(chatRoomKey: String, api: XmppApiMultiUserChat) =
            cache.getXmppChat(chatRoomKey) ?: api.createChat(chatRoomKey)

    /**
     * An owner destroys the room. A non-owner that has not already left sets its own affiliation
     * to 0 and leaves. The database row is deleted in every case, even when no live chat is
     * cached.
     */
    override fun deleteRoom(chatRoom: ChatRoom) {
        imExecutorService.execute {
            val xmppChat = cache.getXmppChat(chatRoom.chatKey)
            if (xmppChat != null) {
                if (chatRoom.isUserOwner()) {
                    xmppChat.destroy("", "", "")
                } else {
                    if (!cache.isLeft(chatRoom.chatKey)) {
                        xmppChat.changeJidAffiliation(xmppChat.api.account.getUserAtDomain(), 0, "")
                        xmppChat.leave("")
                    }
                }
                cache.remove(xmppChat)
                // Also removes the room from this account's joined-room sync list, so a later sync
                // does not rejoin it.
                joinedRoomSyncApis[xmppChat.api.account]?.removeJoinedRoom(JoinedRoomData(chatRoom.chatKey))
            }
            chatRoomRepo.deleteChatRoom(chatRoom)
        }
    }

    /**
     * Leaves without changing affiliation and without checking cache.isLeft, then deletes the
     * stored row if there is one.
     */
    override fun deleteCollabChatRoom(jid: String) {
        imExecutorService.execute(Runnable {
            val xmppChat = cache.getXmppChat(jid)
            if (xmppChat != null) {
                xmppChat.leave("")
                cache.remove(xmppChat)
            }
            val collabChat = chatRoomRepo.getChatRoomByChatKey(jid)
            if (collabChat != null) {
                chatRoomRepo.deleteChatRoom(collabChat)
            }
        })
    }

    /**
     * Unlike deleteRoom, an owner leaves rather than destroying the room. The affiliation is
     * cleared only for non-owners, and both steps are skipped when the cache already marks the
     * room as left.
     */
    override fun leaveRoom(chatRoom: ChatRoom) {
        imExecutorService.execute {
            Log.d(TAG, "leaveRoom: ${chatRoom.chatKey}")
            val xmppChat = cache.getXmppChat(chatRoom.chatKey)
            if (xmppChat != null) {
                if (!cache.isLeft(chatRoom.chatKey)) {
                    if (!chatRoom.isUserOwner()) {
                        xmppChat.changeJidAffiliation(xmppChat.api.account.getUserAtDomain(), 0, "")
                    }
                    xmppChat.leave("")
                }
                cache.remove(xmppChat)
                joinedRoomSyncApis[xmppChat.api.account]?.removeJoinedRoom(JoinedRoomData(chatRoom.chatKey))
            }
            chatRoomRepo.deleteChatRoom(chatRoom)
        }
    }

    /**
     * Queued on the executor. Public rooms request MEMBERS_LIST_TYPE and private rooms request
     * OWNERS_LIST_TYPE.
     */
    internal fun requestMemberList(chat: XmppMultiUserChat, chatRoom: ChatRoom) {
        imExecutorService.execute(Runnable {
            Log.d(TAG, "requestMemberList " + chatRoom.chatKey + " in cache: " + cache.getChatKeyByChat(chat))
            if (chatRoom.publicRoom)
                chat.requestList(ChatRoomCache.MEMBERS_LIST_TYPE)
            else
                chat.requestList(ChatRoomCache.OWNERS_LIST_TYPE)
        })
    }

    override val chatHandler: XmppMultiUserChatHandler
        get() = handler


    /**
     * The listed rooms are reconciled or parked first. Rows missing from the list are then
     * removed. Read marks are applied last, to messages already stored.
     */
    internal fun applyServerData(activeJoinedRoom: List<JoinedRoomData>, xmppAccount: XmppAccount) {
        joinSyncedRooms(activeJoinedRoom, xmppAccount)
        leaveNonSyncedRooms(activeJoinedRoom, xmppAccount)
        markMessagesRead(activeJoinedRoom)
    }

    /**
     * Rooms whose lastViewedMsgId matches no stored message are skipped. Otherwise, everything
     * unread in that message's room up to its creation time is marked read.
     */
    private fun markMessagesRead(activeJoinedRoom: List<JoinedRoomData>) {
        for (it in activeJoinedRoom) {
            val msgFromDb = chatRoomRepo.getMessageByExternalId(it.lastViewedMsgId) ?: continue
            markMessagesReadUpToTimeForChatRoom(msgFromDb.chatId, msgFromDb.creationTime)
        }
    }

    internal fun markMessagesReadUpToTimeForChatRoom(roomId: Long, timeStamp: Long) {
        // The bound is inclusive. Unread messages at 100, 200 and 300 with a timeStamp of 200 mark
        // the first two as READ.
        val messages = chatRoomRepo.getUnreadMessagesForChatRoom(roomId).blockingGet().filter { message -> message.creationTime <= timeStamp }
        Log.d(TAG, "Mark read messages: " + messages.map { it.text }.joinToString())
        for (message in messages) message.readState = MessageReadState.READ
        chatRoomRepo.markRead(messages)
    }

    /**
     * Each active account is asked for its room list. downloadDetails can only set the account's
     * flag to true here.
     */
    override fun updateRoomList(downloadDetails: Boolean) {
        imExecutorService.execute {
            for (account in activeAccounts) {
                if (downloadDetails) {
                    downloadRoomInfos[account] = true
                }
                val api = XmppApiMultiUserChat.get(account)
                api?.getRoomList()
            }
        }
    }

    /**
     * Runs on the caller's thread, not on the executor.
     */
    override fun updateJoinedRooms() {
        for (api in joinedRoomSyncApis.values) {
            api.fetchAndUpdate()
        }
    }

    @Throws(ParseException::class)
    internal fun updateLocalRoomInfo(jid: String, info: Xmppmultiuserchat.XmppMultiUserChatRoomState, msg: Xmppmultiuserchat.XmppMultiUserChatEvents.MultiUserChatRoomStateChangedEvent) {
        // Acts only when a stored room info exists for the jid.
        val roomInfo = chatRoomRepo.getRoomInfoByJid(jid) ?: return
        // A creation string that cannot be parsed throws ParseException before anything is
        // written.
        roomInfo.creationTime = formatTZStringDate(info.creation).time
        // A zero creation time or a non-persistent room removes the stored info instead of
        // updating it.
        if (roomInfo.creationTime == 0L || !info.isPersistent) {
            chatRoomRepo.removeRoomInfoWithJid(jid)
            return
        }
        roomInfo.description = info.description
        // The subject is copied into topic only when the state reports ready.
        if (msg.state.isReady) {
            roomInfo.topic = info.subject
        }
        // Codes 0, 1 and 2 map directly, and any other code falls back to NON_ANONYMOUS.
        roomInfo.anonymousMode = when (info.anonymousMode) {
            0 -> ChatRoomAnonymousMode.NON_ANONYMOUS
            1 -> ChatRoomAnonymousMode.SEMI_ANONYMOUS
            2 -> ChatRoomAnonymousMode.FULL_ANONYMOUS
            else -> ChatRoomAnonymousMode.NON_ANONYMOUS
        }
        roomInfo.hasInfo = true
        chatRoomRepo.updateRoomInfo(roomInfo)
    }

    @Throws(ParseException::class)
    private fun formatTZStringDate(stringDate: String): Date {
        // Expects seconds precision with a literal Z and reads the time as GMT. A fresh formatter
        // is built on each call, so no instance is shared between threads.
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'")
        simpleDateFormat.timeZone = TimeZone.getTimeZone("GMT")
        return simpleDateFormat.parse(stringDate)
    }

    internal fun stopGettingRoomInfos(account: XmppAccount) {
        // Disposes the polling subscription but leaves its map entry. A later getRoomInfos call
        // overwrites that entry.
        roomInfoDisposables[account]?.dispose()
    }

    // Every 50 ms requests the info of the next room waiting for it
    @SuppressLint("RxDefaultScheduler")
    internal fun getRoomInfos(account: XmppAccount) {
        val accountKey = account
        val infoDisposable = Observable.interval(50, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.from(imExecutorService))
                .subscribe({ interval ->
                    try {
                        val jidList = waitingForInfo[accountKey]
                        // Each tick takes at most one jid from the front of the account's list. A
                        // missing or empty list does nothing. For example, 20 waiting jids take
                        // about 20 × 50 ms = 1 s.
                        if (jidList?.isNotEmpty() ?: false) {
                            val api = XmppApiMultiUserChat.get(account)
                            getRoomInfo(api, jidList!!.removeAt(0))
                        }
                    } catch (e: Exception) {
                        Log.e(TAG, "getRoomInfos error: " + e.localizedMessage)
                    }
                }, {})
        roomInfoDisposables[account] = infoDisposable
    }



    private fun joinPrivateChatRoomsFromStorage() {
        Log.d(TAG, "Join local Chat Rooms")
        disposables.add(chatRoomRepo.getAllChatRooms()
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(
                        { chatRooms ->
                            for (chatRoom in chatRooms) {
                                val account = getXmppAccount(chatRoom.accountId)
                                if (account != null) {
                                    val api = XmppApiMultiUserChat.get(account)
                                    val multiChat = getMultiUserChat(chatRoom.chatKey, api)
                                    if (multiChat != null) {
                                        val accountSettings = account.getSettings()
                                        multiChat.join(true, false, accountSettings.username, "", getLastMessageDateString(chatRoom), ArrayList())
                                        cache.add(multiChat, chatRoom.chatKey)
                                    }
                                }
                            }
                        },
                        { e -> Log.e(TAG, "Join private Chat Rooms ERROR!!! " + e.localizedMessage) }
                )
        )
    }

    /**
     * Only invitees not yet among the members are handled. Private rooms set affiliation 3 and
     * public rooms send an invite. The invited list is cleared in memory whether or not anyone was
     * invited, and is not saved here.
     */
    internal fun inviteUninvited(chatRoom: ChatRoom, chat: XmppMultiUserChat) {
        for (participant in chatRoom.invited) {
            if (!chatRoom.members.containsRemoteAddress(participant.remoteAddress)) {
                if (!chatRoom.publicRoom) {
                    Log.d(TAG, "inviting as owner " + participant.remoteAddress)
                    chat.changeJidAffiliation(participant.remoteAddress, 3, "")
                } else {
                    chat.invite(participant.remoteAddress, "")
                }
                Log.d(TAG, "inviting " + participant.remoteAddress)
            }
        }
        chatRoom.invited.clear()
    }

    fun getErrorDescFromType(type: Int): String {
        // Codes 0 to 9 get names, and any other value gives "Unknown" followed by the number.
        return when (type) {
            0 -> "NoError"
            1 -> "PasswordRequired"
            2 -> "UserBanned"
            3 -> "RoomNotFound"
            4 -> "CreationRestricted"
            5 -> "ReservedNicknameRequired"
            6 -> "NotAMember"
            7 -> "NicknameConflict"
            8 -> "MaximumUsersReached"
            9 -> "OtherError"
            else -> "Unknown $type"
        }
    }

    /**
     * The invite is sent first, in every case. Only afterwards does a private room get affiliation
     * 3, while a public room triggers CrashInDebug. takeIf is used only to run this block when the
     * chat is cached.
     */
    override fun reInviteToPrivateRoom(chatRoomId: Long, buddy: XmppBuddy) {
        Log.d(TAG, (chatRoomId.toString() + ", " + buddy.imAddress))
        imExecutorService.execute {
            val chatRoom = chatRoomRepo.getChatRoom(chatRoomId) ?: return@execute
            val xmppChat = cache.getXmppChat(chatRoom.chatKey)
            xmppChat?.takeIf {
                Log.d(TAG, "inviting as owner " + buddy.imAddress)
                it.invite(buddy.imAddress, "")
                if (!chatRoom.publicRoom) {
                    it.changeJidAffiliation(buddy.imAddress, 3, "")
                } else {
                    CrashInDebug.with(TAG, "Reinvite is only for private rooms.")
                }
                return@execute
            }
        }
    }

}
