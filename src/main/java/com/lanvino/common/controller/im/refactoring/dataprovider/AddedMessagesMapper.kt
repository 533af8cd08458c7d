package com.lanvino.common.controller.im.refactoring.dataprovider

import com.lanvino.common.uireusable.datatypes.MessageListItemData

import io.reactivex.functions.Function

/**
 * Tags newly added messages with change code MESSAGES_ADDED_EVENT for downstream handling.
 */
internal object AddedMessagesMapper : Function<List<MessageListItemData>, Pair<Int, List<MessageListItemData>>>
{
    override fun apply(filteredMessages: List<MessageListItemData>): Pair<Int, List<MessageListItemData>>
    {
        return Pair(InstantMessageDataProvider.MESSAGES_ADDED_EVENT, filteredMessages)
    }
}
