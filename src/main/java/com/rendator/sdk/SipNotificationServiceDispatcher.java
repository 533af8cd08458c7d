/*
 * Routes a batch of events to the handlers of the notification service module. When the batch has
 * a notification service part, it finds the phone from that part's phone handle and gets that
 * phone's module. It then checks three optional event fields in turn: channel state change,
 * notification, and error. Each present field is delivered to every registered handler, in that
 * order, so one batch can trigger several callbacks.
 */
package com.rendator.sdk;

import com.rendator.sdk.handler.SipNotificationServiceHandler;
import com.rendator.sdk.pb.Message;
import com.rendator.sdk.pb.NotificationService;
import com.rendator.sdk.pb.nano.Notificationservice;

class SipNotificationServiceDispatcher implements HandlerDispatcher.ModuleDispatcher {
    @Override
    public void dispatch(Message.Events events) {
        if (events.notificationservice != null) {
            Notificationservice.NotificationHandlerEvents notificationservice = events.notificationservice;
            SipNotificationServiceApi api = SipNotificationServiceApi.get(SipPhone.find(notificationservice.phoneHandle));

            if (notificationservice.onChannelStateChangedEvent != null) {
                for (SipNotificationServiceHandler handler : api.getHandlers()) {
                    // A new wrapper event is built inside the loop, so each handler receives its
                    // own event object.
                    handler.onChannelStateChanged(api, new NotificationService.OnChannelStateChangedEvent(notificationservice.onChannelStateChangedEvent));
                }
            }

            if (notificationservice.onNotification != null) {
                for (SipNotificationServiceHandler handler : api.getHandlers()) {
                    handler.onNotification(api, new NotificationService.OnNotificationEvent(notificationservice.onNotification));
                }
            }

            if (notificationservice.onError != null) {
                for (SipNotificationServiceHandler handler : api.getHandlers()) {
                    handler.onError(api, new NotificationService.onErrorEvent(notificationservice.onError));
                }
            }
        }
    }
}
