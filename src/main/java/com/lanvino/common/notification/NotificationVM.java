/*
 * Keeps a single voicemail notification in step with the account controller's voicemail total. It
 * observes account events and the voicemail-notification setting. SIP account status changes and
 * voicemail-number changes recompute the total and, while the setting is on, post or cancel the
 * notification through updateNewVoicemailNotification. The last total acted on is cached so that
 * repeated events with the same total do nothing, and the VoiceMail type ordinal serves as the id
 * for both posting and cancelling. The constructor registers both observers and creates the
 * Android O channel, and destroy detaches the observers.
 */
package com.lanvino.common.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import com.lanvino.common.R;
import com.lanvino.common.controller.Controller;
import com.lanvino.common.controller.accounts.Account;
import com.lanvino.common.controller.accounts.AccountsChangeInfo;
import com.lanvino.common.controller.accounts.IAccountsCtrlActions;
import com.lanvino.common.controller.accounts.IAccountsCtrlObserver;
import com.lanvino.common.controller.accounts.VoiceMail;
import com.lanvino.common.controller.notifications.NotificationParams;
import com.lanvino.common.controller.notifications.NotificationParams.ENotificationType;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.branding.EAccountType;
import com.lanvino.common.controller.settings.core.ISettingsObserver;
import com.lanvino.common.controller.settings.core.Settings;
import com.lanvino.common.util.Log;

import java.util.EnumSet;
import java.util.Set;

public class NotificationVM extends AbstractNotification implements IAccountsCtrlObserver {

    private final static String TAG = "NotificationVM";

    private final Context mAppContext;
    private final IAccountsCtrlActions mAccountsC;
    private final Controller mController;
    private final NotificationManagerCompat mNotificationManager;
    /**
     * Last total acted on. It starts at 0, so a first call with a total of 0 returns early without
     * posting or cancelling anything.
     */
    private int mNewVoicemailCount = 0;
    /**
     * Cached copy of the NotificationsVoicemailEnabled setting. It is refreshed only by
     * mSettingsObserver and checked by the account callbacks before each update.
     */
    private boolean mIsNotificationsVoicemailEnabled;
    private final ISettingsObserver mSettingsObserver;

    NotificationVM(Context appContext, Controller controller, NotificationManagerCompat notificationManager) {
        mAppContext = appContext;
        mAccountsC = controller.getAccountsCtrl().getEvents();
        mNotificationManager = notificationManager;
        mController = controller;
        // Read before any observer is attached, so the first account callback already sees the
        // current setting.
        mIsNotificationsVoicemailEnabled = mController.getSettingsCtrl().getEvents().getBool(ESetting.NotificationsVoicemailEnabled);
        mController.getAccountsCtrl().getObservable().attachWeakObserver(this);
        
        mSettingsObserver = new ISettingsObserver() {
            @Override
            public void onSettingsChanged(Set<ESetting> changedToSettings) {
                // The observer is registered for NotificationsEnabled as well, but only a change
                // to NotificationsVoicemailEnabled has any effect here.
                if (changedToSettings.contains(ESetting.NotificationsVoicemailEnabled)) {
                    mIsNotificationsVoicemailEnabled = mController.getSettingsCtrl().getEvents().getBool(ESetting.NotificationsVoicemailEnabled);
                    if (mIsNotificationsVoicemailEnabled) {
                        updateNewVoicemailNotification(mAccountsC.getTotalVMCount());
                    } else {
                        // Cancels by the same VoiceMail ordinal that
                        // updateNewVoicemailNotification passes when it posts.
                        mNotificationManager.cancel(ENotificationType.VoiceMail.ordinal());
                    }
                }
            }
            
            @Override
            public void onBeforeOwnerChange(String newOwnerId) {}
            
            @Override
            public void onOwnerChanged() {}
        };
        
        Settings.get(mAppContext).attachWeakObserver(mSettingsObserver, EnumSet.of(ESetting.NotificationsEnabled, ESetting.NotificationsVoicemailEnabled));

        // Runs in the constructor so that the channel exists before the first voicemail
        // notification is posted.
        createNotificationChannel();
    }

    // remove all observers when Notifications controller is destroyed
    @Override
    public void destroy() {
        // Undoes both registrations made in the constructor; the channel and any posted
        // notification are left in place.
        mController.getAccountsCtrl().getObservable().detachObserver(this);
        Settings.get(mAppContext).detachObserver(mSettingsObserver);
    }

    private void updateNewVoicemailNotification(int nNewCount) {
        Log.d(TAG, "VM status changed");
        // Do not do this if there are no updates
        if (mNewVoicemailCount == nNewCount) {
            return;
        }
        
        // These four queries only decide whether any voicemail exists for active or push-enabled
        // accounts, solicited or unsolicited; the text is based on the total.
        boolean bActiveSolicitedVM = mAccountsC.isThereVMForActiveAccounts();
        boolean bActiveUnsolicitedVM = mAccountsC.isThereUnsolicitedVMForActiveAccounts();
        boolean bPushesSolicitedVM = mAccountsC.isThereVMForPushEnabledAccounts();
        boolean bPushesUnsolicitedVM = mAccountsC.isThereUnsolicitedVMForPushEnabledAccounts();
		// newCount is fetched again rather than taken from nNewCount. Every caller in this class
		// passes getTotalVMCount(), so both values come from the same source.
		int newCount = mAccountsC.getTotalVMCount();        
        // Stored before the branch, so a cancel also counts as having acted on this total.
        mNewVoicemailCount = nNewCount;

        if (bActiveSolicitedVM || bActiveUnsolicitedVM || bPushesSolicitedVM || bPushesUnsolicitedVM) {
            String text;

            // -1 selects the undefined-number text, 1 selects the singular text, and any other
            // value is formatted into the plural text; for example, a total of 3 fills the format
            // with 3.
            if (newCount == -1) {
                text = mAppContext.getString(R.string.tUndefinedNumberOfVoiceMessage);
            } else if (newCount == 1) {
                text = mAppContext.getString(R.string.tSingleVoiceMessage);
            } else {
                text = String.format(mAppContext.getString(R.string.tMultipleVoiceMessages), newCount);
            }

            // The VoiceMail ordinal given here matches the id that the cancel paths use, and
            // newCount travels with the params.
            NotificationParams params = NotificationHelper
                    .updateNotificationParams(
                            ENotificationType.VoiceMail.ordinal(),
                            R.drawable.ic_stat_notify_vm,
                            null,
                            mAppContext.getString(R.string.tStatusBarNotification),
                            text,
                            null,
                            newCount,
                            "NOTIFICATION_VOIP_VOICE_MAIL",
                            ENotificationType.VoiceMail,
                            null,
                            false,
                            0,
                            System.currentTimeMillis()
                    );
            // create notification
            createNotification(createNotificationBuilder(params), params);

        } else {
            // cancel the old one
            mNotificationManager.cancel(ENotificationType.VoiceMail.ordinal());
        }

    }

    @Override
    public void setupNotification() { }

    @Override
    public void addActionButtons(NotificationCompat.Builder builder, NotificationParams params) { }

    @Override
    public NotificationCompat.Builder createNotificationBuilder(NotificationParams params) {
        // Uses the plain shared builder, not the IM variant in NotificationMessagesHelper, so none
        // of the IM tone or vibration settings apply.
        return NotificationHelper.createNotificationBuilder(mAppContext, mController, params);
    }

    @Override
    public void createNotification(NotificationCompat.Builder builder, NotificationParams params) {
        Notification notification = builder.build();
        // Flags from params are ORed onto whatever build() set, so they can add to the builder's
        // flags but never clear them.
        notification.flags |= params.flags;

        // Posts under params.notificationID and then records the params in NotificationHelper's
        // active map.
        NotificationHelper.postNotification(params.notificationID, notification, mNotificationManager);
        NotificationHelper.addToActiveMap(params);
    }

    @Override
    public void onServiceConnectionStatusChanged(boolean isConnected) { }

    @Override
    public void onAccountStatusChanged(Account acc, boolean isPushTunnel) {
        // Only SIP account status changes refresh voicemail, and only while the voicemail-enabled
        // setting is on.
        if (acc.getType() == EAccountType.Sip && mIsNotificationsVoicemailEnabled) {
            updateNewVoicemailNotification(mAccountsC.getTotalVMCount());
        }
    }

    @Override
    public void onAccountVMNumberChanged(VoiceMail voiceMail) {
        // The setting is checked in the callbacks rather than inside
        // updateNewVoicemailNotification, so the settings observer can call it directly right
        // after the setting is enabled.
        if (mIsNotificationsVoicemailEnabled) {
            updateNewVoicemailNotification(mAccountsC.getTotalVMCount());
        } else {
            Log.d(TAG, "Voicemail notification suppressed due to disabled setting");
        }
    }

    @Override
    public void onAccountsChanged(AccountsChangeInfo accountsChangeInfo) { }

    @Override
    public void onPrimaryAccountChanged(Account newPrimary) { }

    @Override
    void handleAction(Intent intent) { }

    @Override
    void createNotificationChannel() {
        // Channels are created through the framework NotificationManager; if the service comes
        // back null, this is logged and channel setup is skipped.
        NotificationManager notificationManager = (NotificationManager) mAppContext.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null) {
            Log.e(TAG, "Notification manager is not created");
            return;
        }

        // Notification channels exist only from Android O, so earlier versions need nothing here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // An app can't change an existing channel's importance or sound after creating it, so
            // the old id is deleted and the new settings go on a new id.
            notificationManager.deleteNotificationChannel("voice_mail_channel_id");

            CharSequence name = mAppContext.getString(R.string.tNotificationChannelVoiceMailsTitle);
            // Low importance, vibration turned off and a null sound make voicemail notifications
            // silent on Android O and later, whatever the alert settings say.
            NotificationChannel channel = new NotificationChannel("voice_mail_channel_id_updated", name, NotificationManager.IMPORTANCE_LOW);
            channel.enableVibration(false);
            channel.setSound(null, channel.getAudioAttributes());

            notificationManager.createNotificationChannel(channel);
        }
    }
}
