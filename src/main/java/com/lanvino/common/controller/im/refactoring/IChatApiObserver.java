/*
 * Callbacks from IChatApi for chat room connection changes, typing state per conversation, and
 * failed message delivery with a state code and error text.
 */
package com.lanvino.common.controller.im.refactoring;

public interface IChatApiObserver {
    void onRoomStatusChange(String chatRoomJid, boolean connected);

    void onComposing(long convId, boolean composing);

    void onMessageDeliveryFailed(int messageState,
                                 String errorText,
                                 long messageId);
}
