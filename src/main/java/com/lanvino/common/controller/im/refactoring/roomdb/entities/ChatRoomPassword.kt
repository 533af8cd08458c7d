package com.lanvino.common.controller.im.refactoring.roomdb.entities

/***
 * Wrapper to distinguish plain passwords from those that have already been encoded.
 */
data class ChatRoomPassword(val plainPassword: String)
