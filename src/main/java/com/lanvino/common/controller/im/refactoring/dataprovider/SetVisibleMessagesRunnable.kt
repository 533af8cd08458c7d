/*
 * Marks messages read for the rows between the first and last visible positions, reading
 * provider.list and conversationId at the moment it runs. A visible last row marks the whole
 * conversation read; otherwise only unread visible rows are marked, asynchronously through the
 * chat room repository for chat rooms, or through imData for other conversations.
 */
package com.lanvino.common.controller.im.refactoring.dataprovider

import com.lanvino.common.controller.im.refactoring.db.entities.ImConversationData
import com.lanvino.common.controller.im.refactoring.db.entities.InstantMessageData
import com.lanvino.common.controller.im.refactoring.db.entities.isFileTransferUnread
import com.lanvino.common.controller.im.refactoring.db.entities.markRead

import io.reactivex.schedulers.Schedulers

internal class SetVisibleMessagesRunnable(
        val provider: InstantMessageDataProvider,
        private val lastVisibleItemPosition: Int,
        private val firstVisibleItemPosition: Int) : Runnable
{
    override fun run()
    {
        // Nothing happens for an empty list or an invalid conversation id.
        if (provider.list.size > 0 && provider.conversationId != ImConversationData.INVALID_CONVERSATION_ID)
        {
            // With 10 items this is 9; any lastVisibleItemPosition of 9 or more takes the
            // whole-conversation branch.
            val lastItemPosition = provider.list.size - 1

            // The last item is visible, so the whole conversation counts as read
            if (lastVisibleItemPosition >= lastItemPosition)
            {
                if (provider.isChatRoom)
                {
                    provider.imData.chatRoomRepo.markReadChatRoom(provider.conversationId)
                }
                else
                {
                    provider.imData.markMessagesRead(provider.conversationId)
                }
            }
            else
            {
                // Negative or out-of-range positions end the run without marking anything.
                if (firstVisibleItemPosition < 0)
                    return

                if (lastVisibleItemPosition < 0)
                    return

                if (provider.list.size <= firstVisibleItemPosition)
                    return

                if (provider.list.size <= lastVisibleItemPosition)
                    return

                if (provider.isChatRoom)
                {
                    // subList's end is exclusive, hence the +1: first 2 and last 4 give rows 2, 3
                    // and 4; only unread rows' ids are kept.
                    val ids: List<Long> = provider.list.subList(firstVisibleItemPosition, lastVisibleItemPosition + 1).filter { !it.isRead }.map { it.id }

                    if (ids.isNotEmpty())
                    {
                        // Fetched messages reach MarkReadConsumer on provider.imExecutorService,
                        // and the subscription is kept in provider.disposables.
                        provider.disposables.add(provider.imData.chatRoomRepo.getMessagesWithIds(ids)
                                .observeOn(Schedulers.from(provider.imExecutorService))
                                .subscribe(MarkReadConsumer(this), NoMessagesFoundErrorLogger))
                    }
                }
                else
                {
                    val messagesToBeMarkedRead: MutableList<InstantMessageData> = mutableListOf()

                    (firstVisibleItemPosition..lastVisibleItemPosition).forEach {
                        // A read row is skipped unless it still has an unread file transfer.
                        if (provider.list[it].isRead)
                        {
                            if (!provider.list[it].isFileTransferUnread())
                            {
                                return@forEach
                            }
                        }

                        (provider.imData.getMessageById(provider.list[it].id))?.let {
                            // Rows with no stored message are skipped; found ones are marked read
                            // in memory, then written in one batch.
                            it.markRead()
                            messagesToBeMarkedRead.add(it)
                        }
                    }

                    if (messagesToBeMarkedRead.isNotEmpty())
                        provider.imData.markMessagesRead(messagesToBeMarkedRead)
                }
            }
        }
    }
}
