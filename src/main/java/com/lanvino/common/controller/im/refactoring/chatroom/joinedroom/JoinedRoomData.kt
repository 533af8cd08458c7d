/*
 * Holds one joined room's stored state; the XML parser keeps the text of tags with no matching
 * field in undefinedElements.
 */
package com.lanvino.common.controller.im.refactoring.chatroom.joinedroom

import com.lanvino.common.controller.im.ImpsUtils

data class JoinedRoomData(
        var roomId: String = "",
        var roomCreator: String = "",
        var joinTime: Long = 0,
        var lastViewed: Long = 0,
        var lastViewedMsgId: String = "",
        var roomName: String = "",
        val undefinedElements: HashMap<String, String> = HashMap()
) {
    fun hasSameChatKey(chatKey: String): Boolean {
        val thisHasDomain = roomId.contains("@")
        // Domains are stripped only when exactly one side has an '@', as with "a@x" against "a".
        // Otherwise the keys are compared exactly, so "a@x" and "a@y" differ.
        return if (thisHasDomain xor chatKey.contains("@")) {
            ImpsUtils.removeDomainFromAddress(roomId) == ImpsUtils.removeDomainFromAddress(chatKey)
        } else {
            roomId == chatKey
        }
    }
}
