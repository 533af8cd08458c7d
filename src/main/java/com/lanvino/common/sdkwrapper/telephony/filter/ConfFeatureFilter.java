/*
 * Filter for one call being added to a local conference. It accepts completed media changes and
 * the end of the conversation, and only on its own handle. Media change requests and all other
 * event types fall back to the base class's false.
 */
package com.lanvino.common.sdkwrapper.telephony.filter;

import com.rendator.sdk.pb.Conversation.ConversationEvents.ConversationEndedEvent;
import com.rendator.sdk.pb.Conversation.ConversationEvents.ConversationMediaChangedEvent;

/**
 * Events a local conference waits for on the call it is adding: the media change after resuming
 * it or disabling its video, and the end of the call.
 */
public class ConfFeatureFilter extends SipCallEventFilter {

    public ConfFeatureFilter(int conversationHandle) {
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
