/*
 * Returns at once when the Events message has no BI part. Otherwise each handler of the phone's BI
 * events module receives every sub-event present, in this order: server info, post failure, then
 * error.
 */
package com.rendator.sdk;

import com.rendator.sdk.handler.CpBIEventsHandler;
import com.rendator.sdk.pb.Message;
import com.rendator.sdk.pb.nano.Bievents;

/**
 * Routes BI events module events to the BI events handlers of the phone the event names.
 */
class CpBIEventsDispatcher implements HandlerDispatcher.ModuleDispatcher {
    @Override
    public void dispatch(Message.Events events) {
        if (events.bievents == null) {
            return;
        }
        Bievents.BIEvents evt = events.bievents;
        CpBIEventsApi api = CpBIEventsApi.get(SipPhone.find(evt.phoneHandle));

        for (CpBIEventsHandler handler : api.getHandlers()) {
            if (evt.onServerInfo != null) {
                // The pb wrapper is named in full because the imported Bievents is the nano
                // message class.
                handler.onServerInfo(api, new com.rendator.sdk.pb.Bievents.onServerInfoEvent(evt.onServerInfo));
            }
            if (evt.onPostFailure != null) {
                // A post failure reaches handlers through onEventFailure, not through a method
                // named after the event.
                handler.onEventFailure(api, new com.rendator.sdk.pb.Bievents.onPostFailureEvent(evt.onPostFailure));
            }
            if (evt.onError != null) {
                handler.onError(api, new com.rendator.sdk.pb.Bievents.onErrorEvent(evt.onError));
            }
        }
    }
}
