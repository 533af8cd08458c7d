/*
 * Marks a pending outgoing message as failed on a send-failure event and stores it; events for
 * messages absent from tempMessages are ignored.
 */
package com.lanvino.common.controller.im.refactoring.chatroom

import com.lanvino.common.util.AndroidLog
import com.rendator.sdk.pb.Xmppmultiuserchat

import java.util.Date

internal class SendMessageFailureRunnable internal constructor(private val handler: ChatRoomApiImplHandler, private val evt: Xmppmultiuserchat.XmppMultiUserChatEvents.SendMessageFailureEvent) : Runnable {

  override fun run() {
    AndroidLog.d(handler.impl.TAG, "onSendMessageFailure")
    val message = handler.impl.tempMessages[evt.message]
    if (message != null) {
      // A failed send has no server id, so the current epoch milliseconds serve as the external
      // id.
      message.externalId = Date().time.toString()
      // failed status
      message.status = 6
      handler.impl.chatRoomRepo.addMessage(message)
    }
  }
}
