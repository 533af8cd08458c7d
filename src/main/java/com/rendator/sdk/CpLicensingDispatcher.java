/*
 * Skips Events messages without a licensing part. Otherwise it resolves the phone's licensing
 * module and the licensing client from the event's client handle. Each handler then receives every
 * sub-event present: success, then failure, then error.
 */
package com.rendator.sdk;

import com.rendator.sdk.handler.CpLicensingHandler;
import com.rendator.sdk.pb.Message;
import com.rendator.sdk.pb.nano.Licensing;

/**
 * Routes licensing events to the licensing handlers of the phone the event names.
 */
class CpLicensingDispatcher implements HandlerDispatcher.ModuleDispatcher {
    @Override
    public void dispatch(Message.Events events) {
        if (events.licensing == null) {
            return;
        }
        Licensing.LicensingEvents evt = events.licensing;
        CpLicensingApi api = CpLicensingApi.get(SipPhone.find(evt.phoneHandle));
        // Handlers receive this licensing client as the event source, not the module, and it is
        // looked up once before the loop.
        CpLicensing licensing = api.getLicensing(evt.licensingClientHandle);

        for (CpLicensingHandler handler : api.getHandlers()) {
            // When one message holds several sub-events, all of them are delivered, each in its
            // own call.
            if (evt.validateLicensesSuccess != null) {
                handler.onValidateLicensesSuccess(licensing, new com.rendator.sdk.pb.Licensing.LicensingEvents.ValidateLicensesSuccessEvent(evt.validateLicensesSuccess));
            }
            if (evt.validateLicensesFailure != null) {
                handler.onValidateLicensesFailure(licensing, new com.rendator.sdk.pb.Licensing.LicensingEvents.ValidateLicensesFailureEvent(evt.validateLicensesFailure));
            }
            if (evt.error != null) {
                handler.onError(licensing, new com.rendator.sdk.pb.Licensing.LicensingEvents.ErrorEvent(evt.error));
            }
        }
    }
}
