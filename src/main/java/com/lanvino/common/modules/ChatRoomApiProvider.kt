package com.lanvino.common.modules

import com.lanvino.common.controller.im.refactoring.chatroom.ChatRoomApi

internal object ChatRoomApiProvider : () -> ChatRoomApi {
    override fun invoke(): ChatRoomApi {
        // Reached through the graph's imCtrl and its chatApi, not created here.
        return BriaGraph.imCtrl.chatApi.chatRoomApi
    }
}
