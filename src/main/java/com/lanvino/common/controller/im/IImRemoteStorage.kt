/*
 * Declares the remote storage operations for instant message conversations and messages: pushing
 * updates or new messages, and fetching conversations or a range of messages by offset.
 */
package com.lanvino.common.controller.im

import com.lanvino.common.controller.im.refactoring.db.entities.ImConversationData
import com.lanvino.common.controller.im.refactoring.db.entities.InstantMessageData

import java.util.ArrayList

interface IImRemoteStorage {
  fun updateImConversation(conversation: ImConversationData)
  fun updateMessage(im: InstantMessageData)
  fun syncNewMessage(it: InstantMessageData)
  fun fetchConversations(offset: Int)
  fun fetchConversations(listOfConversations: ArrayList<ImConversationData>)
  fun fetchRangeRevision(conversationId: Long, offset: Int, numberOfMessages: Int)
}
