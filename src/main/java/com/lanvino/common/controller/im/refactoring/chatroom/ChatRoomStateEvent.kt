/*
 * Couples a key with a chat room cache state.
 */
package com.lanvino.common.controller.im.refactoring.chatroom

data class ChatRoomStateEvent(val key: String, val state: ChatRoomCacheState){
    fun isJoined():Boolean{
        // Three JOINED_* states count as joined; any other state returns false.
        return state in listOf(ChatRoomCacheState.JOINED_SYNCED, ChatRoomCacheState.JOINED_WAITING_FOR_SYNC, ChatRoomCacheState.JOINED_NOT_SYNCABLE)
    }
}
