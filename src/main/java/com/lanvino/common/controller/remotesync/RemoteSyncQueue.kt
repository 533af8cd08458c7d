/*
 * Collects pending remote sync requests from any thread and sends them in one batch through
 * RemoteSync when flushPendingItems is called. Each add method only records an id, an account, an
 * offset or a range in its own concurrent collection, and nothing is sent until the flush. The
 * flush looks up messages and conversations through remoteSync.imData at that moment, so it sends
 * their current state. It clears each collection after that kind of request goes out, with the
 * kinds sent in the fixed order the flush lays out.
 */
package com.lanvino.common.controller.remotesync

import com.lanvino.common.controller.accounts.Account
import com.lanvino.common.controller.im.refactoring.db.entities.ImConversationData
import com.lanvino.common.controller.im.refactoring.db.entities.InstantMessageData
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

class RemoteSyncQueue(
        private var remoteSync: RemoteSync) {

    private val listOfUpdateItems = CopyOnWriteArrayList<Long>()
    private val listOfUpdateConversations = CopyOnWriteArrayList<Long>()
    /**
     * Keyed by conversation id, so a second request for the same conversation replaces the first:
     * adding (5, 0, 50) then (5, 10, 20) leaves only offset 10, count 20 to send.
     */
    private val mapOfFetchRangeRevision = ConcurrentHashMap<Long, Pair<Int, Int>>()
    private val listOfFetchConversations = CopyOnWriteArrayList<Long>()
    private val listOfGetMessageCount = CopyOnWriteArrayList<Account>()
    private val listOfSyncItem = CopyOnWriteArrayList<Long>()
    /**
     * Public, unlike the other queues; it holds offsets, and only the lowest of them is sent on
     * flush.
     */
    val listOfFetchConversationsOffset = CopyOnWriteArrayList<Int>()
    private val listOfAccounts = CopyOnWriteArrayList<Account>()

    fun addPendingUpdateItem(messageId: Long) {
        listOfUpdateItems.add(messageId)
    }

    fun addPendingUpdateConversation(conversationId: Long) {
        listOfUpdateConversations.add(conversationId)
    }

    fun addPendingFetchRangeRevision(conversationId: Long, offset: Int, numberOfMessages: Int) {
        mapOfFetchRangeRevision[conversationId] = Pair(offset, numberOfMessages)
    }

    fun addPendingFetchConversations(conversations: List<ImConversationData>) {
        for (conv in conversations) {
            listOfFetchConversations.add(conv.id)
        }
    }

    fun addPendingGetMessagesCount(account: Account) {
        listOfGetMessageCount.add(account)
    }

    fun addPendingSyncItem(im: InstantMessageData) {
        listOfSyncItem.add(im.id)
    }

    fun addPendingFetchConversations(offset: Int) {
        listOfFetchConversationsOffset.add(offset)
    }

    fun addPendingSyncItems(listOfMessages: List<InstantMessageData>) {
        for (message in listOfMessages)
            listOfSyncItem.add(message.id)
    }

    fun addPendingSetAccounts(list: List<Account>) {
        // addAllAbsent skips accounts already queued, so repeated calls before a flush add no
        // duplicates; the other lists keep duplicates.
        listOfAccounts.addAllAbsent(list)
    }

    fun flushPendingItems() {
        val imData = remoteSync.imData

        // Send setAccounts
        if (!listOfAccounts.isEmpty()) {
            // Accounts go out first, before any message or conversation request in the same flush.
            remoteSync.setAccounts(listOfAccounts)
            listOfAccounts.clear()
        }

        // Send syncNewMessages
        if (!listOfSyncItem.isEmpty()) {
            val list = ArrayList<InstantMessageData>()
            // Ids whose message is not found in imData are dropped, so the list sent can be
            // shorter than the queue, or even empty.
            for (id in listOfSyncItem) {
                val data = imData.getMessageById(id)

                data?.also { list.add(data) }
            }

            remoteSync.syncNewMessages(list)
            listOfSyncItem.clear()
        }

        // Send updateMessages
        if (!listOfUpdateItems.isEmpty()) {
            for (id in listOfUpdateItems)
                remoteSync.updateMessage(imData.getMessageById(id))

            listOfUpdateItems.clear()
        }

        // Send updateConversations
        if (!listOfUpdateConversations.isEmpty()) {
            for (id in listOfUpdateConversations) {
                val conversationData = imData.getConversationById(id)
                conversationData?.also { remoteSync.updateImConversation(conversationData) }
            }
            listOfUpdateConversations.clear()
        }

        // Send fetchConversations(ImConversationData)
        if (!listOfFetchConversations.isEmpty()) {
            val listOfConverations = ArrayList<ImConversationData>()

            for (conversationId in listOfFetchConversations) {
                val conv = imData.getConversationById(conversationId)
                conv?.also { listOfConverations.add(conv) }
            }
            remoteSync.fetchConversations(listOfConverations)
            listOfFetchConversations.clear()

        }

        // Send fetchConversations(offset)
        if (!listOfFetchConversationsOffset.isEmpty()) {
            // Only the smallest offset is requested: queued offsets 20, 0 and 40 send
            // fetchConversations(0). The ?: 0 branch is not reached, since the list was checked
            // non-empty just above.
            val lowestOffset = listOfFetchConversationsOffset.minOrNull() ?: 0
            remoteSync.fetchConversations(lowestOffset)
            listOfFetchConversationsOffset.clear()
        }

        // Sent fetchRangeRevision
        if (!mapOfFetchRangeRevision.isEmpty()) {
            val iterator = mapOfFetchRangeRevision.entries.iterator()

            while (iterator.hasNext()) {
                val (conversationId, value) = iterator.next()
                remoteSync.fetchRangeRevision(conversationId, value.first, value.second)
            }

            mapOfFetchRangeRevision.clear()
        }

        // Sent getMessageCount
        if (!listOfGetMessageCount.isEmpty()) {
            for (account in listOfGetMessageCount)
                remoteSync.getMessageCount(account)

            listOfGetMessageCount.clear()
        }
    }
}
