/*
 * Returns the isJoinedLeavedLocalMessage extension's result for each list item, usable as a Kotlin
 * predicate lambda, for example in filter or filterNot.
 */
package com.lanvino.common.controller.im.refactoring.dataprovider

import com.lanvino.common.controller.im.refactoring.db.entities.isJoinedLeavedLocalMessage
import com.lanvino.common.uireusable.datatypes.MessageListItemData

internal object JoinedLeavedLocalMessageFilter : Function1<MessageListItemData,Boolean>
{
    override fun invoke(message: MessageListItemData): Boolean
    {
        return message.isJoinedLeavedLocalMessage()
    }
}
