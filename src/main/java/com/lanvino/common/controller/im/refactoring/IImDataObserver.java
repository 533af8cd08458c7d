/*
 * Callback interface for changes to IM data. It covers messages read, added, updated or removed,
 * singly or in bulk; conversations added, updated, removed or marked read; counter updates; typing
 * events; a completed fetch; and an owner change. Bulk additions arrive as HashMaps keyed by Long.
 */
package com.lanvino.common.controller.im.refactoring;

import com.lanvino.common.controller.im.refactoring.db.entities.ImConversationData;
import com.lanvino.common.controller.im.refactoring.db.entities.InstantMessageData;

import java.util.HashMap;
import java.util.List;

public interface IImDataObserver {
	void onMessagesRead(List<InstantMessageData> readMessages);
	void onCounterUpdated();
	void onMessageUpdated(InstantMessageData message);
	void onMessagesMarkedRead(Integer count);
	void onMessageRemoved(InstantMessageData message);

	void onBulkMessagesRemoved(List<InstantMessageData> messages);

	void onMessageAdded(Long messageId, InstantMessageData message);

	void onBulkMessagesAdded(HashMap<Long, InstantMessageData> messages);

	void onConversationRemoved(ImConversationData imConversationData);

	/**
	 * Receives only the conversation id, while onConversationAdded and onConversationRemoved
	 * receive the full conversation data.
	 */
	void onConversationUpdated(Long convId);

	void onConversationAdded(ImConversationData imConversationData);

	void onBulkConversationsAdded(HashMap<Long, ImConversationData> list);

	void onMessagesFetched();

	void onMessagesUpdated(List<InstantMessageData> imData);

	void onComposingEvent(Long convId, boolean composing);

	void onOwnerIsChanged();

	void onConversationMarkedRead(ImConversationData readConversation);
}
