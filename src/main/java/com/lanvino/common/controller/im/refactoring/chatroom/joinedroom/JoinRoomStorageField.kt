/*
 * Names the XML tag for each stored joined-room field; the parser matches element names against
 * these tags.
 */
package com.lanvino.common.controller.im.refactoring.chatroom.joinedroom

enum class JoinRoomStorageField
constructor(val xmlTag: String) {
    ROOM_ID("roomId"),
    ROOM_NAME("roomName"),
    ROOM_CREATOR("roomCreator"),
    JOIN_TIME("joinTime"),
    LAST_VIEWED("lastViewed"),
    LAST_VIEWED_ID("lastViewedMsgId");
}
