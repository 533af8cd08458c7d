package com.lanvino.common.controller.im.refactoring.chatroom

/**
 * The chat room API as the room event runnables reach it; some of them name it api, others
 * chatRoomApi.
 */
internal class ChatRoomHandler(val chatRoomApi: ChatRoomApiImpl) {
    val api: ChatRoomApiImpl
        get() = chatRoomApi
}
