/*
 * Filter for hanging up one conversation. It accepts a ConversationEndedEvent or a
 * HangupRequestEvent only when the event arrives on the handle given to the constructor. The base
 * class rejects every other event type.
 */
package com.lanvino.common.sdkwrapper.telephony.filter;

import com.rendator.sdk.pb.Conversation.ConversationEvents.ConversationEndedEvent;
import com.rendator.sdk.pb.Conversation.ConversationEvents.HangupRequestEvent;

/**
 * Events a cancel (hang up) waits for on its call: the end of the conversation, or a hangup
 * request from the other side.
 */
public class CancelFeatureFilter extends SipCallEventFilter {

    public CancelFeatureFilter(int conversationHandle) {
        super(conversationHandle);
    }

    @Override
    public boolean accept(ConversationEndedEvent event, int handle) {
        return isOwnConversation(handle);
    }

    @Override
    public boolean accept(HangupRequestEvent event, int handle) {
        return isOwnConversation(handle);
    }
}
