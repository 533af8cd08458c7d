/*
 * Contract for the object that manages the app's notifications: setup, intent actions, locale
 * changes, the service becoming available, and teardown.
 */
package com.lanvino.common.notification;

import android.app.Service;
import android.content.Intent;
import android.support.annotation.NonNull;

public interface INotificationsHandler {
    void setupNotifications();

    void destroy();

    void handleActions(Intent intent);

    void onLocaleChanged();

    void notifyServiceAvailable(@NonNull Service service);
}
