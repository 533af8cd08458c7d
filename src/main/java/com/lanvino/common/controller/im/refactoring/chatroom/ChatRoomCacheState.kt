/*
 * States a cached chat entry can hold, from invitation and joining to joined and left.
 */
package com.lanvino.common.controller.im.refactoring.chatroom

enum class ChatRoomCacheState {
    NOT_IN_CHAT_ROOM,
    INVITED,
    WAITING_TO_JOIN,
    JOINED_SYNCED,
    JOINED_WAITING_FOR_SYNC,
    JOINED_NOT_SYNCABLE,
    WAITING_TO_JOIN_FROM_SYNC,
    LOCALLY_LEFT,
    REMOTELY_LEFT
}
