/*
 * Keeps a status-bar notification in step with the current phone call. As a calls-API listener and
 * settings observer, it rebuilds the notification when the active call changes, when the most
 * important active call updates, or when the active-call setting is switched on. It cancels Call
 * notifications when calls end. updatePhoneNotification posts through NotificationHelper on
 * Android O and later, or through the held service's startForeground below that. setService must
 * be called before a pre-O post can show anything, and destroy undoes the constructor's
 * registrations.
 */
package com.lanvino.common.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.util.SparseArray;

import com.lanvino.common.R;
import com.lanvino.common.controller.Controller;
import com.lanvino.common.controller.notifications.NotificationParams;
import com.lanvino.common.controller.notifications.NotificationParams.ENotificationType;
import com.lanvino.common.controller.phone.IPhoneCtrlEvents;
import com.lanvino.common.controller.phone.callsapi.CallInfo;
import com.lanvino.common.controller.phone.callsapi.CallInfo.ECallState;
import com.lanvino.common.controller.phone.callsapi.ICallsApiListener;
import com.lanvino.common.controller.phone.callsapi.media.MediaInfoChanges;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.core.ISettingsObserver;
import com.lanvino.common.controller.settings.core.Settings;
import com.lanvino.common.controller.video.VideoData;
import com.lanvino.common.modules.ModuleClassFinder;
import com.lanvino.common.uiframework.coloring.Coloring;
import com.lanvino.common.util.Log;

import java.lang.ref.WeakReference;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class NotificationInCall extends AbstractNotification implements ICallsApiListener {
    private static final String TAG = "NotificationInCall";
    private final Context mAppContext;
    private final Controller mController;
    private final NotificationManagerCompat mNotificationManager;
    private final IPhoneCtrlEvents mPhoneC;
    private final Settings mSettings;
    private final ISettingsObserver mSettingsObserver;

    /**
     * Collects the call ids of conference legs. Its identity hash code serves as the conference
     * notification id, which stays fixed because this set object is never replaced.
     */
    private Set<Integer> mConferenceSet = new HashSet<>();
    /**
     * A cached copy of the setting, refreshed by the observer; while it is false,
     * updatePhoneNotification posts nothing.
     */
    private boolean mNotificationsActiveCallEnabled;
    /**
     * Held weakly and read only through getService.
     */
    private WeakReference<Service> mServiceInstance;

    NotificationInCall(Context context, Controller controller, NotificationManagerCompat notificationManager) {
        mAppContext = context;
        mController = controller;
        mNotificationManager = notificationManager;
        mPhoneC = mController.getPhoneCtrl().getEvents();
        mSettings = Settings.get(mAppContext);

        // Read once here; later changes arrive through the observer below.
        mNotificationsActiveCallEnabled = mController.getSettingsCtrl().getEvents().getBool(ESetting.NotificationsActiveCallEnabled);

        // Both owner callbacks are left empty; only onSettingsChanged acts.
        mSettingsObserver = new ISettingsObserver() {
            @Override
            public void onOwnerChanged() {
            }

            @Override
            public void onBeforeOwnerChange(String newOwnerId) {
            }

            @Override
            public void onSettingsChanged(Set<ESetting> eSettings) {
                // Only this setting is handled, although NotificationsEnabled is observed as well.
                // Turning it on reposts for the calls API's active call.
                if (eSettings.contains(ESetting.NotificationsActiveCallEnabled)) {
                    mNotificationsActiveCallEnabled = mController.getSettingsCtrl().getEvents().getBool(ESetting.NotificationsActiveCallEnabled);
                    if (mNotificationsActiveCallEnabled) {
                        updatePhoneNotification(mPhoneC.getCallsApi().getActiveCall());
                    } else {
                        // This cancels every notification of the Call type, whichever generated
                        // ID it was posted under.
                        NotificationHelper.cancelNotifications(ENotificationType.Call, mNotificationManager);
                    }
                }
            }
        };

        // The observer is kept in a final field so that destroy can detach the same instance.
        Settings.get(mAppContext).attachWeakObserver(mSettingsObserver, EnumSet.of(ESetting.NotificationsEnabled, ESetting.NotificationsActiveCallEnabled));

        // destroy removes this registration, and destroy must run to stop the callbacks.
        mPhoneC.getCallsApi().addListener(this);
    }

    @Override
    NotificationCompat.Builder createNotificationBuilder(NotificationParams params) {
        // Starts from the shared builder, then overrides the color and the content intent.
        NotificationCompat.Builder builder = NotificationHelper.createNotificationBuilder(mAppContext, mController, params);

        Intent intent = new Intent(mAppContext, ModuleClassFinder.instance.getCallActivityClass());

        // The tint comes from the ColorBrandTint setting, and setColorized(true) asks the system
        // to use it as the background color.
        builder.setColor(Coloring.get().decodeColor(mSettings.getStr(ESetting.ColorBrandTint)));

        builder.setColorized(true);

        intent.setAction(params.intentAction);
        // Tapping opens the call activity, not the main activity set by NotificationHelper. The
        // request code is again the notification id, with FLAG_CANCEL_CURRENT.
        PendingIntent contentIntent = PendingIntent.getActivity(mAppContext, params.notificationID, intent, PendingIntent.FLAG_CANCEL_CURRENT);

        builder.setContentIntent(contentIntent);
        return builder;
    }

    @Override
    void createNotificationChannel() {
        NotificationManager notificationManager = (NotificationManager) mAppContext.getSystemService(Context.NOTIFICATION_SERVICE);
        if (null == notificationManager) {
            Log.e(TAG, "Notification manager is not created");
            return;
        }

        // Channels exist only on Android O and later, so below that nothing is created. The
        // channel has default importance and no vibration, lights, badge or sound.
        if (Build.VERSION_CODES.O <= Build.VERSION.SDK_INT) {
            CharSequence name = mAppContext.getString(R.string.tNotificationChannelCallsTitle);
            NotificationChannel channel = new NotificationChannel(NotificationHelper.CALL_CHANNEL_ID, name, NotificationManager.IMPORTANCE_DEFAULT);
            channel.enableVibration(false);
            channel.enableLights(false);
            channel.setShowBadge(false);
            channel.setSound(null, channel.getAudioAttributes());

            notificationManager.createNotificationChannel(channel);
        }
    }

    @Override
    void createNotification(NotificationCompat.Builder builder, NotificationParams params) {
        Notification notification = builder.build();
        // params.flags are ORed into the built notification so that bits the builder does not
        // model, such as FLAG_NO_CLEAR, still apply.
        notification.flags = notification.flags | params.flags;
        // On O and later the notification is posted normally, which also records its post time for
        // delayed cancels. Below O it becomes the service's foreground notification. With no
        // service set nothing is shown, yet the id is still added to the active map.
        if (Build.VERSION_CODES.O <= Build.VERSION.SDK_INT) {
            NotificationHelper.postNotification(params.notificationID, notification, mNotificationManager);
        } else {
            Service service = getService();
            if (service != null) {
                service.startForeground(params.notificationID, notification);
            }
        }

        NotificationHelper.addToActiveMap(params);
    }

    @Override
    void handleAction(Intent intent) {
    }

    @Override
    void addActionButtons(NotificationCompat.Builder notificationBuilder, NotificationParams params) {

    }

    @Override
    void setupNotification() {

    }

    @Override
    void destroy() {
        Settings.get(mAppContext).detachObserver(mSettingsObserver);

        mPhoneC.getCallsApi().removeListener(this);

        if (mServiceInstance != null) {
            // Clearing empties the WeakReference object itself, so any other holder of that same
            // reference also loses the service.
            mServiceInstance.clear();
        }
    }

    private void updatePhoneNotification(CallInfo info) {
        // Every post passes through this check.
        if (!mNotificationsActiveCallEnabled) {
            return;
        }

        Log.d(TAG, "Phone status changed");
        // The default id is the call's active-call id; a conference call replaces it below.
        int notificationId = NotificationHelper.generateActiveCallNotificationId(info.getCallId());
        boolean isCallIncoming = false;

        // For a conference, the ids of all legs are added to mConferenceSet, and the notification
        // id becomes the set's identity hash. All legs therefore share one notification, whichever
        // leg is active.
        if (info.isConference()) {
            SparseArray<CallInfo> conferenceList = mPhoneC.getCallsApi().getConferenceCalls();

            for (int i = 0; i < conferenceList.size(); i++) {
                int key = conferenceList.keyAt(i);
                CallInfo call = conferenceList.get(key);
                int confId = call.getCallId();

                mConferenceSet.add(confId);
            }

            notificationId = System.identityHashCode(mConferenceSet);
        }

        NotificationParams params;

        ENotificationType notificationType = ENotificationType.Call;
        int iconRes = R.drawable.ic_stat_notify_incall;
        String title;
        String subtext = info.getRemoteDisplayName();
        // The call time is subtracted from the current time, and the result is carried in
        // params.now.
        long now = System.currentTimeMillis() - info.getCallTimeMs();

        // Only OUTGOING, INCOMING and ACTIVE produce a notification; any other state returns
        // without posting or cancelling.
        if (info.getState() == ECallState.OUTGOING) {
            title = mAppContext.getString(R.string.tOutgoingCall);
        } else if (info.getState() == ECallState.INCOMING) {
            title = mAppContext.getString(R.string.tIncomingCall);
            isCallIncoming = true;
        } else if (info.getState() == ECallState.ACTIVE) {
            List<CallInfo> calls = mPhoneC.getCallsApi().getCalls();
            // The conference title needs both a conference call and at least two calls, because
            // the subtext names the first two entries of getCalls.
            if (info.isConference() && calls.size() > 1) {
                //Conference call
                title = mAppContext.getString(R.string.tConferenceCallInProgress);
                subtext = mAppContext.getString(R.string.tOneAndTwo, calls.get(0).getRemoteDisplayName(), calls.get(1).getRemoteDisplayName());
            } else {
                //single call
                title = mAppContext.getString(R.string.tCallInProgress);
            }
        } else {
            return;
        }

        // soundVibration is true only for an incoming call; priority is 1, count is -1, and no
        // avatar is passed.
        params = NotificationHelper.updateNotificationParams(
                notificationId, iconRes, null, title, subtext, null, -1,
                "com.lanvino.voip.action.ACTIVE_CALL", notificationType, null, isCallIncoming, 1, now);

        NotificationCompat.Builder notificationBuilder = createNotificationBuilder(params);
        // Only an active call shows a running chronometer.
        if (info.getState() == ECallState.ACTIVE) {
            notificationBuilder.setUsesChronometer(true);
        }

        createNotification(notificationBuilder, params);
    }

    @Nullable
    private Service getService() {
        // Null when setService was never called, when destroy cleared the reference, or when the
        // service has been garbage collected.
        return mServiceInstance == null ? null : mServiceInstance.get();
    }

    public void setService(WeakReference<Service> service) {
        mServiceInstance = service;
    }

    @Override
    public void onCallRecordingStartRequested() {

    }

    @Override
    public void onCallRecordingStatusChanged() {

    }

    @Override
    public void onMediaInfoChanged(@NonNull MediaInfoChanges changes) {

    }

    @Override
    public void onCaptureDevicesListUpdated() {

    }

    @Override
    public void onDeviceOrientationChanged(VideoData.EOrientation eOrientation) {

    }

    @Override
    public void onNewCall(@NonNull CallInfo callInfo, boolean onlyCall) {

    }

    @Override
    public void onActiveCallChanged(@NonNull CallInfo callInfo) {
        updatePhoneNotification(callInfo);
    }

    @Override
    public void onCallUpdated(@NonNull CallInfo info) {
        // The cancel targets the leg's own active-call id, callId + 8000, which differs from the
        // id of the shared conference notification.
        if (info.isConference() && !mConferenceSet.contains(info)) {
            NotificationHelper.cancelNotifications(NotificationHelper.generateActiveCallNotificationId(info.getCallId()), ENotificationType.Call, mNotificationManager);
        }

        // Only an active call that the calls API ranks most important refreshes the notification,
        // so updates to other calls do not replace it.
        if (info.getState() == ECallState.ACTIVE && info.equals(mPhoneC.getCallsApi().getMostImportantCall())) {
            CallInfo activeCallInfo = info;
            updatePhoneNotification(activeCallInfo);
        }
    }

    @Override
    public void onCallEnded(@NonNull CallInfo info, boolean lastCall) {

        // For the last call, its notification is cancelled. Below O the service also leaves the
        // foreground state and removes its notification, since startForeground posted that
        // notification and no post time was tracked for it.
        if (lastCall) {
            NotificationHelper.cancelNotifications(NotificationHelper.generateActiveCallNotificationId(info.getCallId()), ENotificationType.Call, mNotificationManager);
            if (Build.VERSION_CODES.O > Build.VERSION.SDK_INT) {
                Service service = getService();
                if (service != null) {
                    service.stopForeground(true);
                }
            }
        } else {
            // While calls remain, O and later cancel the ended call's notification, and then the
            // notification is rebuilt for the most important remaining call.
            if (Build.VERSION_CODES.O <= Build.VERSION.SDK_INT) {
                NotificationHelper.cancelNotifications(NotificationHelper.generateActiveCallNotificationId(info.getCallId()), ENotificationType.Call, mNotificationManager);
            }
            CallInfo activeCall = mPhoneC.getCallsApi().getMostImportantCall();
            updatePhoneNotification(activeCall);
        }

        // Runs after either branch on every call end; emptying the set lets the next conference
        // update collect its legs anew.
        NotificationHelper.cancelNotifications(System.identityHashCode(mConferenceSet), ENotificationType.Call, mNotificationManager);
        mConferenceSet.clear();

        // When no calls remain, every Call-type notification still tracked is cancelled, whichever
        // id it used.
        if (mPhoneC.getCallsApi().getCalls().size() == 0) {
            NotificationHelper.cancelNotifications(ENotificationType.Call, mNotificationManager);
        }
    }
}
