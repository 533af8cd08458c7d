/*
 * Error consumer that accepts any Throwable and does nothing with it.
 */
package com.lanvino.common.controller.im.refactoring.chatroom

import io.reactivex.functions.Consumer

object GetRoomInfosErrorConsumer : Consumer<Throwable> {
    @Throws(Exception::class)
    override fun accept(throwable: Throwable) {
    }
}
