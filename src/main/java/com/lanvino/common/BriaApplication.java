/*
 * Sets up the process-wide singletons on startup and tears them down in die() before ending the
 * process. onCreate publishes APP_CONTEXT as CREATING, then initializes BriaGraph, logging, crash
 * reporting, storage, the Android integration components, ClientConfig and the controller/SIP
 * stack framework in that order, then starts the lifecycle trackers and publishes CREATED. die()
 * is re-entrant: it first finishes the living activities and shuts down the main service, and the
 * living-activities observer and the service-state subscription each call die() again. Only when
 * both are gone does it destroy the UI singletons on the main thread, the framework on a
 * computation thread, and the settings last, before calling System.exit(0).
 */
package com.lanvino.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentCallbacks2;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.CheckResult;
import android.support.annotation.Nullable;
import android.support.multidex.MultiDexApplication;

import com.lanvino.common.controller.ClientConfig;
import com.lanvino.common.controller.ControllerObservable;
import com.lanvino.common.controller.analytics.generic.GenericAnalyticsController;
import com.lanvino.common.controller.gooddynamics.GoodEventHandler;
import com.lanvino.common.controller.remotedebug.RemoteDebugController;
import com.lanvino.common.controller.settings.core.Settings;
import com.lanvino.common.customelements.internal.RemoteBitmapUtils;
import com.lanvino.common.modules.BriaGraph;
import com.lanvino.common.modules.InitializerForSlowComponentsNeededEarly;
import com.lanvino.common.modules.ModuleClassFinder;
import com.lanvino.common.modules.android.AndroidIntegrationComponents;
import com.lanvino.common.modules.android.BackgroundOrForegroundObservable;
import com.lanvino.common.modules.android.BackgroundOrForegroundState;
import com.lanvino.common.modules.android.IncomingCallWakeLock;
import com.lanvino.common.modules.framework.ComponentLifecycle;
import com.lanvino.common.modules.meta.ComponentIds;
import com.lanvino.common.sdkwrapper.SipStackManagerInstanceObservable;
import com.lanvino.common.suainterface.jni.NativeCrashHandler;
import com.lanvino.common.uiframework.anyncbitmap.ImageCache;
import com.lanvino.common.uiframework.helpers.ProximityManager;
import com.lanvino.common.uiframework.helpers.UiStorage;
import com.lanvino.common.uiframework.presenters.PresenterManager;
import com.lanvino.common.util.AndroidUtils;
import com.lanvino.common.util.AppClock;
import com.lanvino.common.util.CpcExceptionHandler;
import com.lanvino.common.util.CrashInDebug;
import com.lanvino.common.util.Log;
import com.lanvino.common.util.LogConfigurator;
import com.lanvino.common.util.Utils;
import com.lanvino.common.util.reactive.CustomSchedulers;
import com.google.firebase.FirebaseApp;
import com.squareup.leakcanary.LeakCanary;
import com.tspoon.traceur.Traceur;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.UndeliverableException;
import io.reactivex.functions.Consumer;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.net.SocketException;
import java.util.List;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;

import net.hockeyapp.android.Constants;
import net.hockeyapp.android.CrashManager;
import net.hockeyapp.android.CrashManagerListener;

/**
 * Main application class, inherits Android's Application class.
 * <p/>
 * Here are initialized singleton components such as:
 * <p/>
 * - UiStorage cache that allows easy access to some common Bria objects
 * - Controller that is Bria's core.
 * <p/>
 * {@link #die()} tears these components down again.
 */
public class BriaApplication extends MultiDexApplication {

    private static final String TAG = "BriaApplication";
    /**
     * Set by die() and never cleared; once it is true, an empty living-activities list triggers
     * another die() call.
     */
    private final AtomicBoolean mIsShuttingDown = new AtomicBoolean(false);
    /**
     * Subscription that waits for the main service to reach STATE_DESTROYED; it is replaced each
     * time checkDestructionPreconditions asks the service to shut down.
     */
    private Disposable mServiceLifecycleDisposable;
    /**
     * Subscription to SIP stack manager emissions; destroyFramework disposes it, after which the
     * RxJava error handler is no longer reinstalled.
     */
    private Disposable mStackManagerDisposable;
    private AndroidIntegrationComponents mAndroidComponents;
    /**
     * Resumes a deferred shutdown: die() returns early while it finishes activities, and this
     * observer receives the tracker's list of living activities.
     */
    private Consumer<List<Activity>> mLivingActivitiesObserver = new Consumer<List<Activity>>() {
        @Override
        public void accept(List<Activity> activities) throws Exception {
            // An empty list alone does not end the process; only after die() has set the flag does
            // it mean that the activities die() finished are all gone.
            if (mIsShuttingDown.get() && activities.isEmpty()) {
                Log.d(TAG, "onActivityDestroyed: Last activity - destroying components...");
                // Posted to the main looper because die() must run on the main thread, and from
                // any other thread it would only repost itself.
                new Handler(Looper.getMainLooper()).post(BriaApplication.this::die);
            }
        }
    };

    @Override
    public void onCreate() {
        com.lanvino.common.util.AndroidLog.d(TAG, "BriaApplication.onCreate [start]");
        com.lanvino.common.util.AndroidLog.i(TAG, "Initializing " + CustomSchedulers.class.getSimpleName());
        // CREATING is published before anything else, including super.onCreate(); the early return
        // below leaves the state at CREATING.
        ComponentLifecycle.INSTANCE.publishComponentState(ComponentIds.APP_CONTEXT, ComponentLifecycle.STATE_CREATING);

        super.onCreate();

        // In the LeakCanary analyzer process every later step is skipped, so no singletons, crash
        // handlers or trackers are created there.
        if (LeakCanary.isInAnalyzerProcess(this)) {
            // This process is dedicated to LeakCanary for heap analysis
            return;
        }

        IncomingCallWakeLock.INSTANCE.turnProcessorUpToEleven(this, false);

        AppClock.start();

        if (ClientConfig.get().isDebugMode()) {
            Traceur.enableLogging();
        }

        // BriaGraph is initialized before crash reporting, which reads getCrashlytics() from it,
        // and before the trackers obtained from it at the end of this method.
        BriaGraph.INSTANCE.initialize(this);

        LogConfigurator.INSTANCE.applyBuildConfigurationAndSettings(this);

        InitializerForSlowComponentsNeededEarly.initialize();

        // Crash reporting is set up before storage, the Android components, ClientConfig.init and
        // the framework, so those steps run after the crash handlers below are registered.
        initializeCrashReporting();
        initializeStorage();
        initializeAndroidComponents();
        ClientConfig.get().init(this);
        initializeFramework();

        BriaGraph.INSTANCE.getProcessLifecycleTracker().track();
        BriaGraph.INSTANCE.getLivingActivitiesTracker().track();
        // The observer acts only once die() has set mIsShuttingDown, so attaching it here changes
        // nothing during normal running.
        BriaGraph.INSTANCE.getLivingActivitiesTracker().getObservable().attachWeakObserver(mLivingActivitiesObserver);
        BriaGraph.INSTANCE.getAppLifetimeReceivers().register();

        ComponentLifecycle.INSTANCE.publishComponentState(ComponentIds.APP_CONTEXT, ComponentLifecycle.STATE_CREATED);

        Log.d(TAG, "BriaApplication.onCreate [end]");
    }

    /**
     * Inspects the crash records left by the previous run before installing this run's handlers:
     * the CPC and NDK checks come first, and HockeyApp, Breakpad and CpcExceptionHandler.register
     * come last. Each handler depends on its own build flag, and the two flags used twice are read
     * once into booleans.
     */
    private void initializeCrashReporting() {
        Log.d(TAG, "initializeCrashReporting [start]");

        boolean isCpcCrashHandlerEnabled = com.lanvino.common.util.Utils.Build.isCpcCrashHandlerEnabled(this);
        if (isCpcCrashHandlerEnabled) {
            // Checked before CpcExceptionHandler.register is called at the end of this method.
            CpcExceptionHandler.checkIfCrashed();
        }

        boolean isNdkCrashHandlerEnabled = com.lanvino.common.util.Utils.Build.isNdkCrashHandlerEnabled(this);
        if (isNdkCrashHandlerEnabled) {
            com.lanvino.common.util.NativeCrashManager.initFromContext(this);
            // When a native crash is found, the system log is saved at once, before this run's
            // Breakpad handler is set up.
            if (com.lanvino.common.util.NativeCrashManager.checkIfCrashed()) {
                com.lanvino.common.util.NativeCrashManager.saveSystemLog(this);
            }
        }

        BriaGraph.INSTANCE.getCrashlytics().sendPendingReports();
        CrashInDebug.INSTANCE.init(BriaGraph.INSTANCE.getCrashlytics());

        // Firebase initialization failures are logged and ignored
        try {
            FirebaseApp.initializeApp(this);
        } catch (Throwable e) {
            Log.d(TAG, "Firebase init failed.", e);
        }

        // Runs before NativeCrashHandler.setUpBreakpad further down in this method.
        com.lanvino.common.util.Utils.loadCPLibraries();

        if (com.lanvino.common.util.Utils.Build.isHockeyAppEnabled(this)) {
            Log.d(TAG, "Initializing HockeyApp crash manager");
            CrashManager.initialize(this, getString(R.string.app_hockeyapp_id), new CrashManagerListener() {
                @Override
                public String getDescription() {
                    return Utils.Build.getHockeyAppCrashDescription(BriaApplication.this);
                }
            });
        }

        if (isNdkCrashHandlerEnabled) {
            Log.d(TAG, "Initializing Breakpad crash manager");
            // loadFromContext fills Constants.FILES_PATH, which is then passed to setUpBreakpad.
            Constants.loadFromContext(this);
            NativeCrashHandler.setUpBreakpad(Constants.FILES_PATH);
        }

        if (isCpcCrashHandlerEnabled) {
            CpcExceptionHandler.register(this);
        }

        Log.d(TAG, "initializeCrashReporting [end]");
    }

    private void initializeStorage() {
        // Both calls are made only to create the singletons early; the returned instances are
        // discarded.
        GoodEventHandler.get();

        Settings.get(this);
    }

    private void initializeFramework() {
        ControllerAndSipStackInitializer.INSTANCE.initialize(this);
        // Each emission of a SIP stack manager reinstalls the global RxJava error handler; an
        // error on this stream is rethrown as a RuntimeException.
        mStackManagerDisposable = SipStackManagerInstanceObservable.getObservable()
                .subscribe(
                        manager -> initializeRxJavaErrorHandler(),
                        e -> {
                            throw new RuntimeException(e);
                        });
    }

    private void initializeAndroidComponents() {
        // The instance is kept so that die() can destroy it.
        mAndroidComponents = new AndroidIntegrationComponents(this, ControllerObservable.getObservable());
    }

    private void initializeRxJavaErrorHandler() {
        // Replaces any global handler set before. I/O, interruption and timeout errors are dropped
        // after logging; NullPointerException, IllegalArgumentException and IllegalStateException
        // go to the current thread's uncaught exception handler, and anything else is reported
        // through Log.fail.
        RxJavaPlugins.setErrorHandler(e -> {
            if (e instanceof UndeliverableException) {
                // Unwraps to the real cause; if the wrapper carries no cause, e becomes null,
                // matches none of the checks below and reaches Log.fail.
                e = e.getCause();
            }

            Log.w(TAG, "Undeliverable error received from Rx (non-fatal), not sure what to do..", e);

            if ((e instanceof IOException) ||
                    (e instanceof SocketException)) {
                return;
            }

            if (e instanceof InterruptedException) {
                return;
            }

            if (e instanceof TimeoutException) {
                return;
            }

            // These are handed to the uncaught exception handler as if they had been thrown on
            // this thread, so they follow the same path as any uncaught crash.
            if ((e instanceof NullPointerException) ||
                    (e instanceof IllegalArgumentException)) {
                Thread.currentThread().getUncaughtExceptionHandler()
                        .uncaughtException(Thread.currentThread(), e);
                return;
            }

            if (e instanceof IllegalStateException) {
                Thread.currentThread().getUncaughtExceptionHandler()
                        .uncaughtException(Thread.currentThread(), e);
                return;
            }
            Log.fail(TAG, "Failed to handle RxJava exception (non-fatal)", e);
        });
    }

    /**
     * Entry point for shutdown, and it may run several times before it completes. Example: with
     * two open activities, the first call finishes both and returns; when the list becomes empty
     * the observer posts die() again, which asks a live service to shut down and returns; the
     * service-state subscription then calls die() a third time, and that call performs the
     * teardown.
     */
    public void die() {
        Log.d(TAG, "BriaApplication.die [start]");

        // Set before the precondition check so that the living-activities observer calls die()
        // again once the activities finished there are destroyed.
        mIsShuttingDown.set(true);
        if (!checkDestructionPreconditions()) return;

        int lastState = ComponentLifecycle.INSTANCE.getLastState(ComponentIds.APP_CONTEXT);
        // States are ordered integers; any state at or past DESTROYING means teardown has already
        // started, so a second call logs with a stack trace and returns.
        if (lastState >= ComponentLifecycle.STATE_DESTROYING) {
            Log.w(TAG, "die: Not proceeding with 'destroy'. " +
                            "Component state is " + ComponentLifecycle.stateName(lastState),
                    new Exception());
            return;
        }

        // Published before the asynchronous part below, so any die() call that arrives meanwhile
        // is rejected by the check above.
        ComponentLifecycle.INSTANCE.publishComponentState(ComponentIds.APP_CONTEXT, ComponentLifecycle.STATE_DESTROYING);

        Log.d(TAG, "die: Destroying singleton components");
        // The UI singletons and the Android integration components are destroyed synchronously on
        // the main thread, which checkDestructionPreconditions ensures.
        UiStorage.destroy();
        PresenterManager.destroy();
        ProximityManager.destroyInstance();
        ImageCache.destroy();
        RemoteBitmapUtils.clear(true);
        mAndroidComponents.destroy();
        Log.d(TAG, "die: Destroyed singleton components");

        CustomSchedulers.destroy();

        // The framework is destroyed on a computation thread, the rest then on the main thread.
        Completable
                .fromAction(this::destroyFramework)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> {

                    // Runs on the main thread only after destroyFramework has completed without an
                    // error. If it throws, the error is only logged, so DESTROYED is never
                    // published and System.exit is not reached.
                    Settings.get(this).destroy();

                    Log.i(TAG, "die: All components are now destroyed.");
                    ComponentLifecycle.INSTANCE.publishComponentState(ComponentIds.APP_CONTEXT, ComponentLifecycle.STATE_DESTROYED);

                    ComponentLifecycle.INSTANCE.clearAll();

                    android.util.Log.wtf(TAG, "die: Calling System.exit(0) because we didn't clean up properly");
                    Log.d(TAG, "BriaApplication.die [end]");
                    // Exits with status 0, which ends every thread of this process, including any
                    // still running.
                    System.exit(0);

                }, e -> Log.e(TAG, "Throwable " + e.getMessage()));
    }

    /**
     * Runs on a computation thread because of the blocking wait for the controller below.
     * Receivers and the SIP stack go first, then analytics and remote debug, then the controller,
     * and BriaGraph.shutdown() runs last, after the steps that read from BriaGraph.
     */
    private void destroyFramework() {
        BriaGraph.INSTANCE.getAppLifetimeReceivers().unregister();
        ControllerAndSipStackInitializer.INSTANCE.destroy();
        dispose(mStackManagerDisposable);
        mStackManagerDisposable = null;

        GenericAnalyticsController.destroyInstance();
        RemoteDebugController.destroyInstance();
        Log.d(TAG, "die: Destroying Controller");
        // blockingGet waits for the first controller the observable provides. A failure to obtain
        // it or to shut it down goes to CrashInDebug and does not stop the rest of the teardown.
        try {
            ControllerObservable
                    .getObservable()
                    .firstElement()
                    .blockingGet()
                    .shutDown();
        } catch (Throwable e) {
            CrashInDebug.with(TAG, e);
        }
        Log.d(TAG, "die: Destroyed Controller");
        BriaGraph.INSTANCE.shutdown();
    }

    @SuppressLint("RxSubscribeOnError")
    @CheckResult
    private boolean checkDestructionPreconditions() {
        // From any thread other than the main one, die() reposts itself to the main looper, and
        // this method returns false so that the caller stops.
        if (!AndroidUtils.isThisMainThread()) {
            Log.d(TAG, "die: Called from " + Thread.currentThread().getName() + ", posting to main thread");
            new Handler(Looper.getMainLooper()).post(this::die);
            return false;
        }

        Log.i(TAG, "die: Called from " + Thread.currentThread().getName());

        // Returns true only when no living activity had to be finished and the main service is
        // either in STATE_NONE or at or past STATE_DESTROYED.
        int finishedCount = 0;
        final List<Activity> livingActivities = BriaGraph.INSTANCE.getLivingActivitiesTracker().getLivingActivities();
        for (Activity activity : livingActivities) {
            // A null or destroyed entry breaks the tracker's invariant: debug builds throw, and
            // release builds log the entry and skip it without counting it.
            if (activity == null || activity.isDestroyed()) {
                if (ClientConfig.get().isDebugMode()) {
                    throw new IllegalStateException("How is this activity alive in this list?");
                } else {
                    Log.e(TAG, "die: Activity is not living in 'living activities' - " + activity);
                }

                continue;
            }

            activity.finish();
            finishedCount++;
        }

        // Any finished activity defers the shutdown, and die() is called again when the last one
        // is destroyed. Example: three entries with one already destroyed give finishedCount 2 and
        // a false result.
        if (finishedCount > 0) {
            Log.i(TAG, "die: Finished some Activities, waiting for onDestroy() event");
            return false;
        }

        Log.i(TAG, "die: No activities to finish, proceeding with shut down");

        // Shut down the service first if it is still alive
        long serviceState = ComponentLifecycle.INSTANCE.getLastState(ComponentIds.SERVICE_MAIN);
        // The service counts as alive when its last state is anything other than NONE and is below
        // DESTROYED.
        if ((serviceState != ComponentLifecycle.STATE_NONE) && (serviceState < ComponentLifecycle.STATE_DESTROYED)) {
            Log.i(TAG, "die: Service is alive, killing service...");
            // Asks the service to shut down by sending the COMMAND_SHUT_DOWN action to the service
            // class that ModuleClassFinder supplies.
            startService(new Intent("COMMAND_SHUT_DOWN", null,
                    this, ModuleClassFinder.instance.getServiceClass()));

            // Any earlier wait is disposed first, so repeated die() calls keep at most one
            // subscription.
            dispose(mServiceLifecycleDisposable);
            mServiceLifecycleDisposable = ComponentLifecycle.INSTANCE.track(ComponentIds.SERVICE_MAIN)
                    .filter(it -> it.getState() == ComponentLifecycle.STATE_DESTROYED)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(it -> {
                        Log.i(TAG, "die: Service is now destroyed");
                        dispose(mServiceLifecycleDisposable);
                        // Re-enters die(); this time the service state is DESTROYED, so the
                        // precondition check can pass.
                        die();
                    });

            return false;
        } else {
            Log.i(TAG, "die: Service is dead, proceeding with shutdown");
            return true;
        }
    }

    /**
     * Null-safe; a disposable that is already disposed is left alone.
     */
    private void dispose(@Nullable Disposable disposable) {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    /**
     * Reports the 'Background' state once the application's UI is hidden.
     */
    @Override
    public void onTrimMemory(int level) {
        Log.d(TAG, "onTrimMemory(), level = " + level);
        super.onTrimMemory(level);
        // Only TRIM_MEMORY_UI_HIDDEN changes the state; other levels are only logged and passed to
        // the superclass.
        if (level == ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {
            BackgroundOrForegroundObservable.INSTANCE.notify(BackgroundOrForegroundState.Background);
        }
    }

}
