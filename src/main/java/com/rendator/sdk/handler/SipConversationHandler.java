/*
 * Declares the sixteen callbacks of a call: creation and end, state and media changes along with
 * the requests declared beside them, statistics and adornments, hangup, redirect, target-change
 * and transfer requests, transfer progress, hold and talk events, and audio level readings. Each
 * passes the SipConversation that raised it and a typed event message; the nested adapter
 * implements all sixteen with empty bodies so a subclass overrides a subset.
 */
package com.rendator.sdk.handler;

import com.rendator.sdk.SipConversation;
import com.rendator.sdk.pb.Conversation;

/**
 * Callbacks of the calls (conversations) of a SIP account. Events are delivered on the SDK thread.
 */
public interface SipConversationHandler {
    /**
     * A handler that keeps per-conversation state can key it on the sender, creating it here and
     * releasing it in onConversationEndedEvent.
     */
    void onNewConversationEvent(SipConversation sender, Conversation.ConversationEvents.NewConversationEvent event);

    void onConversationEndedEvent(SipConversation sender, Conversation.ConversationEvents.ConversationEndedEvent event);

    /**
     * Declared separately from onConversationStateChangedEvent and carrying its own event type, so
     * overriding one does not deliver the other; the media request and media changed pair below
     * are split the same way.
     */
    void onConversationStateChangeRequestEvent(SipConversation sender, Conversation.ConversationEvents.ConversationStateChangeRequestEvent event);

    void onConversationStateChangedEvent(SipConversation sender, Conversation.ConversationEvents.ConversationStateChangedEvent event);

    void onConversationMediaChangeRequestEvent(SipConversation sender, Conversation.ConversationEvents.ConversationMediaChangeRequestEvent event);

    void onConversationMediaChangedEvent(SipConversation sender, Conversation.ConversationEvents.ConversationMediaChangedEvent event);

    void onConversationStatisticsUpdatedEvent(SipConversation sender, Conversation.ConversationEvents.ConversationStatisticsUpdatedEvent event);

    void onConversationAdornmentEvent(SipConversation sender, Conversation.ConversationEvents.ConversationAdornmentEvent event);

    /**
     * The hangup, redirect, target-change and transfer request callbacks each take a distinct
     * event type, so a handler must override each one it wants to react to; the adapter ignores
     * all of them.
     */
    void onHangupRequestEvent(SipConversation sender, Conversation.ConversationEvents.HangupRequestEvent event);

    void onRedirectRequestEvent(SipConversation sender, Conversation.ConversationEvents.RedirectRequestEvent event);

    void onTargetChangeRequestEvent(SipConversation sender, Conversation.ConversationEvents.TargetChangeRequestEvent event);

    void onTransferRequestEvent(SipConversation sender, Conversation.ConversationEvents.TransferRequestEvent event);

    void onTransferProgressEvent(SipConversation sender, Conversation.ConversationEvents.TransferProgressEvent event);

    void onBroadsoftHoldEvent(SipConversation sender, Conversation.ConversationEvents.BroadsoftHoldEvent event);

    void onBroadsoftTalkEvent(SipConversation sender, Conversation.ConversationEvents.BroadsoftTalkEvent event);

    /**
     * Unlike its siblings the name has no Event suffix, and its message type is
     * ConversationAudioDeviceLevelChangeEvent, not the audio module's AudioDeviceLevelChangeEvent,
     * so the two level callbacks cannot share a method.
     */
    void onAudioDeviceLevelChange(SipConversation sender, Conversation.ConversationEvents.ConversationAudioDeviceLevelChangeEvent event);

    /**
     * Implements every callback with an empty body, so a subclass overrides only the ones it needs.
     */
    class SipConversationHandlerAdapter implements SipConversationHandler {
        /**
         * Adding a callback to the interface requires a matching empty override here; otherwise
         * the adapter and every class extending it stop compiling.
         */
        @Override public void onNewConversationEvent(SipConversation sender, Conversation.ConversationEvents.NewConversationEvent event) { }
        @Override public void onConversationEndedEvent(SipConversation sender, Conversation.ConversationEvents.ConversationEndedEvent event) { }
        @Override public void onConversationStateChangeRequestEvent(SipConversation sender, Conversation.ConversationEvents.ConversationStateChangeRequestEvent event) { }
        @Override public void onConversationStateChangedEvent(SipConversation sender, Conversation.ConversationEvents.ConversationStateChangedEvent event) { }
        @Override public void onConversationMediaChangeRequestEvent(SipConversation sender, Conversation.ConversationEvents.ConversationMediaChangeRequestEvent event) { }
        @Override public void onConversationMediaChangedEvent(SipConversation sender, Conversation.ConversationEvents.ConversationMediaChangedEvent event) { }
        @Override public void onConversationStatisticsUpdatedEvent(SipConversation sender, Conversation.ConversationEvents.ConversationStatisticsUpdatedEvent event) { }
        @Override public void onConversationAdornmentEvent(SipConversation sender, Conversation.ConversationEvents.ConversationAdornmentEvent event) { }
        @Override public void onHangupRequestEvent(SipConversation sender, Conversation.ConversationEvents.HangupRequestEvent event) { }
        @Override public void onRedirectRequestEvent(SipConversation sender, Conversation.ConversationEvents.RedirectRequestEvent event) { }
        @Override public void onTargetChangeRequestEvent(SipConversation sender, Conversation.ConversationEvents.TargetChangeRequestEvent event) { }
        @Override public void onTransferRequestEvent(SipConversation sender, Conversation.ConversationEvents.TransferRequestEvent event) { }
        @Override public void onTransferProgressEvent(SipConversation sender, Conversation.ConversationEvents.TransferProgressEvent event) { }
        @Override public void onBroadsoftHoldEvent(SipConversation sender, Conversation.ConversationEvents.BroadsoftHoldEvent event) { }
        @Override public void onBroadsoftTalkEvent(SipConversation sender, Conversation.ConversationEvents.BroadsoftTalkEvent event) { }
        @Override public void onAudioDeviceLevelChange(SipConversation sender, Conversation.ConversationEvents.ConversationAudioDeviceLevelChangeEvent event) { }
    }
}
