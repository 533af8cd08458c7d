/*
 * Declares roster callbacks that carry only the event, with no sender object. The nested adapter's
 * empty bodies let an implementation override just one of the two.
 */
package com.rendator.sdk.handler;

import com.rendator.sdk.pb.Xmpproster;

/**
 * Callbacks of rosters served through the JSON API proxy. Events are delivered on the SDK thread.
 */
public interface XmppRosterJsonHandler {
    /**
     * With no sender argument, an implementation serving several rosters must tell them apart from
     * the event itself.
     */
    void onRosterItems(Xmpproster.XmppRosterJsonEvents.XmppRosterItemsEvent event);

    void onRosterState(Xmpproster.XmppRosterJsonEvents.XmppRosterStateEvent event);

    /**
     * Implements every callback with an empty body, so a subclass overrides only the ones it needs.
     */
    class XmppRosterJsonHandlerAdapter implements XmppRosterJsonHandler {
        @Override public void onRosterItems(Xmpproster.XmppRosterJsonEvents.XmppRosterItemsEvent event) { }
        @Override public void onRosterState(Xmpproster.XmppRosterJsonEvents.XmppRosterStateEvent event) { }
    }
}
