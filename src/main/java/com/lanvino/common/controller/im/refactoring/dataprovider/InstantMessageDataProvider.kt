/*
 * Keeps one ordered list of message rows for the open conversation or chat room and publishes it
 * as a replayed Flowable. Repository events for added, removed, updated and read messages are
 * filtered to the current conversation id and chat-room flag, converted to MessageListItemData and
 * merged with processors fed by setImConversationData, loadMoreMessages and clean. Each event is
 * applied to the shared list on the executor, and the list itself is emitted. Selection lives both
 * in each row's selected flag and in an id list whose size is pushed through a BehaviorSubject.
 * Accept, reject, retry, read marking and deletion look messages up by id and hand them to the
 * chat API or repositories off the caller's thread.
 */
package com.lanvino.common.controller.im.refactoring.dataprovider

import android.annotation.SuppressLint
import android.content.Context

import com.lanvino.common.controller.Controllers
import com.lanvino.common.controller.im.ImpsUtils
import com.lanvino.common.controller.im.articles.ArticleExtractor
import com.lanvino.common.controller.im.refactoring.IChatApi
import com.lanvino.common.controller.im.refactoring.ImData
import com.lanvino.common.controller.im.refactoring.adapter.IDataProviderEvents
import com.lanvino.common.controller.im.refactoring.db.entities.ImConversationData
import com.lanvino.common.controller.im.refactoring.db.entities.ImStatusData
import com.lanvino.common.controller.im.refactoring.db.entities.InstantMessageData
import com.lanvino.common.controller.im.refactoring.db.entities.isJoinedLeavedLocalMessage
import com.lanvino.common.controller.im.refactoring.db.entities.isTransfer
import com.lanvino.common.controller.im.refactoring.roomdb.entities.Message
import com.lanvino.common.uireusable.datatypes.ExtendedConversationData
import com.lanvino.common.uireusable.datatypes.MessageListItemData
import com.lanvino.common.util.Log

import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.processors.PublishProcessor
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject

import java.util.concurrent.Callable
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.atomic.AtomicBoolean

/**
 * The callback hears when a reload starts and how many rows it loaded. The executor runs list
 * mutations, read marking and message actions. The source property and the chat-room loading and
 * add methods are open for subclasses.
 */
open class InstantMessageDataProvider(
    val mContext: Context,
    val callback: IDataProviderEvents,
    val imExecutorService: ScheduledExecutorService
) {

    /**
     * Every event mutates this list and every emission hands out this same instance, so
     * subscribers see later changes to it. Rows stay sorted by MessageListItemData's compareTo,
     * with date dividers mixed in.
     */
    internal var list: ArrayList<MessageListItemData> = ArrayList()

    /**
     * Collects the conversation-list subscription and each chat-room delete subscription.
     */
    val disposables = CompositeDisposable()

    /**
     * Holds the ids of deleted messages seen in loaded pages. They are never shown but still count
     * in calculateOffset, so the next page starts after them in the database. It is cleared on
     * each new list and on clean.
     */
    protected val removedMessagesId = HashSet<Long>()

    /**
     * Id of the open conversation or chat room. Every stream filter and loading query compares
     * against it.
     */
    internal var conversationId: Long = ImConversationData.INVALID_CONVERSATION_ID
    /**
     * Kept in step with each row's selected flag. Its size is the count published below.
     */
    private val selectedIms: ArrayList<Long> = ArrayList()
    /**
     * Starts at 0, so a new subscriber gets the current count at once.
     */
    private val mSelectedMessageCountObservable = BehaviorSubject.createDefault<Int>(0)

    /**
     * Set when a reload is requested and cleared in the NEW_LIST_EVENT branch once its query
     * returns.
     */
    var loading: AtomicBoolean = AtomicBoolean(false)

    /**
     * Built with a capacity of ARTICLE_EXTRACTOR_CACHE_SIZE (50) and the app's cache directory
     * path.
     */
    var articleExtractor = ArticleExtractor(ARTICLE_EXTRACTOR_CACHE_SIZE, mContext.cacheDir.absolutePath)
    var extendedConversationData: ExtendedConversationData? = null

    /**
     * Chooses between the chat-room repository and the classic message store for loading, read
     * marking, deletion and copying. Each stream filter checks it too.
     */
    var isChatRoom = false

    var accountId: String = ""

    var hardwiredSession = false

    /**
     * These initializers run at construction and call the imData getter, so Controllers.get().im
     * must be available when the provider is built. Each chat-room stream buffers without limit
     * and moves to the executor. It drops empty batches, batches for another chat and batches
     * arriving while a classic conversation is open, then converts the rows. The first message's
     * chatId decides for the whole batch.
     */
    protected val sourceOfChatRoomAddedMessages: Flowable<Pair<Int, List<MessageListItemData>>> =
        imData.chatRoomRepo.onMessagesAddedObservable
            .toFlowable(BackpressureStrategy.BUFFER)
            .observeOn(Schedulers.from(imExecutorService))
            .filter { messages -> messages.isNotEmpty() && isChatRoom && messages.first().chatId == conversationId }
            .map { oldList -> roomDbListToUIList(oldList) }
            .map { Pair(MESSAGES_ADDED_EVENT, it) }

    protected val sourceOfChatRoomRemovedMessages: Flowable<Pair<Int, List<MessageListItemData>>> =
        imData.chatRoomRepo.onMessagesRemovedObservable
            .toFlowable(BackpressureStrategy.BUFFER)
            .observeOn(Schedulers.from(imExecutorService))
            .filter { messages -> messages.isNotEmpty() && isChatRoom && messages.first().chatId == conversationId }
            .map { oldList -> roomDbListToUIList(oldList) }
            .map { Pair(MESSAGES_REMOVED_EVENT, it) }

    protected val sourceOfChatRoomUpdatedMessages: Flowable<Pair<Int, List<MessageListItemData>>> =
        imData.chatRoomRepo.onMessagesUpdatedObservable
            .toFlowable(BackpressureStrategy.BUFFER)
            .observeOn(Schedulers.from(imExecutorService))
            .filter { messages -> messages.isNotEmpty() && isChatRoom && messages.first().chatId == conversationId }
            .map { oldList -> roomDbListToUIList(oldList) }
            .map { Pair(MESSAGES_UPDATED_EVENT, it) }

    /**
     * Read receipts are tagged as updates, so they replace rows in place rather than add new ones.
     */
    protected val sourceOfChatRoomReadMessages: Flowable<Pair<Int, List<MessageListItemData>>> =
        imData.chatRoomRepo.onMessagesReadObservable
            .toFlowable(BackpressureStrategy.BUFFER)
            .observeOn(Schedulers.from(imExecutorService))
            .filter { messages -> messages.isNotEmpty() && isChatRoom && messages.first().chatId == conversationId }
            .map { oldList -> roomDbListToUIList(oldList) }
            .map { Pair(MESSAGES_UPDATED_EVENT, it) }

    /**
     * Classic counterpart of the chat-room streams: the same steps, keyed on the first message's
     * conversationId, and passing only while no chat room is open.
     */
    protected val sourceOfAddedMessages: Flowable<Pair<Int, List<MessageListItemData>>> =
        imData.observableOnListMessagesAdded.toFlowable(BackpressureStrategy.BUFFER)
            .observeOn(Schedulers.from(imExecutorService))
            .filter { messages -> messages.isNotEmpty() && !isChatRoom && (messages.first().conversationId == conversationId) }
            .map { oldList -> dbListToUIList(oldList)}
            .map { Pair(MESSAGES_ADDED_EVENT, it) }

    protected val sourceOfRemovedMessages: Flowable<Pair<Int, List<MessageListItemData>>> =
        imData.observableOnListMessagesRemoved.toFlowable(BackpressureStrategy.BUFFER)
            .observeOn(Schedulers.from(imExecutorService))
            .filter { messages -> messages.isNotEmpty() &&!isChatRoom && (messages.first().conversationId == conversationId) }
            .map { oldList -> dbListToUIList(oldList)}
            .map { Pair(MESSAGES_REMOVED_EVENT, it) }

    protected val sourceOfUpdatedMessages: Flowable<Pair<Int, List<MessageListItemData>>> =
        imData.observableOnListMessageUpdated.toFlowable(BackpressureStrategy.BUFFER)
            .observeOn(Schedulers.from(imExecutorService))
            .filter { messages -> messages.isNotEmpty() && !isChatRoom && (messages.first().conversationId == conversationId) }
            .map { oldList -> dbListToUIList(oldList)}
            .map { Pair(MESSAGES_UPDATED_EVENT, it) }

    /**
     * Read changes here are also tagged as updates.
     */
    protected val sourceOfReadMessages: Flowable<Pair<Int, List<MessageListItemData>>> =
        imData.observableOnMessagesRead.toFlowable(BackpressureStrategy.BUFFER)
            .observeOn(Schedulers.from(imExecutorService))
            .filter { messages -> messages.isNotEmpty() && !isChatRoom && (messages.first().conversationId == conversationId) }
            .map { oldList -> dbListToUIList(oldList)}
            .map { Pair(MESSAGES_UPDATED_EVENT, it) }

    /**
     * Carries NEW_LIST_EVENT and CLEAN_LIST. The payload is empty because the NEW_LIST_EVENT
     * branch queries the database itself.
     */
    protected val sourceOfNewConversation = PublishProcessor.create<Pair<Int, List<MessageListItemData>>>()
    /**
     * Carries MORE_MESSAGES_EVENT with an empty payload, since the branch queries the next page
     * itself.
     */
    protected val sourceOfLoadedMoreMessages = PublishProcessor.create<Pair<Int, List<MessageListItemData>>>()
    /**
     * Bypasses the event map and re-emits the list after a selection change.
     */
    protected val sourceOfManuallyChangedList = PublishProcessor.create<ArrayList<MessageListItemData>>()

    /**
     * All event sources meet here and are handled one at a time on the executor, so list changes
     * coming from the streams do not interleave. replay(1) keeps the last list for late
     * subscribers. autoConnect starts the upstream when the first subscriber arrives.
     */
    open val source: Flowable<ArrayList<MessageListItemData>> = sourceOfNewConversation
        .mergeWith(sourceOfLoadedMoreMessages)
        .mergeWith(sourceOfAddedMessages)
        .mergeWith(sourceOfRemovedMessages)
        .mergeWith(sourceOfUpdatedMessages)
        .mergeWith(sourceOfReadMessages)
        .mergeWith(sourceOfChatRoomAddedMessages)
        .mergeWith(sourceOfChatRoomRemovedMessages)
        .mergeWith(sourceOfChatRoomUpdatedMessages)
        .mergeWith(sourceOfChatRoomReadMessages)
        .observeOn(Schedulers.from(imExecutorService))
        .map { pair ->
            Log.d(TAG, "Event: ${pair.first}")
            // An exception in any branch is logged, and the list is still emitted as it stands.
            try {
                when (pair.first) {
                    NEW_LIST_EVENT -> {
                        // Reloads from offset 0 as many rows as are loaded now, at least 50, so a
                        // reload after paging keeps all loaded pages.
                        val newData = if (isChatRoom) {
                            getChatRoomMessagesForActiveChatRoom(0, numberOfLoadedMessages())
                        } else {
                            dbListToUIList(imData.getNMessageWithOffsetForConversation(
                                conversationId, 0, numberOfLoadedMessages()
                            ))
                        }
                        // The callback gets the raw row count, which still includes deleted and
                        // joined/left rows that addMessagesToList drops.
                        loading.set(false)
                        callback.onListLoaded(newData.size)
                        // Old state is cleared only after the query succeeds, so a query that
                        // throws leaves the previous list in place.
                        removedMessagesId.clear()
                        list.clear()
                        addMessagesToList(newData, list)
                    }
                    MESSAGES_ADDED_EVENT -> addMessagesToList(pair.second, list)
                    MESSAGES_REMOVED_EVENT -> removeMessagesFromList(pair.second, list)
                    MESSAGES_UPDATED_EVENT -> updateMessages(pair.second, list)
                    MORE_MESSAGES_EVENT -> {
                        val newData = if (isChatRoom) {
                            // The next page of 50 starts after every loaded message plus the
                            // deleted ones. For example, 120 rows with 4 dividers and 3 deleted
                            // ids give offset 116 + 3 = 119.
                            getChatRoomMessagesForActiveChatRoom(calculateOffset(), 50)
                        } else {
                            dbListToUIList(imData.getNMessageWithOffsetForConversation(conversationId, calculateOffset(), 50))
                        }
                        addMessagesToList(newData, list)
                    }
                    // Empties the list without querying, so subscribers receive an empty list.
                    CLEAN_LIST -> {
                        list.clear()
                        removedMessagesId.clear()
                    }
                    else -> {
                        Log.d(TAG, "Else event: ${pair.first}")
                        updateMessages(pair.second, list)
                    }
                }
            } catch (e: Exception) {
                Log.d(TAG, "Exception: ${e.message}")
            }
            return@map list
        }
        .mergeWith(sourceOfManuallyChangedList)
        .replay(1)
        .autoConnect()

    /**
     * Subscribed at construction on the computation scheduler. Whenever the conversation list
     * changes and contains the open conversation id, the open conversation is reloaded from
     * scratch.
     */
    private val sourceOfListOfConversationsUpdated = imData.observableOnListConversationsUpdated
            .subscribeOn(Schedulers.computation())
            .subscribe({ list ->
                list.filter { imConversationData -> imConversationData.id == conversationId }
                    .firstOrNull()?.let {
                    reloadConversationMessages()
                }
            }, { error ->
                Log.e(TAG, "Exception while observing conversations: ${error.message}")
            }).also { disposables.add(it) }

    /**
     * Looked up on each access rather than stored.
     */
    internal val imData: ImData
        get() {
            return Controllers.get().im.imData
        }
    private val chatApi: IChatApi
        get() {
            return Controllers.get().im.chatApi
        }

    protected fun numberOfLoadedMessages(): Int {
        // Date dividers are excluded from the count; a reload asks for at least 50
        // messages, or as many as are already loaded, e.g. 73 counted items reload 73.
        val loadedCount = list.count { it.msgType != MessageListItemData.MESSAGE_TYPE_DATE_DIVIDER }
        return if (loadedCount >= 50) loadedCount else 50
    }


    /**
     * Resets to no conversation. The id goes back to INVALID_CONVERSATION_ID, so stream filters
     * match only messages carrying that id, the selection is cleared and a CLEAN_LIST event
     * empties the list.
     */
    fun clean() {
        Log.d(TAG, "Clean")
        conversationId = ImConversationData.INVALID_CONVERSATION_ID
        accountId = ""
        clearSelection()
        cleanData()
    }
    private fun cleanData() {
        Log.d(TAG, "CleanData")
        sourceOfNewConversation.onNext(Pair(CLEAN_LIST, ArrayList()))
    }

    fun setImConversationData(id: Long,
                              hardwiredSession: Boolean,
                              isChatRoom: Boolean,
                              newAccountId: String,
                              extendedConversationData: ExtendedConversationData) {
        Log.d(TAG, "Set Im Conversation: oldId: $conversationId, new id: $id")
        // Same id and same kind means the conversation is already open, so repeated calls do not
        // reload.
        if (conversationId == id && isChatRoom == this.isChatRoom) {
            return
        }
        // State is replaced before the reload is queued, because the NEW_LIST_EVENT branch reads
        // conversationId and isChatRoom when it runs on the executor.
        conversationId = id
        this.extendedConversationData = extendedConversationData
        this.isChatRoom = isChatRoom
        accountId = newAccountId
        clearSelection()
        this.hardwiredSession = hardwiredSession
        reloadConversationMessages()
    }

    @SuppressLint("CheckResult")
    private fun reloadConversationMessages() {
        // Marks loading and tells the callback, then queues NEW_LIST_EVENT. The actual query runs
        // later on the executor.
        loading.set(true)
        callback.onListLoading()
        sourceOfNewConversation.onNext(Pair(NEW_LIST_EVENT, emptyList()))
    }

    @SuppressLint("CheckResult")
    fun loadMoreMessages() {
        // Only queues the request. The offset is computed when the event is handled, from the list
        // as it is then.
        sourceOfLoadedMoreMessages.onNext(Pair(MORE_MESSAGES_EVENT, emptyList()))
    }

    /**
     * Returns -1 when absent. addMessagesToList also uses this to look for a date divider by
     * passing a midnight time as the id.
     */
    protected fun getMessagePosition(messageList: List<MessageListItemData>, messageId: Long): Int {
        return messageList.indexOfFirst { it.id == messageId }
    }

    /**
     * Inserts each new message that is neither deleted nor joined/left at its sorted position,
     * skipping ids already present. It then adds one date divider for each new day that lacks one.
     * Only the inserted messages are returned, not the dividers.
     */
    @Synchronized
    protected open fun addMessagesToList(inputList: List<MessageListItemData>, outputList: MutableList<MessageListItemData>): ArrayList<MessageListItemData> {
        val headers = HashSet<Long>()
        val addedMessages = ArrayList<MessageListItemData>()
        // Deleted messages still count towards the loading offset
        removedMessagesId.addAll(inputList.asSequence().filter { it.deleted }.map { it.id }.toList())
        inputList.asSequence()
            .filterNot { it.deleted || it.isJoinedLeavedLocalMessage() }
            .forEach { newMessage ->
                val position = outputList.indexOfFirst { oldMessage ->
                    oldMessage.id == newMessage.id
                }
                // Ids already in the list are left untouched, because changes to them come through
                // updateMessages.
                if (position == -1) {
                    addMessageToTheList(outputList, newMessage)
                    addedMessages.add(newMessage)
                    // A set of midnights means several messages from one day yield a single
                    // divider.
                    headers.add(ImpsUtils.getLocalMidnightTime(newMessage.time))
                }
            }
        // A divider is added only for a day with no row whose id equals that midnight value.
        headers.filter {
            getMessagePosition(outputList, it) == -1
        }.map {
            MessageListItemData.buildDateDivider(it, mContext)
        }.forEach {
            addMessageToTheList(outputList, it)
        }

        return addedMessages
    }

    @Synchronized
    private fun removeMessagesFromList(inputList: List<MessageListItemData>, outputList: MutableList<MessageListItemData>) {
        inputList.asSequence().forEach {
            val position = getMessagePosition(outputList, it.id)
            // An id not in the list gives -1, so nothing is removed.
            if (position > 0) {
                outputList.removeAt(position)
            }
            if (selectedIms.contains(it.id)) {
                selectedIms.remove(it.id)
                mSelectedMessageCountObservable.onNext(selectedIms.size)
            }
        }
    }

    /**
     * Replaces each row found by id at the same index, so the new row's sort key is not rechecked.
     * The replaced row is kept as oldMessage and its selected flag carries over. Ids not in the
     * list are ignored rather than added.
     */
    @Synchronized
    fun updateMessages(inputList: List<MessageListItemData>, outputList: MutableList<MessageListItemData>) {
        inputList.asSequence()
            .map {
                val position = getMessagePosition(outputList, it.id)
                return@map Pair(it, position)
            }
            .filter { (_, position) -> position > 0 }
            .forEach { (newMessage, position) ->
                newMessage.oldMessage = outputList.removeAt(position)
                newMessage.oldMessage?.let { oldMessage ->
                    newMessage.selected = oldMessage.selected
                }
                outputList.add(position, newMessage)
            }
    }


    /**
     * Any exception during conversion drops the whole batch and yields an empty list, which the
     * event branches treat as no change.
     */
    protected fun dbListToUIList(oldLIst: List<InstantMessageData>): List<MessageListItemData> {
        try {
            return oldLIst.map { MessageListItemData(it, mContext) }
        } catch (e: Exception) {
            Log.e(TAG, "Exception while parsing list: ${e.message}")
        }
        return emptyList()
    }

    /**
     * Same as dbListToUIList, for chat-room rows: any conversion failure yields an empty list.
     */
    protected fun roomDbListToUIList(oldLIst: List<Message>): List<MessageListItemData> {
        try {
            return oldLIst.map { MessageListItemData(it, mContext) }
        } catch (e: Exception) {
            Log.e(TAG, "Exception while parsing list: ${e.message}")
        }
        return emptyList()
    }

    /**
     * Open so subclasses can load chat-room pages another way. offset and numberOfLoadedMessages
     * pass straight to the repository query.
     */
    protected open fun getChatRoomMessagesForActiveChatRoom(offset: Int, numberOfLoadedMessages: Int): List<MessageListItemData> {
        val newData = roomDbListToUIList(imData.chatRoomRepo.getNMessageWithOffsetForChat(
            conversationId, offset, numberOfLoadedMessages
        ))
        return newData
    }

    /**
     * Nothing is inserted if calculateMessagePosition finds an equal row with the same id. A
     * position of -1 appends, and any other index inserts before the row there. The returned index
     * is that position, which is -1 for an append.
     */
    protected fun addMessageToTheList(messageList: MutableList<MessageListItemData>, message: MessageListItemData): Pair<MessageListItemData, Int> {
        val messagePositionInList = calculateMessagePosition(messageList, message)
        if (!messagePositionInList.first) {
            if (messagePositionInList.second == -1) {
                messageList.add(message)
            } else {
                messageList.add(messagePositionInList.second, message)
            }
        }
        return Pair(message, messagePositionInList.second)
    }

    /**
     * @param messageList     message list
     * @param message         message that will be found position for, it can be both - new and old message
     * @return if old message is found than it will return Pair(true, positionOfOldMessage)
     * if old message wasn't found than it will return Pair(false, positionOfNewMessage)
     */
    private fun calculateMessagePosition(messageList: List<MessageListItemData>, message: MessageListItemData): Pair<Boolean, Int> {
        // An empty list means insert at index 0.
        if (messageList.isEmpty()) {
            return Pair(false, 0)
        }
        // A message ordered after the last row gets -1, which addMessageToTheList treats as an
        // append, so the search is skipped.
        if (message > messageList[messageList.size - 1]) {
            return Pair(false, -1)
        }
        // Binary search over rows sorted by compareTo. Take rows A<B<D and message C: half=1 gives
        // C>B, so first=2; half=2 gives C<D, so last=1. The loop ends and C is inserted at 2. A
        // row that compares equal ends the search, and a different id there means the message is
        // inserted before it.
        var first = 0
        var last = messageList.size - 1
        while (first <= last) {
            val half = (first + last) / 2
            val compareResult = message.compareTo(messageList[half])
            when {
                compareResult > 0 -> first = half + 1
                compareResult < 0 -> last = half - 1
                else -> return Pair((messageList[half].id == message.id), half)
            }
        }
        // last + 1 is the first index whose row orders after the message.
        return Pair(false, last + 1)
    }

    @Synchronized
    fun toggleSelection(id: Long) {
        list.firstOrNull { it.id == id }?.let {
            it.selected = !it.selected
            if (it.selected) {
                selectedIms.add(id)
            } else {
                selectedIms.remove(id)
            }
            mSelectedMessageCountObservable.onNext(selectedIms.size)
            sourceOfManuallyChangedList.onNext(list)
        }
    }

    @Synchronized
    fun setSelectedIms(ids: LongArray) {
        ids.forEach { id ->
            list.firstOrNull { it.id == id }?.let {
                it.selected = true
                selectedIms.add(it.id)
            }
        }
        sourceOfManuallyChangedList.onNext(list)
        mSelectedMessageCountObservable.onNext(selectedIms.size)
    }

    @Synchronized
    fun isSelected(id: Long): Boolean {
        return list.firstOrNull { it.id == id }?.selected ?: false
    }

    @Synchronized
    fun clearSelection() {
        list.forEach {
            it.selected = false
        }
        selectedIms.clear()
        sourceOfManuallyChangedList.onNext(list)
        mSelectedMessageCountObservable.onNext(selectedIms.size)
    }

    fun getSelectedMessagesCount(): Int = selectedIms.size

    fun getSelectedMessageCountObservable(): Observable<Int> {
        // Returns the subject as a plain Observable. Subscribers get the current count first.
        return mSelectedMessageCountObservable
    }

    @SuppressLint("CheckResult")
    fun setVisibleMessages(firstVisibleItemPosition: Int, lastVisibleItemPosition: Int) {
        // The indexes are list positions with dividers included, and they are read on the
        // executor, so the list may have changed since the caller measured them. For example, 3..5
        // sends the ids of the three rows there, divider ids included.
        imExecutorService.execute {
            val visibleMessageIds = list
                .filterIndexed { index, _ -> index in firstVisibleItemPosition..lastVisibleItemPosition }
                .map { it.id }
            if (isChatRoom) {
                imData.chatRoomRepo.markMessagesAsRead(visibleMessageIds)
            } else {
                imData.markMessagesAsRead(visibleMessageIds)
            }
        }
    }

    private fun calculateOffset(): Int {
        // Counts the real messages shown plus the deleted ids seen, which is how many database
        // rows have been consumed so far.
        return list.filter { it.msgType != MessageListItemData.MESSAGE_TYPE_DATE_DIVIDER }.count() + removedMessagesId.size
    }

    @SuppressLint("CheckResult")
    fun accept(messageListItemData: MessageListItemData) {
        // The lookup and the API call run on the executor. The row object only supplies its id.
        imExecutorService.execute(
            object : Runnable {
                override fun run() {
                    val msgId = messageListItemData.id
                    val msg = imData.getMessageById(msgId)
                    chatApi.acceptMessage(msg)
                }
            }
        )
    }

    @SuppressLint("CheckResult")
    fun reject(messageListItemData: MessageListItemData) {
        // Runs on the executor like accept, resolving the stored message by id before rejecting
        // it.
        imExecutorService.execute(
            object : Runnable {
                override fun run() {
                    val msgId = messageListItemData.id
                    val msg = imData.getMessageById(msgId)
                    chatApi.rejectMessage(msg)
                }
            }
        )
    }

    fun retry(messageListItemData: MessageListItemData) {
        // A message that is no longer stored is skipped.
        imExecutorService.execute(
            object : Runnable {
                override fun run() {
                    val msgId = messageListItemData.id
                    val msg = imData.getMessageById(msgId)
                    if (msg != null) {
                        chatApi.retryTransfer(msg)
                    }
                }
            }
        )
    }

    fun isEmpty() = list.isEmpty()

    @SuppressLint("CheckResult")
    fun incomingFileIsNotImage(messageListItemData: MessageListItemData) {
        // Returns at once when the row already has that status, so no repeated call is queued.
        if (messageListItemData.status == ImStatusData.INCOMING_FT_RECEIVED_CHECKED_READ) {
            return
        }
        imExecutorService.execute(
            object : Runnable {
                override fun run() {
                    val msgId = messageListItemData.id
                    val msg = imData.getMessageById(msgId)
                    chatApi.incomingFileIsNotImage(msg)
                }
            }
        )
    }

    @SuppressLint("CheckResult")
    fun incomingFileIsImage(messageListItemData: MessageListItemData) {
        // Returns at once when the row already has the image-read status, so no repeated call is
        // queued.
        if (messageListItemData.status == ImStatusData.INCOMING_IMAGE_TRANSFER_RECEIVED_READ) {
            return
        }
        imExecutorService.execute(
            object : Runnable {
                override fun run() {
                    val msgId = messageListItemData.id
                    val msg = imData.getMessageById(msgId)
                    chatApi.incomingFileIsImage(msg)
                }
            }
        )
    }

    fun hasTransferMessagesInSelection(): Boolean {
        // Looks the selected ids up in the classic message store. Ids it lacks are dropped by
        // mapNotNull.
        return getSelectedMessages().any { it.isTransfer() }
    }

    fun deleteSelectedMessages() {
        // For chat rooms, ids are resolved with blocking reads on the io scheduler and deleted
        // there. For classic conversations, the lookup and bulk removal run on the caller's
        // thread.
        if (isChatRoom) {
            disposables.add(
                Observable
                    .fromCallable(Callable { getSelectedChatRoomMessages() } )
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .subscribe( Consumer {
                        imData.chatRoomRepo.deleteMessages(it)
                    }, Consumer<Throwable> { error ->
                        Log.e(TAG, "Exception while deleting messages: ${error.message}")
                    } ))
        } else {
            imData.removeBulkMessages(getSelectedMessages())
        }
    }

    private fun getSelectedMessages(): List<InstantMessageData> =
        selectedIms.mapNotNull {
            imData.getMessageById(it)
        }

    fun getSelectedFileTransferMessages(): List<InstantMessageData> =
        getSelectedMessages().filter { it.isTransfer() }

    private fun getSelectedNonFileTransferMessages(): List<InstantMessageData> =
        getSelectedMessages().filterNot { it.isTransfer() }

    private fun getSelectedChatRoomMessages(): List<Message> =
        selectedIms.mapNotNull {
            imData.chatRoomRepo.getMessageById(it).blockingGet()
        }

    /**
     * someWereSkipped tells the caller that selected file transfers were left out of text.
     */
    data class GetSelectedMessagesAsStringResult(val text: String, val someWereSkipped: Boolean)

    /**
     * Joins the text of the selected messages, sorted by time, one per line. Classic conversations
     * leave out file transfers and set someWereSkipped when any were selected; selecting two texts
     * and one file gives two lines and true. Chat rooms include every selected message and never
     * set the flag.
     */
    fun getSelectedMessagesAsString(): GetSelectedMessagesAsStringResult {
        if (isChatRoom) {
            val text = getSelectedChatRoomMessages()
                .sortedBy { message -> message.creationTime }
                .map { message -> message.text }
                .joinToString(separator = System.lineSeparator())

            return GetSelectedMessagesAsStringResult(text, false)
        } else {
            val text = getSelectedNonFileTransferMessages()
                .sortedBy { message -> message.time }
                .map { message -> message.message }
                .joinToString(separator = System.lineSeparator())

            return GetSelectedMessagesAsStringResult(text, getSelectedFileTransferMessages().any())
        }
    }

    /**
     * The event codes are the first element of each source pair, and the map in source branches on
     * them.
     */
    companion object {
        const val TAG = "InstantMessageDataProvider"
        const val NEW_LIST_EVENT = 0
        const val MESSAGES_ADDED_EVENT = 1
        const val MESSAGES_REMOVED_EVENT = 2
        private const val MESSAGES_UPDATED_EVENT = 3
        private const val MORE_MESSAGES_EVENT = 4
        private const val CLEAN_LIST = 5
        private const val ARTICLE_EXTRACTOR_CACHE_SIZE = 50
    }
}
