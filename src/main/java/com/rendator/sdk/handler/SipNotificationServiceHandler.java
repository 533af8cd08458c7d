/*
 * Declares the notification service callbacks for channel state changes, delivered notifications
 * and errors, each with the SipNotificationServiceApi as sender and no adapter to default them.
 */
package com.rendator.sdk.handler;

import com.rendator.sdk.SipNotificationServiceApi;
import com.rendator.sdk.pb.NotificationService;

/**
 * Callbacks of the notification service. Events are delivered on the SDK thread.
 */
public interface SipNotificationServiceHandler {
    void onChannelStateChanged(SipNotificationServiceApi sender, NotificationService.OnChannelStateChangedEvent event);

    void onNotification(SipNotificationServiceApi sender, NotificationService.OnNotificationEvent event);

    void onError(SipNotificationServiceApi sender, NotificationService.onErrorEvent event);
}
