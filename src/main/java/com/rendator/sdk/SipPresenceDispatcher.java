/*
 * Looks up the account once, then, for each present sub-event, reads the subscription or
 * publication handle carried inside that sub-event and fetches the matching object separately. The
 * account's presence module holds two handler sets, and each sub-event loops over only the set
 * that matches its kind. Sub-events are handled one at a time: every handler receives one before
 * any handler receives the next.
 */
package com.rendator.sdk;

import com.rendator.sdk.handler.SipPresencePublicationHandler;
import com.rendator.sdk.handler.SipPresenceSubscriptionHandler;
import com.rendator.sdk.pb.Message;
import com.rendator.sdk.pb.nano.Presence;

/**
 * Routes presence events of the account the event names: subscription events to its
 * subscription handlers, publication events to its publication handlers, each with the
 * subscription or publication the event names. Events for unknown accounts are dropped.
 */
class SipPresenceDispatcher implements HandlerDispatcher.ModuleDispatcher {
    @Override
    public void dispatch(Message.Events events) {
        if (events.presence == null) {
            return;
        }
        Presence.PresenceEvents evt = events.presence;
        // An account handle the phone does not know yields null and stops dispatch before any
        // module lookup.
        SipAccount account = SipAccountApi.get(SipPhone.find(evt.phoneHandle)).getAccount(evt.accountHandle);
        if (account == null) {
            return;
        }
        SipPresenceApi api = SipPresenceApi.get(account);

        // Each block does its own lookup, so a message carrying two subscription sub-events for
        // different handles gives each handler the right subscription for each.
        if (evt.newPresenceSubscription != null) {
            SipPresenceSubscription subscription = api.getSubscription(evt.newPresenceSubscription.subscriptionHandle);
            for (SipPresenceSubscriptionHandler handler : api.getSubscriptionHandlers()) {
                handler.onNewPresenceSubscriptionEvent(subscription, new com.rendator.sdk.pb.Presence.PresenceEvents.NewPresenceSubscriptionEvent(evt.newPresenceSubscription));
            }
        }
        if (evt.presenceSubscriptionStateChanged != null) {
            // Example: a state-changed sub-event with subscription handle 12 makes every
            // subscription handler receive subscription 12 with the wrapped event; publication
            // handlers are not called.
            SipPresenceSubscription subscription = api.getSubscription(evt.presenceSubscriptionStateChanged.subscriptionHandle);
            for (SipPresenceSubscriptionHandler handler : api.getSubscriptionHandlers()) {
                handler.onPresenceSubscriptionStateChangedEvent(subscription, new com.rendator.sdk.pb.Presence.PresenceEvents.PresenceSubscriptionStateChangedEvent(evt.presenceSubscriptionStateChanged));
            }
        }
        // Incoming status is looked up the same way, by the handle inside the status sub-event.
        if (evt.incomingPresenceStatus != null) {
            SipPresenceSubscription subscription = api.getSubscription(evt.incomingPresenceStatus.subscriptionHandle);
            for (SipPresenceSubscriptionHandler handler : api.getSubscriptionHandlers()) {
                handler.onIncomingPresenceStatusEvent(subscription, new com.rendator.sdk.pb.Presence.PresenceEvents.IncomingPresenceStatusEvent(evt.incomingPresenceStatus));
            }
        }
        if (evt.presenceReadyToSend != null) {
            SipPresenceSubscription subscription = api.getSubscription(evt.presenceReadyToSend.subscriptionHandle);
            for (SipPresenceSubscriptionHandler handler : api.getSubscriptionHandlers()) {
                handler.onPresenceReadyToSendEvent(subscription, new com.rendator.sdk.pb.Presence.PresenceEvents.PresenceReadyToSendEvent(evt.presenceReadyToSend));
            }
        }
        // The end event is checked after status and ready-to-send, so in a combined message
        // handlers see the final status before the end.
        if (evt.presenceSubscriptionEnded != null) {
            SipPresenceSubscription subscription = api.getSubscription(evt.presenceSubscriptionEnded.subscriptionHandle);
            for (SipPresenceSubscriptionHandler handler : api.getSubscriptionHandlers()) {
                handler.onPresenceSubscriptionEndedEvent(subscription, new com.rendator.sdk.pb.Presence.PresenceEvents.PresenceSubscriptionEndedEvent(evt.presenceSubscriptionEnded));
            }
        }

        // Publication sub-events go only to the publication handler set and carry a publication
        // handle, which is resolved with getPublication.
        if (evt.presencePublicationSuccess != null) {
            SipPresencePublication publication = api.getPublication(evt.presencePublicationSuccess.publicationHandle);
            for (SipPresencePublicationHandler handler : api.getPublicationHandlers()) {
                handler.onPublicationSuccess(publication, new com.rendator.sdk.pb.Presence.PresenceEvents.PresencePublicationSuccessEvent(evt.presencePublicationSuccess));
            }
        }
        if (evt.presencePublicationFailure != null) {
            SipPresencePublication publication = api.getPublication(evt.presencePublicationFailure.publicationHandle);
            for (SipPresencePublicationHandler handler : api.getPublicationHandlers()) {
                handler.onPublicationFailure(publication, new com.rendator.sdk.pb.Presence.PresenceEvents.PresencePublicationFailureEvent(evt.presencePublicationFailure));
            }
        }
        // Removal is checked last, after the success and failure sub-events of the same message.
        if (evt.presencePublicationRemove != null) {
            SipPresencePublication publication = api.getPublication(evt.presencePublicationRemove.publicationHandle);
            for (SipPresencePublicationHandler handler : api.getPublicationHandlers()) {
                handler.onPublicationRemove(publication, new com.rendator.sdk.pb.Presence.PresenceEvents.PresencePublicationRemoveEvent(evt.presencePublicationRemove));
            }
        }
    }
}
