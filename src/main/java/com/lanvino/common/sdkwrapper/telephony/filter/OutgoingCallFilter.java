/*
 * Filter with the widest acceptance of the shown filters, for a call still being set up. On its
 * own conversation it passes state and media changes, redirect and hangup requests, adornment and
 * the end of the call to the registered listener.
 */
package com.lanvino.common.sdkwrapper.telephony.filter;

import com.rendator.sdk.pb.Conversation.ConversationEvents.ConversationAdornmentEvent;
import com.rendator.sdk.pb.Conversation.ConversationEvents.ConversationEndedEvent;
import com.rendator.sdk.pb.Conversation.ConversationEvents.ConversationMediaChangedEvent;
import com.rendator.sdk.pb.Conversation.ConversationEvents.ConversationStateChangedEvent;
import com.rendator.sdk.pb.Conversation.ConversationEvents.HangupRequestEvent;
import com.rendator.sdk.pb.Conversation.ConversationEvents.RedirectRequestEvent;

/**
 * Events an outgoing call (or the new call of an incoming transfer request) waits for on its
 * conversation until it is answered or ends: state and media changes, redirects, hangup requests,
 * message adornment and the end of the call.
 */
public class OutgoingCallFilter extends SipCallEventFilter {

    public OutgoingCallFilter(int conversationHandle) {
        super(conversationHandle);
    }

    /**
     * Not accepted here: new conversations, media change requests, statistics, transfer requests
     * and transfer progress. For those the base class returns false.
     */
    @Override
    public boolean accept(ConversationStateChangedEvent event, int handle) {
        return isOwnConversation(handle);
    }

    @Override
    public boolean accept(ConversationMediaChangedEvent event, int handle) {
        return isOwnConversation(handle);
    }

    @Override
    public boolean accept(RedirectRequestEvent event, int handle) {
        return isOwnConversation(handle);
    }

    @Override
    public boolean accept(HangupRequestEvent event, int handle) {
        return isOwnConversation(handle);
    }

    @Override
    public boolean accept(ConversationAdornmentEvent event, int handle) {
        return isOwnConversation(handle);
    }

    /**
     * The end of the call is accepted alongside the progress events, so the same listener learns
     * when the call ends before it is answered.
     */
    @Override
    public boolean accept(ConversationEndedEvent event, int handle) {
        return isOwnConversation(handle);
    }
}
