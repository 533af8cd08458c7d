/*
 * Declares the four callbacks of a message-waiting subscription's life: its creation, state
 * changes, incoming status reports and end, each with the SipMwiSubscription as sender; without an
 * adapter, implementers supply all four.
 */
package com.rendator.sdk.handler;

import com.rendator.sdk.SipMwiSubscription;
import com.rendator.sdk.pb.Mwi;

/**
 * Callbacks of message-waiting (voicemail) subscriptions. Events are delivered on the SDK thread.
 */
public interface SipMessageWaitingIndicationHandler {
    void onNewMWISubscriptionEvent(SipMwiSubscription sender, Mwi.MwiEvents.NewMWISubscriptionEvent event);

    void onMWISubscriptionStateChangedEvent(SipMwiSubscription sender, Mwi.MwiEvents.MWISubscriptionStateChangedEvent event);

    void onIncomingMWIStatusEvent(SipMwiSubscription sender, Mwi.MwiEvents.IncomingMWIStatusEvent event);

    void onMWISubscriptionEndedEvent(SipMwiSubscription sender, Mwi.MwiEvents.MWISubscriptionEndedEvent event);
}
