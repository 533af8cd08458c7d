/*
 * Keeps the file-transfer notifications in step with the IM data. Each debounced change of that
 * data calls setupNotification, which builds a notification for each unfinished transfer that
 * needs one and cancels ids shown earlier that were not built again. Accept and decline taps come
 * back as intents to handleAction, which passes the choice to the chat API and removes the
 * notification. An owner change cancels everything, switches to the new owner's data, subscribes
 * again and rebuilds. destroy detaches the settings observer and ends the subscription.
 */
package com.lanvino.common.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import com.lanvino.common.R;
import com.lanvino.common.controller.Controller;
import com.lanvino.common.controller.im.IImCtrlEvents;
import com.lanvino.common.controller.im.refactoring.IImData;
import com.lanvino.common.controller.im.refactoring.db.entities.FileTransferExtensionsKt;
import com.lanvino.common.controller.im.refactoring.db.entities.ImConversationData;
import com.lanvino.common.controller.im.refactoring.db.entities.InstantMessageData;
import com.lanvino.common.controller.notifications.NotificationParams;
import com.lanvino.common.controller.notifications.NotificationParams.ENotificationType;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.core.ISettingsObserver;
import com.lanvino.common.controller.settings.core.Settings;
import com.lanvino.common.modules.ModuleClassFinder;
import com.lanvino.common.uireusable.datatypes.ConversationListItemData;
import com.lanvino.common.util.Log;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * One notification per unfinished file transfer: an incoming transfer that waits for the user gets
 * Accept and Decline buttons, a transfer that is moving shows its progress. A transfer that is
 * neither loses its notification on the next pass.
 */
public class NotificationFileTransfer extends AbstractNotification {
    private static final String TAG = "NotificationFileTransfer";

    private final Context mAppContext;
    private final Controller mController;
    private final NotificationManagerCompat mNotificationManager;
    private final IImCtrlEvents mImC;
    /**
     * Not final, because an owner change replaces it with the new owner's data.
     */
    private IImData mImData;
    /**
     * Holds the single IM data subscription; it is cleared before each new one, so an owner change
     * never leaves two running.
     */
    private final CompositeDisposable mCompositeDisposable = new CompositeDisposable();
    private final ISettingsObserver mSettingsObserver;

    NotificationFileTransfer(Context context, Controller controller, NotificationManagerCompat notificationManager) {
        mAppContext = context;
        mController = controller;
        mNotificationManager = notificationManager;
        // The event source stays fixed for the life of this object; only the data it hands out
        // changes per owner.
        mImC = controller.getImCtrl().getEvents();
        mImData = mImC.getImData();
        listenImData();

        // Each owner has its own message store, so the data is fetched again on an owner change.
        mSettingsObserver = new ISettingsObserver() {
            @Override
            public void onSettingsChanged(Set<ESetting> modified) { }

            @Override
            public void onBeforeOwnerChange(String newOwnerId) { }

            @Override
            public void onOwnerChanged() {
                // Cancel first so the old owner's transfers do not stay on screen, then swap the
                // data source, subscribe again and rebuild at once instead of waiting for a data
                // change.
                NotificationHelper.cancelNotifications(ENotificationType.FileTransfer, mNotificationManager);
                mImData = mImC.getImData();
                listenImData();
                setupNotification();
            }
        };
        // The observer is kept in a field, so destroy can detach the same instance.
        Settings.get(mAppContext).attachWeakObserver(mSettingsObserver, EnumSet.of(ESetting.NotificationsEnabled));

        createNotificationChannel();
    }

    private void listenImData() {
        // clear disposes the previous subscription but leaves the container usable, unlike
        // dispose, which destroy uses. The rebuilds run on the io scheduler.
        mCompositeDisposable.clear();
        // Progress arrives as a stream of message updates; the debounce rebuilds once a burst
        // settles.
        mCompositeDisposable.add(mImData.getObservableOnDataChanged()
                .debounce(750, TimeUnit.MILLISECONDS, Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(__ -> setupNotification(),
                        throwable -> Log.e(TAG, "Throwable " + throwable.getMessage())));
    }

    @Override
    void createNotificationChannel() {
        NotificationManager notificationManager = (NotificationManager) mAppContext.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null) {
            Log.e(TAG, "Notification manager is not created");
            return;
        }
        // Channels exist only from Android O; older versions need none, so the method returns
        // early.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return;

        // Runs on every construction; creating a channel whose id already exists is allowed by the
        // platform and does not reset the user's settings for it.
        NotificationChannel channel = new NotificationChannel(NotificationHelper.FILE_TRANSFER_CHANNEL_ID,
                mAppContext.getString(R.string.tNotificationChannelFileTransfersTitle), NotificationManager.IMPORTANCE_DEFAULT);
        channel.enableVibration(true);
        channel.setGroup(NotificationHelper.MESSAGING_GROUP_ID);
        notificationManager.createNotificationChannel(channel);
    }

    @Override
    void setupNotification() {
        // While notifications are disabled, nothing is posted or cancelled, so notifications
        // already shown stay until the next enabled pass.
        if (!NotificationHelper.checkNotificationsEnabled(mAppContext)) {
            return;
        }
        // Copied before the loop, so changes to the shared set during the pass do not alter which
        // ids count as already shown.
        Set<Integer> shown = NotificationHelper.mActiveNotificationsMap.get(ENotificationType.FileTransfer);
        Set<Integer> previous = shown == null ? new HashSet<>() : new HashSet<>(shown);
        Set<Integer> current = new HashSet<>();

        List<FileTransferNotificationData> transfers =
                NotificationMessagesHelper.mapInstantMessagesDataWithFileTransferData(mImData.getUnfinishedFileTransfers());
        for (FileTransferNotificationData transfer : transfers) {
            boolean waiting = FileTransferExtensionsKt.isWaitingForUserPrompt(transfer);
            boolean moving = FileTransferExtensionsKt.isInProgress(transfer);
            ImConversationData conversation = mImData.getConversationById(transfer.getConversationId());
            // A transfer that is neither waiting nor moving, or whose conversation is gone, is
            // skipped, so if it was shown before it is cancelled by the loop at the end.
            if ((!waiting && !moving) || conversation == null) {
                continue;
            }
            // Derived from the transfer id, so the same transfer maps to the same notification on
            // every pass and is updated in place.
            int id = NotificationHelper.generateFileTransferNotificationId(transfer.getId());
            current.add(id);

            ConversationListItemData listItemData = new ConversationListItemData(mAppContext, conversation);
            // Only a new prompt alerts; progress updates of a shown notification stay quiet.
            NotificationParams params = NotificationHelper.updateNotificationParams(
                    id, R.drawable.ic_stat_notify_im, null,
                    NotificationMessagesHelper.getDisplayName(listItemData, conversation), transfer.getText(), null, -1,
                    "INTENT_NOTIFICATION_FILE_TRANSFER", ENotificationType.FileTransfer, listItemData.avatar,
                    waiting && !previous.contains(id), 0, System.currentTimeMillis());
            // Set after the params are built because createNotificationBuilder puts it into the
            // tap intent.
            params.imConversationId = conversation.getId();

            NotificationCompat.Builder builder = createNotificationBuilder(params);
            if (waiting) {
                addActionButtons(builder, params);
            } else {
                // The maximum of 100 makes the progress value a percentage; for example, 40 draws
                // the bar 40% full.
                builder.setProgress(100, transfer.getFileTransferProgress(), false);
                // Later posts under this id stay silent even if an earlier post of it alerted.
                builder.setOnlyAlertOnce(true);
            }
            createNotification(builder, params);
        }

        // Ids shown before this pass but not rebuilt in it are cancelled; for example, previous
        // {5, 7} and current {7} cancels 5.
        for (Integer id : previous) {
            if (!current.contains(id)) {
                NotificationHelper.cancelNotifications(id, ENotificationType.FileTransfer, mNotificationManager);
            }
        }
    }

    @Override
    NotificationCompat.Builder createNotificationBuilder(NotificationParams params) {
        NotificationCompat.Builder builder = NotificationHelper.createNotificationBuilder(mAppContext, mController, params);
        if (params.soundVibration) {
            builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
        }

        // A tap opens the conversation the transfer belongs to.
        Intent intent = new Intent(mAppContext, ModuleClassFinder.instance.getMainActivityClass());
        intent.setAction(params.intentAction);
        intent.putExtra("NOTIFICATION_EXTRA_IM_SESSION_KEY", params.imConversationId);
        // Using the notification id as request code gives each transfer its own PendingIntent;
        // FLAG_CANCEL_CURRENT replaces an older one with the same code, so the conversation extra
        // is current.
        builder.setContentIntent(PendingIntent.getActivity(mAppContext, params.notificationID, intent, PendingIntent.FLAG_CANCEL_CURRENT));
        return builder;
    }

    @Override
    void addActionButtons(NotificationCompat.Builder builder, NotificationParams params) {
        // Turns the notification id back into the transfer id that the service intents carry.
        long transferId = NotificationHelper.getFileTransferIdByNotificationId(params.notificationID);

        // Both buttons use the same request code but still get separate PendingIntents, because
        // their actions differ and PendingIntent matching compares actions, not extras.
        Intent acceptIntent = new Intent(mAppContext, ModuleClassFinder.instance.getServiceClass());
        acceptIntent.setAction("NOTIFICATION_ACCEPT_FILE_TRANSFER");
        acceptIntent.putExtra("NOTIFICATION_FILE_TRANSFER_ID_EXTRA", transferId);
        builder.addAction(R.drawable.ic_accept_file, mAppContext.getString(R.string.tAccept),
                PendingIntent.getService(mAppContext, params.notificationID, acceptIntent, PendingIntent.FLAG_UPDATE_CURRENT));

        Intent declineIntent = new Intent(mAppContext, ModuleClassFinder.instance.getServiceClass());
        declineIntent.setAction("NOTIFICATION_DECLINE_FILE_TRANSFER");
        declineIntent.putExtra("NOTIFICATION_FILE_TRANSFER_ID_EXTRA", transferId);
        builder.addAction(R.drawable.ic_transfer_declined, mAppContext.getString(R.string.tDecline),
                PendingIntent.getService(mAppContext, params.notificationID, declineIntent, PendingIntent.FLAG_UPDATE_CURRENT));
    }

    @Override
    void createNotification(NotificationCompat.Builder builder, NotificationParams params) {
        Notification notification = builder.build();
        // Flags from params are OR-ed onto those the builder set, so both sets are kept.
        notification.flags |= params.flags;
        NotificationHelper.postNotification(params.notificationID, notification, mNotificationManager);
        NotificationHelper.addToActiveMap(params);
    }

    @Override
    void handleAction(Intent intent) {
        // Intents with no action, or with an action other than the two button actions, are
        // ignored.
        if (intent == null || intent.getAction() == null) {
            return;
        }
        boolean accept;
        switch (intent.getAction()) {
            case "NOTIFICATION_ACCEPT_FILE_TRANSFER":
                accept = true;
                break;
            case "NOTIFICATION_DECLINE_FILE_TRANSFER":
                accept = false;
                break;
            default:
                return;
        }
        long transferId = intent.getLongExtra("NOTIFICATION_FILE_TRANSFER_ID_EXTRA", -1);
        // The transfer id is also the message id, since it is looked up with getMessageById.
        InstantMessageData message = mImData.getMessageById(transferId);
        if (accept) {
            mImC.getChatApi().acceptMessage(message);
        } else {
            mImC.getChatApi().rejectMessage(message);
        }
        // Removed at once instead of waiting for the next debounced data change.
        NotificationHelper.cancelNotifications(NotificationHelper.generateFileTransferNotificationId(transferId),
                ENotificationType.FileTransfer, mNotificationManager);
    }

    @Override
    void destroy() {
        // Detaching first means no owner change can subscribe again after dispose; anything added
        // to a disposed CompositeDisposable is disposed at once.
        Settings.get(mAppContext).detachObserver(mSettingsObserver);
        mCompositeDisposable.dispose();
    }
}
