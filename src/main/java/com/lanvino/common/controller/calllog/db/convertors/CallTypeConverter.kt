/*
 * Room stores each CallType as its constant name and rebuilds it from that text.
 */
package com.lanvino.common.controller.calllog.db.convertors

import android.arch.persistence.room.TypeConverter

import com.lanvino.common.controller.calllog.db.CallType

class CallTypeConverter {

    @TypeConverter
    fun fromCallType(callType: CallType): String {
        return callType.name
    }

    @TypeConverter
    fun toCallType(name: String): CallType {
        // Throws IllegalArgumentException for any stored name that matches no constant.
        return CallType.valueOf(name)
    }
}
