package com.lanvino.common.controller.im.refactoring.dataprovider

import com.lanvino.common.uireusable.datatypes.MessageListItemData

import io.reactivex.functions.Function

/**
 * Tags added chat room messages with change code MESSAGES_ADDED_EVENT, the same as AddedMessagesMapper.
 */
internal object ChatRoomAddedMessagesMapper : Function<List<MessageListItemData>, Pair<Int, List<MessageListItemData>>>
{
    override fun apply(filteredMessages: List<MessageListItemData>): Pair<Int, List<MessageListItemData>>
    {
        return Pair(InstantMessageDataProvider.MESSAGES_ADDED_EVENT, filteredMessages)
    }
}
