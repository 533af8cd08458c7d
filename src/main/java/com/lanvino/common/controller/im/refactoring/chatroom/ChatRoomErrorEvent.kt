/*
 * Immutable record tying an error type code and a message to a chat key.
 */
package com.lanvino.common.controller.im.refactoring.chatroom

data class ChatRoomErrorEvent(val chatKey: String, val type: Int, val message: String)
