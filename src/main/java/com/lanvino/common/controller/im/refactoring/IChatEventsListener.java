/*
 * A single callback that reports whether someone is typing in a conversation.
 */
package com.lanvino.common.controller.im.refactoring;

public interface IChatEventsListener {
    void onComposing(long conversationId, boolean composing);
}
