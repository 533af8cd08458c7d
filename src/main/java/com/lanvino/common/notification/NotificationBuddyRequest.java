/*
 * Shows and removes the single notification about pending buddy (subscription) requests. Request
 * counts come from the presence controller's observer callback and the on/off switch comes from a
 * settings observer; both paths reach updateBuddySubscReqNotification. That method posts when new
 * requests exist and otherwise cancels. The notification id is always the XmppSubscRequest
 * ordinal, so a new post replaces the old one and a cancel removes it. The constructor attaches
 * both observers weakly, and destroy detaches them.
 */
package com.lanvino.common.notification;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import com.lanvino.common.R;
import com.lanvino.common.controller.Controller;
import com.lanvino.common.controller.notifications.NotificationParams;
import com.lanvino.common.controller.presence.IPresenceCtrlObserver;
import com.lanvino.common.controller.presence.OwnPresence;
import com.lanvino.common.controller.presence.refactoring.EPresenceStatus;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.core.ISettingsObserver;
import com.lanvino.common.controller.settings.core.Settings;
import com.lanvino.common.util.Log;

import java.util.EnumSet;
import java.util.Set;

public class NotificationBuddyRequest extends AbstractNotification implements IPresenceCtrlObserver {

    private final Context mAppContext;
    private final NotificationManagerCompat mNotificationManager;
    private final Controller mController;

    private final ISettingsObserver mSettingsObserver;
    /**
     * Read once at construction and refreshed by the settings observer;
     * updateBuddySubscReqNotification checks it first.
     */
    private boolean mNotificationsBuddyRequestEnabled;

    private static final String TAG = "NotificationBuddyRequest";

    NotificationBuddyRequest(Context context,
                             Controller controller,
                             NotificationManagerCompat notificationManager) {
        mAppContext = context;
        mNotificationManager = notificationManager;
        mController = controller;

        mNotificationsBuddyRequestEnabled = mController.getSettingsCtrl().getEvents().getBool(ESetting.NotificationsBuddyRequestEnabled);
        mController.getPresenceCtrl().getObservable().attachWeakObserver(this);

        // Held in a field so the weakly attached observer lives as long as this object and can be
        // detached by destroy.
        mSettingsObserver = new ISettingsObserver() {

            @Override
            public void onOwnerChanged() {}

            @Override
            public void onBeforeOwnerChange(String newOwnerId) {}

            @Override
            public void onSettingsChanged(Set<ESetting> settings) {
                // Registered for NotificationsEnabled as well, but it only acts when the
                // buddy-request switch is among the changed settings; turning it off cancels the
                // notification at once.
                if(settings.contains(ESetting.NotificationsBuddyRequestEnabled)) {
                    mNotificationsBuddyRequestEnabled =
                            mController.getSettingsCtrl().getEvents().getBool(ESetting.NotificationsBuddyRequestEnabled);
                    if(mNotificationsBuddyRequestEnabled) {
                        updateBuddySubscReqNotification(false);
                    }
                    else
                        mNotificationManager.cancel(NotificationParams.ENotificationType.XmppSubscRequest.ordinal());
                }
            }
        };

        Settings.get(mAppContext).attachWeakObserver(mSettingsObserver, EnumSet.of(ESetting.NotificationsEnabled,
                ESetting.NotificationsBuddyRequestEnabled));

        createNotificationChannel();
    }

    @Override
    NotificationCompat.Builder createNotificationBuilder(NotificationParams notificationParams) {

        NotificationCompat.Builder builder = NotificationHelper.createNotificationBuilder(mAppContext, mController, notificationParams);

        // Auto-cancel removes the notification when the user taps it.
        builder.setWhen(System.currentTimeMillis())
                .setAutoCancel(true);

        // Sound and vibration are added only when the params ask for them. The pattern is 0 ms
        // delay, 1000 ms vibration, then a 1000 ms pause.
        if (notificationParams.soundVibration) {
            builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            builder.setVibrate(new long[]{0L, 1000L, 1000L});
        }

        return builder;
    }

    @Override
    void createNotification(NotificationCompat.Builder builder, NotificationParams notificationParams) {

        Notification notification = builder.build();
        // ORs the extra flags from the params onto the flags the builder already set.
        notification.flags |= notificationParams.flags;

        NotificationHelper.postNotification(notificationParams.notificationID, notification, mNotificationManager);

        // The helper's active map is updated only after the notification has been posted.
        NotificationHelper.addToActiveMap(notificationParams);
    }

    @Override
    void createNotificationChannel() {
        NotificationManager notificationManager = (NotificationManager) mAppContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // A missing system service is logged and stops the method before the version check.
        if (notificationManager == null) {
            Log.e(TAG, "Notification manager is not created");
            return;
        }

        // Notification channels exist only from API 26 (O); on older versions nothing is created.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return;

        CharSequence name = mAppContext.getString(R.string.tNotificationChannelRequestsTitle);
        int importance = NotificationManager.IMPORTANCE_DEFAULT;
        // Android does not recreate a channel whose id already exists, so repeating this on every
        // construction keeps the existing channel and can only update its name.
        NotificationChannel channel = new NotificationChannel("requests_channel_id", name, importance);

        channel.enableVibration(true);

        notificationManager.createNotificationChannel(channel);
    }

    @Override
    void destroy() {
        // Detaches both observers attached in the constructor; without this call the presence and
        // settings sources keep their weak references.
        Settings.get(mAppContext).detachObserver(mSettingsObserver);
        mController.getPresenceCtrl().getObservable().detachObserver(this);
    }

    @Override
    void addActionButtons(NotificationCompat.Builder notificationCompat, NotificationParams notificationParams) {

    }

    @Override
    void handleAction(Intent intent) {

    }

    @Override
    void setupNotification() {}

    @SuppressLint("StringFormatInvalid")
    private void updateBuddySubscReqNotification(boolean newRequest) {
        // While the switch is off nothing is posted or cancelled here; the settings observer has
        // already cancelled the notification.
        if (!mNotificationsBuddyRequestEnabled) return;

        int newRequestsCount = mController.getPresenceCtrl().getEvents().getNewRequestsCount();

        // Posts only for a new request with a positive count. For example, a count of 3 uses
        // tNewBuddyRequestMultiple formatted with 3, and a count of 1 uses tNewBuddyRequest. When
        // newRequest is false or the count is 0, the notification is cancelled.
        if (newRequest && newRequestsCount > 0) {
            String notificationText = newRequestsCount > 1 ? mAppContext.getString(R.string.tNewBuddyRequestMultiple, newRequestsCount) :
                    mAppContext.getString(R.string.tNewBuddyRequest);
            NotificationParams notificationParams = NotificationHelper.updateNotificationParams(NotificationParams.ENotificationType.XmppSubscRequest.ordinal(),
                    R.drawable.ic_stat_notify_new_buddy,
                    null, notificationText, null, null, 0, "NOTIFICATION_NEW_BUDDY_REQUEST",
                    NotificationParams.ENotificationType.XmppSubscRequest, null, true, 0, System.currentTimeMillis());
            createNotification(createNotificationBuilder(notificationParams), notificationParams);
        }
        else
            mNotificationManager.cancel(NotificationParams.ENotificationType.XmppSubscRequest.ordinal());
    }

    @Override
    public void onRemoteEndPresenceChanged(String accountNickname, String remoteAddress, EPresenceStatus aStatus, String note) {

    }

    @Override
    public void onPresenceUpdate(OwnPresence currentPresence, OwnPresence previousPresence) {

    }

    @Override
    public void onSubscriptionRequest() {

    }

    @Override
    public void onBuddyRequestNumberChanged(int newRequestCount, int allRequestsCount) {
        // New requests post or refresh the notification. It is cancelled only when no requests
        // remain at all. With (0, 2), meaning no new requests but two older ones, neither branch
        // runs and the current notification stays.
        if(newRequestCount > 0)
            updateBuddySubscReqNotification(true);
        else if(allRequestsCount == 0)
            updateBuddySubscReqNotification(false);
    }
}
