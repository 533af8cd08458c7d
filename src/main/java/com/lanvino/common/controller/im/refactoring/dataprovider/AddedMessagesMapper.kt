package com.lanvino.common.controller.im.refactoring.dataprovider

import com.lanvino.common.uireusable.datatypes.MessageListItemData

import io.reactivex.functions.Function

/**
 * Tags newly added messages with change code 1 for downstream handling.
 */
internal object AddedMessagesMapper : Function<List<MessageListItemData>, Pair<Int, List<MessageListItemData>>>
{
    override fun apply(filteredMessages: List<MessageListItemData>): Pair<Int, List<MessageListItemData>>
    {
        return Pair(1, filteredMessages)
    }
}
