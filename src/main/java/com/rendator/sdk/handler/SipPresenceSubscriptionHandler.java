/*
 * Declares the callbacks of a presence subscription: its creation, state changes, incoming status,
 * readiness to send and end. Each receives the SipPresenceSubscription as sender together with a
 * typed event, and since there is no adapter an implementer must provide all five methods.
 */
package com.rendator.sdk.handler;

import com.rendator.sdk.SipPresenceSubscription;
import com.rendator.sdk.pb.Presence;

/**
 * Callbacks of presence subscriptions. Events are delivered on the SDK thread.
 */
public interface SipPresenceSubscriptionHandler {
    void onNewPresenceSubscriptionEvent(SipPresenceSubscription sender, Presence.PresenceEvents.NewPresenceSubscriptionEvent event);

    void onPresenceSubscriptionStateChangedEvent(SipPresenceSubscription sender, Presence.PresenceEvents.PresenceSubscriptionStateChangedEvent event);

    void onIncomingPresenceStatusEvent(SipPresenceSubscription sender, Presence.PresenceEvents.IncomingPresenceStatusEvent event);

    void onPresenceReadyToSendEvent(SipPresenceSubscription sender, Presence.PresenceEvents.PresenceReadyToSendEvent event);

    void onPresenceSubscriptionEndedEvent(SipPresenceSubscription sender, Presence.PresenceEvents.PresenceSubscriptionEndedEvent event);
}
