/*
 * States a chat room can be in, stored by constant name.
 */
package com.lanvino.common.controller.im.refactoring.roomdb.entities

enum class ChatRoomState {
    ACTIVE, LEFT, REMOTELY_DELETED, OFFLINE
}
