/*
 * Anonymity levels of a chat room, each with a string and integer value.
 */
package com.lanvino.common.controller.im.refactoring.roomdb.entities

enum class ChatRoomAnonymousMode(val value: String, val intValue: Int) {
    NON_ANONYMOUS("nonanonymous", 0),
    SEMI_ANONYMOUS("semianonymous", 1),
    FULL_ANONYMOUS("fullanonymous", 2)
}
