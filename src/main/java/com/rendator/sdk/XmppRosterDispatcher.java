/*
 * Delivers incoming roster events to the application. It resolves the event's roster handle to its
 * XmppRoster wrapper, then gives each handler of that roster's module every sub-event the message
 * carries. Each sub-event is converted from the wire message into the handler-facing event class.
 */
package com.rendator.sdk;

import com.rendator.sdk.handler.XmppRosterHandler;
import com.rendator.sdk.pb.Message;
import com.rendator.sdk.pb.Xmpproster;

/**
 * Routes XMPP roster events to the roster handlers of the account whose roster the event names.
 */
class XmppRosterDispatcher implements HandlerDispatcher.ModuleDispatcher {
    @Override
    public void dispatch(Message.Events events) {
        // Event batches without a roster part are left for the other module dispatchers.
        if (events.xmppRoster == null) {
            return;
        }
        com.rendator.sdk.pb.nano.Xmpproster.XmppRosterEvents evt = events.xmppRoster;
        XmppRoster roster = XmppApiRoster.findRoster(evt.xmppRosterHandle);
        // Events for a roster handle with no known wrapper are dropped without notice.
        if (roster == null) {
            return;
        }

        // One message can carry several sub-events. Each handler receives all of them in a fixed
        // order: update, presence, subscription request, unsubscription request, update failed,
        // error. A fresh event object is built for every handler.
        for (XmppRosterHandler handler : roster.getApi().getHandlers()) {
            if (evt.rosterUpdate != null) {
                handler.onXmppRosterUpdateEvent(roster, new Xmpproster.XmppRosterEvents.XmppRosterUpdateEvent(evt.rosterUpdate));
            }
            if (evt.rosterPresence != null) {
                handler.onXmppRosterPresenceEvent(roster, new Xmpproster.XmppRosterEvents.XmppRosterPresenceEvent(evt.rosterPresence));
            }
            if (evt.subscriptionRequest != null) {
                handler.onXmppRosterSubscriptionRequestEvent(roster, new Xmpproster.XmppRosterEvents.XmppRosterSubscriptionRequestEvent(evt.subscriptionRequest));
            }
            if (evt.unsubscriptionRequest != null) {
                handler.onXmppRosterUnsubscriptionRequestEvent(roster, new Xmpproster.XmppRosterEvents.XmppRosterUnsubscriptionRequestEvent(evt.unsubscriptionRequest));
            }
            if (evt.rosterUpdateFailed != null) {
                handler.onXmppRosterUpdateFailedEvent(roster, new Xmpproster.XmppRosterEvents.XmppRosterUpdateFailedEvent(evt.rosterUpdateFailed));
            }
            if (evt.error != null) {
                handler.onXmppRosterErrorEvent(roster, new Xmpproster.XmppRosterEvents.XmppRosterErrorEvent(evt.error));
            }
        }
    }
}
