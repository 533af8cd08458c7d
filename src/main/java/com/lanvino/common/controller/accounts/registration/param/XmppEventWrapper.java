/*
 * Parameter built from an XMPP account status change, copying its status, error code and error
 * text, with reason fixed at 0, and keeping the change itself.
 */
package com.lanvino.common.controller.accounts.registration.param;

import com.rendator.sdk.pb.Xmpp;

public class XmppEventWrapper extends EventWrapperParam{

    private Xmpp.XmppAccountEvents.XmppAccountStatusChangedEvent event;
    
    public XmppEventWrapper(Xmpp.XmppAccountEvents.XmppAccountStatusChangedEvent event) {
        super(event.getAccountStatus(), 0, event.getErrorStatusCode(), event.getErrorText());
        this.event = event;
    }
    
    public Xmpp.XmppAccountEvents.XmppAccountStatusChangedEvent getEvent() {
        return event;
    }
}
