/*
 * Returns the chatRoomRepo held in the imData of the graph's imCtrl rather than building one.
 */
package com.lanvino.common.modules

import com.lanvino.common.controller.im.refactoring.roomdb.ChatRoomRepo

internal object ChatRoomRepoProvider : () -> ChatRoomRepo {
    override fun invoke(): ChatRoomRepo {
        return BriaGraph.imCtrl.imData.chatRoomRepo
    }
}
