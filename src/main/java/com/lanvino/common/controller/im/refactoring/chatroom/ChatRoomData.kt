/*
 * Immutable record of a room's ID, its creator string and two Long values.
 */
package com.lanvino.common.controller.im.refactoring.chatroom

data class ChatRoomData(val roomID: String,
                        val roomCreator: String,
                        val lastViewed: Long,
                        val joinTime: Long)
