/*
 * Checks which telephony SDK events each call feature's filter claims. A filter built with a call
 * id accepts only the event types its feature waits for, and only when the call id passed with the
 * event matches its own. Each test builds one filter per feature and probes it with matching and
 * non-matching types and ids. Any event a filter refuses is expected to go on to the default
 * handler instead.
 */
package com.lanvino.common.sdkwrapper.telephony.filter;

import com.rendator.sdk.pb.Conversation.ConversationEvents.ConversationEndedEvent;
import com.rendator.sdk.pb.Conversation.ConversationEvents.ConversationMediaChangedEvent;
import com.rendator.sdk.pb.Conversation.ConversationEvents.ConversationStateChangedEvent;
import com.rendator.sdk.pb.Conversation.ConversationEvents.HangupRequestEvent;
import com.rendator.sdk.pb.Conversation.ConversationEvents.NewConversationEvent;
import com.rendator.sdk.pb.Conversation.ConversationEvents.TransferProgressEvent;

import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Each feature's filter takes, for its own call only, the events its feature waits for; the rest go
 * on to CallManager's default handler (SipCallListener).
 */
public class FeatureFiltersTest {

    /**
     * Two distinct call ids. Filters are always built with OWN and probed with both, so any pair
     * of different values would do.
     */
    private static final int OWN = 7;
    private static final int OTHER = 8;

    /**
     * Every event is built with a null payload, so these checks exercise only the event type and
     * the separate call id argument.
     */
    private final NewConversationEvent created = new NewConversationEvent(null);
    private final ConversationStateChangedEvent state = new ConversationStateChangedEvent(null);
    private final ConversationMediaChangedEvent media = new ConversationMediaChangedEvent(null);
    private final ConversationEndedEvent ended = new ConversationEndedEvent(null);
    private final HangupRequestEvent hangup = new HangupRequestEvent(null);
    private final TransferProgressEvent transfer = new TransferProgressEvent(null);

    @Test
    public void holdAndResumeTakeTheirCallsMediaChangeAndEndOnly() {
        SipCallEventFilter hold = new HoldFeatureFilter(OWN);
        assertTrue(hold.accept(media, OWN));
        assertTrue(hold.accept(ended, OWN));
        // A matching type with the other call's id is still refused, so both the type check and
        // the id check must pass.
        assertFalse(hold.accept(media, OTHER));
        assertFalse(hold.accept(state, OWN));
    }

    @Test
    public void outgoingCallLeavesTheNewConversationToTheCallManager() {
        SipCallEventFilter outgoing = new OutgoingCallFilter(OWN);
        // The new-conversation event is refused even for the filter's own call, while state
        // changes and hangups of that call are taken.
        assertFalse(outgoing.accept(created, OWN));
        assertTrue(outgoing.accept(state, OWN));
        assertTrue(outgoing.accept(hangup, OWN));
        assertFalse(outgoing.accept(state, OTHER));
        assertFalse(outgoing.accept(transfer, OWN));
    }

    @Test
    public void cancelTransferAndConferenceTakeTheirOwnEvents() {
        assertTrue(new CancelFeatureFilter(OWN).accept(hangup, OWN));
        assertFalse(new CancelFeatureFilter(OWN).accept(media, OWN));
        assertTrue(new TransferFeatureFilter(OWN).accept(transfer, OWN));
        assertFalse(new TransferFeatureFilter(OWN).accept(state, OWN));
        assertTrue(new ConferenceFeatureFilter(OWN).accept(created, OWN));
        assertFalse(new ConferenceFeatureFilter(OWN).accept(ended, OWN));
        assertFalse(new ConfFeatureFilter(OWN).accept(ended, OTHER));
    }
}
