/*
 * Message list provider that narrows chat-room messages to those matching a text filter.
 * filterData and refilter push a NEW_LIST_EVENT into sourceOfNewConversation, which makes source
 * re-query and rebuild the shared list. source merges the conversation, room-added and
 * room-removed streams and handles them on the IM executor. It replays the latest list to new
 * subscribers.
 */
package com.lanvino.common.controller.im.refactoring.dataprovider

import android.content.Context
import com.lanvino.common.controller.im.refactoring.adapter.IDataProviderEvents
import com.lanvino.common.uireusable.datatypes.MessageListItemData
import com.lanvino.common.util.Log
import io.reactivex.Flowable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.ScheduledExecutorService

class FilterableInstantMessageDataProvider (mContext: Context, callback: IDataProviderEvents, imExecutorService: ScheduledExecutorService) : InstantMessageDataProvider(mContext, callback,imExecutorService) {
    /**
     * Read on the IM executor when the list is rebuilt. Set it through filterData so that a reload
     * follows.
     */
    var filter = ""

    fun filterData(filter: String){
        this.filter = filter
        sourceOfNewConversation.onNext(Pair(NEW_LIST_EVENT,listOf()))
    }

    fun refilter() {
        sourceOfNewConversation.onNext(Pair(NEW_LIST_EVENT,listOf()))
    }

    /**
     * replay(1).autoConnect connects on the first subscriber and hands later subscribers the last
     * list. Manual list changes bypass the map.
     */
    override val source: Flowable<ArrayList<MessageListItemData>> = sourceOfNewConversation.mergeWith(sourceOfChatRoomAddedMessages).mergeWith(sourceOfChatRoomRemovedMessages)
            .observeOn(Schedulers.from(imExecutorService))
            .map {
                Log.d("InstantMessageDataProvider","Event: "+it.first)
                try {
                    when (it.first) {
                        // events that reload the whole list
                        NEW_LIST_EVENT, MESSAGES_ADDED_EVENT, MESSAGES_REMOVED_EVENT -> {
                            // Chat rooms use the filtered query. Other conversations load the
                            // first numberOfLoadedMessages rows unfiltered.
                            val results = if (isChatRoom) {
                                getChatRoomMessagesForActiveChatRoom(0, numberOfLoadedMessages())
                            } else {
                                dbListToUIList(imData.getNMessageWithOffsetForConversation(conversationId, 0, numberOfLoadedMessages()))
                            }
                            loading.set(false)
                            callback.onListLoaded(results.size)
                            removedMessagesId.clear()
                            // Clearing before adding rebuilds the list from scratch, so the
                            // duplicate check below compares only against the new results.
                            list.clear()
                            addMessagesToList(results, list)
                            list
                        }
                        else -> {
                            Log.d("InstantMessageDataProvider", "Else event: ${it.first}")
                            list
                        }
                    }
                }catch (e:Exception){
                    // Any failure keeps the previous list, so the stream keeps emitting.
                    list
                }
            }.mergeWith(sourceOfManuallyChangedList).replay(1).autoConnect()

    override fun getChatRoomMessagesForActiveChatRoom(offset: Int, numberOfLoadedMessages: Int): List<MessageListItemData> {
        // Both arguments are ignored: this reads at most 200 matching messages from offset 0 and
        // keeps only incoming and outgoing ones.
        return imData.chatRoomRepo.getFilteredMessagesWithOffsetForChat(conversationId, 0, 200, filter)
                .filter { it.isIncoming() || it.isOutgoing() }
                .let { roomDbListToUIList(it) }
    }

    /**
     * Returns only the items actually added. Deleted items, and ids already present in the output
     * or repeated in the input, are left out.
     */
    override fun addMessagesToList(inputList: List<MessageListItemData>, outputList: MutableList<MessageListItemData>): ArrayList<MessageListItemData> {
        val results = ArrayList<MessageListItemData>()
        inputList.filter { !it.deleted}.forEach {
            // Linear scan of outputList by id for each input item.
            val isDuplicated = outputList.firstOrNull { outItem -> outItem.id == it.id } != null
            if(!isDuplicated){
                addMessageToTheList(outputList,it)
                results.add(it)
            }
        }
        return results
    }
}
