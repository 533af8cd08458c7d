/*
 * Gives each chat room a fixed avatar colour derived only from its name.
 */
package com.lanvino.common.controller.im.refactoring.chatroom

import com.lanvino.common.controller.im.refactoring.roomdb.entities.ChatRoom

fun ChatRoom.getAvatarColor(): Int {
    return ChatRoomColorBuilder.getColorFromString(name)
}
