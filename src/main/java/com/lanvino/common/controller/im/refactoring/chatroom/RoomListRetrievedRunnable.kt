/*
 * Handles the server's public room list for one account. It builds a placeholder LocalRoomInfo per
 * listed room and may record the listed JIDs as waiting for room info. It then calls getRoomInfos,
 * replaces the stored room infos, leaves public rooms not on the server and publishes the new room
 * names.
 */
package com.lanvino.common.controller.im.refactoring.chatroom

import com.lanvino.common.controller.im.refactoring.roomdb.LocalRoomInfo
import com.lanvino.common.controller.im.refactoring.roomdb.entities.ChatRoomAnonymousMode
import com.lanvino.common.util.Log
import com.rendator.sdk.XmppAccount
import com.rendator.sdk.XmppApiMultiUserChat
import com.rendator.sdk.pb.Xmppmultiuserchat

internal class RoomListRetrievedRunnable internal constructor(private val handler: ChatRoomApiImplHandler, private val account: XmppAccount, private val msg: Xmppmultiuserchat.XmppMultiUserChatEvents.RoomListRetrievedEvent) : Runnable {

  override fun run() {
    val sb = StringBuilder()
    val newLine = "\n"
    sb.append(newLine)
    sb.append("RoomListRetrieved:\n ")
    val roomInfos = ArrayList<LocalRoomInfo>()
    val namesOfJids = ArrayList<String>()
    // Room-info retrieval for this account is stopped first; getRoomInfos is called again below
    // only after waitingForInfo has been updated.
    handler.impl.stopGettingRoomInfos(account)

    // blockingGet holds this thread until the repository answers; the keys are read only for the
    // debug log.
    val localRooms = handler.impl.chatRoomRepo.getAllChatRooms().blockingGet()
    val localKeys = localRooms.map { it.chatKey }
    Log.d(handler.impl.TAG, "ROOM_KEYS_IN_DB ${localKeys.joinToString()}")

    XmppApiMultiUserChat.get(account)

    msg.roomsList.forEach { roomListItem ->
      sb.append(" Room  name")
      sb.append(roomListItem.name)
      sb.append(" JID: ")
      sb.append(roomListItem.jid)
      sb.append(newLine)
      roomInfos.add(LocalRoomInfo(roomListItem.name, account.getUserAtDomain(), roomListItem.jid, "", ChatRoomAnonymousMode.FULL_ANONYMOUS, false, 0))
      namesOfJids.add(roomListItem.jid)
    }

    //logging
    Log.d(handler.impl.TAG, sb.toString())
    
    // The JIDs are queued only when the flag is true (ServiceAvailabilityRunnable sets it). It is
    // reset right after, so a later list for the same account queues nothing until the flag is set
    // again.
    if (handler.impl.downloadRoomInfos.get(account) == true) {
      handler.impl.waitingForInfo[account] = namesOfJids
    }
    handler.impl.downloadRoomInfos[account] = false

    handler.impl.getRoomInfos(account)

    handler.impl.chatRoomRepo.replaceRoomInfos(roomInfos)
    handler.impl.leavePublicRoomsNotOnServer()
    handler.impl.roomListChangedObserver.onNext(roomInfos.map { it.name })
  }

}
