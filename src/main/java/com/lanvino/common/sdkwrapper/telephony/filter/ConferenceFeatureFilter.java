/*
 * Filter bound to the conference conversation's handle. It accepts that conversation's creation,
 * state changes, media changes and transfer progress. Every other event type, including the end of
 * the conversation, is left to the base class, which rejects it.
 */
package com.lanvino.common.sdkwrapper.telephony.filter;

import com.rendator.sdk.pb.Conversation.ConversationEvents.ConversationMediaChangedEvent;
import com.rendator.sdk.pb.Conversation.ConversationEvents.ConversationStateChangedEvent;
import com.rendator.sdk.pb.Conversation.ConversationEvents.NewConversationEvent;
import com.rendator.sdk.pb.Conversation.ConversationEvents.TransferProgressEvent;

/**
 * Events a server conference waits for on the conference conversation: its creation, its state
 * changes, its media changes and the progress of the calls transferred into it.
 */
public class ConferenceFeatureFilter extends SipCallEventFilter {

    public ConferenceFeatureFilter(int conversationHandle) {
        super(conversationHandle);
    }

    /**
     * This is matched by handle like the rest, so a new conversation is accepted only when the SDK
     * reports it with the handle this filter was built with.
     */
    @Override
    public boolean accept(NewConversationEvent event, int handle) {
        return isOwnConversation(handle);
    }

    @Override
    public boolean accept(ConversationStateChangedEvent event, int handle) {
        return isOwnConversation(handle);
    }

    @Override
    public boolean accept(ConversationMediaChangedEvent event, int handle) {
        return isOwnConversation(handle);
    }

    @Override
    public boolean accept(TransferProgressEvent event, int handle) {
        return isOwnConversation(handle);
    }
}
