/*
 * Passes the VCCS account part of an event batch to every handler of the phone's VCCS account
 * module. Each present sub-event is wrapped in its public type, state change before error, and the
 * module itself is the source argument.
 */
package com.rendator.sdk;

import com.rendator.sdk.handler.SipVccsAccountHandler;
import com.rendator.sdk.pb.Message;
import com.rendator.sdk.pb.nano.Vccsaccount;

/**
 * Routes VCCS account events to the VCCS account handlers of the phone the event names.
 */
class SipVccsAccountDispatcher implements HandlerDispatcher.ModuleDispatcher {
    @Override
    public void dispatch(Message.Events events) {
        if (events.vccsAccount == null) {
            return;
        }
        Vccsaccount.VccsAccountEvents evt = events.vccsAccount;
        // No account lookup is made here; the VCCS account module exists per phone.
        SipVccsAccountApi api = SipVccsAccountApi.get(SipPhone.find(evt.phoneHandle));

        for (SipVccsAccountHandler handler : api.getHandlers()) {
            if (evt.vccsAccountStateChangedEvent != null) {
                handler.onAccountStateChanged(api, new com.rendator.sdk.pb.VccsAccount.VccsAccountStateChangedEvent(evt.vccsAccountStateChangedEvent));
            }
            if (evt.onError != null) {
                handler.onError(api, new com.rendator.sdk.pb.VccsAccount.onErrorEvent(evt.onError));
            }
        }
    }
}
