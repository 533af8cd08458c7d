/*
 * Ignores Events messages without a push notification part. Otherwise it resolves the phone's XMPP
 * push notification module and hands each of its handlers the success event and then the failure
 * event, when present.
 */
package com.rendator.sdk;

import com.rendator.sdk.handler.PushNotificationHandler;
import com.rendator.sdk.pb.Message;
import com.rendator.sdk.pb.nano.Pushnotification;

/**
 * Routes push notification registration events to the push notification handlers of the phone the
 * event names.
 */
class PushNotificationDispatcher implements HandlerDispatcher.ModuleDispatcher {
    @Override
    public void dispatch(Message.Events events) {
        // Events carries parts for many modules, so a message meant for another module ends here.
        if (events.pushNotificationEvents == null) {
            return;
        }
        Pushnotification.PushNotificationEvents evt = events.pushNotificationEvents;
        XmppPushNotificationApi api = XmppPushNotificationApi.get(SipPhone.find(evt.phoneHandle));

        // The handler list is read once per message, and a new wrapper is made for each handler
        // and event.
        for (PushNotificationHandler handler : api.getHandlers()) {
            if (evt.onPushRegistrationSuccess != null) {
                handler.onPushRegistrationSuccess(api, new com.rendator.sdk.pb.PushNotification.PushNotificationEvents.PushRegistrationSuccessEvent(evt.onPushRegistrationSuccess));
            }
            if (evt.onPushRegistrationFailure != null) {
                handler.onPushRegistrationFailure(api, new com.rendator.sdk.pb.PushNotification.PushNotificationEvents.PushRegistrationFailureEvent(evt.onPushRegistrationFailure));
            }
        }
    }
}
