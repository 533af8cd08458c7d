/*
 * Lets Room store EBuddyType as its ordinal, for example XMPP as 1, and read the int back into the
 * same constant.
 */
package com.lanvino.common.controller.contacts.buddy.repository

import android.arch.persistence.room.TypeConverter

class BuddyTypeConverter {

    @TypeConverter
    fun toInt(enumtype: EBuddyType): Int {
        return enumtype.ordinal
    }

    @TypeConverter
    fun toBuddyType(i: Int): EBuddyType {
        return EBuddyType.values()[i]
    }
}
