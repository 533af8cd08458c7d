/*
 * Turns a multi-user chat event bundle into calls on the account's multi-user chat handlers. The
 * event's phone and account handles are resolved to an XmppAccount, the account's
 * XmppApiMultiUserChat module is fetched, and the event's room handle is wrapped once. Each
 * handler then gets one callback for every sub-event present, in the fixed order of the checks.
 * Bundles for unknown accounts are dropped.
 */
package com.rendator.sdk;

import com.rendator.sdk.handler.XmppMultiUserChatHandler;
import com.rendator.sdk.pb.Message;
import com.rendator.sdk.pb.nano.Xmppmultiuserchat;

/**
 * Routes XMPP multi-user chat events to the multi-user chat handlers of the account the event
 * names, with the room the event names; the room list goes with the account itself.
 */
class XmppMultiUserChatDispatcher implements HandlerDispatcher.ModuleDispatcher {
    @Override
    public void dispatch(Message.Events events) {
        if (events.xmppMultiUserChat == null) {
            return;
        }
        Xmppmultiuserchat.XmppMultiUserChatEvents evt = events.xmppMultiUserChat;
        XmppAccount.XmppAccountHandle accountHandle = new XmppAccount.XmppAccountHandle();
        accountHandle.set(evt.accountHandle);
        // If the found phone has no matching account, dispatch ends before any module or room is
        // touched.
        XmppAccount account = XmppAccount.getAccount(SipPhone.find(evt.phoneHandle), accountHandle);
        if (account == null) {
            return;
        }
        // The module is fetched through XmppApiMultiUserChat.get for every bundle, the same path
        // that applications use.
        XmppApiMultiUserChat api = XmppApiMultiUserChat.get(account);
        // The room wrapper is built once per bundle, before the loop, even when the only sub-event
        // is account-wide. It compares equal to any other wrapper with the same module and handle.
        XmppMultiUserChat chat = api.getMultiUserChat(evt.multiUserChatHandle);

        // Handlers form the outer loop, so handler A receives every callback of the bundle before
        // handler B receives its first.
        for (XmppMultiUserChatHandler handler : api.getHandlers()) {
            if (evt.serviceAvailability != null) {
                handler.onServiceAvailability(chat, new com.rendator.sdk.pb.Xmppmultiuserchat.XmppMultiUserChatEvents.ServiceAvailabilityEvent(evt.serviceAvailability));
            }
            // The room list belongs to the service rather than to one room, so this callback gets
            // the account instead of the room wrapper.
            if (evt.roomListRetrieved != null) {
                handler.onRoomListRetrieved(account, new com.rendator.sdk.pb.Xmppmultiuserchat.XmppMultiUserChatEvents.RoomListRetrievedEvent(evt.roomListRetrieved));
            }
            if (evt.roomBookmarksReceived != null) {
                handler.onRoomBookmarksReceived(chat, new com.rendator.sdk.pb.Xmppmultiuserchat.XmppMultiUserChatEvents.RoomBookmarksReceivedEvent(evt.roomBookmarksReceived));
            }
            if (evt.multiUserChatReady != null) {
                handler.onMultiUserChatReady(chat, new com.rendator.sdk.pb.Xmppmultiuserchat.XmppMultiUserChatEvents.MultiUserChatReadyEvent(evt.multiUserChatReady));
            }
            if (evt.multiUserChatRoomStateChanged != null) {
                handler.onMultiUserChatRoomStateChanged(chat, new com.rendator.sdk.pb.Xmppmultiuserchat.XmppMultiUserChatEvents.MultiUserChatRoomStateChangedEvent(evt.multiUserChatRoomStateChanged));
            }
            if (evt.multiUserChatSubjectChanged != null) {
                handler.onMultiUserChatSubjectChanged(chat, new com.rendator.sdk.pb.Xmppmultiuserchat.XmppMultiUserChatEvents.MultiUserChatSubjectChangedEvent(evt.multiUserChatSubjectChanged));
            }
            if (evt.multiUserChatNewMessage != null) {
                handler.onMultiUserChatNewMessage(chat, new com.rendator.sdk.pb.Xmppmultiuserchat.XmppMultiUserChatEvents.MultiUserChatNewMessageEvent(evt.multiUserChatNewMessage));
            }
            // These success and failure callbacks are the multi-user chat ones, separate from the
            // one-to-one chat dispatcher's events of the same names.
            if (evt.sendMessageSuccess != null) {
                handler.onSendMessageSuccess(chat, new com.rendator.sdk.pb.Xmppmultiuserchat.XmppMultiUserChatEvents.SendMessageSuccessEvent(evt.sendMessageSuccess));
            }
            if (evt.sendMessageFailure != null) {
                handler.onSendMessageFailure(chat, new com.rendator.sdk.pb.Xmppmultiuserchat.XmppMultiUserChatEvents.SendMessageFailureEvent(evt.sendMessageFailure));
            }
            // Participant added, updated, self updated and removed are separate checks, so a
            // bundle carrying several of them yields several callbacks per handler, in this order.
            if (evt.participantAdded != null) {
                handler.onParticipantAdded(chat, new com.rendator.sdk.pb.Xmppmultiuserchat.XmppMultiUserChatEvents.ParticipantAddedEvent(evt.participantAdded));
            }
            if (evt.participantUpdated != null) {
                handler.onParticipantUpdated(chat, new com.rendator.sdk.pb.Xmppmultiuserchat.XmppMultiUserChatEvents.ParticipantUpdatedEvent(evt.participantUpdated));
            }
            if (evt.participantSelfUpdated != null) {
                handler.onParticipantSelfUpdated(chat, new com.rendator.sdk.pb.Xmppmultiuserchat.XmppMultiUserChatEvents.ParticipantSelfUpdatedEvent(evt.participantSelfUpdated));
            }
            if (evt.participantRemoved != null) {
                handler.onParticipantRemoved(chat, new com.rendator.sdk.pb.Xmppmultiuserchat.XmppMultiUserChatEvents.ParticipantRemovedEvent(evt.participantRemoved));
            }
            if (evt.participantChatState != null) {
                handler.onParticipantChatStateReceived(chat, new com.rendator.sdk.pb.Xmppmultiuserchat.XmppMultiUserChatEvents.ParticipantChatStateEvent(evt.participantChatState));
            }
            if (evt.multiUserChatInvitationReceived != null) {
                handler.onMultiUserChatInvitationReceived(chat, new com.rendator.sdk.pb.Xmppmultiuserchat.XmppMultiUserChatEvents.MultiUserChatInvitationReceivedEvent(evt.multiUserChatInvitationReceived));
            }
            if (evt.multiUserChatInvitationDeclined != null) {
                handler.onMultiUserChatInvitationDeclined(chat, new com.rendator.sdk.pb.Xmppmultiuserchat.XmppMultiUserChatEvents.MultiUserChatInvitationDeclinedEvent(evt.multiUserChatInvitationDeclined));
            }
            if (evt.multiUserChatConfigurationRequested != null) {
                handler.onMultiUserChatConfigurationRequested(chat, new com.rendator.sdk.pb.Xmppmultiuserchat.XmppMultiUserChatEvents.MultiUserChatConfigurationRequestedEvent(evt.multiUserChatConfigurationRequested));
            }
            if (evt.multiUserChatListRequested != null) {
                handler.onMultiUserChatListRequested(chat, new com.rendator.sdk.pb.Xmppmultiuserchat.XmppMultiUserChatEvents.MultiUserChatListRequestedEvent(evt.multiUserChatListRequested));
            }
            if (evt.localUserLeft != null) {
                handler.onLocalUserLeft(chat, new com.rendator.sdk.pb.Xmppmultiuserchat.XmppMultiUserChatEvents.LocalUserLeftEvent(evt.localUserLeft));
            }
            // Errors are checked last, so in a bundle that also carries other sub-events, each
            // handler sees the error after them.
            if (evt.multiUserChatError != null) {
                handler.onMultiUserChatError(chat, new com.rendator.sdk.pb.Xmppmultiuserchat.XmppMultiUserChatEvents.MultiUserChatErrorEvent(evt.multiUserChatError));
            }
        }
    }
}
