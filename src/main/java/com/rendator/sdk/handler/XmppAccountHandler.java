/*
 * Declares the callbacks of an XMPP account for status changes, errors, licensing errors, stream
 * management state, private storage data and entity time, each with the XmppAccount as sender; the
 * nested adapter ignores all six by default.
 */
package com.rendator.sdk.handler;

import com.rendator.sdk.XmppAccount;
import com.rendator.sdk.pb.Xmpp;

/**
 * Callbacks of an XMPP account. Events are delivered on the SDK thread.
 */
public interface XmppAccountHandler {
    void onAccountStatusChangedEvent(XmppAccount sender, Xmpp.XmppAccountEvents.XmppAccountStatusChangedEvent event);

    /**
     * Errors and licensing errors come on separate callbacks with distinct event types, so
     * handling one does not cover the other.
     */
    void onError(XmppAccount sender, Xmpp.XmppAccountEvents.XmppErrorEvent event);

    void onLicensingError(XmppAccount sender, Xmpp.XmppAccountEvents.XmppLicensingErrorEvent event);

    void onStreamManagementState(XmppAccount sender, Xmpp.XmppAccountEvents.XmppStreamManagementStateEvent event);

    void onPrivateStorageDataEvent(XmppAccount sender, Xmpp.XmppAccountEvents.XmppPrivateStorageDataEvent event);

    void onXmppEntityTimeEvent(XmppAccount sender, Xmpp.XmppAccountEvents.XmppEntityTimeEvent event);

    /**
     * Implements every callback with an empty body, so a subclass overrides only the ones it needs.
     */
    class XmppAccountHandlerAdapter implements XmppAccountHandler {
        /**
         * A subclass that overrides only the status callback discards errors through the empty
         * onError below; override it too when failures matter.
         */
        @Override public void onAccountStatusChangedEvent(XmppAccount sender, Xmpp.XmppAccountEvents.XmppAccountStatusChangedEvent event) { }
        @Override public void onError(XmppAccount sender, Xmpp.XmppAccountEvents.XmppErrorEvent event) { }
        @Override public void onLicensingError(XmppAccount sender, Xmpp.XmppAccountEvents.XmppLicensingErrorEvent event) { }
        @Override public void onStreamManagementState(XmppAccount sender, Xmpp.XmppAccountEvents.XmppStreamManagementStateEvent event) { }
        @Override public void onPrivateStorageDataEvent(XmppAccount sender, Xmpp.XmppAccountEvents.XmppPrivateStorageDataEvent event) { }
        @Override public void onXmppEntityTimeEvent(XmppAccount sender, Xmpp.XmppAccountEvents.XmppEntityTimeEvent event) { }
    }
}
