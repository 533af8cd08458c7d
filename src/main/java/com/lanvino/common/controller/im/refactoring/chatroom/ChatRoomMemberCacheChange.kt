/*
 * Event payload naming the room whose member entry was just written.
 */
package com.lanvino.common.controller.im.refactoring.chatroom

data class ChatRoomMemberCacheChange(val chatRoomId: Long, val chatRoomMembers: ChatRoomMembers)
