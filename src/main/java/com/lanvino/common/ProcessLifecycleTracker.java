/*
 * Derives a process-wide foreground or background state from activity lifecycle callbacks and
 * publishes it through BackgroundOrForegroundObservable. track() registers the callbacks, on API
 * 26 and above only, and creates the Handler that the other methods use. Counters of started and
 * resumed activities decide when to notify: Foreground when the resumed count rises to 1 after a
 * pause was sent, and Background once no activity is started and a pause has been recorded.
 */
package com.lanvino.common;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.VisibleForTesting;

import com.lanvino.common.modules.android.BackgroundOrForegroundObservable;
import com.lanvino.common.modules.android.BackgroundOrForegroundState;
import com.lanvino.common.uiframework.activities.ActivityLifecycleCallbacksAdapter;

/**
 * A class that tracks an 'overall' process state that we can category as either
 * {@link BackgroundOrForegroundState#Foreground} or {@link BackgroundOrForegroundState#Background}
 */
public final class ProcessLifecycleTracker {

    /**
     * Delay before a pause of the last resumed activity is treated as leaving the foreground.
     */
    @VisibleForTesting
    static final long TIMEOUT_MS = 700L;

    private final Application mApplication;

    /**
     * Counts of currently started and resumed activities.
     */
    private int mStartedCounter;
    private int mResumedCounter;

    /**
     * mPauseSent starts true so that the first resumed activity reports Foreground.
     */
    private boolean mPauseSent = true;
    private boolean mStopSent = true;

    private Handler mHandler;
    /**
     * Posted when the resumed count drops to 0; if no activity has resumed within TIMEOUT_MS, it
     * records the pause and may report Background.
     */
    private Runnable mDelayedPauseRunnable = () -> {
        dispatchPauseIfNeeded();
        dispatchStopIfNeeded();
    };

    public ProcessLifecycleTracker(Application application) {
        mApplication = application;
    }

    /**
     * Called from {@link Application.ActivityLifecycleCallbacks#onActivityStarted(Activity)}
     */
    void activityStarted() {
        mStartedCounter++;
        if (mStartedCounter == 1 && mStopSent) {
            mStopSent = false;
        }
    }

    /**
     * Called from {@link Application.ActivityLifecycleCallbacks#onActivityResumed(Activity)}
     */
    void activityResumed() {
        mResumedCounter++;
        if (mResumedCounter == 1) {
            if (mPauseSent) {
                BackgroundOrForegroundObservable.INSTANCE.notify(BackgroundOrForegroundState.Foreground);
                mPauseSent = false;
            } else {
                // A pause is still pending, so cancelling it turns a quick switch between
                // activities into no event: when A pauses and B resumes within 700 ms, neither
                // Background nor Foreground is sent.
                mHandler.removeCallbacks(mDelayedPauseRunnable);
            }
        }
    }

    /**
     * Called from {@link Application.ActivityLifecycleCallbacks#onActivityPaused(Activity)}
     */
    void activityPaused() {
        mResumedCounter--;
        if (mResumedCounter == 0) {
            // Background is deferred rather than sent here, so that the app's next activity can
            // resume first and cancel it.
            mHandler.postDelayed(mDelayedPauseRunnable, TIMEOUT_MS);
        }
    }

    /**
     * Called from {@link Application.ActivityLifecycleCallbacks#onActivityStopped(Activity)}
     */
    void activityStopped() {
        mStartedCounter--;
        // If the app left while the pause was still pending, this does nothing; the delayed
        // runnable then reports Background, because the started count is already 0.
        dispatchStopIfNeeded();
    }

    private void dispatchPauseIfNeeded() {
        if (mResumedCounter == 0) {
            mPauseSent = true;
        }
    }

    private void dispatchStopIfNeeded() {
        if (mStartedCounter == 0 && mPauseSent) {
            mStopSent = true;
            BackgroundOrForegroundObservable.INSTANCE.notify(BackgroundOrForegroundState.Background);
        }
    }

    /**
     * Call this to start tracking 'background/foreground'.
     */
    public void track() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Bound to the looper of the thread that calls track().
            mHandler = new Handler();
            mApplication.registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacksAdapter() {
                @Override
                public void onActivityStarted(Activity activity) {
                    activityStarted();
                }

                @Override
                public void onActivityResumed(Activity activity) {
                    activityResumed();
                }

                @Override
                public void onActivityPaused(Activity activity) {
                    activityPaused();
                }

                @Override
                public void onActivityStopped(Activity activity) {
                    activityStopped();
                }
            });
        }
    }

}
