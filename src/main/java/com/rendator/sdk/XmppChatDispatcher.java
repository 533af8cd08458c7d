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
        XmppAccount account = XmppAccount.getAccount(SipPhone.find(evt.phoneHandle), accountHandle);
        if (account == null) {
            return;
        }
        XmppApiChat api = XmppApiChat.get(account);
        XmppChat chat = api.getChat(evt.xmppChatHandle);

        for (XmppChatHandler handler : api.getHandlers()) {
            if (evt.newChat != null) {
                handler.onNewChat(chat, new com.rendator.sdk.pb.Xmppchat.XmppChatEvents.NewChatEvent(evt.newChat));
            }
            if (evt.sendMessageSuccess != null) {
                handler.onSendMessageSuccess(chat, new com.rendator.sdk.pb.Xmppchat.XmppChatEvents.SendMessageSuccessEvent(evt.sendMessageSuccess));
            }
            if (evt.messageDelivered != null) {
                handler.onMessageDelivered(chat, new com.rendator.sdk.pb.Xmppchat.XmppChatEvents.MessageDeliveredEvent(evt.messageDelivered));
            }
            if (evt.chatEnded != null) {
                handler.onChatEnded(chat, new com.rendator.sdk.pb.Xmppchat.XmppChatEvents.ChatEndedEvent(evt.chatEnded));
            }
        }
    }
}
