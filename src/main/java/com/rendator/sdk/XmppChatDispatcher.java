/*
 * Turns an XMPP chat event bundle into calls on the chat handlers of the account it names. The
 * phone and account handles are resolved to an XmppAccount, the account's XmppApiChat module is
 * fetched through the same get that applications use, and the event's chat handle is wrapped as an
 * XmppChat. Every handler then gets one callback per sub-event present, checked in a fixed order.
 * A bundle for an unknown account is dropped.
 */
package com.rendator.sdk;

import com.rendator.sdk.handler.XmppChatHandler;
import com.rendator.sdk.pb.Message;
import com.rendator.sdk.pb.nano.Xmppchat;

/**
 * Routes XMPP chat events to the chat handlers of the account the event names.
 */
class XmppChatDispatcher implements HandlerDispatcher.ModuleDispatcher {
    @Override
    public void dispatch(Message.Events events) {
        if (events.xmppChat == null) {
            return;
        }
        Xmppchat.XmppChatEvents evt = events.xmppChat;
        XmppAccount.XmppAccountHandle accountHandle = new XmppAccount.XmppAccountHandle();
        accountHandle.set(evt.accountHandle);
        // SipPhone.find resolves the phone first; getAccount returning null means there is no such
        // account on that phone, and the bundle is ignored.
        XmppAccount account = XmppAccount.getAccount(SipPhone.find(evt.phoneHandle), accountHandle);
        if (account == null) {
            return;
        }
        XmppApiChat api = XmppApiChat.get(account);
        // One chat wrapper is built per bundle and shared by every handler and callback below.
        XmppChat chat = api.getChat(evt.xmppChatHandle);

        // getHandlers returns a copy, so a handler that adds or removes handlers inside its
        // callback does not disturb this loop; the change takes effect from the next bundle.
        for (XmppChatHandler handler : api.getHandlers()) {
            // The checks are independent, so a bundle holding, say, both a new message and a
            // delivery notice yields two callbacks per handler, in the order listed here.
            if (evt.newChat != null) {
                handler.onNewChat(chat, new com.rendator.sdk.pb.Xmppchat.XmppChatEvents.NewChatEvent(evt.newChat));
            }
            if (evt.isComposingMessage != null) {
                handler.onIsComposingMessage(chat, new com.rendator.sdk.pb.Xmppchat.XmppChatEvents.IsComposingMessageEvent(evt.isComposingMessage));
            }
            if (evt.newMessage != null) {
                handler.onNewMessage(chat, new com.rendator.sdk.pb.Xmppchat.XmppChatEvents.NewMessageEvent(evt.newMessage));
            }
            if (evt.sendMessageSuccess != null) {
                handler.onSendMessageSuccess(chat, new com.rendator.sdk.pb.Xmppchat.XmppChatEvents.SendMessageSuccessEvent(evt.sendMessageSuccess));
            }
            if (evt.sendMessageFailure != null) {
                handler.onSendMessageFailure(chat, new com.rendator.sdk.pb.Xmppchat.XmppChatEvents.SendMessageFailureEvent(evt.sendMessageFailure));
            }
            if (evt.messageDelivered != null) {
                handler.onMessageDelivered(chat, new com.rendator.sdk.pb.Xmppchat.XmppChatEvents.MessageDeliveredEvent(evt.messageDelivered));
            }
            if (evt.messageDeliveryError != null) {
                handler.onMessageDeliveryError(chat, new com.rendator.sdk.pb.Xmppchat.XmppChatEvents.MessageDeliveryErrorEvent(evt.messageDeliveryError));
            }
            if (evt.messageDisplayed != null) {
                handler.onMessageDisplayed(chat, new com.rendator.sdk.pb.Xmppchat.XmppChatEvents.MessageDisplayedEvent(evt.messageDisplayed));
            }
            if (evt.notifyMessageDeliveredSuccess != null) {
                handler.onNotifyMessageDeliveredSuccess(chat, new com.rendator.sdk.pb.Xmppchat.XmppChatEvents.NotifyMessageDeliveredSuccessEvent(evt.notifyMessageDeliveredSuccess));
            }
            if (evt.notifyMessageDisplayedSuccess != null) {
                handler.onNotifyMessageDisplayedSuccess(chat, new com.rendator.sdk.pb.Xmppchat.XmppChatEvents.NotifyMessageDisplayedSuccessEvent(evt.notifyMessageDisplayedSuccess));
            }
            if (evt.chatEnded != null) {
                handler.onChatEnded(chat, new com.rendator.sdk.pb.Xmppchat.XmppChatEvents.ChatEndedEvent(evt.chatEnded));
            }
            if (evt.validateChatHandleResult != null) {
                handler.onValidateChatHandleResult(chat, new com.rendator.sdk.pb.Xmppchat.XmppChatEvents.ValidateChatHandleResultEvent(evt.validateChatHandleResult));
            }
            if (evt.error != null) {
                handler.onError(chat, new com.rendator.sdk.pb.Xmppchat.XmppChatEvents.ErrorEvent(evt.error));
            }
        }
    }
}
