/*
 * Sends a Handler a fixed series of messages from a background thread, with what codes 1, 9, 5 and
 * 4 in that order and a five-second pause before each. Only the first message carries a data
 * Bundle, and that Bundle is empty. The Handler delivers each message on its own looper, not on
 * this worker thread.
 */
package com.lanvino.common.controller.migrate

import android.os.Bundle
import android.os.Handler
import android.os.Message
import kotlin.concurrent.thread

// Fake device
object FakeMigrateImportSource {
    fun startSendingMessages(handler: Handler) {
        thread {
            Thread.sleep(5000)
            val loginMessage = Message.obtain()
            loginMessage.what = 1
            loginMessage.data = Bundle()
            handler.sendMessage(loginMessage)
            Thread.sleep(5000)

            val connectedMessage = Message.obtain()
            connectedMessage.what = 9
            handler.sendMessage(connectedMessage)
            Thread.sleep(5000)

            val startMigrationMessage = Message.obtain()
            startMigrationMessage.what = 5
            handler.sendMessage(startMigrationMessage)
            Thread.sleep(5000)

            val finishMigrationMessage = Message.obtain()
            finishMigrationMessage.what = 4
            handler.sendMessage(finishMigrationMessage)
            // This last pause only delays the end of the worker thread, because no message follows
            // it.
            Thread.sleep(5000)
        }
    }
}
