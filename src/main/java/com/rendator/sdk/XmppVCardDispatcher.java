/*
 * Delivers vCard events to the application. The raw phone and account handles are resolved to an
 * XmppAccount, and then the vCard module and the vCard object are looked up for that account. Each
 * handler receives every part the event carries.
 */
package com.rendator.sdk;

import com.rendator.sdk.handler.XmppVCardHandler;
import com.rendator.sdk.pb.Message;
import com.rendator.sdk.pb.nano.Xmppvcard;

/**
 * Routes XMPP vCard events to the vCard handlers of the account the event names.
 */
class XmppVCardDispatcher implements HandlerDispatcher.ModuleDispatcher {
    @Override
    public void dispatch(Message.Events events) {
        if (events.xmppVCard == null) {
            return;
        }
        Xmppvcard.XmppVCardEvents evt = events.xmppVCard;
        // getAccount looks accounts up by XmppAccountHandle, so the raw handle is wrapped first.
        XmppAccount.XmppAccountHandle accountHandle = new XmppAccount.XmppAccountHandle();
        accountHandle.set(evt.accountHandle);
        XmppAccount account = XmppAccount.getAccount(SipPhone.find(evt.phoneHandle), accountHandle);
        // Events for an account this process does not know are dropped.
        if (account == null) {
            return;
        }
        XmppApiVCard api = XmppApiVCard.get(account);
        XmppVCard vCard = api.getVCard(evt.xmppVCardHandle);

        // For each handler the order is fetched result, then operation result, then error.
        for (XmppVCardHandler handler : api.getHandlers()) {
            if (evt.vCardFetched != null) {
                handler.onVCardFetched(vCard, new com.rendator.sdk.pb.Xmppvcard.XmppVCardEvents.VCardFetchedEvent(evt.vCardFetched));
            }
            if (evt.vCardOperationResult != null) {
                handler.onVCardOperationResult(vCard, new com.rendator.sdk.pb.Xmppvcard.XmppVCardEvents.VCardOperationResultEvent(evt.vCardOperationResult));
            }
            if (evt.error != null) {
                handler.onError(vCard, new com.rendator.sdk.pb.Xmppvcard.XmppVCardEvents.ErrorEvent(evt.error));
            }
        }
    }
}
