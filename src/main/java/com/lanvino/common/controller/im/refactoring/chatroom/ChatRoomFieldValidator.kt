/*
 * Checks a ChatRoom's name, description and topic against length limits and a blank-name rule. It
 * collects every failure instead of stopping at the first. Messages come from localized string
 * resources through the given Context, with the limit passed as a format argument.
 */
package com.lanvino.common.controller.im.refactoring.chatroom

import android.content.Context

import com.lanvino.common.R
import com.lanvino.common.controller.im.refactoring.roomdb.entities.ChatRoom
import com.lanvino.common.validation.ValidationFailure
import com.lanvino.common.validation.ValidationResult

object ChatRoomFieldValidator {

    private const val MAX_ROOM_NAME_SIZE = 40
    private const val MAX_ROOM_DESCRIPTION_SIZE = 140
    private const val MAX_ROOM_TOPIC_SIZE = 140
    private const val INVALID_CHARS = "\"&'/:<>@"


    fun validate(chatRoom: ChatRoom, context: Context): ValidationResult<ChatRoom> {
        val validationFailures = mutableListOf<ValidationFailure<ChatRoom>>()

        // The blank check and the length check run independently, so a name of 41 spaces yields
        // two failures.
        if (chatRoom.name.isBlank()) {
            validationFailures += ValidationFailure(property = ChatRoom::name, errorMessage = context.getString(R.string.tChatRoomEmptyError))
        }
        if (chatRoom.name.length > MAX_ROOM_NAME_SIZE) {
            validationFailures += ValidationFailure(property = ChatRoom::name, errorMessage = context.getString(R.string.tChatRoomNameTooLong, MAX_ROOM_NAME_SIZE))
        }
        if (chatRoom.description.length > MAX_ROOM_DESCRIPTION_SIZE) {
            validationFailures += ValidationFailure(property = ChatRoom::description, errorMessage = context.getString(R.string.tChatRoomDescriptionTooLong, MAX_ROOM_DESCRIPTION_SIZE))
        }
        if (chatRoom.topic.length > MAX_ROOM_TOPIC_SIZE) {
            validationFailures += ValidationFailure(property = ChatRoom::topic, errorMessage = context.getString(R.string.tChatRoomTopicTooLong, MAX_ROOM_TOPIC_SIZE))
        }
        // All failures are returned together; the list is empty when every check passes.
        return ValidationResult(validationFailures)
    }

}
