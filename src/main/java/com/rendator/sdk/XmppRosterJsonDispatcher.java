/*
 * Delivers roster item lists and roster state from the JSON proxy. The handlers are looked up
 * through the phone that the event's phoneHandle resolves to.
 */
package com.rendator.sdk;

import com.rendator.sdk.handler.XmppRosterJsonHandler;
import com.rendator.sdk.pb.Message;
import com.rendator.sdk.pb.nano.Xmpproster;

import java.util.ArrayList;

/**
 * Routes roster events of the JSON API proxy to the roster JSON handlers of the phone the event
 * names.
 */
class XmppRosterJsonDispatcher implements HandlerDispatcher.ModuleDispatcher {
    @Override
    public void dispatch(Message.Events events) {
        if (events.xmppRosterJsonEvents == null) {
            return;
        }
        Xmpproster.XmppRosterJsonEvents evt = events.xmppRosterJsonEvents;

        // A copy, as the registry hands out its live list.
        for (XmppRosterJsonHandler handler : new ArrayList<XmppRosterJsonHandler>(XmppApiRoster.getJsonHandlers(SipPhone.find(evt.phoneHandle)))) {
            // When both parts are present, each handler receives rosterItems before rosterState.
            if (evt.rosterItems != null) {
                handler.onRosterItems(new com.rendator.sdk.pb.Xmpproster.XmppRosterJsonEvents.XmppRosterItemsEvent(evt.rosterItems));
            }
            if (evt.rosterState != null) {
                handler.onRosterState(new com.rendator.sdk.pb.Xmpproster.XmppRosterJsonEvents.XmppRosterStateEvent(evt.rosterState));
            }
        }
    }
}
