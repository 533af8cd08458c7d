/*
 * Declares the callbacks through which one-to-one chat activity reaches the application. Each
 * method receives the XmppChat that raised the event and a wrapper of that event's message. Send
 * outcomes, delivery and display receipts, chat start and end, and errors each arrive through
 * their own method.
 */
package com.rendator.sdk.handler;

import com.rendator.sdk.XmppChat;
import com.rendator.sdk.pb.Xmppchat;

/**
 * Callbacks of XMPP one-to-one chats. Events are delivered on the SDK thread.
 */
public interface XmppChatHandler {
    /**
     * Every callback has the same two-argument shape (sender, event), so one implementation can
     * serve several XmppChat instances by looking at sender.
     */
    void onNewChat(XmppChat sender, Xmppchat.XmppChatEvents.NewChatEvent event);

    void onIsComposingMessage(XmppChat sender, Xmppchat.XmppChatEvents.IsComposingMessageEvent event);

    void onNewMessage(XmppChat sender, Xmppchat.XmppChatEvents.NewMessageEvent event);

    void onSendMessageSuccess(XmppChat sender, Xmppchat.XmppChatEvents.SendMessageSuccessEvent event);

    void onSendMessageFailure(XmppChat sender, Xmppchat.XmppChatEvents.SendMessageFailureEvent event);

    void onMessageDelivered(XmppChat sender, Xmppchat.XmppChatEvents.MessageDeliveredEvent event);

    void onMessageDeliveryError(XmppChat sender, Xmppchat.XmppChatEvents.MessageDeliveryErrorEvent event);

    void onMessageDisplayed(XmppChat sender, Xmppchat.XmppChatEvents.MessageDisplayedEvent event);

    void onNotifyMessageDeliveredSuccess(XmppChat sender, Xmppchat.XmppChatEvents.NotifyMessageDeliveredSuccessEvent event);

    void onNotifyMessageDisplayedSuccess(XmppChat sender, Xmppchat.XmppChatEvents.NotifyMessageDisplayedSuccessEvent event);

    void onChatEnded(XmppChat sender, Xmppchat.XmppChatEvents.ChatEndedEvent event);

    void onValidateChatHandleResult(XmppChat sender, Xmppchat.XmppChatEvents.ValidateChatHandleResultEvent event);

    void onError(XmppChat sender, Xmppchat.XmppChatEvents.ErrorEvent event);
}
