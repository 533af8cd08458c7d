/*
 * Declares the instant messaging callbacks in two groups: an incoming message or composing
 * indication, and the success or failure outcome of each outgoing message and composing notice.
 * Each receives the SipInstantMessage as sender; there is no adapter, so all six methods must be
 * implemented.
 */
package com.rendator.sdk.handler;

import com.rendator.sdk.SipInstantMessage;
import com.rendator.sdk.pb.Im;

/**
 * Callbacks of SIP instant messaging. Events are delivered on the SDK thread.
 */
public interface SipInstantMessageHandler {
    void onIncomingInstantMessageEvent(SipInstantMessage sender, Im.ImEvents.IncomingInstantMessageEvent event);

    void onOutgoingInstantMessageSuccessEvent(SipInstantMessage sender, Im.ImEvents.OutgoingInstantMessageSuccessEvent event);

    void onOutgoingInstantMessageFailureEvent(SipInstantMessage sender, Im.ImEvents.OutgoingInstantMessageFailureEvent event);

    void onIsComposingMessageEvent(SipInstantMessage sender, Im.ImEvents.IsComposingMessageEvent event);

    void onIsComposingMessageSuccessEvent(SipInstantMessage sender, Im.ImEvents.IsComposingMessageSuccessEvent event);

    void onIsComposingMessageFailureEvent(SipInstantMessage sender, Im.ImEvents.IsComposingMessageFailureEvent event);
}
