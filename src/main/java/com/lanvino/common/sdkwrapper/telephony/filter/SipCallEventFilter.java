/*
 * Base class of the per-feature event filters. It stores one conversation handle and offers one
 * accept overload per SDK conversation event type, each returning false. A subclass opts into an
 * event type by overriding that overload, usually with isOwnConversation, so it accepts the type
 * only on the stored handle. Event types it does not override stay rejected.
 */
package com.lanvino.common.sdkwrapper.telephony.filter;

import com.rendator.sdk.pb.Conversation.ConversationEvents.ConversationAdornmentEvent;
import com.rendator.sdk.pb.Conversation.ConversationEvents.ConversationEndedEvent;
import com.rendator.sdk.pb.Conversation.ConversationEvents.ConversationMediaChangeRequestEvent;
import com.rendator.sdk.pb.Conversation.ConversationEvents.ConversationMediaChangedEvent;
import com.rendator.sdk.pb.Conversation.ConversationEvents.ConversationStateChangedEvent;
import com.rendator.sdk.pb.Conversation.ConversationEvents.ConversationStatisticsUpdatedEvent;
import com.rendator.sdk.pb.Conversation.ConversationEvents.HangupRequestEvent;
import com.rendator.sdk.pb.Conversation.ConversationEvents.NewConversationEvent;
import com.rendator.sdk.pb.Conversation.ConversationEvents.RedirectRequestEvent;
import com.rendator.sdk.pb.Conversation.ConversationEvents.TransferProgressEvent;
import com.rendator.sdk.pb.Conversation.ConversationEvents.TransferRequestEvent;

/**
 * Decides which conversation events SipCallListener hands to a listener registered with it. Each
 * accept method gets the event and the handle of the conversation it arrived on. This base accepts
 * nothing; a feature's filter accepts, for the one conversation it was built with, the event types
 * its feature waits for, and leaves everything else to the default handler.
 */
public abstract class SipCallEventFilter {

    /**
     * Final and set only in the constructor, so a filter instance always tracks the same
     * conversation.
     */
    protected final int conversationHandle;

    protected SipCallEventFilter(int conversationHandle) {
        this.conversationHandle = conversationHandle;
    }

    /**
     * Plain int equality. For example, a filter built with 7 accepts handle 7 and rejects 8.
     */
    protected boolean isOwnConversation(int handle) {
        return handle == conversationHandle;
    }

    /**
     * Java picks the overload by the event's compile-time type at the call site. A subclass must
     * therefore override the exact signature for that event type; a method with a different
     * parameter type is an unrelated overload and is never called for it.
     */
    public boolean accept(NewConversationEvent event, int handle) {
        return false;
    }

    public boolean accept(ConversationEndedEvent event, int handle) {
        return false;
    }

    public boolean accept(ConversationStateChangedEvent event, int handle) {
        return false;
    }

    public boolean accept(ConversationMediaChangeRequestEvent event, int handle) {
        return false;
    }

    public boolean accept(ConversationMediaChangedEvent event, int handle) {
        return false;
    }

    public boolean accept(ConversationStatisticsUpdatedEvent event, int handle) {
        return false;
    }

    public boolean accept(ConversationAdornmentEvent event, int handle) {
        return false;
    }

    public boolean accept(HangupRequestEvent event, int handle) {
        return false;
    }

    public boolean accept(RedirectRequestEvent event, int handle) {
        return false;
    }

    public boolean accept(TransferRequestEvent event, int handle) {
        return false;
    }

    public boolean accept(TransferProgressEvent event, int handle) {
        return false;
    }

    @Override
    public String toString() {
        // Uses the runtime subclass name; for example, a HoldFeatureFilter built with handle 7
        // prints as HoldFeatureFilter[7].
        return getClass().getSimpleName() + "[" + conversationHandle + "]";
    }
}
