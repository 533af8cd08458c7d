/*
 * Listens to push service events and, while the AlertAllPushActivity setting is on, turns each
 * push-account status change into notification params carrying a status-specific message. It
 * stores the context, controller and notification manager passed to its constructor and registers
 * no observers itself. Building and posting go through this class's own AbstractNotification
 * overrides, in the order builder first, then createNotification.
 */
package com.lanvino.common.notification;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import com.lanvino.common.R;
import com.lanvino.common.controller.Controller;
import com.lanvino.common.controller.accounts.Account;
import com.lanvino.common.controller.notifications.NotificationParams;
import com.lanvino.common.controller.push.IPushCtrlObserver;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.core.Settings;

public class NotificationPushDev extends AbstractNotification implements IPushCtrlObserver {

    private final Context mAppContext;
    private final Controller mController;
    private final NotificationManagerCompat mNotificationManager;


    NotificationPushDev(Context appContext, Controller controller, NotificationManagerCompat notificationManager) {
        mAppContext = appContext;

        mNotificationManager = notificationManager;
        mController = controller;
    }

    @Override
    void destroy() {
    }


    /* Push service observer, to receive alerts relevant in dev mode*/
    @Override
    public void onStrettoAccountStatusChange(Account acc, EStrettoAccountStatus status) {
        // The setting is read on every callback, so switching it takes effect at the next status
        // change without any re-registration.
        if (Settings.get(mAppContext).getBool(ESetting.AlertAllPushActivity)) {
            int tStringResId;

            // Each of the four known statuses selects its own message string, and any other value
            // falls through to the unknown-status text.
            switch (status) {
                case StrettoAccountCreated:
                    tStringResId = R.string.tFcmRequestUpdateAcc;
                    break;
                case StrettoAccountDeleted:
                    tStringResId = R.string.tFcmRequestDeleteAcc;
                    break;
                case StrettoAccountPushRegistered:
                    tStringResId = R.string.tSubscribeFromPush;
                    break;
                case StrettoAccountPushUnregistered:
                    tStringResId = R.string.tUnsubscribeFromPush;
                    break;
                default:
                    tStringResId = R.string.tUnknownAccPushStatus;
                    break;
            }

            // Params are rebuilt on every change, with the DevPushAccStatus ordinal as the first
            // argument, the generic status-bar title, the chosen message as text and the current
            // time.
            NotificationParams params = NotificationHelper.updateNotificationParams(
                    NotificationParams.ENotificationType.DevPushAccStatus.ordinal(),
                    R.drawable.ic_stat_notify_push,
                    null,
                    mAppContext.getString(R.string.tStatusBarNotification),
                    mAppContext.getString(tStringResId),
                    null,
                    -1,
                    "NOTIFICATION_REGISTERED_ACCOUNT",
                    NotificationParams.ENotificationType.DevPushAccStatus,
                    null,
                    false,
                    0,
                    System.currentTimeMillis());

            // Follows the AbstractNotification sequence: createNotificationBuilder produces the
            // builder, and createNotification then receives it together with the same params.
            createNotification(createNotificationBuilder(params), params);
        }
    }

    @Override
    public void onPushTestStatus(boolean success, String errorMessage) {
        // TODO: implement observing of the Push test status
    }

    @Override
    public void onPushInitiatedShutdown() { }

    @Override
    NotificationCompat.Builder createNotificationBuilder(NotificationParams notificationParams) {
        return null;
    }

    @Override
    void setupNotification() { }

    @Override
    void createNotification(NotificationCompat.Builder builder, NotificationParams params) { }

    @Override
    void addActionButtons(NotificationCompat.Builder builder, NotificationParams params) {
    }

    @Override
    void handleAction(Intent intent) {
    }

    @Override
    void createNotificationChannel() {
    }
}
