/*
 * Handles a multi-user chat service becoming available for an account. It goes on only if the
 * service is available and named and the account is registered. It then requests the public room
 * list, remembers the service per account, applies room data queued for that account, flags room
 * infos for download and initializes the queued collab chats. Finally it publishes the accounts
 * that have a known service.
 */
package com.lanvino.common.controller.im.refactoring.chatroom

import android.text.TextUtils

import com.lanvino.common.util.AndroidLog
import com.lanvino.common.util.Log
import com.rendator.sdk.XmppMultiUserChat
import com.rendator.sdk.pb.Xmppmultiuserchat

internal class ServiceAvailabilityRunnable internal constructor(private val handler: ChatRoomApiImplHandler,
                                                               private val evt: Xmppmultiuserchat.XmppMultiUserChatEvents.ServiceAvailabilityEvent,
                                                               private val chat: XmppMultiUserChat) : Runnable {

  override fun run() {
    AndroidLog.d(handler.impl.TAG, "onServiceAvailability")
    // Without a stack manager the event is dropped before the detail log.
    val stackMgr = handler.impl.stackManager ?: return
    Log.d(handler.impl.TAG, "onServiceAvailability() - " + evt.available + " " + evt.service)
    if (!evt.available || TextUtils.isEmpty(evt.service)) {
      return
    }
    if (chat.api == null || chat.api.account == null) {
      return
    }

    val account = chat.api.account
    val imAccount = stackMgr.registrationManager.getAccount(account)
    if (imAccount == null) {
      return
    }

//     get public room list
    chat.api.getRoomList()
    handler.impl.serviceForAccount.put(chat.api.account.getUserAtDomain(), evt.service)
    // apply room data pending for this account
    val roomList = handler.impl.pendingRoomSyncing[chat.api.account]
    if (roomList != null && !roomList.isEmpty()) {
      handler.impl.applyServerData(roomList, account)
    }
    // RoomListRetrievedRunnable reads and then resets this flag to decide whether to queue the
    // listed JIDs for room info.
    handler.impl.downloadRoomInfos[chat.api.account] = true

    //init collab chats
    if (handler.impl.cache.getWaitingCollabList().isNotEmpty()) {
      val iter = handler.impl.cache.getWaitingCollabList().iterator()
      while (iter.hasNext()) {
        val (publicXmppId, name, convRef, accountId) = iter.next()
        handler.impl.initCollabChat(publicXmppId, name, convRef, accountId)
      }
      handler.impl.cache.getWaitingCollabList().clear()
    }

    // The emitted keys are user@domain strings, matching the key used when storing the service
    // above.
    handler.impl.serviceAvailabilityObservable.onNext(handler.impl.serviceForAccount.keys)
  }

}
