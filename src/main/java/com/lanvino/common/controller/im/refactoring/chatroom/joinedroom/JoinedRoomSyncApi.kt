/*
 * Declares the joined-room sync operations on an XMPP account handler. It covers reading the
 * last-viewed time and message id per chat key, and adding or removing rooms. It also covers
 * updating single stored fields by tag and observing list changes through an Rx Subject.
 */
package com.lanvino.common.controller.im.refactoring.chatroom.joinedroom

import com.rendator.sdk.handler.XmppAccountHandler

import io.reactivex.subjects.Subject

import kotlin.Pair

interface JoinedRoomSyncApi : XmppAccountHandler {
  fun getLastViewedMessageTimeInMs(chatKey: String): Long
  fun getMessageIdOfLastViewedMessage(chatKey: String):String

  fun isAlreadyRead(chatKey: String, time: Long): Boolean
  fun removeJoinedRoom(room: JoinedRoomData)
  fun addJoinedRoom(room: JoinedRoomData)
  fun addJoinedRooms(rooms: List<JoinedRoomData>)
  fun joinRoomsListChangedObservable(): Subject<List<JoinedRoomData>>
  fun destroy()
  fun fetchAndUpdate()
  fun updateField(newField: Pair<String, Pair<JoinRoomStorageField, String>>)
  fun updateFields(newFields: List<Pair<String, Pair<JoinRoomStorageField, String>>>)
}
