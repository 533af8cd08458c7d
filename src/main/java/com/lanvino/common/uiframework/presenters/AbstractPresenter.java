/*
 * Base for screen presenters; PresenterManager creates and caches them and calls onCreate, which
 * binds the shared storage, controller and observable singletons and registers a settings listener
 * for the color settings. A view subscribes one IPresenterObserver and optionally one
 * IColorChangedObserver. firePresenterEvent wraps a type and payload into an event and delivers it
 * to the subscribed observer, either inline on the main thread or through the foreground executor.
 * Color setting changes reach the color observer the same way, but are always posted. persist,
 * restore and clear namespace keys by the concrete class name in UiStorage, and permission results
 * are reduced to a granted flag for the lazily built permission helper.
 */
package com.lanvino.common.uiframework.presenters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.IntRange;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.Size;
import android.support.v4.app.ActivityCompat;

import com.lanvino.common.controller.ClientConfig;
import com.lanvino.common.controller.Controllers;
import com.lanvino.common.controller.IRealCtrlObserver;
import com.lanvino.common.controller.Observables;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.core.ISettingsObserver;
import com.lanvino.common.modules.BriaGraph;
import com.lanvino.common.network.INetworkObserver;
import com.lanvino.common.permission.IPermissionExplanationCallback;
import com.lanvino.common.permission.PermissionHandler;
import com.lanvino.common.uiframework.activities.AbstractActivity;
import com.lanvino.common.uiframework.activities.Orion;
import com.lanvino.common.uiframework.helpers.UiStorage;
import com.lanvino.common.util.AndroidUtils;
import com.lanvino.common.util.Log;
import com.lanvino.common.util.ThreadExecutors;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.Set;

/**
 * Base class for screen presenters. Dispatches presenter events to the subscribed observer,
 * forwards color setting changes and handles permission results.
 */
public abstract class AbstractPresenter
        implements IPresenterActions,
        IRealCtrlObserver,
        ActivityCompat.OnRequestPermissionsResultCallback,
        IPermissionExplanationCallback
{
    /**
     * Shared UI storage; null until onCreate, so persist, restore and clear must not run before
     * it.
     */
    protected UiStorage mCache;
    public Controllers mControllers;

    protected Observables mObservables;

    /**
     * The single event observer; replaced by subscribe, nulled by unsubscribe, and read again when
     * each queued event runs.
     */
    protected IPresenterObserver mObserver;
    /**
     * The single color observer; color setting changes reach the view only while this is set.
     */
    protected IColorChangedObserver mColorObserver;
    protected PresenterManager mPresenterManager;

    protected AbstractPresenterLazies mLazy;

    /**
     * The anonymous-class trick yields the enclosing class name here, "AbstractPresenter"; the
     * constructor then replaces it with the runtime subclass name, e.g. "CannedImPresenter", which
     * tags every log line.
     */
    private String mName = new Object(){}.getClass().getEnclosingClass().getSimpleName();
    /**
     * Settings whose changes trigger mControllerColorChangeObserver; the static ColorSettings is
     * already built when this instance field is set.
     */
    private final Set<ESetting> mObservedSettings = ColorSettings; // You may add more global observed settings

    protected AbstractPresenter()
    {
        mLazy = new AbstractPresenterLazies(this);
        mName = this.getClass().getSimpleName();
    }

    @Override
    @CallSuper
    @MainThread
    public void onCreate()
    {
        debug("onCreate() called");

        // Every other method that reads these fields depends on this call having run first.
        mCache = UiStorage.get();
        mControllers = Controllers.get();
        mObservables = Observables.get();
        mPresenterManager = PresenterManager.get();

        // Pairs with the detach in onDestroy; only settings in mObservedSettings are reported to
        // the listener.
        mControllers.settings.attachObserver(mControllerColorChangeObserver, mObservedSettings);
    }

    /**
     * Called when the Presenter is being destroyed
     */
    @Override
    @CallSuper
    @MainThread
    public void onDestroy()
    {
        debug("onDestroy() called");
        // Detaching before nulling stops the settings controller from calling the anonymous
        // observer, which as an inner class keeps a reference to this presenter.
        mControllers.settings.detachObserver(mControllerColorChangeObserver);
        mControllerColorChangeObserver = null;
    }

    /**
     * Called when the application is just about to be destroyed.
     * The presenter caching context (PresenterManager) still lives
     */
    @Override
    @CallSuper
    @MainThread
    public void onAppShuttingDown()
    {
        debug("onAppShuttingDown() called");
        // Drops the event observer, running onUnsubscribe, so no further events reach the view;
        // PresenterManager.destroy calls this before onDestroy.
        unsubscribe();
        mPresenterManager = null;
    }

    @Override
    @MainThread
    public void onLowMemory()
    {
    }

    @Override
    @CallSuper
    public void persist(String key, Object data)
    {
        // Keys are prefixed with the runtime class name, so "draft" saved by FooPresenter is
        // stored as "FooPresenter_draft" and cannot collide with another class's "draft";
        // instances of the same class share it.
        String storageKey = this.getClass().getSimpleName() + "_" + key;
        mCache.save(storageKey, data);
    }

    @Override
    @CallSuper
    public void persist(int key, Object data)
    {
        // Integer keys become the hash of a class-prefixed string, e.g. key 3 in FooPresenter
        // hashes "FooPresenter_#3"; the "#" marker keeps this form apart from string keys.
        int storageKey = (this.getClass().getSimpleName() + "_#" + key).hashCode();
        mCache.save(storageKey, data);
    }

    @Override
    @CallSuper
    public Object restore(String key)
    {
        // Must build the same key as persist, or saved data is not found.
        String storageKey = this.getClass().getSimpleName() + "_" + key;
        return mCache.restore(storageKey);
    }

    @Override
    @CallSuper
    public Object restore(int key)
    {
        int storageKey = (this.getClass().getSimpleName() + "_#" + key).hashCode();
        return mCache.restore(storageKey);
    }

    @Override
    @CallSuper
    public void clear(String key)
    {
        String storageKey = this.getClass().getSimpleName() + "_" + key;
        mCache.clear(storageKey);
    }

    @Override
    @CallSuper
    public void clear(int key)
    {
        int storageKey = (this.getClass().getSimpleName() + "_#" + key).hashCode();
        mCache.clear(storageKey);
    }

    protected void debug(String message)
    {
        if(ClientConfig.get().isDebugMode())
        {
            Log.d(mName, message);
        }
    }

    /**
     * The override flag forces the log line even outside debug mode; onRequestPermissionsResult
     * uses it.
     */
    protected void debug(String message, boolean override)
    {
        if(ClientConfig.get().isDebugMode() || override)
        {
            Log.d(mName, message);
        }
    }

    @NonNull
    protected Resources getResources()
    {
        return getContext().getResources();
    }

    @NonNull
    public String getString(int resourceId)
    {
        return getContext().getString(resourceId);
    }

    @NonNull
    public String getString(int resourceId, Object ... params)
    {
        return getContext().getString(resourceId, params);
    }

    @Override
    @CallSuper
    @MainThread
  	public void onActivityResult(final Activity parent, final int requestCode, final int resultCode, Intent data)
    {
        debug(String.format("Activity result! Activity = %s, requestCode = %s, resultCode = %s, data = %s"
                , parent, requestCode, resultCode, data));
    }
    
    @Override
	public void subscribeColorObserver(@NonNull IColorChangedObserver observer)
    {
        // Only one color observer is held; a new subscription replaces the previous one.
        if (mColorObserver != null)
        {
            unsubscribeColorObserver();
        }
        debug("Subscribing color change observer " + observer.getClass().getSimpleName());
		this.mColorObserver = observer;
	}

    @Override
	public void unsubscribeColorObserver()
    {
        if (mColorObserver == null)
        {
            debug("Cannot unsubscribe a 'null' color change observer");
        }
        else
        {
            debug("Unsubscribing color change observer " + mColorObserver.getClass().getSimpleName());
            mColorObserver = null;
        }
	}

	@Override
    @CallSuper
	final public synchronized void subscribe(@NonNull IPresenterObserver observer)
	{
        if (mObserver != null)
        {
            // Switching from another observer. Resetting the existing one
            unsubscribe();
        }
        debug("Subscribing observer " + observer.getClass().getSimpleName());
        this.mObserver = observer;

        // Runs after the field is set, so events a subclass fires from this hook reach the new
        // observer.
        onSubscribe();
	}

    /**
     * Hook for subclasses; called after an observer has been subscribed
     */
    @CallSuper
    @MainThread
    protected void onSubscribe()
    {
        debug("Screen subscribed");
    }

	@Override
    @CallSuper
	final public synchronized void unsubscribe(){
        if (mObserver == null)
        {
            debug("Cannot unsubscribe a 'null' observer");
        }
        else
        {
            debug("Unsubscribing observer " + mObserver.getClass().getSimpleName());
            // Cleared before onUnsubscribe, so events fired from that hook find no observer and
            // are dropped.
            mObserver = null;
            onUnsubscribe();
        }
	}

    /**
     * Hook for subclasses; called after the observer has been unsubscribed
     */
    @CallSuper
    @MainThread
    protected void onUnsubscribe()
    {
        debug("Screen unsubscribed");
    }

    @Override
    @CallSuper
    public void firePresenterEvent(@NonNull IPresenterEventTypeEnum type)
    {
        firePresenterEvent(type, null, 0);
    }

    @Override
    @CallSuper
    public <EventType extends IPresenterEventTypeEnum>
    void firePresenterEvent(@NonNull EventType eventType, int delayMilliseconds)
    {
        firePresenterEvent(eventType, null, delayMilliseconds);
    }

    @Override
    @CallSuper
    public void firePresenterEvent(@NonNull IPresenterEventTypeEnum type, @Nullable Object data)
    {
        firePresenterEvent(type, data, 0);
    }

    @Override
    @CallSuper
    public <EventType extends IPresenterEventTypeEnum, EventData>
    void firePresenterEvent(@NonNull final EventType eventType, @Nullable final EventData data, int delayMilliseconds)
    {
        Log.inDebug(mName, "type: " + eventType + " data: " + data);
        // The event captures the final type and payload by reference, so a mutable payload seen by
        // the observer reflects later changes to it.
        final IPresenterEvent<EventType, EventData> event = new IPresenterEvent<EventType, EventData>()
        {
            @Override
            public EventType getType()
            {
                return eventType;
            }

            @Override
            public EventData getData()
            {
                return data;
            }
        };

        // Presence is checked at fire time: an event fired with no observer is dropped, not kept
        // for a later subscriber.
        if(mObserver == null)
        {
            debug("No observer found for " + eventType.toString());
        }
        else
        {
            final AbstractPresenter thisPresenter = this;
            Runnable r = () -> {
                // Rechecked when the runnable runs, because a posted or delayed event can outlive
                // the subscription or the shutdown of the controller and observable singletons.
                boolean presenterAlive = !Controllers.isDestroyed() && !Observables.isDestroyed();
                if (thisPresenter.mObserver != null && presenterAlive)
                {
                    thisPresenter.mObserver.onPresenterEvent(event);
                }
            };

            // A zero delay on the main thread delivers synchronously before this method returns;
            // from another thread it is posted to the foreground executor. Any other value,
            // negative ones included, takes the delayed post.
            if (delayMilliseconds == 0)
            {
                boolean immediateExecution = AndroidUtils.isThisMainThread();
                if(immediateExecution)
                {
                    r.run();
                }
                else
                {
                    post(r);
                }
            }
            else
            {
                post(r, delayMilliseconds);
            }
        }
    }

    @NonNull
    public Context getContext()
    {
        @Nullable AbstractActivity a = AbstractActivity.getFocusedActivity();
        // Prefers the focused activity and falls back to Orion's context when no activity has
        // focus.
        return (a == null) ? Orion.get().getContext() : a;
    }

    @Deprecated
    @Nullable
    public AbstractActivity getCurrentActivity()
    {
        return AbstractActivity.getFocusedActivity();
    }

    protected final boolean offloadLightWork(@NonNull Runnable runnable)
    {
        return ThreadExecutors.scheduleLightWork(runnable);
    }

    protected final boolean offloadHeavyWork(@NonNull Runnable runnable)
    {
        return ThreadExecutors.scheduleHeavyWork(runnable);
    }

    /**
     * Used for event delivery off the main thread and for every color change notification.
     */
    protected boolean post(@NonNull Runnable runnable)
    {
        return ThreadExecutors.scheduleForegroundWork(runnable);
    }

    protected boolean post(@NonNull Runnable runnable, int timeoutInMilliseconds)
    {
        return ThreadExecutors.scheduleForegroundWork(runnable, timeoutInMilliseconds);
    }

    @Deprecated
    @CallSuper
    public void requestPermission(final @NonNull String permissionName, final int requestCode, String category)
    {
        AbstractActivity activity = getCurrentActivity();
        // With no activity to show the system dialog, the request is reported straight to
        // PermissionHandler observers.
        if(activity == null)
        {
            Log.w(mName, "No activity running! Notifying observers...");
            PermissionHandler.notify(permissionName, requestCode, category);
        }
        else
        {
            activity.requestOnePermission(permissionName, requestCode, category);
        }
    }

    @Deprecated
    public void requestMultiplePermissions(final @Size(min = 2) String[] permissionsArray,
                                           final @IntRange(from = 0, to = 255) int requestCode, String category)
    {
        AbstractActivity activity = getCurrentActivity();
        // Unlike requestPermission, nothing is done or reported when no activity has focus.
        if(activity != null)
        {
            activity.requestMultiplePermissions(permissionsArray, requestCode, category);
        }
    }

    @Override
    public void explanationDialogCancelled(int requestCode)
    {
        // A cancelled explanation dialog is reported to the helper as a denial.
        mLazy.getPermissionHelper().handlePermissionResult(requestCode, false);
    }

    @Override
    @MainThread
    @CallSuper
    public void onRequestPermissionsResult(final int requestCode, final @NonNull String[] permissions, final @NonNull int[] grantResults)
    {
        debug(String.format("Permission result ready! RequestCode = %s, permissions = %s, grantResults = %s"
                , requestCode, Arrays.toString(permissions), Arrays.toString(grantResults)), true);

        // Only the first result decides: for grantResults {GRANTED, DENIED} this is true, and an
        // empty array, as Android sends for an interrupted request, counts as denied.
        final boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;

        mLazy.getPermissionHelper().handlePermissionResult(requestCode, granted);

    }

    public String getToolbarColor()
    {
        return mControllers.settings.getStr(ESetting.ColorNavBar);
    }

    /**
     * Settings listener registered in onCreate; of its three callbacks only onSettingsChanged
     * acts.
     */
    private ISettingsObserver mControllerColorChangeObserver = new ISettingsObserver()
    {
        @Override
        public void onBeforeOwnerChange(String newOwnerId) {/*Nothing to be done*/}

        @Override
        public void onSettingsChanged(final Set<ESetting> changedSettings)
        {
            // Always posted, whatever thread reports the change; mColorObserver is read inside the
            // runnable because it may be unsubscribed before the runnable runs.
            post(() ->
            {
                if (mColorObserver != null)
                {
                    mColorObserver.onColorsChanged(changedSettings);
                }
            });
        }

        @Override
        public void onOwnerChanged() {/*Nothing to be done*/}
    };

    /**
     * Settings watched for color changes; it also includes UseRawLogoImages, so toggling that
     * setting notifies the color observer too.
     */
    public static final Set<ESetting> ColorSettings = EnumSet.of(
            ESetting.ColorBrandDefault
            , ESetting.ColorBrandTint
            , ESetting.ColorSelection
            , ESetting.ColorTabBar
            , ESetting.ColorTabBarSelection
            , ESetting.ColorNavBar
            , ESetting.ColorCallNavBar
            , ESetting.ColorAuxNavBar
            , ESetting.ColorSearchBar
            , ESetting.ColorSegControl

            , ESetting.ColorTabNormal
            , ESetting.ColorTabSelected

            , ESetting.ColorPhoneCall
            , ESetting.ColorPhoneNumberBackground
            , ESetting.ColorPhoneNumberText
            , ESetting.ColorPhoneBackground
            , ESetting.ColorPhoneBackgroundExt
            , ESetting.ColorPhoneBackgroundDividers
            , ESetting.ColorPhoneText
            , ESetting.ColorPhoneSelection
            , ESetting.ColorCallKeypadBackground

            , ESetting.ColorCallText
            , ESetting.ColorCallBackground

            , ESetting.ColorAboutText

            , ESetting.ColorCallSelection
            , ESetting.ColorTabIcon
            , ESetting.ColorFilterIcon
            , ESetting.ColorBlack
            , ESetting.ColorWhite

            , ESetting.ColorTransparent
            , ESetting.ColorHangup

            , ESetting.UseRawLogoImages
    );

    /**
     * Both helpers accept null, so subclasses can release fields that were never assigned.
     */
    protected void dispose(@Nullable Disposable disposable)
    {
        if (disposable != null)
        {
            disposable.dispose();
        }
    }

    protected void clear(@Nullable CompositeDisposable disposables)
    {
        if (disposables != null)
        {
            // Unlike dispose, clear leaves the container usable for new disposables.
            disposables.clear();
        }
    }

    public boolean isWifiOnlyRegistration()
    {
        return mControllers.settings.getBool(ESetting.FeatureWifiOnlyRegistration);
    }
    public boolean noWiFiConnectivity()
    {
        // Any connection type other than WIFI counts as no Wi-Fi.
        INetworkObserver.ENetworkType netType = BriaGraph.INSTANCE.getNetworkModule().getConnectionType();
        return (netType != INetworkObserver.ENetworkType.WIFI);
    }
}
