/*
 * Resolves the account and then the subscription the event names, and calls each handler of that
 * account's MWI module once per present sub-event, always with the same subscription object.
 */
package com.rendator.sdk;

import com.rendator.sdk.handler.SipMessageWaitingIndicationHandler;
import com.rendator.sdk.pb.Message;
import com.rendator.sdk.pb.nano.Mwi;

/**
 * Routes message-waiting events to the MWI handlers of the account the event names. Events for
 * accounts the phone does not know are dropped.
 */
class SipMwiDispatcher implements HandlerDispatcher.ModuleDispatcher {
    @Override
    public void dispatch(Message.Events events) {
        if (events.mwi == null) {
            return;
        }
        Mwi.MwiEvents evt = events.mwi;
        // The account handle travels in every MWI message, so no cache of earlier events is needed
        // to find the account.
        SipAccount account = SipAccountApi.get(SipPhone.find(evt.phoneHandle)).getAccount(evt.accountHandle);
        if (account == null) {
            return;
        }
        SipMwiApi api = SipMwiApi.get(account);
        // The subscription is resolved from the message's top-level handle, not from inside a
        // sub-event, and is reused for all callbacks.
        SipMwiSubscription subscription = api.getSubscription(evt.subscriptionHandle);

        for (SipMessageWaitingIndicationHandler handler : api.getHandlers()) {
            if (evt.newSubscription != null) {
                handler.onNewMWISubscriptionEvent(subscription, new com.rendator.sdk.pb.Mwi.MwiEvents.NewMWISubscriptionEvent(evt.newSubscription));
            }
            if (evt.subscriptionStateChanged != null) {
                handler.onMWISubscriptionStateChangedEvent(subscription, new com.rendator.sdk.pb.Mwi.MwiEvents.MWISubscriptionStateChangedEvent(evt.subscriptionStateChanged));
            }
            if (evt.incomingMwiStatus != null) {
                handler.onIncomingMWIStatusEvent(subscription, new com.rendator.sdk.pb.Mwi.MwiEvents.IncomingMWIStatusEvent(evt.incomingMwiStatus));
            }
            // Given the order here, a message carrying both a status and an end event delivers the
            // status to each handler first.
            if (evt.subscriptionEnded != null) {
                handler.onMWISubscriptionEndedEvent(subscription, new com.rendator.sdk.pb.Mwi.MwiEvents.MWISubscriptionEndedEvent(evt.subscriptionEnded));
            }
        }
    }
}
