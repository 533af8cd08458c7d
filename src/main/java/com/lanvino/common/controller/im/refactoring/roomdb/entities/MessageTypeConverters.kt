/*
 * Maps MessageReadState to its ordinal and back for Room.
 */
package com.lanvino.common.controller.im.refactoring.roomdb.entities

import android.arch.persistence.room.TypeConverter

class MessageTypeConverters {
    /**
     * An index outside 0 to 2 throws ArrayIndexOutOfBoundsException.
     */
    @TypeConverter
    fun toChatRoomState(index: Int): MessageReadState = MessageReadState.values()[index]

    @TypeConverter
    fun toStateString(state: MessageReadState): Int = state.ordinal
}
