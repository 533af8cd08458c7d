/*
 * Room type converter that stores a phone type as its enum ordinal, so the enum's declaration
 * order must stay fixed.
 */
package com.lanvino.common.controller.contacts.buddy.repository

import android.arch.persistence.room.TypeConverter
import com.lanvino.common.controller.contacts.buddy.VCard

class PhoneTypeConverter {

    @TypeConverter
    fun toInt(enumtype: VCard.EPhoneType) = enumtype.ordinal

    @TypeConverter
    fun toBuddyType(i: Int) = VCard.EPhoneType.values()[i]
}
