/*
 * Holds one cached chat: its chat object, key, an optional unsaved room, and its bookmark, ready,
 * state and collab flags.
 */
package com.lanvino.common.controller.im.refactoring.chatroom

import com.lanvino.common.controller.im.refactoring.roomdb.entities.ChatRoom
import com.rendator.sdk.XmppMultiUserChat

data class ChatRoomCacheItem(var xmppChat: XmppMultiUserChat, var chatKey:String, var notSavedchatRoom: ChatRoom? = null, var bookmarked: Boolean = false, var ready:Boolean = false, var state: ChatRoomCacheState = ChatRoomCacheState.NOT_IN_CHAT_ROOM, var isCollab:Boolean = false)
