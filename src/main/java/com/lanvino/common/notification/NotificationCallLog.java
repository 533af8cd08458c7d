/*
 * Keeps one missed-call notification in step with the count of unread missed calls, and handles
 * the taps and dismissals that come back from it. The CallLogV2 setting chooses where the count
 * comes from: a CallLogApi stream subscribed to onMissedCallListUpdated, or registration as an
 * observer on the local or BroadWorks comm-log controller. To post, the code runs
 * updateMissedCallNotification, then createNotificationBuilder, addActionButtons and
 * createNotification, in that order. A count of zero, or a provisioned user who is not logged in,
 * cancels the notification instead. A settings observer reposts or cancels when the missed-call
 * setting changes, and destroy releases the subscriptions and observers the constructor made.
 */
package com.lanvino.common.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;
import android.widget.Toast;

import com.lanvino.common.R;
import com.lanvino.common.controller.Controller;
import com.lanvino.common.controller.accounts.Account;
import com.lanvino.common.controller.accounts.IAccountsCtrlActions;
import com.lanvino.common.controller.broadworks.IBroadworksCtrlActions;
import com.lanvino.common.controller.calllog.CallLogApi;
import com.lanvino.common.controller.calllog.CallLogExtensionsKt;
import com.lanvino.common.controller.calllog.db.CallLogEntity;
import com.lanvino.common.controller.calllog.db.CallType;
import com.lanvino.common.controller.commlog.CallLogDataObject;
import com.lanvino.common.controller.commlog.ICommLogCtrlEvents;
import com.lanvino.common.controller.commlog.ICommLogCtrlObserver;
import com.lanvino.common.controller.notifications.NotificationParams;
import com.lanvino.common.controller.phone.CallIntentParseResult;
import com.lanvino.common.controller.phone.IPhoneCtrlEvents;
import com.lanvino.common.controller.provisioning.IProvisioningCtrlActions;
import com.lanvino.common.controller.provisioning.core.EProvisioningState;
import com.lanvino.common.controller.settings.EAccountSetting;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.core.ISettingsObserver;
import com.lanvino.common.controller.settings.core.Settings;
import com.lanvino.common.modules.ModuleClassFinder;
import com.lanvino.common.sdkwrapper.CallData;
import com.lanvino.common.util.IObservable;
import com.lanvino.common.util.Log;
import com.lanvino.common.util.Validator;
import com.lanvino.common.util.broadworks.BroadWorksException;

import io.reactivex.disposables.Disposable;

import java.util.EnumSet;
import java.util.Set;

public class NotificationCallLog extends AbstractNotification implements ICommLogCtrlObserver {

    private static final String TAG = "NotificationCallLog";
    /**
     * Splits secondaryText into tokens. The first token is the number; the second, when present,
     * is looked up as an account id. For example, "1001 acct7" gives number "1001" and account id
     * "acct7", while "1001" alone gives no account id.
     */
    private static final String SEPARATOR = " ";

    private final Context mAppContext;
    private final NotificationManagerCompat mNotificationManager;
    private final Controller mController;

    private final Settings mSettings;
    private final IBroadworksCtrlActions mBroadworksC;
    private final IAccountsCtrlActions mAccountsC;
    private final IPhoneCtrlEvents mPhoneC;
    private final IProvisioningCtrlActions mProvisioningC;

    /**
     * Cached value of NotificationsMissedCallEnabled that gates onMissedCallListUpdated. The
     * settings observer refreshes it, so counts that arrive while it is false post nothing.
     */
    private boolean mIsNotificationsMissedCallEnabled;
    @NonNull private final CallLogApi mCallLogApi;
    /**
     * Set only when CallLogV2 was on at construction. It feeds each emitted unread count into
     * onMissedCallListUpdated until destroy disposes it.
     */
    @Nullable private Disposable mCountOfUnreadMissedCallsDisposable;
    /**
     * Holds only the latest markAllRead subscription, because markAllRead disposes the previous
     * one before replacing it.
     */
    @Nullable private Disposable mClearMissedCallsDisposable;

    /**
     * Set, together with mCallLogO, only when CallLogV2 was off at construction, and null
     * otherwise.
     */
    @Deprecated private ICommLogCtrlEvents mCallLogC;
    @Deprecated private IObservable<ICommLogCtrlObserver> mCallLogO;

    /**
     * Kept in a field so destroy can detach the same instance it attached.
     */
    private final ISettingsObserver mSettingsObserver;

    NotificationCallLog(Context context, Controller controller, NotificationManagerCompat notificationManager) {
        mAppContext = context;
        mNotificationManager = notificationManager;
        mController = controller;

        mSettings = Settings.get(mAppContext);
        mBroadworksC = controller.getBroadworksCtrl().getEvents();
        mAccountsC = controller.getAccountsCtrl().getEvents();
        mPhoneC = controller.getPhoneCtrl().getEvents();
        mProvisioningC = controller.getProvisioningCtrl().getEvents();
        // Read before any subscription is made, so a count delivered straight away is already
        // gated by the current setting.
        mIsNotificationsMissedCallEnabled = mSettings.getBool(ESetting.NotificationsMissedCallEnabled);

        ICommLogCtrlEvents localCommLogC = controller.getLocalCommLogCtrl().getEvents();
        // Taken whatever the BroadWorks state is, because every CallLogV2 path in this class goes
        // through this API.
        mCallLogApi = localCommLogC.getApi();

        if (mSettings.getBool(ESetting.CallLogV2)) {
            mCountOfUnreadMissedCallsDisposable = mCallLogApi.getCountOfUnreadMissedCalls()
                    .subscribe(this::onMissedCallListUpdated,
                            e -> Log.d(TAG, "CallLogApi error ", e));
        } else {
            Log.d(TAG, "Call Log v2 disabled, old API is using");
            // isLocalCallLog picks the local controller unless BroadWorks is enabled and its
            // enterprise call log setting is on. The events and the observable always come from
            // the same controller.
            mCallLogC = isLocalCallLog() ? controller.getLocalCommLogCtrl().getEvents() : controller.getBroadWorksCommLogCtrl().getEvents();
            mCallLogO = isLocalCallLog() ? controller.getLocalCommLogCtrl().getObservable() : controller.getBroadWorksCommLogCtrl().getObservable();
            // Registers this as an ICommLogCtrlObserver on the chosen controller; destroy detaches
            // it.
            mCallLogO.attachWeakObserver(this);
        }

        // Acts only when NotificationsMissedCallEnabled is among the changed keys. Turning it on
        // reposts the notification if unread missed calls exist; turning it off cancels it by the
        // MissedCall ordinal id.
        mSettingsObserver = new ISettingsObserver() {
            @Override
            public void onSettingsChanged(Set<ESetting> keys) {
                if (keys.contains(ESetting.NotificationsMissedCallEnabled)) {
                    mIsNotificationsMissedCallEnabled = mSettings.getBool(ESetting.NotificationsMissedCallEnabled);
                    if (mIsNotificationsMissedCallEnabled) {
                        int nMissedCalls = getCountOfUnreadMissedCalls();
                        if (nMissedCalls > 0) {
                            updateMissedCallNotification(nMissedCalls);
                        }
                    } else {
                        mNotificationManager.cancel(NotificationParams.ENotificationType.MissedCall.ordinal());
                    }
                }
            }

            @Override
            public void onBeforeOwnerChange(String newOwnerId) {}

            @Override
            public void onOwnerChanged() {}
        };

        // Also subscribes to NotificationsEnabled, but the handler above ignores any change set
        // that lacks NotificationsMissedCallEnabled.
        Settings.get(mAppContext).attachWeakObserver(mSettingsObserver,
                EnumSet.of(
                        ESetting.NotificationsEnabled,
                        ESetting.NotificationsMissedCallEnabled));

        // Runs last, after the count source and observers are in place. On versions below O it
        // creates nothing.
        createNotificationChannel();
    }

    @Override
    public void destroy() {
        // Disposes whatever this instance subscribed to, whichever branch set it up. Both
        // disposables may be null, and dispose() tolerates that.
        dispose(mClearMissedCallsDisposable);
        dispose(mCountOfUnreadMissedCallsDisposable);
        // Non-null only on the CallLogV2-off path, where the constructor attached this as an
        // observer.
        if (mCallLogO != null) {
            Log.d(TAG, "Call Log v2 disabled, old API is using");
            mCallLogO.detachObserver(this);
        }
        Settings.get(mAppContext).detachObserver(mSettingsObserver);
    }

    /**
     * Handles intents sent back from the notification. A missing intent or action is ignored, and
     * unknown actions pass through the switch with no effect.
     */
    @Override
    void handleAction(Intent intent) {
        if (intent == null || intent.getAction() == null) {
            return;
        }
        switch (intent.getAction()) {
            // Sent by the call-back button built in addActionButtons, whose intent sets
            // CLEAR_MISSED_CALL_NOTIFICATION to true.
            case "NOTIFICATION_KEY_CALL_BACK":
                //mark call log read after on tap for call notification
                if (intent.getBooleanExtra("CLEAR_MISSED_CALL_NOTIFICATION", false)) {
                    // Runs before the call is placed, so a call that fails still leaves the missed
                    // calls marked read.
                    markAllRead();
                }
                call(intent);
                // ACTION_CLOSE_SYSTEM_DIALOGS collapses the notification shade after the tap,
                // because the button starts a service rather than an activity.
                Intent closeDialogsIntent = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
                mAppContext.sendBroadcast(closeDialogsIntent);
                break;
            case "NOTIFICATION_DISMISSED":
                // Without extras the dismissed type cannot be read, so nothing is marked.
                if (intent.getExtras() == null) {
                    return;
                }
                NotificationParams.ENotificationType dismissedNotificationType =
                        intent.getExtras().getParcelable("notification_dismissed_type");
                // Only dismissal of the missed-call notification marks calls read; other types are
                // ignored here.
                if (dismissedNotificationType == NotificationParams.ENotificationType.MissedCall) {
                    markAllRead();
                }
                break;
        }
    }

    /**
     * Reads the count synchronously through getCountOfUnreadMissedCalls and posts when it is above
     * zero. A count of zero neither posts nor cancels.
     */
    @Override
    public void setupNotification() {
        int nMissedCalls = getCountOfUnreadMissedCalls();
        if (nMissedCalls > 0) {
            updateMissedCallNotification(nMissedCalls);
        }
    }

    /**
     * ORs params.flags onto the flags the builder set, then posts under params.notificationID. For
     * missed calls that id is the MissedCall ordinal, so each post replaces the previous one.
     * Finally it records params in NotificationHelper's active map.
     */
    @Override
    public void createNotification(NotificationCompat.Builder notificationBuilder, NotificationParams params) {
        Notification notification = notificationBuilder.build();
        notification.flags |= params.flags;
        NotificationHelper.postNotification(params.notificationID, notification, mNotificationManager);
        NotificationHelper.addToActiveMap(params);
    }

    /**
     * Needs the NOTIFICATION_SERVICE manager; if that lookup returns null, it logs and returns
     * without creating a channel.
     */
    @Override
    public void createNotificationChannel() {
        // Create the notification channel.
        NotificationManager notificationManager = (NotificationManager) mAppContext.getSystemService(Context.NOTIFICATION_SERVICE);

        if (notificationManager == null) {
            Log.e(TAG, "Notification manager is not created");
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Create the notification channel
            notificationManager.deleteNotificationChannel("call_history_channel_id");

            String describtion = mAppContext.getString(R.string.tNotificationChannelCallHistoryTitle);
            // Low importance with vibration off and a null sound makes missed-call notifications
            // arrive silently, while lights stay enabled.
            int importance = NotificationManager.IMPORTANCE_LOW;
            // Creating a channel whose id already exists does not change its importance, vibration
            // or sound, so these settings take effect only when the id is new on the device.
            NotificationChannel mChannel = new NotificationChannel("call_history_channel_id_updated", describtion, importance);
            mChannel.enableVibration(false);
            mChannel.enableLights(true);
            mChannel.setSound(null, mChannel.getAudioAttributes());

            notificationManager.createNotificationChannel(mChannel);
        }
    }

    /**
     * Starts from NotificationHelper's shared builder and adds a sub-text and a delete intent. For
     * secondaryText "1001 acct7", acct7 is looked up: if found, the sub-text is that account's
     * AccountName, otherwise the whole "1001 acct7". For "1001" alone the sub-text is "1001". An
     * empty or null secondaryText leaves the sub-text unset.
     */
    @Override
    public NotificationCompat.Builder createNotificationBuilder(NotificationParams params) {
        NotificationCompat.Builder notificationBuilder =
                NotificationHelper.createNotificationBuilder(mAppContext, mController, params);

        String accountNickname = params.secondaryText;
        if (!TextUtils.isEmpty(accountNickname)) {
            // The account part may be missing when the call's account is unknown
            String[] parts = params.secondaryText.split(SEPARATOR);
            String accountId = parts.length > 1 ? parts[1] : null;
            Account account = accountId != null ? mAccountsC.getAccount(accountId) : null;
            notificationBuilder.setSubText((account != null) ? account.getStr(EAccountSetting.AccountName) : accountNickname);
        }

        // The dismissal intent is built from the notification id and type. When that type is
        // MissedCall, handleAction's NOTIFICATION_DISMISSED case marks all calls read.
        notificationBuilder.setDeleteIntent(
                NotificationHelper.createOnDismissedIntent(mAppContext, params.notificationID, params.type));

        return notificationBuilder;
    }

    /**
     * Adds buttons only when the builder, params and secondaryText are all present and the number
     * is not anonymous. The first token of secondaryText is the number to call back; the second,
     * if any, is the account id used for the SMS button.
     */
    @Override
    public void addActionButtons(NotificationCompat.Builder notificationBuilder, NotificationParams params) {
        if (notificationBuilder == null || params == null || params.secondaryText == null) {
            return;
        }

        String[] strings = params.secondaryText.split(SEPARATOR);
        String number = strings[0];
        String accountId = strings.length > 1 ? strings[1] : null;

        Log.d(TAG, "number: " + number);
        // Anonymous callers, recognised by Validator or by the literal "anonymous" in any case,
        // get no buttons.
        if (Validator.isAnonymousAddress(number) || "anonymous".equalsIgnoreCase(number)) {
            return;
        }

        if (number == null) {
            return;
        }

        // params.count holds the notification's count, and buttons appear only when it is exactly
        // one.
        if (params.count == 1)  {
            // deals with adding call/chat buttons when there's a missed call

            // Call button
            Intent callIntent = new Intent(mAppContext, ModuleClassFinder.instance.getServiceClass());
            callIntent.setAction("NOTIFICATION_KEY_CALL_BACK");
            callIntent.setData(Uri.parse("cpctel:" + number + "?dial"));
            callIntent.putExtra("CLEAR_MISSED_CALL_NOTIFICATION", true);
            PendingIntent pendingCallIntent = PendingIntent.getService(
                    mAppContext,
                    params.notificationID,
                    callIntent,
                    PendingIntent.FLAG_ONE_SHOT);
            notificationBuilder.addAction(new NotificationCompat.Action(
                    R.drawable.btn_call__comm_log_details, mAppContext.getString(R.string.callLog), pendingCallIntent));

            // Chat button
            Account account = accountId != null ? mAccountsC.getAccount(accountId) : null;
            // The SMS button needs an account resolved from the second token that allows SMS, plus
            // the global Sms setting. It opens the main activity with the number and account id as
            // extras and also asks to clear the notification.
            if (account != null && account.getBool(EAccountSetting.IsSMS) && mSettings.getBool(ESetting.Sms)) {
                //SMS Intent
                Intent smsIntent = new Intent(mAppContext, ModuleClassFinder.instance.getMainActivityClass());
                smsIntent.setAction("ACTION_SEND_SMS");
                smsIntent.putExtra("SEND_SMS_TO", number);
                smsIntent.putExtra("SEND_SMS_FROM", accountId);
                smsIntent.putExtra("CLEAR_MISSED_CALL_NOTIFICATION", true);
                PendingIntent pendingSmsIntent = PendingIntent.getActivity(
                        mAppContext,
                        params.notificationID,
                        smsIntent,
                        PendingIntent.FLAG_ONE_SHOT);
                notificationBuilder.addAction(new NotificationCompat.Action(
                        R.drawable.btn_sms_comm_log_details, mAppContext.getString(R.string.tSendSms), pendingSmsIntent));
            }
        }
    }

    /**
     * Re-reads CallLogV2 on every update to choose the builder path. Both paths end by posting or
     * cancelling the same MissedCall notification.
     */
    private void updateMissedCallNotification(int nMissedCalls) {
        if (mSettings.getBool(ESetting.CallLogV2)) {
            updateMissedCallNotificationNew(nMissedCalls);
        } else {
            Log.d(TAG, "Call Log v2 disabled, old API is using");
            updateMissedCallNotificationOld(nMissedCalls);
        }
    }

    /**
     * Builds the notification from the ICommLogCtrlEvents source. nNotificationCount keeps the
     * count as passed, for the badge and params. nMissedCalls decides the outcome: above zero
     * posts, zero cancels, and a negative value does neither.
     */
    private void updateMissedCallNotificationOld(int nMissedCalls) {
        int nNotificationCount = nMissedCalls;
        String notificationTitle = "";
        String notificationContentText = "";
        String notificationContentSubText = null;

        // With provisioning on and the user not logged in, the count is forced to zero, so a count
        // of 2 cancels the notification rather than showing it.
        if(mSettings.getBool(ESetting.FeatureProvisioning)
                                && mProvisioningC.getLoginState() != EProvisioningState.LoggedIn) {
            nMissedCalls = 0;
        }

        CallLogDataObject missedCallDataObject = mCallLogC.getLastMissedCall();
        // The timestamp is the last missed call's time, or now when there is none.
        long when = System.currentTimeMillis();
        if (missedCallDataObject != null) {
            when = missedCallDataObject.getTime();
        }

        if(nMissedCalls>0) {
            // For a count of 3 the title is tMultipleMissedCalls formatted with 3, and the content
            // text stays empty because no single caller is named.
            if (nMissedCalls > 1) {
                // We have more than one missed call, generate one general notification that shows the count
                notificationTitle = String.format(mAppContext.getString(R.string.tMultipleMissedCalls),
                        nMissedCalls);

            } else {
                // Show single missed call notification
                notificationTitle = mAppContext.getString(R.string.tSingleMissedCall);

                if (missedCallDataObject != null ) {
                    // The content text falls back from the contact name to the remote name to the
                    // bare number, taking the first that is not empty.
                    if (!TextUtils.isEmpty(missedCallDataObject.getName())) {
                        notificationContentText = missedCallDataObject.getName();
                    } else {
                        if (!TextUtils.isEmpty(missedCallDataObject.getRemoteName())) {
                            notificationContentText = missedCallDataObject.getRemoteName();
                        } else {
                            notificationContentText = missedCallDataObject.getNumber();
                        }
                    }

                    if (mBroadworksC.isBroadworksEnabled()) {
                        try {
                            // Yields "number nickname", the space-separated form that
                            // createNotificationBuilder and addActionButtons split apart.
                            notificationContentSubText = missedCallDataObject.getNumber() + " " + mBroadworksC.getBroadWorksAccount().getStr(EAccountSetting.Nickname);
                        } catch (BroadWorksException e) {
                            // A failure to read the BroadWorks account leaves the subtext unset
                            // and the notification is still posted.
                            Log.w(TAG, "Error reading BroadWorks account", e);
                        }
                    } else {//it's voip account
                        // Here the second token is the call record's account value, which is later
                        // looked up as an account id for the sub-text label and the SMS button.
                        notificationContentSubText = missedCallDataObject.getNumber() + " " + missedCallDataObject.getAccount();
                    }
                } else {
                    // With no last missed call record, the single-call notification shows its
                    // title without content text.
                    notificationContentText = null;
                }
            }

            NotificationParams params = NotificationHelper.updateNotificationParams(
                    NotificationParams.ENotificationType.MissedCall.ordinal(),
                    R.drawable.ic_stat_notify_call_missed,
                    null,
                    notificationTitle,
                    notificationContentText,
                    notificationContentSubText,
                    nNotificationCount,
                    "NOTIFICATION_VOIP_MISSED_CALL",
                    NotificationParams.ENotificationType.MissedCall,
                    null,
                    false,
                    0,
                    when);

            NotificationCompat.Builder notificationBuilder =
                    createNotificationBuilder(params);
            notificationBuilder.setNumber(nNotificationCount);
            addActionButtons(notificationBuilder, params);

            createNotification(notificationBuilder, params);

        } else if (nMissedCalls == 0) {
            mNotificationManager.cancel(NotificationParams.ENotificationType.MissedCall.ordinal());
        }
    }

    /**
     * Follows the same flow as updateMissedCallNotificationOld but reads from CallLogApi.
     * getLast(...).blockingGet() waits on the calling thread for the last missed call before
     * anything is built.
     */
    private void updateMissedCallNotificationNew(int nMissedCalls) {
        int nNotificationCount = nMissedCalls;
        String notificationTitle = "";
        String notificationContentText = "";
        String notificationContentSubText = null;

        if(mSettings.getBool(ESetting.FeatureProvisioning)
                && mProvisioningC.getLoginState() != EProvisioningState.LoggedIn) {
            nMissedCalls = 0;
        }

        CallLogEntity missedCallDataObject = mCallLogApi.getLast(CallType.MISSED).blockingGet();
        long when = System.currentTimeMillis();
        if (missedCallDataObject != null) {
            when = missedCallDataObject.getDate();
        }

        if (nMissedCalls > 0) {
            if (nMissedCalls > 1) {
                // We have more than one missed call, generate one general notification that shows the count
                notificationTitle = String.format(mAppContext.getString(R.string.tMultipleMissedCalls),
                        nMissedCalls);

            } else {
                // Show single missed call notification
                notificationTitle = mAppContext.getString(R.string.tSingleMissedCall);

                if (missedCallDataObject != null) {
                    // The display name and number come from the CallLogEntity extension functions
                    // rather than from separate name and number fields.
                    notificationContentText = CallLogExtensionsKt.getContactDisplayName(missedCallDataObject);
                    String number = CallLogExtensionsKt.getNumberForContacts(missedCallDataObject);

                    if (mBroadworksC.isBroadworksEnabled()) {
                        try {
                            notificationContentSubText = number + " " + mBroadworksC.getBroadWorksAccount().getStr(EAccountSetting.Nickname);
                        } catch (BroadWorksException e) {
                            Log.w(TAG, "Error reading BroadWorks account", e);
                        }
                    } else {//it's voip account
                        // If the call's account id resolves, the sub-text becomes "number
                        // nickname", for example "1001 Work". Otherwise it is just "1001", which
                        // createNotificationBuilder shows as is and addActionButtons treats as
                        // having no account, so no SMS button appears.
                        IAccountsCtrlActions accounts = mController.getAccountsCtrl().getEvents();
                        Account account = accounts.getAccount(missedCallDataObject.getAccountId());
                        String accountNickname = (account != null) ? " " + account.getStr(EAccountSetting.Nickname) : "";
                        notificationContentSubText = number + accountNickname;
                    }
                } else {
                    notificationContentText = null;
                }
            }

            NotificationParams params = NotificationHelper.updateNotificationParams(
                    NotificationParams.ENotificationType.MissedCall.ordinal(),
                    R.drawable.ic_stat_notify_call_missed,
                    null,
                    notificationTitle,
                    notificationContentText,
                    notificationContentSubText,
                    nNotificationCount,
                    "NOTIFICATION_VOIP_MISSED_CALL",
                    NotificationParams.ENotificationType.MissedCall,
                    null,
                    false,
                    0,
                    when);

            NotificationCompat.Builder notificationBuilder =
                    createNotificationBuilder(params);
            notificationBuilder.setNumber(nNotificationCount);
            addActionButtons(notificationBuilder, params);

            createNotification(notificationBuilder, params);

        } else if (nMissedCalls == 0) {
            mNotificationManager.cancel(NotificationParams.ENotificationType.MissedCall.ordinal());
        }
    }

    /**
     * True unless BroadWorks is enabled and BroadWorksEnterpriseCallLog is on. Only the
     * constructor uses it, to choose the observed controller.
     */
    @Deprecated
    private boolean isLocalCallLog() {
        return !mBroadworksC.isBroadworksEnabled() || !mSettings.getBool(ESetting.BroadWorksEnterpriseCallLog);
    }

    @Override
    public void onLogListUpdated() {}

    /**
     * Entry point for count changes from either source. When NotificationsMissedCallEnabled is off
     * the count is dropped; the settings observer reposts if the setting is later turned back on.
     */
    @Override
    public void onMissedCallListUpdated(int missedCallCount) {
        if (mIsNotificationsMissedCallEnabled) {
            updateMissedCallNotification(missedCallCount);
        } else {
            Log.d(TAG, "Missed call notification suppressed due to disabled setting");
        }
    }

    @Override
    public void onCallReminder(String name, String date, String content) {}

    @Override
    public void onCallLogCursorRefreshed() {

    }

    /**
     * Places a call back from a notification tap. If the intent cannot be parsed, the number and
     * display name stay null and the call is still attempted, leaving mPhoneC to report the error.
     */
    private void call(Intent intent) {
        CallIntentParseResult result = null;
        try {
            result = new CallIntentParseResult(intent);
        } catch (Exception e) {
            Log.w(TAG, "Error parsing call Intent " + intent, e);
        }

        String cleanNumber = null;
        String cnam = null;
        if (result != null) {
            cleanNumber = result.getCleanNumber();
            cnam = result.getDisplayName();
        }

        Account primaryAccount = mAccountsC.getPrimaryAccount();
        // The primary account's Nickname is used only when that account is registered; otherwise
        // an empty account name is passed.
        String accountNickname = (primaryAccount == null || !primaryAccount.isRegistered())
                ? ""
                : primaryAccount.getStr(EAccountSetting.Nickname);

        //make call
        if (!mPhoneC.call(cleanNumber, accountNickname, cnam, CallData.ECallType.Generic)) {
            // When the phone controller refuses the call, its last error description appears as a
            // short toast.
            Toast.makeText(mAppContext, mPhoneC.getLastError().getDescription(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns the count synchronously. With CallLogV2, blockingFirst(0) waits for the first
     * emitted count and yields 0 if the stream completes without one. Otherwise it asks the
     * comm-log controller directly.
     */
    private int getCountOfUnreadMissedCalls() {
        int count = 0;
        if (mSettings.getBool(ESetting.CallLogV2)) {
            count = mCallLogApi.getCountOfUnreadMissedCalls()
                    .blockingFirst(0);
        } else {
            Log.d(TAG, "Call Log v2 disabled, old API is using");
            count =  mCallLogC.getMissedCallCount();
        }
        return count;
    }

    /**
     * Marks every missed call read in the current source. With CallLogV2 the result is ignored and
     * errors are only logged; the earlier subscription is disposed first so only the latest one is
     * held.
     */
    private void markAllRead() {
        if (mSettings.getBool(ESetting.CallLogV2)) {
            dispose(mClearMissedCallsDisposable);
            mClearMissedCallsDisposable = mCallLogApi.markAllRead()
                    .subscribe(
                            ignored -> {},
                            e -> Log.d(TAG, "CallLogApi error ", e));
        } else {
            Log.d(TAG, "Call Log v2 disabled, old API is using");
            mCallLogC.markAllRead();
        }
    }

    /**
     * Null-tolerant helper used by destroy and markAllRead.
     */
    private void dispose(@Nullable Disposable d) {
        if (d != null) {
            d.dispose();
        }
    }
}
