/*
 * Declares the callbacks of multi-user chat rooms, each taking the sender and a wrapper of the
 * event. Service availability, room lists and bookmarks, room readiness and state, subject,
 * messages and send outcomes, participant changes, invitations, configuration and list requests,
 * leaving and errors each have their own method. The interface nests no adapter, so an
 * implementation must supply all twenty methods.
 */
package com.rendator.sdk.handler;

import com.rendator.sdk.XmppAccount;
import com.rendator.sdk.XmppMultiUserChat;
import com.rendator.sdk.pb.Xmppmultiuserchat;

/**
 * Callbacks of XMPP multi-user chat rooms. Events are delivered on the SDK thread.
 */
public interface XmppMultiUserChatHandler {
    void onServiceAvailability(XmppMultiUserChat sender, Xmppmultiuserchat.XmppMultiUserChatEvents.ServiceAvailabilityEvent event);

    /**
     * The only callback here whose sender is an XmppAccount rather than an XmppMultiUserChat, so
     * code that treats every sender as a room must handle this one apart.
     */
    void onRoomListRetrieved(XmppAccount sender, Xmppmultiuserchat.XmppMultiUserChatEvents.RoomListRetrievedEvent event);

    void onRoomBookmarksReceived(XmppMultiUserChat sender, Xmppmultiuserchat.XmppMultiUserChatEvents.RoomBookmarksReceivedEvent event);

    void onMultiUserChatReady(XmppMultiUserChat sender, Xmppmultiuserchat.XmppMultiUserChatEvents.MultiUserChatReadyEvent event);

    void onMultiUserChatRoomStateChanged(XmppMultiUserChat sender, Xmppmultiuserchat.XmppMultiUserChatEvents.MultiUserChatRoomStateChangedEvent event);

    void onMultiUserChatSubjectChanged(XmppMultiUserChat sender, Xmppmultiuserchat.XmppMultiUserChatEvents.MultiUserChatSubjectChangedEvent event);

    void onMultiUserChatNewMessage(XmppMultiUserChat sender, Xmppmultiuserchat.XmppMultiUserChatEvents.MultiUserChatNewMessageEvent event);

    /**
     * These send-outcome event types share simple names with those in XmppChatHandler but are
     * distinct classes, so one class implementing both interfaces gets overloads rather than a
     * clash.
     */
    void onSendMessageSuccess(XmppMultiUserChat sender, Xmppmultiuserchat.XmppMultiUserChatEvents.SendMessageSuccessEvent event);

    void onSendMessageFailure(XmppMultiUserChat sender, Xmppmultiuserchat.XmppMultiUserChatEvents.SendMessageFailureEvent event);

    void onParticipantAdded(XmppMultiUserChat sender, Xmppmultiuserchat.XmppMultiUserChatEvents.ParticipantAddedEvent event);

    void onParticipantUpdated(XmppMultiUserChat sender, Xmppmultiuserchat.XmppMultiUserChatEvents.ParticipantUpdatedEvent event);

    /**
     * Carries its own event type, ParticipantSelfUpdatedEvent, separate from the
     * ParticipantUpdatedEvent passed to onParticipantUpdated.
     */
    void onParticipantSelfUpdated(XmppMultiUserChat sender, Xmppmultiuserchat.XmppMultiUserChatEvents.ParticipantSelfUpdatedEvent event);

    void onParticipantRemoved(XmppMultiUserChat sender, Xmppmultiuserchat.XmppMultiUserChatEvents.ParticipantRemovedEvent event);

    void onParticipantChatStateReceived(XmppMultiUserChat sender, Xmppmultiuserchat.XmppMultiUserChatEvents.ParticipantChatStateEvent event);

    void onMultiUserChatInvitationReceived(XmppMultiUserChat sender, Xmppmultiuserchat.XmppMultiUserChatEvents.MultiUserChatInvitationReceivedEvent event);

    void onMultiUserChatInvitationDeclined(XmppMultiUserChat sender, Xmppmultiuserchat.XmppMultiUserChatEvents.MultiUserChatInvitationDeclinedEvent event);

    void onMultiUserChatConfigurationRequested(XmppMultiUserChat sender, Xmppmultiuserchat.XmppMultiUserChatEvents.MultiUserChatConfigurationRequestedEvent event);

    void onMultiUserChatListRequested(XmppMultiUserChat sender, Xmppmultiuserchat.XmppMultiUserChatEvents.MultiUserChatListRequestedEvent event);

    void onLocalUserLeft(XmppMultiUserChat sender, Xmppmultiuserchat.XmppMultiUserChatEvents.LocalUserLeftEvent event);

    void onMultiUserChatError(XmppMultiUserChat sender, Xmppmultiuserchat.XmppMultiUserChatEvents.MultiUserChatErrorEvent event);
}
