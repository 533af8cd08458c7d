/*
 * Manages the app's notifications by holding one helper object per notification kind and
 * forwarding lifecycle calls to each. The constructor subscribes to a stream of controllers; for
 * each controller, on the main thread, it reads settings, registers for settings changes, builds
 * the helpers and creates their channels. Setup requests go through a subject that is sampled
 * every 500 ms and runs setupNotifications on an io thread. Two atomic flags, service available
 * and initialization complete, let either the controller subscriber or notifyServiceAvailable fire
 * setup, whichever runs when the other has already happened.
 */
package com.lanvino.common.notification;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationManagerCompat;

import com.lanvino.common.controller.Controller;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.core.ISettingsObserver;
import com.lanvino.common.controller.settings.core.Settings;
import com.lanvino.common.util.Log;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.lang.ref.WeakReference;
import java.util.EnumSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class NotificationsHandler implements ISettingsObserver, INotificationsHandler {
    private static final String TAG = "NotificationsHandler";

    private NotificationCallLog mNotificationCallLog;
    private NotificationVM mNotificationVM;
    private NotificationBuddyRequest mNotificationBuddyRequest;
    private NotificationRemoteDebug mNotificationRemoteDebug;
    private NotificationCallReminder mNotificationCallReminder;
    private NotificationInCall mNotificationInCall;
    private NotificationIncomingCall mNotificationIncomingCall;
    /**
     * Held weakly so the handler does not keep the service alive; getService returns null once it
     * has been collected.
     */
    private WeakReference<Service> mServiceInstance;

    private Context mAppContext;
    private NotificationStatus mNotificationStatus;
    private NotificationMessages mNotificationMessages;
    private NotificationChatRoom mNotificationChatRoom;
    private NotificationFileTransfer mNotificationFileTransfer;
    private final NotificationManagerCompat mNotificationManager;

    /**
     * Refreshed when a controller arrives and when the NotificationsEnabled setting changes.
     */
    private boolean mIsNotificationsEnabled = true;
    /**
     * Set once by the first setService call and never reset.
     */
    private AtomicBoolean mServiceAvailable = new AtomicBoolean(false);
    /**
     * Set only after every helper and channel has been created, so notifyServiceAvailable will not
     * request setup before then.
     */
    private AtomicBoolean mInitializationComplete = new AtomicBoolean(false);

    private Settings mSettings;
    /**
     * onSettingsChanged reacts only to this setting.
     */
    private final Set<ESetting> mObservedSettings = EnumSet.of(ESetting.NotificationsEnabled);
    private Subject<Object> mObservableSetupCalled = PublishSubject.create();

    private Disposable mSetupDisposable;
    private Disposable mControllersDisposable;

    public NotificationsHandler(@NonNull Context context, @NonNull
            Observable<Controller> observableController,
            NotificationManagerCompat notificationManager) {
        mAppContext = context.getApplicationContext();
        mNotificationManager = notificationManager;
        // The status helper exists before any controller arrives; it gets its controller later
        // through setController, so setService can already hand it the service.
        mNotificationStatus = new NotificationStatus(mAppContext, mNotificationManager);

        mControllersDisposable = observableController
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(controller -> {
                    mSettings = Settings.get(context);
                    mIsNotificationsEnabled = NotificationHelper.checkNotificationsEnabled(mAppContext);
                    mSettings.attachWeakObserver(this, mObservedSettings);

                    mNotificationCallLog = new NotificationCallLog(mAppContext, controller, mNotificationManager);
                    mNotificationVM = new NotificationVM(mAppContext, controller, mNotificationManager);
                    mNotificationBuddyRequest = new NotificationBuddyRequest(mAppContext, controller, mNotificationManager);
                    mNotificationRemoteDebug = new NotificationRemoteDebug(mAppContext, controller, mNotificationManager);
                    mNotificationCallReminder = new NotificationCallReminder(mAppContext, controller, mNotificationManager);
                    mNotificationInCall = new NotificationInCall(mAppContext, controller, mNotificationManager);
                    // If the service arrived before the controller, setService found this helper
                    // null, so it gets the service here.
                    if (mServiceInstance != null) {
                        mNotificationInCall.setService(mServiceInstance);
                    }
                    mNotificationIncomingCall = new NotificationIncomingCall(mAppContext, controller, mNotificationManager);
                    mNotificationStatus.setController(controller);
                    mNotificationMessages = new NotificationMessages(mAppContext, controller, mNotificationManager);
                    mNotificationChatRoom = new NotificationChatRoom(mAppContext, controller, mNotificationManager);
                    mNotificationFileTransfer = new NotificationFileTransfer(mAppContext, controller, mNotificationManager);

                    mNotificationCallLog.createNotificationChannel();
                    mNotificationVM.createNotificationChannel();
                    mNotificationBuddyRequest.createNotificationChannel();
                    mNotificationCallReminder.createNotificationChannel();
                    mNotificationRemoteDebug.createNotificationChannel();
                    mNotificationInCall.createNotificationChannel();
                    mNotificationIncomingCall.createNotificationChannel();
                    mNotificationStatus.createNotificationChannel();
                    mNotificationMessages.createNotificationChannel();
                    mNotificationChatRoom.createNotificationChannel();
                    mNotificationFileTransfer.createNotificationChannel();

                    // If the service is already known, this path requests setup; otherwise
                    // notifyServiceAvailable will once the flag below is set.
                    if (mServiceAvailable.get()) {
                        mObservableSetupCalled.onNext(new Object());
                    }

                    // Set last so a concurrent notifyServiceAvailable only requests setup once the
                    // helpers exist.
                    mInitializationComplete.set(true);
                }, (e) -> Log.e(TAG, "NotificationsHandler: Failed to load controllers", e));

        mSetupDisposable = mObservableSetupCalled
                // Filter out multiple calls if they come quickly
                .sample(500, TimeUnit.MILLISECONDS, Schedulers.computation())
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(o -> setupNotifications(),
                        e -> Log.e(TAG, "Throwable " + e.getMessage()));
    }

    @Override
    public void destroy() {
        Log.d(TAG, "die: Destroying NotificationHandler");
        // Disposing first stops new controllers and sampled setup calls from reaching helpers that
        // are about to be destroyed.
        if (mControllersDisposable != null && !mControllersDisposable.isDisposed()) {
            mControllersDisposable.dispose();
            mControllersDisposable = null;
        }
        if (mSetupDisposable != null && !mSetupDisposable.isDisposed()) {
            mSetupDisposable.dispose();
            mSetupDisposable = null;
        }
        // All posted notifications are cancelled before the helpers are torn down.
        NotificationHelper.cancelNotifications(mNotificationManager);
        mSettings.detachObserver(this);

        // Let notification helpers destroy themselves
        mNotificationCallLog.destroy();
        mNotificationVM.destroy();
        mNotificationBuddyRequest.destroy();
        mNotificationCallReminder.destroy();
        mNotificationRemoteDebug.destroy();
        mNotificationInCall.destroy();
        mNotificationIncomingCall.destroy();
        mNotificationStatus.destroy();
        mNotificationMessages.destroy();
        mNotificationChatRoom.destroy();
        mNotificationFileTransfer.destroy();
        Log.d(TAG, "die: Destroyed NotificationHandler");
    }

    @Override
    public void onSettingsChanged(Set<ESetting> changedSettings) {
        if (changedSettings.contains(ESetting.NotificationsEnabled)) {
            mIsNotificationsEnabled = NotificationHelper.checkNotificationsEnabled(mAppContext);
            // Turning notifications off cancels everything posted; turning them on posts nothing
            // here, that waits for the next setup request.
            if (!mIsNotificationsEnabled) {
                NotificationHelper.cancelNotifications(mNotificationManager);
            }
        }
    }

    /**
     * No work is needed on owner changes.
     */
    @Override
    public void onOwnerChanged() {
    }

    @Override
    public void onBeforeOwnerChange(String newOwnerId) {
    }

    @Override
    public void notifyServiceAvailable(@NonNull Service service) {
        setService(service);
        if (mInitializationComplete.get()) {
            mObservableSetupCalled.onNext(new Object());
        }
    }

    public void setService(@NonNull Service serviceInstance) {
        // Only the first call takes effect; later services are ignored because the flag is never
        // cleared.
        if (!mServiceAvailable.get()) {
            mServiceAvailable.set(true);
            mServiceInstance = new WeakReference<Service>(serviceInstance);
            if (mNotificationStatus != null) {
                mNotificationStatus.setService(mServiceInstance);
            }
            // The in-call helper is null until a controller arrives, and then receives the service
            // when it is created.
            if (mNotificationInCall != null) {
                mNotificationInCall.setService(mServiceInstance);
            }
        }
    }

    @Nullable
    private Service getService() {
        // Null if no service was ever set or it has been garbage collected.
        return (mServiceInstance == null) ? null : mServiceInstance.get();
    }

    @Override
    public void setupNotifications() {
        // Re-checked on each call through NotificationHelper rather than using the cached
        // mIsNotificationsEnabled.
        if (!NotificationHelper.checkNotificationsEnabled(mAppContext)) {
            return;
        }

        Service service = getService();
        if (service != null && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            // Below API 26, stop the current foreground notification before setting up again
            service.stopForeground(true);
        }

        // Each helper rebuilds its own notification; through the sampled subject this runs on an
        // io thread, but a direct call runs on the caller's thread.
        mNotificationStatus.setupNotification();
        mNotificationMessages.setupNotification();
        mNotificationCallLog.setupNotification();
        mNotificationVM.setupNotification();
        mNotificationBuddyRequest.setupNotification();
        mNotificationCallReminder.setupNotification();
        mNotificationRemoteDebug.setupNotification();
        mNotificationInCall.setupNotification();
        mNotificationIncomingCall.setupNotification();
        mNotificationChatRoom.setupNotification();
        mNotificationFileTransfer.setupNotification();
    }

    @Override
    public void onLocaleChanged() {
        // A locale change goes through the same sampled subject, so notifications are rebuilt with
        // a burst of requests collapsed into one.
        mObservableSetupCalled.onNext(new Object());
    }

    /**************************
     * Handle Actions from intent
     **************************/
    @Override
    public void handleActions(Intent intent) {
        // The intent is passed to every helper in turn; nothing stops after one of them handles
        // it.
        mNotificationCallLog.handleAction(intent);
        mNotificationVM.handleAction(intent);
        mNotificationBuddyRequest.handleAction(intent);
        mNotificationCallReminder.handleAction(intent);
        mNotificationRemoteDebug.handleAction(intent);
        mNotificationInCall.handleAction(intent);
        mNotificationIncomingCall.handleAction(intent);
        mNotificationStatus.handleAction(intent);
        mNotificationMessages.handleAction(intent);
        mNotificationChatRoom.handleAction(intent);
        mNotificationFileTransfer.handleAction(intent);
    }

    public void createTemporaryStatus() {
        // Reads the stored NotificationsEnabled setting directly instead of
        // NotificationHelper.checkNotificationsEnabled.
        final boolean notificationsEnabled = Settings.get(mAppContext).getBool(ESetting.NotificationsEnabled);
        if (!notificationsEnabled) return;
        mNotificationStatus.createTemporaryStatus();
    }
}
