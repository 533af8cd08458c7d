/*
 * Result callbacks for RegisterDevice, paired with an adapter of empty bodies. One callback
 * reports a successful registration and the other a failed one.
 */
package com.rendator.sdk.handler;

import com.rendator.sdk.XmppPushNotificationApi;
import com.rendator.sdk.pb.PushNotification;

/**
 * Callbacks of XMPP push notification registration. Events are delivered on the SDK thread.
 */
public interface PushNotificationHandler {
    /**
     * Receives the module that sent RegisterDevice, together with the event data.
     */
    void onPushRegistrationSuccess(XmppPushNotificationApi sender, PushNotification.PushNotificationEvents.PushRegistrationSuccessEvent event);

    void onPushRegistrationFailure(XmppPushNotificationApi sender, PushNotification.PushNotificationEvents.PushRegistrationFailureEvent event);

    /**
     * Implements every callback with an empty body, so a subclass overrides only the ones it needs.
     */
    class PushNotificationHandlerAdapter implements PushNotificationHandler {
        /**
         * Without an override, the success or failure event is ignored.
         */
        @Override public void onPushRegistrationSuccess(XmppPushNotificationApi sender, PushNotification.PushNotificationEvents.PushRegistrationSuccessEvent event) { }
        @Override public void onPushRegistrationFailure(XmppPushNotificationApi sender, PushNotification.PushNotificationEvents.PushRegistrationFailureEvent event) { }
    }
}
