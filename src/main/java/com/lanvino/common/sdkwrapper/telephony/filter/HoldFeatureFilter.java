/*
 * Filter for a hold, resume or split on one conversation. It accepts only a completed media change
 * or the end of the call, and only when the event's handle equals the one given to the
 * constructor.
 */
package com.lanvino.common.sdkwrapper.telephony.filter;

import com.rendator.sdk.pb.Conversation.ConversationEvents.ConversationEndedEvent;
import com.rendator.sdk.pb.Conversation.ConversationEvents.ConversationMediaChangedEvent;

/**
 * Events a hold, resume or split waits for on its call: the media change that reports the new
 * hold state, and the end of the call.
 */
public class HoldFeatureFilter extends SipCallEventFilter {

    public HoldFeatureFilter(int conversationHandle) {
        super(conversationHandle);
    }

    @Override
    public boolean accept(ConversationMediaChangedEvent event, int handle) {
        return isOwnConversation(handle);
    }

    @Override
    public boolean accept(ConversationEndedEvent event, int handle) {
        return isOwnConversation(handle);
    }
}
