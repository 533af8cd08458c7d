/*
 * Pairs updated chat room messages with the fixed change code 3, the same code the read mappers
 * use, leaving the list unchanged.
 */
package com.lanvino.common.controller.im.refactoring.dataprovider

import com.lanvino.common.uireusable.datatypes.MessageListItemData

import io.reactivex.functions.Function

internal object ChatRoomUpdatedMessagesMapper : Function<List<MessageListItemData>, Pair<Int, List<MessageListItemData>>>
{
    override fun apply(filteredMessages: List<MessageListItemData>): Pair<Int, List<MessageListItemData>>
    {
        return Pair(3, filteredMessages)
    }
}
