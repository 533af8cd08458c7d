package com.lanvino.common.controller.im.refactoring.dataprovider

import com.lanvino.common.uireusable.datatypes.MessageListItemData

import io.reactivex.functions.Function

/**
 * Tags removed chat room messages with change code MESSAGES_REMOVED_EVENT, the same as RemovedMessagesMapper.
 */
internal object ChatRoomRemovedMessagesMapper : Function<List<MessageListItemData>, Pair<Int, List<MessageListItemData>>>
{
    override fun apply(filteredMessages: List<MessageListItemData>): Pair<Int, List<MessageListItemData>>
    {
        return Pair(InstantMessageDataProvider.MESSAGES_REMOVED_EVENT, filteredMessages)
    }
}
