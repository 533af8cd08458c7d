/*
 * Orders InstantMessageData entities by ascending time, so with times 5 and 9 the message at 5
 * sorts first.
 */
package com.lanvino.common.controller.im.refactoring.dataprovider

import com.lanvino.common.controller.im.refactoring.db.entities.InstantMessageData

class InstantMessageTimeComparator : Comparator<InstantMessageData>
{
    override fun compare(o1: InstantMessageData, o2: InstantMessageData): Int
    {
        return compareValues(o1.time, o2.time)
    }
}
