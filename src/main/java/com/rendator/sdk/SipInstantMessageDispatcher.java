/*
 * Finds the account named by the instant message event on its phone, then the message object for
 * the event's message handle in that account's IM module. Both the message and a public wrapper of
 * each present sub-event are passed to every registered handler. Events whose account cannot be
 * found reach no handler.
 */
package com.rendator.sdk;

import com.rendator.sdk.handler.SipInstantMessageHandler;
import com.rendator.sdk.pb.Message;
import com.rendator.sdk.pb.nano.Im;

/**
 * Routes instant message events to the IM handlers of the account the event names.
 */
class SipInstantMessageDispatcher implements HandlerDispatcher.ModuleDispatcher {
    @Override
    public void dispatch(Message.Events events) {
        if (events.im == null) {
            return;
        }
        Im.ImEvents evt = events.im;
        // The phone handle and the account handle must both match; an account handle the phone
        // does not return ends dispatch at the next check.
        SipAccount account = SipAccountApi.get(SipPhone.find(evt.phoneHandle)).getAccount(evt.accountHandle);
        if (account == null) {
            return;
        }
        SipInstantMessageApi api = SipInstantMessageApi.get(account);
        // Looked up once, before the handler loop, so all handlers and all sub-events of this
        // message share the same message object.
        SipInstantMessage message = api.getInstantMessage(evt.instantMessageHandle);

        for (SipInstantMessageHandler handler : api.getHandlers()) {
            if (evt.incomingInstantMessage != null) {
                handler.onIncomingInstantMessageEvent(message, new com.rendator.sdk.pb.Im.ImEvents.IncomingInstantMessageEvent(evt.incomingInstantMessage));
            }
            if (evt.outgoingInstantMessageSuccess != null) {
                handler.onOutgoingInstantMessageSuccessEvent(message, new com.rendator.sdk.pb.Im.ImEvents.OutgoingInstantMessageSuccessEvent(evt.outgoingInstantMessageSuccess));
            }
            if (evt.outgoingInstantMessageFailure != null) {
                handler.onOutgoingInstantMessageFailureEvent(message, new com.rendator.sdk.pb.Im.ImEvents.OutgoingInstantMessageFailureEvent(evt.outgoingInstantMessageFailure));
            }
            // Composing indications and their send results arrive as separate sub-events, each
            // with its own callback.
            if (evt.isComposingMessage != null) {
                handler.onIsComposingMessageEvent(message, new com.rendator.sdk.pb.Im.ImEvents.IsComposingMessageEvent(evt.isComposingMessage));
            }
            if (evt.isComposingMessageSuccess != null) {
                handler.onIsComposingMessageSuccessEvent(message, new com.rendator.sdk.pb.Im.ImEvents.IsComposingMessageSuccessEvent(evt.isComposingMessageSuccess));
            }
            if (evt.isComposingMessageFailure != null) {
                handler.onIsComposingMessageFailureEvent(message, new com.rendator.sdk.pb.Im.ImEvents.IsComposingMessageFailureEvent(evt.isComposingMessageFailure));
            }
        }
    }
}
