/*
 * Gives every callback an empty body. A subclass overrides just the events it handles, such as
 * message adds, removals and reads or conversation changes, and silently ignores the rest. The
 * adapter keeps no state, so on its own it does nothing, whatever order the callbacks arrive in.
 */
package com.lanvino.common.controller.im.refactoring;

import com.lanvino.common.controller.im.refactoring.db.entities.ImConversationData;
import com.lanvino.common.controller.im.refactoring.db.entities.InstantMessageData;

import java.util.HashMap;
import java.util.List;

/**
 * IImDataObserver with every callback empty, so observers override only what they need.
 */
public class ImDataObserverAdapter implements IImDataObserver {
	@Override
	public void onMessagesRead(List<InstantMessageData> readMessages) {
	}

	@Override
	public void onCounterUpdated() {
	}

	@Override
	public void onMessageUpdated(InstantMessageData message) {
	}

	@Override
	public void onMessagesMarkedRead(Integer count) {
	}

	@Override
	public void onMessageRemoved(InstantMessageData message) {
	}

	@Override
	public void onBulkMessagesRemoved(List<InstantMessageData> messages) {
	}

	@Override
	public void onMessageAdded(Long messageId, InstantMessageData message) {
	}

	/**
	 * Single and bulk callbacks are separate methods, so a subclass that overrides only
	 * onMessageAdded gets nothing from this bulk call.
	 */
	@Override
	public void onBulkMessagesAdded(HashMap<Long, InstantMessageData> messages) {
	}

	@Override
	public void onConversationRemoved(ImConversationData imConversationData) {
	}

	@Override
	public void onConversationUpdated(Long convId) {
	}

	@Override
	public void onConversationAdded(ImConversationData imConversationData) {
	}

	@Override
	public void onBulkConversationsAdded(HashMap<Long, ImConversationData> list) {
	}

	@Override
	public void onMessagesFetched() {
	}

	@Override
	public void onMessagesUpdated(List<InstantMessageData> imData) {
	}

	@Override
	public void onComposingEvent(Long convId, boolean composing) {
	}

	@Override
	public void onOwnerIsChanged() {
	}

	@Override
	public void onConversationMarkedRead(ImConversationData readConversation) {
	}
}
