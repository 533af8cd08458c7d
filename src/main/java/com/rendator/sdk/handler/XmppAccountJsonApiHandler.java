/*
 * Declares one callback for XMPP account state; unlike the other handlers it identifies its source
 * by an int jsonUserHandle rather than an SDK object, so a handler tells users apart by that
 * number.
 */
package com.rendator.sdk.handler;

import com.rendator.sdk.pb.Xmpp;

/**
 * Callbacks of XMPP accounts served through the JSON API proxy. Events are delivered on the SDK
 * thread.
 */
public interface XmppAccountJsonApiHandler {
    void onAccountStateEvent(int jsonUserHandle, Xmpp.XmppAccountJsonApiEvents.XmppAccountStateEvent event);

    /**
     * Implements every callback with an empty body, so a subclass overrides only the ones it needs.
     */
    class XmppAccountJsonApiHandlerAdapter implements XmppAccountJsonApiHandler {
        @Override public void onAccountStateEvent(int jsonUserHandle, Xmpp.XmppAccountJsonApiEvents.XmppAccountStateEvent event) { }
    }
}
