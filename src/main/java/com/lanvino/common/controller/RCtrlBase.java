/*
 * Gives sub-controllers a common base: it acts as its own observable, forwarding attach, detach
 * and notify to a SyncObservableDelegate, and wraps ThreadExecutors for posting and offloading
 * work. The lifecycle callbacks record the root controller, started and ready flags and a weak
 * stack-manager reference, so subclasses overriding them must call super. getContext() prefers the
 * ControllersService instance over the weakly held context passed to the constructor.
 */
package com.lanvino.common.controller;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.CheckResult;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.lanvino.common.controller.coordinatedevents.CoordinatedEventType;
import com.lanvino.common.modules.BriaGraph;
import com.lanvino.common.modules.PushMessageDispatcher;
import com.lanvino.common.modules.android.BackgroundOrForegroundObservable;
import com.lanvino.common.modules.android.BackgroundOrForegroundState;
import com.lanvino.common.sdkwrapper.SipStackManager;
import com.lanvino.common.util.ControllersService;
import com.lanvino.common.util.INotificationAction;
import com.lanvino.common.util.IObservable;
import com.lanvino.common.util.Log;
import com.lanvino.common.util.SyncObservableDelegate;
import com.lanvino.common.util.ThreadExecutors;

import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;

/**
 * This is an abstract base class for sub-controllers.
 *
 * The benefit here is common behaviour inheritance (eg: post(), attachWeakObserver(), etc...)
 *
 */
public abstract class RCtrlBase<T extends IRealCtrlObserver, K> implements IRealCtrlBase<T, K>, IObservable<T> {

    // observers
    protected   SyncObservableDelegate<T>   mObservableDelegate = new SyncObservableDelegate<T>();

    // references
    private IController mController;

    private WeakReference<Context> mContextRef;
    private WeakReference<SipStackManager> mStackManagerRef;
    /**
     * Set true by onStartCtrl and onReadyCtrl; nothing in this class resets them, even on destroy.
     */
    private boolean mIsControllerReady, mIsControllerStarted;

    public RCtrlBase(@NonNull final Context context) {
        setContext(context);
    }

    @Override
    public final void setContext(@NonNull final Context context) {
        mContextRef = new WeakReference<>(context);
    }

    /**
     * Observer handling is delegated to the SyncObservableDelegate.
     */

    @Override
    public void attachWeakObserver(T observer) {
        mObservableDelegate.attachWeakObserver(observer);
    }

    @Override
    public void detachObserver(T observer) {
        mObservableDelegate.detachObserver(observer);
    }

    public void notifyObserver(INotificationAction<T> action) {
        mObservableDelegate.notifyObservers(action);
    }

    public boolean post(@NonNull Runnable runnable) {
        return ThreadExecutors.scheduleForegroundWork(runnable);
    }

    protected boolean post(@NonNull Runnable runnable, int delayMilliseconds) {
        return ThreadExecutors.scheduleForegroundWork(runnable, delayMilliseconds);
    }

    /**
     * Use this to offload light work
     *
     * @see ThreadExecutors
     */
    @CheckResult
    protected boolean offloadLightWork(@NonNull Runnable runnable) {
        return ThreadExecutors.scheduleLightWork(runnable);
    }

    /**
     * Use this to offload heavy work
     *
     * @see ThreadExecutors
     */
    @CheckResult
    protected boolean offloadHeavyWork(@NonNull Runnable runnable) {
        return ThreadExecutors.scheduleHeavyWork(runnable);
    }

    @Override
    @CallSuper
    public void onStartCtrl(IController rootController) {
        // getController() returns this root, so it is null until this runs; an override that skips
        // super leaves it null and isControllerStarted() false.
        mController = rootController;
        mIsControllerStarted = true;
    }

    @Override
    @CallSuper
    public void onReadyCtrl() {
        mIsControllerReady = true;
    }

    protected final IController getController() {
        return mController;
    }

    @Override
    @CallSuper
    public void onStackManagerInitialized(@NonNull SipStackManager stackManager) {
        // The first live stack manager is kept: a later call with another manager is ignored while
        // the first is still reachable, and a new one is taken only after onDestroyCtrl cleared
        // the reference or the referent was collected.
        if (mStackManagerRef == null || mStackManagerRef.get() == null) {
            mStackManagerRef = new WeakReference<>(stackManager);
        }
    }

    /**
     * No-op default, so a subclass reacts to storage switches only by overriding this.
     */
    public void switchStorage(boolean userUnlocked) {}

    @Override
    @CallSuper
    public void onDestroyCtrl() {
        // clear() keeps the WeakReference object, so afterwards getStackManager() returns null
        // without logging, while onStackManagerInitialized can install a new manager.
        if (mStackManagerRef != null) {
            mStackManagerRef.clear();
        }
    }

    @Override
    public void onAppInForeground() {}

    @Override
    public void onAppInBackground() {}

    public boolean isControllerStarted(){ return mIsControllerStarted; }

    public boolean isControllerReady(){ return mIsControllerReady; }

    @CallSuper
    @Override public void onDetach() { }

    /** @Nullable because callbacks may invoke this after the app
     * is destroyed. All the callers should cope with this scenario by having
     * null checks before proceeding.
     */
    @Nullable
    protected final SipStackManager getStackManager() {
        // The logged branch covers only a controller that never received a stack manager; after
        // onDestroyCtrl, or once the referent is collected, this returns null from the branch
        // above without logging.
        if (mStackManagerRef != null) {
            return mStackManagerRef.get();
        } else {
            Log.e(getClass().getSimpleName(), "getStackManager: method invocation after the app is destroyed, check your callbacks on " + Thread.currentThread().getName());
            return null;
        }
    }

    /**
     * Synchronized on this controller; a null or already disposed Disposable is skipped, so
     * repeated calls are harmless.
     */
    protected final synchronized void dispose(@Nullable Disposable disposable){
        if (disposable != null && !disposable.isDisposed()) disposable.dispose();
    }

    @NonNull
    public final Context getContext() {
        // The service, when running, wins over the stored context; otherwise the weak reference
        // must still hold one, or IllegalStateException is thrown instead of returning null.
        ControllersService service = ControllersService.get();
        if(service != null){
            return service;
        } else {
            if(mContextRef != null && mContextRef.get() != null) {
                return mContextRef.get();
            } else {
                throw new IllegalStateException("Context not found! Are you using context from a delayed callback after shut down?");
            }
        }
    }

    @NonNull
    protected final PushMessageDispatcher getPushMessageDispatcher() {
        return PushMessageDispatcher.INSTANCE;
    }

    protected final void sendCoordinatedEvent(CoordinatedEventType type, Bundle bundle){
        BriaGraph.INSTANCE.getCoordinatedEventAggregatorPublishSide().sendCoordinatedEvent(type, bundle);
    }

    public final boolean isAppInBackground(){
        return BackgroundOrForegroundObservable.INSTANCE.getCurrentState() == BackgroundOrForegroundState.Background;
    }

    @Override
    public IObservable<T> getObservable() {
        // Returning this routes attachWeakObserver and detachObserver through this class's
        // overrides to mObservableDelegate.
        return this;
    }

}
