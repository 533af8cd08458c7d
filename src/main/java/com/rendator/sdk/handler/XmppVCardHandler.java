/*
 * Declares vCard callbacks for a fetched card, the result of another vCard operation, and errors,
 * each receiving the XmppVCard that raised it.
 */
package com.rendator.sdk.handler;

import com.rendator.sdk.XmppVCard;
import com.rendator.sdk.pb.Xmppvcard;

/**
 * Callbacks of XMPP vCard requests. Events are delivered on the SDK thread.
 */
public interface XmppVCardHandler {
    void onVCardFetched(XmppVCard sender, Xmppvcard.XmppVCardEvents.VCardFetchedEvent event);

    void onVCardOperationResult(XmppVCard sender, Xmppvcard.XmppVCardEvents.VCardOperationResultEvent event);

    void onError(XmppVCard sender, Xmppvcard.XmppVCardEvents.ErrorEvent event);
}
