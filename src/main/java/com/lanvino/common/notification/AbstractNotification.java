/*
 * Steps of one kind of notification: create its channel, build a NotificationCompat.Builder from
 * NotificationParams, add action buttons, post it, handle its intents, and release it in destroy.
 * The methods are package-private, so only classes in this package can implement them.
 */
package com.lanvino.common.notification;

import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.lanvino.common.controller.notifications.NotificationParams;

public abstract class AbstractNotification {

    abstract void destroy();

    abstract void handleAction(Intent intent);

    abstract void setupNotification();

    abstract NotificationCompat.Builder createNotificationBuilder(NotificationParams params);

    abstract void addActionButtons(NotificationCompat.Builder nCompat, NotificationParams params);

    abstract void createNotification(NotificationCompat.Builder nCompat, NotificationParams params);

    abstract void createNotificationChannel();
}
