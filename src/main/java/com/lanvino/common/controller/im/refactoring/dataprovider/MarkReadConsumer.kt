/*
 * Marks chat room messages READ in place and passes them to the chat room repository reached
 * through the owning runnable's provider.
 */
package com.lanvino.common.controller.im.refactoring.dataprovider

import com.lanvino.common.controller.im.refactoring.db.entities.isFileTransferUnread
import com.lanvino.common.controller.im.refactoring.roomdb.entities.Message
import com.lanvino.common.controller.im.refactoring.roomdb.entities.MessageReadState

import io.reactivex.functions.Consumer

internal class MarkReadConsumer(private val runnable: SetVisibleMessagesRunnable) : Consumer<List<Message>>
{
    override fun accept(messages: List<Message>)
    {
        // Skips only messages already READ with no unread file transfer; markRead runs even when
        // the list ends up empty.
        messages
            .filter { !(it.readState == MessageReadState.READ && !it.isFileTransferUnread()) }
            .onEach { it.readState = MessageReadState.READ }
            .let { runnable.provider.imData.chatRoomRepo.markRead(it) }
    }
}
