/*
 * Delivers account state events from the JSON API proxy to the handlers registered on the phone
 * rather than on an account, passing the JSON user handle from the event along untouched. A phone
 * with no handler list, where the lookup gives null, drops the event.
 */
package com.rendator.sdk;

import com.rendator.sdk.handler.XmppAccountJsonApiHandler;
import com.rendator.sdk.pb.Message;
import com.rendator.sdk.pb.nano.Xmpp;

import java.util.ArrayList;
import java.util.List;

/**
 * Routes account state events of the JSON API proxy to the XmppAccountJsonApiHandlers of the phone
 * the event names, with the JSON user the event names.
 */
class XmppAccountJsonApiDispatcher implements HandlerDispatcher.ModuleDispatcher {
    @Override
    public void dispatch(Message.Events events) {
        if (events.xmppAccountJsonApiEvents == null) {
            return;
        }
        Xmpp.XmppAccountJsonApiEvents evt = events.xmppAccountJsonApiEvents;
        List<XmppAccountJsonApiHandler> handlers = XmppAccount.getXmppAccountJsonApiHandlers(SipPhone.find(evt.phoneHandle));
        if (handlers == null) {
            return;
        }

        // A copy, as the registry hands out its live list.
        for (XmppAccountJsonApiHandler handler : new ArrayList<XmppAccountJsonApiHandler>(handlers)) {
            // Only the account state sub-event is looked at, and each handler gets its own wrapper
            // around it.
            if (evt.accountState != null) {
                handler.onAccountStateEvent(evt.jsonUserHandle, new com.rendator.sdk.pb.Xmpp.XmppAccountJsonApiEvents.XmppAccountStateEvent(evt.accountState));
            }
        }
    }
}
