/*
 * Keeps one ScreenManager per activity descriptor and starts activities on behalf of screens.
 * getScreenManager creates a manager the first time a descriptor is seen and returns that same one
 * afterwards, until destroy tears all of them down and empties the map; both share one lock.
 * showActivity reads the current activity's lifecycle state from its manager to decide whether to
 * launch from that activity or from the application context in a new task. getRevealActivityBundle
 * builds an optional transition bundle for such launches.
 */
package com.lanvino.common.uiframework.activities;

import android.app.Activity;
import android.app.ActivityOptions;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.lanvino.common.R;
import com.lanvino.common.modules.BriaGraph;
import com.lanvino.common.uiframework.screens.ScreenManager;
import com.lanvino.common.util.Log;

import java.util.HashMap;
import java.util.Map;

public final class Orion {
    private static final String TAG = "Orion";
    /**
     * Keyed by descriptor; only read or changed while holding mInitializerLock.
     */
    private final Map<IActivityEnum, ScreenManager> mScreenManagers = new HashMap<>();
    private final Application mApplication;

    private final Object mInitializerLock = new Object();

    public Orion(Application app) {
        Log.i(TAG, "Created Orion");
        mApplication = app;
    }

    /**
     * The instance is held by BriaGraph, not by this class.
     */
    public static Orion get() {
        return BriaGraph.INSTANCE.getOrion();
    }

    /**
     * Destroys every manager before clearing, so later getScreenManager calls start with fresh
     * managers.
     */
    public void destroy() {
        synchronized (mInitializerLock) {
            for (ScreenManager screenManager : mScreenManagers.values()) {
                screenManager.destroy();
            }
            mScreenManagers.clear();
        }
        Log.i(TAG, "Destroyed Orion");
    }

    @Deprecated
    public Context getContext() {
        return mApplication;
    }

    /**
     * Always returns false, so ActivityResolver's splash check depends only on the controller
     * checks.
     */
    public static boolean isUnavailable() {
        return false;
    }

    @NonNull
    public ScreenManager getScreenManager(@NonNull IActivityEnum activity) {
        // Lookup and creation on the plain HashMap both happen under the lock, so readers
        // never see the map mid-update and two creators never both put.
        synchronized (mInitializerLock) {
            ScreenManager screenManager = mScreenManagers.get(activity);
            if (screenManager == null) {
                screenManager = new ScreenManager(activity);
                mScreenManagers.put(activity, screenManager);
            }
            return screenManager;
        }
    }
    
    public void showActivity(AbstractActivity currentActivity,
                             @NonNull IActivityEnum targetActivity,
                             boolean finish){
        showActivity(currentActivity, targetActivity, null, finish);
    }

    public void showActivity(AbstractActivity currentActivity,
                             @NonNull IActivityEnum targetActivity,
                             @Nullable Bundle bundle,
                             boolean finish) {
        Log.d(TAG, "Starting activity: " + targetActivity + ", current activity: " + currentActivity);

        final ScreenManager sm;
        if(currentActivity == null) {
            sm = null;
        } else {
            sm = getScreenManager(currentActivity.getDescriptor());
        }
        // A launch counts as coming from a live activity only when its manager's state is neither
        // NONE nor DESTROYED; a null current activity short-circuits before sm is read.
        boolean isActualActivity = currentActivity != null
                && (sm.getActivityState() != EActivityState.NONE)
                && (sm.getActivityState() != EActivityState.DESTROYED);

        if(isActualActivity) {
            Intent intent = new Intent(currentActivity, targetActivity.getActivityClass());
            if (bundle != null) {
                intent.putExtras(bundle);
            }
            // The current activity is finished only after the next one has been requested; the
            // application-context path ignores finish.
            currentActivity.startActivity(intent);
            if (finish) {
                currentActivity.finish();
            }
        } else {
            Intent intent = new Intent(mApplication, targetActivity.getActivityClass());
            if (bundle != null) {
                intent.putExtras(bundle);
            }
            // Android requires FLAG_ACTIVITY_NEW_TASK when starting an activity from a
            // non-activity context such as the application.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mApplication.startActivity(intent);
        }
    }

    /**
     * Same as the four-argument form, but it also sets the given action and does nothing on the
     * fallback path when there is no application.
     */
    public void showActivity(AbstractActivity currentActivity,
                             @NonNull IActivityEnum targetActivity,
                             String newIntentAction,
                             @Nullable Bundle bundle,
                             boolean finish) {
        Log.d(TAG, "Starting activity: " + targetActivity + ", current activity: " + currentActivity);

        final ScreenManager sm;
        if(currentActivity == null) {
            sm = null;
        } else {
            sm = getScreenManager(currentActivity.getDescriptor());
        }
        boolean isActualActivity = currentActivity != null
                && (sm.getActivityState() != EActivityState.NONE)
                && (sm.getActivityState() != EActivityState.DESTROYED);

        if(isActualActivity) {
            Intent intent = new Intent(currentActivity, targetActivity.getActivityClass());
            intent.setAction(newIntentAction);
            if (bundle != null) {
                intent.putExtras(bundle);
            }
            currentActivity.startActivity(intent);
            if (finish) {
                currentActivity.finish();
            }
        } else if(mApplication != null) {
            Intent intent = new Intent(mApplication, targetActivity.getActivityClass());
            intent.setAction(newIntentAction);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (bundle != null) {
                intent.putExtras(bundle);
            }
            mApplication.startActivity(intent);
        }
    }


    /**
     * Returns null when no view can be found; a null sourceView falls back to the focused
     * activity's content view.
     */
    public Bundle getRevealActivityBundle(@Nullable View sourceView, boolean onlyFade) {
        Bundle bundle = null;
        if (sourceView == null) {
            Activity focusedActivity = AbstractActivity.getFocusedActivity();
            if (focusedActivity == null) {
                return null;
            } else {
                sourceView = focusedActivity.findViewById(android.R.id.content);
                if (sourceView == null) {
                    return null;
                }
            }
        }

        ActivityOptions options = null;

        // onlyFade uses a fade pair on any API level. Otherwise API 23+ gets a clip reveal
        // spanning the view's measured size from its top-left corner, and API 22 gets a custom
        // open animation. Older levels get no options and so a null bundle.
        if (onlyFade) {
            options = ActivityOptions.makeCustomAnimation(getContext(),
                    android.R.anim.fade_in,
                    android.R.anim.fade_out);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                options = ActivityOptions.makeClipRevealAnimation(sourceView, 0, 0, sourceView.getMeasuredWidth(), sourceView.getMeasuredHeight());
            } else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                options = ActivityOptions.makeCustomAnimation(getContext(),
                        R.anim.task_open_enter, R.anim.no_anim);
            }
        }

        if (options != null) {
            bundle = options.toBundle();
        }

        return bundle;
    }
}
