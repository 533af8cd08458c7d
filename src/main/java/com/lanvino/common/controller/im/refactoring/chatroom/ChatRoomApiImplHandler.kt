/*
 * Receives the SDK's multi-user-chat callbacks for ChatRoomApiImpl and moves the real work onto
 * impl.imExecutorService, so event handling runs on the same executor as the impl's queued tasks.
 * Each forwarded event is wrapped in its own runnable. Some runnables get the impl, some get this
 * handler, and some get a ChatRoomHandler that is newly built for that event. Five callbacks only
 * log: bookmarks, declined invitations, participant updates, self updates and chat states.
 */
package com.lanvino.common.controller.im.refactoring.chatroom

import com.lanvino.common.util.AndroidLog
import com.lanvino.common.util.Log
import com.rendator.sdk.XmppAccount
import com.rendator.sdk.XmppMultiUserChat
import com.rendator.sdk.handler.XmppMultiUserChatHandler
import com.rendator.sdk.pb.Xmppmultiuserchat.XmppMultiUserChatEvents.*

internal class ChatRoomApiImplHandler(val impl: ChatRoomApiImpl) : XmppMultiUserChatHandler {

    // This is the only synchronized callback. It locks on the handler instance and only logs.
    @Synchronized
    override fun onRoomBookmarksReceived(chat: XmppMultiUserChat, evt: RoomBookmarksReceivedEvent) {
        AndroidLog.d(impl.TAG, "onRoomBookmarksReceived")
    }

    override fun onServiceAvailability(chat: XmppMultiUserChat, evt: ServiceAvailabilityEvent) {
        impl.imExecutorService
                .execute(ServiceAvailabilityRunnable(this, evt, chat))
    }

    // A new ChatRoomHandler is built for each event rather than shared between events.
    override fun onMultiUserChatConfigurationRequested(chat: XmppMultiUserChat, evt: MultiUserChatConfigurationRequestedEvent) {
        impl.imExecutorService
                .execute(ConfigurationRequestedRunnable(ChatRoomHandler(impl), chat, evt))
    }

    override fun onMultiUserChatRoomStateChanged(chat: XmppMultiUserChat, msg: MultiUserChatRoomStateChangedEvent) {
        impl.imExecutorService
                .execute(ChatRoomStateChangedRunnable(impl, msg, chat))
    }

    override fun onRoomListRetrieved(account: XmppAccount, msg: RoomListRetrievedEvent) {
        impl.imExecutorService
                .execute(RoomListRetrievedRunnable(this, account, msg))
    }

    override fun onMultiUserChatReady(chat: XmppMultiUserChat, msg: MultiUserChatReadyEvent) {
        impl.imExecutorService
                .execute(MultiUserChatReadyRunnable(ChatRoomHandler(impl), msg, chat))
    }

    // The chat may be null here. The runnable receives only this handler and the event.
    override fun onSendMessageSuccess(chat: XmppMultiUserChat?, evt: SendMessageSuccessEvent) {
        impl.imExecutorService
                .execute(SendMessageSuccessRunnable(this, evt))
    }

    // Like the success path, this passes only the handler and the event, not the chat.
    override fun onSendMessageFailure(chat: XmppMultiUserChat?, evt: SendMessageFailureEvent) {
        impl.imExecutorService
                .execute(SendMessageFailureRunnable(this, evt))
    }

    override fun onMultiUserChatNewMessage(chat: XmppMultiUserChat, msg: MultiUserChatNewMessageEvent) {
        // The logged time adds the milliseconds to the seconds timestamp; for example, 1700000000
        // and 250 give 1700000000250.
        Log.d(impl.TAG, "onMultiUserChatNewMessage: message received: " + msg.messageId + " time " + (msg.timestamp * 1000 + msg.millisecond))
        impl.imExecutorService
                .execute(MultiUserChatNewMessageRunnable(ChatRoomHandler(impl), msg, chat))
    }

    override fun onMultiUserChatError(chat: XmppMultiUserChat, msg: MultiUserChatErrorEvent) {
        // The error is logged immediately on the callback thread, before the runnable is queued.
        Log.e(impl.TAG, "On onMultiUserChatError " + msg.error)
        impl.imExecutorService
                .execute(MultiUserChatErrorRunnable(ChatRoomHandler(impl), chat, msg))
    }

    override fun onMultiUserChatInvitationReceived(chat: XmppMultiUserChat, msg: MultiUserChatInvitationReceivedEvent) {
        impl.imExecutorService
                .execute(MultiUserChatInvitationRunnable(ChatRoomHandler(impl), chat, msg))
    }

    override fun onMultiUserChatInvitationDeclined(chat: XmppMultiUserChat?, msg: MultiUserChatInvitationDeclinedEvent?) {
        Log.d(impl.TAG, "onMultiUserChatInvitationDeclined")
    }

    override fun onParticipantAdded(chat: XmppMultiUserChat, msg: ParticipantAddedEvent) {
        impl.imExecutorService
                .execute(ParticipantAddedRunnable(impl, msg, chat))
    }

    override fun onParticipantUpdated(chat: XmppMultiUserChat?, msg: ParticipantUpdatedEvent) {
        // Logs the nickname, affiliation and role without queuing any work.
        Log.d(impl.TAG, "onParticipantUpdated " + msg.nickname + " aff: " + msg.state.affiliation + " role: " + msg.state.role)
    }

    override fun onParticipantSelfUpdated(chat: XmppMultiUserChat?, msg: ParticipantSelfUpdatedEvent?) {
        Log.d(impl.TAG, "onParticipantSelfUpdated")
    }

    override fun onParticipantChatStateReceived(chat: XmppMultiUserChat?, msg: ParticipantChatStateEvent?) {
        Log.d(impl.TAG, "onParticipantChatStateReceived")
    }

    override fun onMultiUserChatListRequested(chat: XmppMultiUserChat, args: MultiUserChatListRequestedEvent) {
        impl.imExecutorService
                .execute(MultiUserChatListRequestedRunnable(ChatRoomHandler(impl), args, chat))
    }


    override fun onLocalUserLeft(chat: XmppMultiUserChat, msg: LocalUserLeftEvent) {
        impl.imExecutorService
                .execute(LocalUserLeftRunnable(impl, msg, chat))
    }

    override fun onMultiUserChatSubjectChanged(chat: XmppMultiUserChat, msg: MultiUserChatSubjectChangedEvent) {
        impl.imExecutorService
                .execute(ChatRoomSubjectChangedRunnable(impl, msg, chat))
    }

    override fun onParticipantRemoved(chat: XmppMultiUserChat, msg: ParticipantRemovedEvent) {
        // The runnable receives the chat but not the removal event.
        impl.imExecutorService
                .execute(ParticipantRemovedRunnable(this, chat))
    }
}
