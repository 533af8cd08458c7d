/*
 * Pairs a room's owner and member identifier sets, both empty by default.
 */
package com.lanvino.common.controller.im.refactoring.chatroom

data class ChatRoomMembers constructor(var owners:Set<String>  = setOf(), var members: Set<String> = setOf() )
