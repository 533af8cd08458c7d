/*
 * Declares the callbacks of a roster: updates, presence, incoming subscription and unsubscription
 * requests, failed updates and errors. Each callback is given the XmppRoster that raised it and
 * the event wrapper.
 */
package com.rendator.sdk.handler;

import com.rendator.sdk.XmppRoster;
import com.rendator.sdk.pb.Xmpproster;

/**
 * Callbacks of an XMPP roster. Events are delivered on the SDK thread.
 */
public interface XmppRosterHandler {
    void onXmppRosterUpdateEvent(XmppRoster sender, Xmpproster.XmppRosterEvents.XmppRosterUpdateEvent event);

    void onXmppRosterPresenceEvent(XmppRoster sender, Xmpproster.XmppRosterEvents.XmppRosterPresenceEvent event);

    void onXmppRosterSubscriptionRequestEvent(XmppRoster sender, Xmpproster.XmppRosterEvents.XmppRosterSubscriptionRequestEvent event);

    void onXmppRosterUnsubscriptionRequestEvent(XmppRoster sender, Xmpproster.XmppRosterEvents.XmppRosterUnsubscriptionRequestEvent event);

    /**
     * Separate from onXmppRosterErrorEvent below, and each carries its own event type.
     */
    void onXmppRosterUpdateFailedEvent(XmppRoster sender, Xmpproster.XmppRosterEvents.XmppRosterUpdateFailedEvent event);

    void onXmppRosterErrorEvent(XmppRoster sender, Xmpproster.XmppRosterEvents.XmppRosterErrorEvent event);
}
