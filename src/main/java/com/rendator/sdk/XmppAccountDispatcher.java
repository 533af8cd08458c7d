/*
 * Turns an XMPP account event bundle into calls on the account's handlers. The raw phone and
 * account handles in the event are resolved to an XmppAccount, and if none matches, the bundle is
 * dropped without notice. Each handler then gets one callback for every sub-event present in the
 * bundle, in the fixed order of the checks below.
 */
package com.rendator.sdk;

import com.rendator.sdk.handler.XmppAccountHandler;
import com.rendator.sdk.pb.Message;
import com.rendator.sdk.pb.nano.Xmpp;

/**
 * Routes XMPP account events to the handlers of the account the event names.
 */
class XmppAccountDispatcher implements HandlerDispatcher.ModuleDispatcher {
    @Override
    public void dispatch(Message.Events events) {
        if (events.xmppAccount == null) {
            return;
        }
        Xmpp.XmppAccountEvents evt = events.xmppAccount;
        // The raw integer handle is wrapped in an XmppAccountHandle because getAccount looks
        // accounts up by that type, together with the phone found for the event's phone handle.
        XmppAccount.XmppAccountHandle accountHandle = new XmppAccount.XmppAccountHandle();
        accountHandle.set(evt.accountHandle);
        XmppAccount account = XmppAccount.getAccount(SipPhone.find(evt.phoneHandle), accountHandle);
        if (account == null) {
            return;
        }

        // Handlers form the outer loop, so with two handlers A and B and a bundle holding both a
        // status change and an error, A gets both callbacks before B gets any. Each callback gets
        // its own freshly built event wrapper.
        for (XmppAccountHandler handler : account.getHandlers()) {
            if (evt.accountStatusChanged != null) {
                handler.onAccountStatusChangedEvent(account, new com.rendator.sdk.pb.Xmpp.XmppAccountEvents.XmppAccountStatusChangedEvent(evt.accountStatusChanged));
            }
            if (evt.error != null) {
                handler.onError(account, new com.rendator.sdk.pb.Xmpp.XmppAccountEvents.XmppErrorEvent(evt.error));
            }
            if (evt.licensingError != null) {
                handler.onLicensingError(account, new com.rendator.sdk.pb.Xmpp.XmppAccountEvents.XmppLicensingErrorEvent(evt.licensingError));
            }
            if (evt.streamManagementState != null) {
                handler.onStreamManagementState(account, new com.rendator.sdk.pb.Xmpp.XmppAccountEvents.XmppStreamManagementStateEvent(evt.streamManagementState));
            }
            if (evt.privateStorageData != null) {
                handler.onPrivateStorageDataEvent(account, new com.rendator.sdk.pb.Xmpp.XmppAccountEvents.XmppPrivateStorageDataEvent(evt.privateStorageData));
            }
            if (evt.entityTime != null) {
                handler.onXmppEntityTimeEvent(account, new com.rendator.sdk.pb.Xmpp.XmppAccountEvents.XmppEntityTimeEvent(evt.entityTime));
            }
        }
    }
}
