/*
 * Completes a pending outgoing message on a send-success event: it takes the server's message id
 * and the sent status, then is stored. Unknown messages are ignored.
 */
package com.lanvino.common.controller.im.refactoring.chatroom

import com.lanvino.common.util.Log
import com.rendator.sdk.pb.Xmppmultiuserchat

internal class SendMessageSuccessRunnable internal constructor(private val handler: ChatRoomApiImplHandler, private val evt: Xmppmultiuserchat.XmppMultiUserChatEvents.SendMessageSuccessEvent) : Runnable {

  override fun run() {
    Log.d(handler.impl.TAG, "onSendMessageSuccess " + evt.messageId)
    val message = handler.impl.tempMessages[evt.message]
    if (message != null) {
      message.externalId = evt.messageId
      // sent status
      message.status = 2
      // Unlike the failure path, the id stored here is the one reported by the server.
      handler.impl.alreadySavedMessages.add(evt.messageId)
      handler.impl.chatRoomRepo.addMessage(message)
    }
  }
}
