/*
 * Returns a list item's id, usable as a Kotlin selector lambda, for example in map.
 */
package com.lanvino.common.controller.im.refactoring.dataprovider

import com.lanvino.common.uireusable.datatypes.MessageListItemData

internal object MessageIdSelector : Function1<MessageListItemData, Long>
{
    override fun invoke(message: MessageListItemData): Long
    {
        return message.id
    }

}
