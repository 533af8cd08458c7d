/*
 * Orders room-database messages by ascending creationTime, so one created at 100 sorts before one
 * at 200.
 */
package com.lanvino.common.controller.im.refactoring.dataprovider

import com.lanvino.common.controller.im.refactoring.roomdb.entities.Message

class CreationTimeComparator : Comparator<Message>
{
    override fun compare(o1: Message, o2: Message): Int
    {
        return compareValues(o1.creationTime, o2.creationTime)
    }
}
