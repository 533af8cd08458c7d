/*
 * Keeps one unsent draft per conversation in memory, in separate maps for chat rooms and other
 * conversations keyed by id.
 */
package com.lanvino.common.controller.im.refactoring

import com.lanvino.common.uireusable.datatypes.ExtendedConversationData

/**
 * Lightweight solution for retaining unsent messages while user is in conversation. Will NOT survive app session.
 */
class DraftInstantMessages {
  private val im = mutableMapOf<Long, String>()
  private val chatRoom = mutableMapOf<Long, String>()

  fun store(conversationData: ExtendedConversationData, draftMessage: String) {
    // Drafts for conversations not yet created are dropped, and storing again for the same id
    // replaces the earlier draft.
    if (conversationData.isCreated) {
      if (conversationData.isChatRoom) {
        chatRoom.put(conversationData.id, draftMessage)
      } else {
        im.put(conversationData.id, draftMessage)
      }
    }
  }

  /**
   * Empty string if uncreated or no draft is stored.
   */
  fun retrieve(conversationData: ExtendedConversationData): String {
    if (conversationData.isCreated) {
      if (conversationData.isChatRoom) {
        return chatRoom[conversationData.id] ?: ""
      } else {
        return im[conversationData.id] ?: ""
      }
    }

    return ""
  }
}
