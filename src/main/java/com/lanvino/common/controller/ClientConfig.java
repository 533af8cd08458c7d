/*
 * Holds process-wide client flags in a lazily created singleton: whether this is a dev build, a
 * runtime dev-mode switch, a forced SSL-ignore flag and whether StrictMode policies were applied.
 * init(Context) sets the dev-build flag once, and isDebugMode() combines it with the runtime
 * switch to gate the logging in the setters. Changes to the runtime switch are pushed to
 * subscribers of getDevModeObservable(), and GUI visibility lookups go through Controllers, so
 * that facade must be created before they are used.
 */
package com.lanvino.common.controller;

import android.app.Activity;
import android.content.Context;
import android.os.StrictMode;
import android.support.annotation.NonNull;

import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.branding.EGuiVisibility;
import com.lanvino.common.controller.settings.gui.EGuiElement;
import com.lanvino.common.util.Log;
import com.lanvino.common.util.Utils;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.util.Map;

public final class ClientConfig {

    private static final String TAG = "ClientConfig";

    private static ClientConfig mInstance;
    private static final Object mInitializerLock = new Object();
    private boolean mIsDevBuild, mInitialized, mIsStrictMode, mDevelopInRuntime, mForceSslIgnore;
    /**
     * A PublishSubject replays nothing, so a subscriber sees only changes made after it subscribes
     * and must read isDebugMode() for the current value.
     */
    private Subject<Boolean> mDevModeSubject = PublishSubject.create();

    public static ClientConfig get() {
        if (mInstance == null) {
            synchronized (mInitializerLock) {
                if (mInstance == null) {
                    mInstance = new ClientConfig();
                }
            }
        }

        return mInstance;
    }

    private ClientConfig() {

    }

    public void init(@NonNull Context context) {
        // Only the first call computes the flag; later calls are ignored even if they pass another
        // Context.
        if (!mInitialized) {
            // All three build checks must be true for a dev build; one false result makes it a
            // non-dev build.
            mIsDevBuild = Utils.Build.isDebug(context) && Utils.Build.isEclipse(context) && Utils.Build.isEclipseBuild(context);
            mInitialized = true;
        }
    }

    public EGuiVisibility getGuiVisibility(EGuiElement element) {
        // The map is fetched from settings again on every call, and an element missing from it
        // yields null.
        Map<EGuiElement, EGuiVisibility> map = Controllers.get().settings.getMap(ESetting.GuiVisibilities, EGuiElement.class, EGuiVisibility.class);
        return map.get(element);
    }

    public Map<EGuiElement, EGuiVisibility> getGuiVisibilities() {
        return Controllers.get().settings.getMap(ESetting.GuiVisibilities, EGuiElement.class, EGuiVisibility.class);
    }

    public boolean isDebugMode() {
        return mIsDevBuild || mDevelopInRuntime;
    }

    public void enableStrictMode(Class<? extends Activity>[] strictModeClasses) {
        StrictMode.ThreadPolicy.Builder threadBuilder = new StrictMode.ThreadPolicy.Builder().detectAll().penaltyLog();

        StrictMode.VmPolicy.Builder vmBuilder = new StrictMode.VmPolicy.Builder().detectAll()
                .penaltyLog();
        threadBuilder.penaltyFlashScreen();

        // A null or empty array sets no limits; otherwise each listed Activity class may have one
        // live instance, and a second one is reported through the log penalty.
        if (strictModeClasses != null && strictModeClasses.length > 0) {
            for (Class<? extends Activity> clz : strictModeClasses) {
                vmBuilder.setClassInstanceLimit(clz, 1);
            }
        }
        StrictMode.setThreadPolicy(threadBuilder.build());
        StrictMode.setVmPolicy(vmBuilder.build());
        mIsStrictMode = true;
    }

    /**
     * Call it to allow developers mode for all aplications no matter debug or release build.
     */
    public void allowDevMode(boolean allowDevMode) {
        // The checks run before and after the change, so turning dev mode on from off on a non-dev
        // build logs only the second message, and turning it off logs only the first.
        if (isDebugMode()) {
            Log.d(TAG, "Dev-mode in runtime is " + (allowDevMode ? "" : "not ") + "allowed");
        }

        mDevelopInRuntime = allowDevMode;

        if (isDebugMode()) {
            Log.d(TAG, "Updated: dev-mode in runtime is now " + (allowDevMode ? "" : "not ") + "allowed");
        }

        mDevModeSubject.onNext(mDevelopInRuntime);
    }

    public Observable<Boolean> getDevModeObservable() {
        return mDevModeSubject;
    }

    /**
     * Call it to force ignoring SSL.
     */
    public void setForceIgnoreSsl(boolean isForceIgnoreSsl) {
        if (isDebugMode()) {
            Log.d(TAG, "Ignore-SSL was" + mForceSslIgnore);
        }
        mForceSslIgnore = isForceIgnoreSsl;
        if (isDebugMode()) {
            Log.d(TAG, "Ignore-SSL is now " + isForceIgnoreSsl);
        }
    }

    public boolean shouldForceSslIgnore() {
        return mForceSslIgnore;
    }

    /**
     * LAX switches off all detection for both policies, whatever enableStrictMode had set.
     */
    public void disableStrictMode() {
        StrictMode.setThreadPolicy(StrictMode.ThreadPolicy.LAX);
        StrictMode.setVmPolicy(StrictMode.VmPolicy.LAX);
        mIsStrictMode = false;
    }

    public boolean isStrictMode() {
        return mIsStrictMode;
    }
}
