/*
 * Filter for one call taking part in a transfer. A transfer makes one per call, since each filter
 * holds a single handle. On its handle it accepts transfer progress, media change requests,
 * completed media changes and the end of the call.
 */
package com.lanvino.common.sdkwrapper.telephony.filter;

import com.rendator.sdk.pb.Conversation.ConversationEvents.ConversationEndedEvent;
import com.rendator.sdk.pb.Conversation.ConversationEvents.ConversationMediaChangeRequestEvent;
import com.rendator.sdk.pb.Conversation.ConversationEvents.ConversationMediaChangedEvent;
import com.rendator.sdk.pb.Conversation.ConversationEvents.TransferProgressEvent;

/**
 * Events a transfer waits for on each of its calls: the transfer progress, the media change
 * (request) after its video is turned off, and the end of the call.
 */
public class TransferFeatureFilter extends SipCallEventFilter {

    public TransferFeatureFilter(int conversationHandle) {
        super(conversationHandle);
    }

    @Override
    public boolean accept(TransferProgressEvent event, int handle) {
        return isOwnConversation(handle);
    }

    /**
     * This is the only shown filter that accepts media change requests as well as completed media
     * changes.
     */
    @Override
    public boolean accept(ConversationMediaChangeRequestEvent event, int handle) {
        return isOwnConversation(handle);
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
