/*
 * Notification levels for a chat room, stored by constant name.
 */
package com.lanvino.common.controller.im.refactoring.roomdb.entities

enum class ChatRoomNotificationLevel {
    ALL, MENTIONS, MUTE
}
