/*
 * Connects an XMPP multi-user chat SDK to the app's IM store: it creates and joins rooms, stores
 * outgoing messages as pending rows, and turns SDK callbacks into stored messages, participant
 * lists and room status. All room state sits in an XmppGroupChatCache that maps room ids, SDK chat
 * objects and conversation ids, while an ImData observer fills in conversation ids once rows are
 * inserted. Service discovery drives the order of work: onServiceAvailability records the
 * account's MUC service, asks for the room list, rejoins rooms in onRoomListRetrieved, and replays
 * collab requests that were queued while no service was known. An outgoing message is first stored
 * under a temporary "PENDING_GROUP-" id, and onSendMessageSuccess swaps in the server id. That id
 * also goes into alreadySavedMessages so the server's echo of the same message is dropped in
 * onMultiUserChatNewMessage.
 */
package com.lanvino.common.controller.im.refactoring.xmppgroup

import android.text.TextUtils

import com.lanvino.common.controller.Controllers
import com.lanvino.common.controller.accounts.Account
import com.lanvino.common.controller.accounts.AccountsFilter
import com.lanvino.common.controller.im.ImpsUtils
import com.lanvino.common.controller.im.refactoring.BuddyKeyUtils
import com.lanvino.common.controller.im.refactoring.ChatApi
import com.lanvino.common.controller.im.refactoring.IImData
import com.lanvino.common.controller.im.refactoring.ImData
import com.lanvino.common.controller.im.refactoring.ImDataObserverAdapter
import com.lanvino.common.controller.im.refactoring.db.entities.ImConversationData
import com.lanvino.common.controller.im.refactoring.db.entities.ImStatusData
import com.lanvino.common.controller.im.refactoring.db.entities.InstantMessageData
import com.lanvino.common.controller.settings.EAccountSetting
import com.lanvino.common.controller.settings.branding.EAccountType
import com.lanvino.common.sdkwrapper.SipStackManager
import com.lanvino.common.util.CrashInDebug
import com.lanvino.common.util.Log
import com.lanvino.common.util.im.Participant
import com.lanvino.common.util.im.ParticipantsSet
import com.rendator.sdk.XmppAccount
import com.rendator.sdk.XmppApiMultiUserChat
import com.rendator.sdk.XmppMultiUserChat
import com.rendator.sdk.handler.XmppMultiUserChatHandler
import com.rendator.sdk.pb.Xmppmultiuserchat.XmppMultiUserChatHistoryItem
import com.rendator.sdk.pb.Xmppmultiuserchat.XmppMultiUserChatEvents.LocalUserLeftEvent
import com.rendator.sdk.pb.Xmppmultiuserchat.XmppMultiUserChatEvents.MultiUserChatConfigurationRequestedEvent
import com.rendator.sdk.pb.Xmppmultiuserchat.XmppMultiUserChatEvents.MultiUserChatErrorEvent
import com.rendator.sdk.pb.Xmppmultiuserchat.XmppMultiUserChatEvents.MultiUserChatInvitationDeclinedEvent
import com.rendator.sdk.pb.Xmppmultiuserchat.XmppMultiUserChatEvents.MultiUserChatInvitationReceivedEvent
import com.rendator.sdk.pb.Xmppmultiuserchat.XmppMultiUserChatEvents.MultiUserChatListRequestedEvent
import com.rendator.sdk.pb.Xmppmultiuserchat.XmppMultiUserChatEvents.MultiUserChatNewMessageEvent
import com.rendator.sdk.pb.Xmppmultiuserchat.XmppMultiUserChatEvents.MultiUserChatReadyEvent
import com.rendator.sdk.pb.Xmppmultiuserchat.XmppMultiUserChatEvents.MultiUserChatRoomStateChangedEvent
import com.rendator.sdk.pb.Xmppmultiuserchat.XmppMultiUserChatEvents.MultiUserChatSubjectChangedEvent
import com.rendator.sdk.pb.Xmppmultiuserchat.XmppMultiUserChatEvents.ParticipantAddedEvent
import com.rendator.sdk.pb.Xmppmultiuserchat.XmppMultiUserChatEvents.ParticipantChatStateEvent
import com.rendator.sdk.pb.Xmppmultiuserchat.XmppMultiUserChatEvents.ParticipantRemovedEvent
import com.rendator.sdk.pb.Xmppmultiuserchat.XmppMultiUserChatEvents.ParticipantSelfUpdatedEvent
import com.rendator.sdk.pb.Xmppmultiuserchat.XmppMultiUserChatEvents.ParticipantUpdatedEvent
import com.rendator.sdk.pb.Xmppmultiuserchat.XmppMultiUserChatEvents.RoomBookmarksReceivedEvent
import com.rendator.sdk.pb.Xmppmultiuserchat.XmppMultiUserChatEvents.RoomListRetrievedEvent
import com.rendator.sdk.pb.Xmppmultiuserchat.XmppMultiUserChatEvents.SendMessageFailureEvent
import com.rendator.sdk.pb.Xmppmultiuserchat.XmppMultiUserChatEvents.SendMessageSuccessEvent
import com.rendator.sdk.pb.Xmppmultiuserchat.XmppMultiUserChatEvents.ServiceAvailabilityEvent
import com.rendator.sdk.pb.nano.Xmpp.XmppDataFormField

import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList
import java.util.Date
import java.util.HashMap
import java.util.LinkedList
import java.util.concurrent.ScheduledExecutorService

/**
 * Implements XmppMultiUserChatHandler so the SDK's room events land here. mChatApi supplies the
 * stack manager and the room-status notifications. imExecutorService runs collab room setup off
 * the caller's thread.
 */
class XmppGroupChatApi(
        private val mChatApi: ChatApi,
        private val imExecutorService: ScheduledExecutorService
) : XmppMultiUserChatHandler {

    companion object {
        /**
         * Used as the log tag for every message this class writes.
         */
        private var TAG: String = "XmppGroupChatApi"
    }

    /**
     * Server message ids whose rows this class has already stored as its own. Entries are added in
     * updateMessageIdAndStatus and removed when the matching echo arrives in
     * onMultiUserChatNewMessage.
     */
    private val alreadySavedMessages: LinkedList<String> = LinkedList()
    /**
     * Single source of room state shared by the send paths, the rejoin logic and every SDK
     * callback below.
     */
    private val cache: XmppGroupChatCache = XmppGroupChatCache()
    /**
     * Maps "username@domain" (port removed) to the group chat service reported for that account.
     * Having a key here is what initCollabSync and isGroupChatCapable treat as being group-chat
     * capable; clearCacheForAccount removes the key.
     */
    private val mServerForAccount: HashMap<String, String> = HashMap()
    /**
     * Read again on every access and may be null, in which case most public entry points return
     * without doing anything.
     */
    private val stackManager: SipStackManager? get() = mChatApi.stackManager
    /**
     * Resolved through Controllers on each use rather than held, so it always reaches the current
     * IM data instance.
     */
    private val imData: IImData get() = Controllers.get().im.imData

    /**
     * Keeps the cache and the stored conversation rows in step, since a row's id exists only after
     * the store has inserted it.
     */
    private val mImDataObserverAdapter = object : ImDataObserverAdapter() {
        override fun onConversationAdded(conversation: ImConversationData) {
            // Only group chat rows matter; for other types nothing is written back.
            if (conversation.isGroupChat) {
                // Must run before the lookup by id on the next line, because the cache only learns
                // this conversation id here, keyed by the row's remoteKey.
                cache.updateConversationId(conversation.remoteKey, conversation.id)
                cache.getXmppChatInfoByConversationId(conversation.id)?.let { info ->
                    val convParticipants = info.participantsString
                    // The cache holds the live participant list, so it overwrites whatever list
                    // the row was created with.
                    if (convParticipants != conversation.participants) {
                        conversation.participants = convParticipants
                    }
                    // The cache's roomId may already be the real room JID set in
                    // onMultiUserChatReady, while the row may still carry the serialized
                    // participant key.
                    conversation.remoteKey = info.roomId
                }
                // Called for every group chat row, even when no field changed.
                imData.updateConversation(conversation)
            }
        }

        // Deleting a conversation leaves its room and drops the chat from the cache, so later SDK
        // events for that chat find no cache entry.
        override fun onConversationRemoved(conversation: ImConversationData) {
            super.onConversationRemoved(conversation)
            val chat = cache.getMultiUserChat(conversation.id)
            if (chat != null) {
                // An empty string is passed as the leave reason.
                chat.leave("")
                cache.remove(chat)
            }
        }
    }

    /**
     * Attached for the whole life of this object; destroy detaches it.
     */
    init {
        ImData.attachObserver(mImDataObserverAdapter)
    }

    /**
     * Creates a new SDK chat, joins it, and records it in the cache keyed by the serialized
     * participant keys. The participants are kept as pending invitations that onMultiUserChatReady
     * sends once the room exists. Returns null when there is no stack manager or newChat yields
     * null.
     */
    fun startNewConversation(participants: ParticipantsSet, xmppAccount: XmppAccount): XmppGroupChatInfo? {
        Log.d(TAG, "startNewConversation: ")
        stackManager?.let {
            val xmppApiGroupChat = XmppApiMultiUserChat.get(xmppAccount)
            xmppApiGroupChat.newChat()?.let {
                val history = ArrayList<XmppMultiUserChatHistoryItem>()
                Log.d(TAG, "Join MUCRoom")
                // A temporary room id; onMultiUserChatReady replaces it with the room name the
                // server reports.
                val roomId = participants.serializedParticipantKeys
                // The room name and password are empty, the nickname is the account username, and
                // "message:20" is passed as the history request.
                it.join("", xmppAccount.settings.username, "", "message:20", history)
                // The cache entry has to exist before putConversation so that it can take the
                // participant string from the cache.
                val chatInfo = cache.addXmppGroupChat(roomId, xmppAccount, participants, it)
                // GROUPCHAT_XMPP is the conversation type used for regular group chats in this class;
                // GROUPCHAT_COLLAB is used for collab rooms.
                putConversation(it, roomId, ImConversationData.GROUPCHAT_XMPP)

                // Copies the caller's set so later changes to it don't alter who gets invited; the
                // copy is cleared after the invitations go out.
                chatInfo.waitingInvitation = ParticipantsSet().apply { addAll(participants) }
                return chatInfo
            }
        }
        return null
    }

    /**
     * Only clears local state: no chat is left here. The observer is detached so conversation
     * events stop reaching a cleared cache.
     */
    fun destroy() {
        cache.clear()
        ImData.detachObserver(mImDataObserverAdapter)
    }

    /**
     * Sends to a room identified by remoteKey, creating the room first if the cache has no entry
     * for it. Returns true once the message is handed to the SDK and stored as pending. Returns
     * false with no stack manager, no active XMPP account, or when the room cannot be created.
     */
    fun sendMessage(participantsSet: ParticipantsSet, remoteKey: String, message: String): Boolean {
        stackManager?.run {
            Log.d(TAG, "sendMessage from participant set")
            // If we already have a group chat for the remoteKey, use it. Otherwise, create a new chat instance
            var xmppGroupChatInfo = cache.getXmppGroupChatInfoByRoom(remoteKey)

            if (xmppGroupChatInfo == null) {
                var account: Account? = null

                // Only the first active XMPP account is used; any others are ignored.
                Controllers.get().accounts.getAccounts(AccountsFilter.ACTIVE_XMPP).let {
                    if (it.isNotEmpty()) {
                        account = it[0]
                    }
                }

                account?.let {
                    val xmppAccount = registrationManager.getXmppAccount(it)
                    xmppGroupChatInfo = startNewConversation(participantsSet, xmppAccount)
                } ?: return false
            }

            // startNewConversation yields null when the SDK gives no new chat.
            if (xmppGroupChatInfo == null) {
                Log.e(TAG, "Unable to create group chat room")
                return false
            }
            // Taken before sending so the stored time is the moment of the send request.
            val time = Date().time

            // The SDK returns a temporary int id, stored as "PENDING_GROUP-<id>" so the send
            // result callback can find this row; for example tempId 7 becomes "PENDING_GROUP-7".
            xmppGroupChatInfo!!.multiUserChat!!.sendMessage(message, "").let { tempId ->
                val conversationData = getConversationByRemoteKeyAndType(remoteKey, xmppGroupChatInfo!!.type)

                val instantMessageData = InstantMessageData.InstantMessageDataBuilder()
                        .setMessage(message)
                        .setConversationId(conversationData?.id ?: ImConversationData.INVALID_CONVERSATION_ID)
                        .setStatus(ImStatusData.OUTGOING_PENDING)
                        .setRemoteAddress(remoteKey)
                        .setTime(time)
                        .setExternalId(getTemporaryPendingId(tempId))
                        .createInstantMessageData()

                imData.addMessage(instantMessageData, xmppGroupChatInfo!!.roomId)

                return true
            }
        }
        return false
    }

    /**
     * Sends into a conversation that already has a live chat in the cache. Returns 0 when the
     * message is sent and stored as pending, or -1 when the conversation has no cache entry (for
     * example a room that has not been rejoined). Unlike the overload above it also sets modTime.
     */
    fun sendMessage(conversationData: ImConversationData, message: String): Int {
        Log.d(TAG, "sendMessage: conversationData: ${conversationData.id}")
        val xmppGroupChatInfo = cache.getXmppChatInfoByConversationId(conversationData.id)
        if (xmppGroupChatInfo == null) {
            Log.d(TAG, "sendMessage: conversation is not active")
            return -1
        }
        val time = Date().time
        val tempId = xmppGroupChatInfo.multiUserChat!!.sendMessage(message, "")
        val instantMessageData = InstantMessageData.InstantMessageDataBuilder()
                .setMessage(message)
                .setConversationId(conversationData.id)
                .setStatus(ImStatusData.OUTGOING_PENDING)
                .setRemoteAddress(conversationData.remoteKey)
                .setModTime(time)
                .setTime(time)
                .setExternalId(getTemporaryPendingId(tempId))
                .createInstantMessageData()

        imData.addMessage(instantMessageData, xmppGroupChatInfo.roomId)
        return 0
    }

    /**
     * Makes sure a conversation row exists for roomId and type. If none exists, a new row is
     * inserted and its id reaches the cache later through onConversationAdded; if one exists, its
     * id is written into the cache at once.
     */
    private fun putConversation(xmppChat: XmppMultiUserChat, roomId: String, conversationType: Int) {
        Log.d(TAG, "putConversation: roomId: $roomId")
        val xmppAccount = xmppChat.api.account
        // The account id is "username@domain" taken directly from the SDK settings, without
        // removing a port.
        val accountStr = "${xmppAccount.settings.username}@${xmppAccount.settings.domain}"

        val conversationData = getConversationByRemoteKeyAndType(roomId, conversationType)
        val info = cache.getXmppChatInfo(xmppChat)

        if (conversationData == null) {
            val newConversation = ImConversationData.ImConversationDataBuilder()
                    .setAccountId(accountStr)
                    .setDisplayName("")
                    .setModTime(Date().time)
                    .setType(conversationType)
                    .setParticipants(if (info != null) info.participantsString else roomId)
                    .setRemoteKey(roomId)
                    .createImConversationData()

            Log.d(TAG, "putConversation: addConversation: id: ${newConversation!!.id}")
            imData.addConversation(newConversation)
        } else {
            // Links the existing row to this room in the cache so sends by conversation id can
            // find the chat.
            cache.updateConversationId(roomId, conversationData.id!!)
        }
    }

    /**
     * Invites each new participant when the conversation has a live chat. The stored participant
     * list is merged and saved whether or not any invitation was sent.
     */
    fun addParticipants(conversationId: Long, newParticipants: ParticipantsSet) {
        Log.d(TAG, "addParticipants: convId: $conversationId")
        cache.getXmppChatInfoByConversationId(conversationId)?.run {
            for (buddy in newParticipants) {
                // The reason string is empty, unlike the invitations sent from
                // onMultiUserChatReady.
                multiUserChat.invite(buddy.remoteAddress, "")
            }
        }

        imData.getConversationById(conversationId)?.let {
            // Parses the stored serialized list, adds the new participants and stores the result
            // serialized again.
            val updatedParticipants = ParticipantsSet(it.participants)
            updatedParticipants.addAll(newParticipants)
            it.participants = updatedParticipants.serializedParticipantKeys
            imData.updateConversation(it)
        }
    }

    /**
     * For each listed room that has a stored GROUPCHAT_XMPP row but no running chat, creates a
     * chat and joins it, asking for history since the last stored message. Afterwards the recent
     * group conversations are rejoined through rejoinGroupChats.
     */
    override fun onRoomListRetrieved(xmppAccount: XmppAccount, evt: RoomListRetrievedEvent) {
        stackManager?.let { stackManager ->
            val s = StringBuilder("\n")
            s.append("RoomListRetrieved:\n ")

            val xmppApiGroupChat = XmppApiMultiUserChat.get(xmppAccount)
            // Without the app-side Account nothing can be rejoined; CrashInDebug reports the
            // mismatch and the handler stops.
            val account = stackManager.registrationManager.getAccount(xmppAccount) ?: run {
                CrashInDebug.with(TAG, "Account for xmppAccount $xmppAccount not found.")
                return
            }

            for (j in evt.roomsList) {
                val jid = j.jid
                val chatInfo = cache.getXmppGroupChatInfoByRoom(jid)
                val conv = getConversationByRemoteKeyAndType(jid, ImConversationData.GROUPCHAT_XMPP)

                s.append("    Room  name").append(j.name).append(" JID: ").append(j.jid).append("\n")
                // Rejoin rooms that have a stored conversation but no running chat
                if (conv != null && (chatInfo == null || chatInfo.multiUserChat == null)) {
                    val multiUserChat = xmppApiGroupChat.newChat()
                    var xmppHistory = ""
                    // Requests history for the seconds since the last stored message, minus one. A
                    // message 120500 ms old gives 120500 / 1000 = 120 by integer division, then
                    // 119, so "seconds:119". With no stored message the string stays empty.
                    imData.getLastMessageForConversation(conv.id!!)?.let { message -> xmppHistory = "seconds:" + (((System.currentTimeMillis() - message.time) / 1000) - 1).toString() }
                    val history = ArrayList<XmppMultiUserChatHistoryItem>()
                    multiUserChat.join(jid, account.getStr(EAccountSetting.UserName), "", xmppHistory, history)
                    // We recover the xmppChatInfo used in this instance of the conversation
                    if (chatInfo == null) {
                        // Rebuilds the cache entry from the participants stored on the row, links
                        // it to the row's id and marks it active before telling listeners the room
                        // is up.
                        val participants = ParticipantsSet(conv.participants)
                        val xmppGroupChat = cache.addXmppGroupChat(jid, xmppAccount, participants, multiUserChat)
                        xmppGroupChat!!.conversationId = conv.id!!
                        xmppGroupChat.isActive = true
                        xmppGroupChat.updateParticipants()
                        mChatApi.fireOnRoomStatusChange(xmppGroupChat.roomId, true)
                    } else {
                        // The cache still has the room but has lost its chat object, so only the
                        // chat is replaced.
                        chatInfo.setChat(multiUserChat)
                    }
                }
            }
            Log.d(TAG, s.toString())

            // Writes the cache contents to the log.
            cache.print()

            /*
             * Rejoin all the XMPP group chat conversations for the last 24h
             */
            rejoinGroupChats(account, xmppApiGroupChat)
        }
    }

    /**
     * Walks the group conversations for the user's own address, stopping at the first one whose
     * modTime is more than 24h old (24*60*60*1000 = 86,400,000 ms). This relies on the list being
     * ordered newest first. Each remaining room is joined, reusing its cached chat when there is
     * one; a room that already has a chat, including one just created in onRoomListRetrieved, is
     * joined again with that chat.
     */
    private fun rejoinGroupChats(account: Account, xmppApiGroupChat: XmppApiMultiUserChat) {
        val myAddress = ImpsUtils.removePortFromDomain(ImpsUtils.getUserAtDomainForAccount(account))
        val conversations = imData.getAllGroupChatConversations(myAddress)
        for (conv in conversations) {
            // Taken on each pass, so a long list compares every row against the current time.
            val now = System.currentTimeMillis()
            // If conversation is older than 24h ago we leave. Assuming they are ordered by date
            if (now - conv.modTime > 24 * 60 * 60 * 1000) {
                break
            }

            // Skips rows with no participants and rows whose participants string is only the room
            // key, which is the fallback putConversation stores when it has no cache entry.
            if (TextUtils.isEmpty(conv.participants) || TextUtils.equals(conv.participants, conv.remoteKey)) {
                continue
            }

            // We recover the xmppChatInfo used in this instance of the conversation
            var xmppGroupChat = cache.getXmppGroupChatInfoByRoom(conv.remoteKey)
            val multiUserChat: XmppMultiUserChat
            if (xmppGroupChat == null || xmppGroupChat.multiUserChat == null) {
                multiUserChat = xmppApiGroupChat.newChat()
                Log.d(TAG, "rejoinGroupChats: chat added: " + multiUserChat.toString())
                if (xmppGroupChat == null) {
                    val participants = ParticipantsSet(conv.participants)
                    xmppGroupChat = cache.addXmppGroupChat(conv.remoteKey, multiUserChat.api.account, participants, multiUserChat)
                    xmppGroupChat!!.conversationId = conv.id!!
                    xmppGroupChat.isActive = true
                }
                // Runs for a newly created entry and for an entry that existed without a chat.
                xmppGroupChat.setChat(multiUserChat)
            } else {
                multiUserChat = xmppGroupChat.multiUserChat
            }

            val history = ArrayList<XmppMultiUserChatHistoryItem>()
            // 86400 seconds is 24 hours, the same window as the cutoff above.
            val xmppHistory = "seconds:86400"
            Log.d(TAG, "rejoinGroupChats:")
            multiUserChat.join(conv.remoteKey, account.getStr(EAccountSetting.UserName), "", xmppHistory, history)
        }
    }

    /**
     * Wraps initCollabSync in a Single that runs on imExecutorService once subscribed; nothing
     * happens until subscription. The emitted value is the stored conversation id,
     * INVALID_CONVERSATION_ID while a new row is still being inserted, or -1 when the request was
     * queued to wait for the group chat service.
     */
    fun initCollabChat(roomId: String, username: String, password: String, account: XmppAccount): Single<Long> {
        return Single
                .fromCallable {
                    initCollabSync(roomId, username, password, account)
                }
                .subscribeOn(Schedulers.from(imExecutorService))
    }

    private fun initCollabSync(roomId: String, username: String, password: String, xmppAccount: XmppAccount): Long {
        // The room is marked as a conference room first, even on the early returns below.
        cache.addAsConferenceRoom(roomId)
        var conversationId: Long
        var multiUserChat: XmppMultiUserChat? = null
        val conv = getConversationByRemoteKeyAndType(roomId, ImConversationData.GROUPCHAT_COLLAB)

        val chatInfo = cache.getXmppGroupChatInfoByRoom(roomId)
        // Both a stored row and a cache entry exist, so the room is treated as already set up and
        // its id is returned without joining.
        if (conv != null && chatInfo != null) {
            conversationId = conv.id!!
            return conversationId

        } else {
            val accountAtDomain = "${xmppAccount.settings.username}@${xmppAccount.settings.domain}"
            val accountStr = ImpsUtils.removePortFromDomain(accountAtDomain)

            // Without a known group chat service the chat is initialized once the service becomes available
            if (!mServerForAccount.containsKey(accountStr)) {
                Log.d(TAG, "Service not available for $accountStr")
                cache.addToWaitingList(CollabChatInfo(roomId, username, password, xmppAccount))
                return -1
            }

            if (chatInfo != null) {
                multiUserChat = chatInfo.multiUserChat
            }

            // Joins with the username passed in (not the account's username) and "seconds:0" as
            // the history request.
            if (multiUserChat == null) {
                multiUserChat = XmppApiMultiUserChat.get(xmppAccount).newChat()
                val history = ArrayList<XmppMultiUserChatHistoryItem>()
                multiUserChat!!.join(roomId, username, "", "seconds:0", history)
                Log.d(TAG, "initCollabChat: chat added: " + multiUserChat.toString())
            }

            if (chatInfo == null) {
                val xmppGroupChat = cache.addXmppGroupChat(roomId, xmppAccount, ParticipantsSet(), multiUserChat)
                // When there is no row yet, the id stays invalid until onConversationAdded fills
                // it in.
                xmppGroupChat!!.conversationId = if (conv != null) conv.id else ImConversationData.INVALID_CONVERSATION_ID
                xmppGroupChat.isActive = true
                xmppGroupChat.setChat(multiUserChat)
                mChatApi.fireOnRoomStatusChange(xmppGroupChat.roomId, true)
            } else {
                chatInfo.setChat(multiUserChat)
            }

            if (conv == null) {
                // The new row's id is not known yet, so INVALID_CONVERSATION_ID is returned.
                putConversation(multiUserChat, roomId, ImConversationData.GROUPCHAT_COLLAB)
                conversationId = ImConversationData.INVALID_CONVERSATION_ID
            } else {
                conversationId = conv.id!!
            }

            return conversationId
        }
    }

    /**
     * Looks up a row by the full key first, then by the key with its domain removed. The second
     * lookup is skipped when stripping the domain leaves nothing.
     */
    private fun getConversationByRemoteKeyAndType(remoteKey: String, type: Int): ImConversationData? {
        var conv = imData.getConversationByRemoteKeyAndType(remoteKey, type)

        if (conv == null) {
            val fullAddressRemovedRemoteKey = ImpsUtils.removeDomainFromAddress(remoteKey)
            if (!TextUtils.isEmpty(fullAddressRemovedRemoteKey)) {
                conv = imData.getConversationByRemoteKeyAndType(fullAddressRemovedRemoteKey, type)
            }
        }
        return conv
    }

    /**
     * Records a participant who joined. It builds a buddy key from the own account address and the
     * participant's jid or nickname, marks the key active in the cache, and for non-collab rooms
     * stores a LOCAL "JOINED|<buddyKey>" message. In every case with a stored row it saves the
     * updated participant list on that row.
     */
    override fun onParticipantAdded(xmppMultiUserChat: XmppMultiUserChat?, evt: ParticipantAddedEvent) {
        Log.d(TAG, "onParticipantAdded: xmppMultiUserChat not null: ${xmppMultiUserChat != null}")
        val info = cache.getXmppChatInfo(xmppMultiUserChat)

        val xmppAccount = xmppMultiUserChat!!.api.account
        val remoteAddress = xmppAccount.settings.username + "@" + xmppAccount.settings.domain

        // hostAddress can come as jid="" or nickname="uuid@domain", so we check for both since both can be used as remoteAddress
        val hostAddress = if (!TextUtils.isEmpty(evt.state.jid)) {
            evt.state.jid
        } else {
            evt.nickname
        }

        val buddyKey = BuddyKeyUtils.getNewBuddyKey(EAccountType.Xmpp, remoteAddress, hostAddress)

        // Checked after the buddy key is built, so an unknown chat only costs the key computation.
        if (info == null) {
            Log.d(TAG, "onParticipantAdded: info should not be null!")
            return
        }

        info.setParticipantActive(buddyKey)

        val activeStr = "JOINED|" + buddyKey
        val time = System.currentTimeMillis()
        // Time in the id keeps repeated joins distinct; with buddy key K at time 1000 the id is
        // "K:1000".
        val externalId = "$buddyKey:$time"

        val instantMessageData = InstantMessageData.InstantMessageDataBuilder()
                .setConversationId(info.conversationId)
                .setRemoteAddress("")
                .setStatus(ImStatusData.LOCAL)
                .setMessage(activeStr)
                .setExternalId(externalId)
                .setTime(time)
                .setModTime(time)
                .createInstantMessageData()

        val roomId = info.roomId
        val conv = getConversationByRemoteKeyAndType(roomId, info.type)

        // Nothing is stored or updated unless a row exists. The message takes the row's id because
        // the cache's id may still be invalid.
        conv?.also {
            instantMessageData.setConversationId(conv.id)
            if (!info.isCollab) {
                imData.addMessage(instantMessageData, info.roomId)
            }

            // The participant list is saved for collab rooms too, even though no join message is
            // stored for them.
            conv.participants = info.participantsString
            imData.updateConversation(conv)
        }
    }

    /**
     * Mirror of onParticipantAdded that stores a "LEFT|<buddyKey>" message. No participant state
     * in the cache is changed here, so the saved list is whatever the cache currently holds.
     */
    override fun onParticipantRemoved(xmppMultiUserChat: XmppMultiUserChat, evt: ParticipantRemovedEvent) {
        Log.d(TAG, "onParticipantRemoved: ${evt.nickname}")
        val info = cache.getXmppChatInfo(xmppMultiUserChat)

        val xmppAccount = xmppMultiUserChat.api.account
        val remoteAddress = xmppAccount.settings.username + "@" + xmppAccount.settings.domain

        // hostAddress can come as jid="" or nickname="uuid@domain", so we check for both since both can be used as remoteAddress
        val hostAddress = if (!TextUtils.isEmpty(evt.jid)) {
            evt.jid
        } else {
            evt.nickname
        }

        val buddyKey = BuddyKeyUtils.getNewBuddyKey(EAccountType.Xmpp, remoteAddress, hostAddress)
        if (info == null) {
            return
        }
        val leftStr = "LEFT|" + buddyKey
        val time = System.currentTimeMillis()
        val externalId = "$buddyKey:$time"

        val newMsg = InstantMessageData.InstantMessageDataBuilder()
                .setConversationId(info.conversationId)
                .setRemoteAddress("")
                .setStatus(ImStatusData.LOCAL)
                .setMessage(leftStr)
                .setExternalId(externalId)
                .setTime(time)
                .setModTime(time)
                .createInstantMessageData()

        val roomId = info.roomId
        val conv = getConversationByRemoteKeyAndType(roomId, info.type)
        conv?.also {
            newMsg.setConversationId(conv.id)
            if (!info.isCollab) {
                imData.addMessage(newMsg, info.roomId)
            }

            conv.participants = info.participantsString
            imData.updateConversation(conv)
        }
    }

    /**
     * Presence updates are only logged.
     */
    override fun onParticipantUpdated(xmppMultiUserChat: XmppMultiUserChat, evt: ParticipantUpdatedEvent) {

        Log.d(TAG, "onParticipantUpdated: ${evt.state.presence}")
    }

    override fun onParticipantSelfUpdated(xmppMultiUserChat: XmppMultiUserChat, evt: ParticipantSelfUpdatedEvent) {

        Log.d(TAG, "onParticipantSelfUpdated: ")
    }

    /**
     * Finishes setting up a chat once the server reports the room ready. The reported room name
     * replaces the temporary id, the entry is activated, the row's remoteKey is updated, and
     * queued invitations are sent and cleared. Room configuration is requested for every ready
     * chat, even one missing from the cache; the answer arrives in
     * onMultiUserChatConfigurationRequested.
     */
    override fun onMultiUserChatReady(chat: XmppMultiUserChat, evt: MultiUserChatReadyEvent) {
        Log.d(TAG, "onMultiUserChatReady: ${evt.room}")

        val chatInfo = cache.getXmppChatInfo(chat)
        if (chatInfo != null) {
            Log.d(TAG, "onMultiUserChatReady: room found ${chatInfo.conversationId}")
            chatInfo.roomId = evt.room

            chatInfo.activate()

            // With an id that is still invalid, no row matches, so the row isn't updated and no
            // room status is fired.
            val conv = imData.getConversationById(chatInfo.conversationId)
            conv?.also {
                conv.remoteKey = evt.room
                imData.updateConversation(conv)
                mChatApi.fireOnRoomStatusChange(chatInfo.roomId, true)
            }

            val waiting = chatInfo.waitingInvitation
            if (waiting != null) {
                for (p in waiting) {
                    // Each invitation carries "<username> invites you to Group Chat" as its
                    // reason.
                    chat.invite(p.remoteAddress, chat.api.account.settings.username + " invites you to Group Chat")
                }

                chatInfo.waitingInvitation.clear()
            }
        }

        chat.requestConfigurations()
    }

    override fun onMultiUserChatSubjectChanged(xmppMultiUserChat: XmppMultiUserChat, evt: MultiUserChatSubjectChangedEvent) {

        Log.d(TAG, "onMultiUserChatSubjectChanged: ${evt.subject}")
    }

    /**
     * Stores a message received in a room. Messages from the user's own account are stored as
     * OUTGOING_SENT unless this app already stored them; all others are stored as unread, with a
     * separate status for collab rooms.
     */
    override fun onMultiUserChatNewMessage(chat: XmppMultiUserChat, evt: MultiUserChatNewMessageEvent) {
        Log.d(TAG, "onMultiUserChatNewMessage to chat : " + chat.toString())
        val info = cache.getXmppChatInfo(chat)

        if (info == null) {
            Log.e(TAG, "Unknown state. We received a messsage, but didn't receive invitation")
            return
        } else if (info.conversationId == ImConversationData.INVALID_CONVERSATION_ID && !TextUtils.isEmpty(info.roomId)) {
            // Recover the conversation id stored for this room
            val conv = getConversationByRemoteKeyAndType(info.roomId, if (info.isCollab) ImConversationData.GROUPCHAT_COLLAB else ImConversationData.GROUPCHAT_XMPP)
            conv?.let { cache.updateConversationId(info.roomId, it.id!!) }
        }

        val userAtDomain = chat.api.account.settings.username + "@" + chat.api.account.settings.domain
        var sender = evt.nickname

        // Nicknames without a domain get the account's domain
        if (!sender.contains("@")) {
            sender += "@" + chat.api.account.settings.domain
        }

        var instantMessageData: InstantMessageData? = null
        // Sent by the own account if the sender equals the bare username or "username@domain".
        if (TextUtils.equals(sender, chat.api.account.settings.username) || TextUtils.equals(sender, userAtDomain)) {
            // Ignore if it was originated from this same app
            if (alreadySavedMessages.contains(evt.messageId)) {
                // We already added this to our DB
                alreadySavedMessages.remove(evt.messageId)
                return
            }
            // An own message this app did not store, such as one from another client of the same
            // account, is saved as already sent.
            instantMessageData = InstantMessageData.InstantMessageDataBuilder()
                    .setMessage(evt.plain)
                    .setConversationId(info.conversationId)
                    .setStatus(ImStatusData.OUTGOING_SENT)
                    .setRemoteAddress(sender)
                    .setTime(evt.timestamp * 1000)
                    .setModTime(evt.timestamp * 1000)
                    .setExternalId(evt.messageId)
                    .createInstantMessageData()
        } else {
            instantMessageData = InstantMessageData.InstantMessageDataBuilder()
                    .setConversationId(info.conversationId)
                    .setRemoteAddress(sender)
                    .setStatus(if (info.isCollab) ImStatusData.INCOMING_COLLAB_UNREAD else ImStatusData.INCOMING_UNREAD)
                    .setMessage(evt.plain)
                    .setExternalId(evt.messageId)
                    .setTime(evt.timestamp * 1000)
                    .setModTime(evt.timestamp * 1000)
                    .createInstantMessageData()
        }

        if (instantMessageData == null) {
            return
        }

        // Without a valid conversation id the room id is passed so the store can attach the
        // message to its room.
        if (info.conversationId == ImConversationData.INVALID_CONVERSATION_ID) {
            imData.addMessage(instantMessageData, info.roomId)
        } else {
            // Just save the message normally, as the coversation is already in the db
            imData.addMessage(instantMessageData)
        }
    }

    override fun onParticipantChatStateReceived(xmppMultiUserChat: XmppMultiUserChat, participantChatStateEvent: ParticipantChatStateEvent) {
        Log.d(TAG, "onParticipantChatStateReceived: ")
    }

    /**
     * Accepts every invitation at once with the account username and "message:0" history. A chat
     * not yet in the cache gets a cache entry with an empty participant set and a GROUPCHAT_XMPP
     * row.
     */
    override fun onMultiUserChatInvitationReceived(chat: XmppMultiUserChat, evt: MultiUserChatInvitationReceivedEvent) {
        stackManager?.let {
            Log.d(TAG, "onMultiUserChatInvitationReceived() " + "Jid: - " + evt.jid + "r: " + evt.reason +
                    " r:" + evt.room + " delay:" + evt.isDelayedDelivery + " ms:" + evt.millisecond + " time:" + evt.timeStamp)

            val xmppAccount = chat.api.account
            val account = it.registrationManager.getAccount(xmppAccount)

            val joinHistory = ArrayList<XmppMultiUserChatHistoryItem>()
            val history = "message:0"
            chat.accept(account!!.getStr(EAccountSetting.UserName), history, joinHistory)

            //add chat because user has accepted invitation
            if (cache.getXmppChatInfo(chat) == null) {
                cache.addXmppGroupChat(evt.room, xmppAccount, ParticipantsSet(), chat)
                putConversation(chat, evt.room, ImConversationData.GROUPCHAT_XMPP)
            }
        }
    }

    /**
     * Errors are only logged, with the room and conversation id when the chat is known.
     */
    override fun onMultiUserChatError(xmppMultiUserChat: XmppMultiUserChat, evt: MultiUserChatErrorEvent) {
        val info = cache.getXmppChatInfo(xmppMultiUserChat)

        Log.d(TAG, "onMultiUserChatError: ${evt.error} ;type= ${evt.type}")
        info?.also {
            Log.d(TAG, "onMultiUserChatError: roomId: ${info.roomId} Conv ID: ${info.conversationId}")
        }
    }

    override fun onLocalUserLeft(xmppMultiUserChat: XmppMultiUserChat, evt: LocalUserLeftEvent) {

        Log.d(TAG, "onLocalUserLeft: ${evt.reason}")
    }

    /**
     * Looks for the first form field named "muc#roomconfig_anonymity" and sets its first value to
     * "nonanonymous" when it holds anything else. The form is sent back in every case, changed or
     * not.
     */
    override fun onMultiUserChatConfigurationRequested(
            xmppMultiUserChat: XmppMultiUserChat,
            evt: MultiUserChatConfigurationRequestedEvent
    ) {
        Log.d(TAG, "onMultiUserChatConfigurationRequested: ${evt
                .configurations
                .instructions}")
        var anonymityField: XmppDataFormField? = null

        for (field in evt.xmppDataForm.fields) {
            if (field.name == "muc#roomconfig_anonymity") {
                anonymityField = field
                break
            }
        }

        if (anonymityField != null && anonymityField.values.isNotEmpty() && anonymityField.values[0] != "nonanonymous") {
            anonymityField.values[0] = "nonanonymous"
        }
        xmppMultiUserChat.setConfigurations(evt.xmppDataForm)
    }

    /**
     * Only writes the room state to the log.
     */
    override fun onMultiUserChatRoomStateChanged(
            chat: XmppMultiUserChat,
            evt: MultiUserChatRoomStateChangedEvent
    ) {
        Log.d(TAG, "onMultiUserChatRoomStateChanged() event came in to APP")

        with(evt.state) {
            val statuses = StringBuilder()
            statuses.append("\nRoom Name: " + this.name)
            statuses.append("\nCreation Info: " + this.creation)
            statuses.append("\nDescription: " + this.description)
            statuses.append("\nSubject: " + this.subject)
            statuses.append("\nIs Created By Self: " + this.isCreatedBySelf)
            statuses.append("\nIs Moderated: " + this.isModerated)
            statuses.append("\nIs Open: " + this.isOpen)
            statuses.append("\nIs Password Proteced: " + this.isPasswordProteced)
            statuses.append("\nIs Persistent: " + this.isPersistent)
            statuses.append("\nIs Public: " + this.isPublic)
            statuses.append("\nIs Ready: " + this.isReady)
            statuses.append("\nIs Recorded: " + this.isRecorded)
            statuses.append("\nNumber of Participants: " + this.numberOfParticipants)
            statuses.append("\n")

            Log.d(
                    TAG, "onMultiUserChatRoomStateChanged() gave the following " +
                    "status update: " + statuses
            )
        }
    }

    /**
     * Marks the pending row with status 2 and the server's message id.
     */
    override fun onSendMessageSuccess(xmppMultiUserChat: XmppMultiUserChat, evt: SendMessageSuccessEvent) {
        updateMessageIdAndStatus(evt.message, evt.messageId, 2)
        Log.d(TAG, "onSendMessageSuccess message: ${evt.message} message id: ${evt.messageId}")
    }

    /**
     * Marks the pending row with status 3; with no server id, the current time in milliseconds
     * becomes its external id.
     */
    override fun onSendMessageFailure(xmppMultiUserChat: XmppMultiUserChat, evt: SendMessageFailureEvent) {
        updateMessageIdAndStatus(evt.message, Date().time.toString(), 3)
        Log.d(TAG, "onSendMessageFailure message: ${evt.message}")
    }

    /**
     * Records externalId as already saved before the lookup, so it is recorded even when no
     * pending row matches "PENDING_GROUP-<tempId>". A matching row gets the new status and
     * external id.
     */
    private fun updateMessageIdAndStatus(tempId: Int, externalId: String, status: Int) {
        alreadySavedMessages.add(externalId)
        val msg = imData.getMessageByExternalId(getTemporaryPendingId(tempId))
        msg?.also {
            msg.status = status
            msg.externalId = externalId
            imData.updateMessage(msg)
        }
    }

    /**
     * Acts only on a non-null event that reports a non-empty available service, for a chat whose
     * api and account are present. It then records the service for the account, requests the room
     * list, replays every queued collab request and clears the queue.
     */
    override fun onServiceAvailability(chat: XmppMultiUserChat?, evt: ServiceAvailabilityEvent?) {
        stackManager?.let {
            if (evt != null)
                Log.d(TAG, "onServiceAvailability() - " + evt.available + " " + evt.service)
            else
                Log.d(TAG, "onServiceAvailability() - evt null")

            if (evt == null || !evt.available || TextUtils.isEmpty(evt.service)) {
                return
            }

            if (chat == null || chat.api == null || chat.api.account == null) {
                return
            }

            val account = it.registrationManager.getAccount(chat.getApi().account)

            if (account != null) {
                val domain = ImpsUtils.removePortFromDomain(account.getStr(EAccountSetting.Domain))
                // Key format is "username@domain" with the port removed, the same form
                // initCollabSync and clearCacheForAccount use.
                val accountLabel = account.getStr(EAccountSetting.UserName) + "@" + domain

                mServerForAccount.put(accountLabel, evt.service)
                XmppApiMultiUserChat.get(chat.api.account).getRoomList()

                val listInfos = cache.getWaitingCollabInfos()
                // Each CollabChatInfo is unpacked in the order roomId, username, password,
                // xmppAccount.
                for ((roomId, username, password, xmppAccount) in listInfos) {
                    // Each replay runs on imExecutorService; results are discarded and failures
                    // only logged.
                    initCollabChat(roomId, username, password, xmppAccount)
                            .subscribe({ }, { error -> Log.e(TAG, "initCollabChat failed: " + error.message) })
                }

                // Cleared after every queued request has been subscribed, so each request is
                // replayed only once by this call.
                listInfos.clear()
            }
        }
    }

    override fun onMultiUserChatListRequested(xmppMultiUserChat: XmppMultiUserChat, evt: MultiUserChatListRequestedEvent) {

        Log.d(TAG, "onMultiUserChatListRequested$evt")
    }

    /**
     * False when the conversation has no cache entry.
     */
    fun isTyping(conversationId: Long): Boolean {
        return cache.getXmppChatInfoByConversationId(conversationId)?.isTyping ?: false
    }

    /**
     * Builds the temporary external id for a pending send; 42 becomes "PENDING_GROUP-42".
     */
    private fun getTemporaryPendingId(messageId: Int): String {
        return String.format("PENDING_GROUP-%s", messageId.toString())
    }

    /**
     * False when the conversation has no cache entry.
     */
    fun isParticipantActive(conversationId: Long, participant: Participant): Boolean {
        return cache.getXmppChatInfoByConversationId(conversationId)?.isParticipantActive(participant) ?: false
    }

    /**
     * False when the conversation has no cache entry.
     */
    fun isGroupChatActive(conversationId: Long): Boolean {
        val info = cache.getXmppChatInfoByConversationId(conversationId)
        return info?.isActive ?: false
    }

    /**
     * Takes the account part of the buddy key with its port removed and checks it against the keys
     * of mServerForAccount.
     */
    fun isGroupChatCapable(buddyKey: String): Boolean {
        val domain = ImpsUtils.removePortFromDomain(BuddyKeyUtils.getAccountFromNewBuddyKey(buddyKey))
        return mServerForAccount.containsKey(domain)
    }

    /**
     * Leaves a room by its id. For a collab room with a known id the stored row is deleted first;
     * the chat is then removed from the cache and left. Unknown rooms are ignored.
     */
    fun leaveGroupChat(roomId: String) {
        val info = cache.getXmppGroupChatInfoByRoom(roomId)

        info?.apply {
            if (this.isCollab && this.conversationId != ImConversationData.INVALID_CONVERSATION_ID) {
                // Collab chat conversations are removed once the chat is over
                val conv = imData.getConversationById(this.conversationId)
                conv?.also { imData.removeConversation(it) }
            }

            this.multiUserChat?.run {
                cache.remove(this)
                this.leave("")
            }
        }
    }

    /**
     * Drops the service record and the cache entries for one account; a null account does nothing.
     */
    fun clearCacheForAccount(xmppAccount: XmppAccount?) {
        xmppAccount?.run {
            // Built the same way as in initCollabSync so the port-free key matches what
            // onServiceAvailability stored.
            val xmppAccountStr = "${this.settings.username}@${this.settings.domain}"
            val accountStr = ImpsUtils.removePortFromDomain(xmppAccountStr)
            mServerForAccount.remove(accountStr)

            cache.clear(xmppAccount)
        }
    }

    /**
     * Declined invitations and, below, room bookmarks are accepted from the SDK but ignored.
     */
    override fun onMultiUserChatInvitationDeclined(xmppMultiUserChat: XmppMultiUserChat, evt: MultiUserChatInvitationDeclinedEvent) {

    }

    override fun onRoomBookmarksReceived(chat: XmppMultiUserChat?, args: RoomBookmarksReceivedEvent?) {

    }
}
