package com.lanvino.common.controller.im.refactoring.roomdb

import android.os.Looper
import com.lanvino.common.controller.im.refactoring.roomdb.entities.Message
import com.lanvino.common.util.Log
import io.reactivex.disposables.CompositeDisposable
import java.util.concurrent.ExecutorService

/**
 * Unread counters of the chat rooms, recounted from the repository's unread messages whenever its
 * rooms or messages change. Collab messages are counted apart from the others.
 */
class ChatCounter(private val repo: ChatRoomRepo, private val executor: ExecutorService) {

    private class Counts(val perChat: Map<Long, Int>, val messages: Int, val collabMessages: Int)

    @Volatile
    private var counts = Counts(emptyMap(), 0, 0)
    private val disposables = CompositeDisposable()

    val numberOfUnreadMessages: Int
        get() = counts.messages

    val numberOfUnreadCollabMessages: Int
        get() = counts.collabMessages

    val numberOfChatsWithUnreadMessages: Int
        get() = counts.perChat.count { it.value > 0 }

    init {
        subscribe()
    }

    fun getNumberOfUnreadMessagesForChat(chatId: Long): Int = counts.perChat[chatId] ?: 0

    /**
     * Starts over on the repository's current store, e.g. after its owner changed.
     */
    fun reinit() {
        disposables.clear()
        counts = Counts(emptyMap(), 0, 0)
        subscribe()
    }

    fun destroy() {
        disposables.clear()
    }

    private fun subscribe() {
        disposables.add(repo.dataChangedObservable.map { Unit }
                .mergeWith(repo.onRoomReadObservable.map { Unit })
                .subscribe({ recount() }, { e -> Log.e(TAG, "change stream failed: ${e.message}") }))
        executor.execute { count() }
    }

    /**
     * Counted right away so readers told of the change see the new numbers; a change reported on
     * the main thread is counted on the executor, as the database is not read there.
     */
    private fun recount() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            executor.execute { count() }
        } else {
            count()
        }
    }

    @Synchronized
    private fun count() {
        try {
            val unread: List<Message> = repo.getUnreadMessagesAllChatRooms().blockingGet()
            counts = Counts(unread.groupingBy { it.chatId }.eachCount(),
                    unread.count { !it.isCollab() },
                    unread.count { it.isCollab() })
        } catch (e: Exception) {
            Log.e(TAG, "counting unread messages failed: ${e.message}")
        }
    }

    companion object {
        private const val TAG = "ChatCounter"
    }
}
