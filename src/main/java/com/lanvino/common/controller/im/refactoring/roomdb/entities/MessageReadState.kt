/*
 * Stored by ordinal, so reordering constants changes existing rows' meaning.
 */
package com.lanvino.common.controller.im.refactoring.roomdb.entities

enum class MessageReadState {
    UNREAD_NOT_SWIPED,
    READ,
    UNREAD_SWIPED
}
