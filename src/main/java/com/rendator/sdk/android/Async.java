/*
 * Runs SDK work on a single dedicated background thread.
 */
package com.rendator.sdk.android;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * The SDK's own worker thread: engine polling, event dispatch and audio device work are posted
 * here, off the application's main thread.
 */
final class Async {

    private static final Handler handler;

    static {
        // The thread starts when the class is first used and is never quit here. All posted tasks
        // run one at a time in posting order, so tasks never run concurrently with each other.
        HandlerThread thread = new HandlerThread("SipSdk");
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    private Async() {
    }

    static void post(Runnable r) {
        handler.post(r);
    }

    static void postDelayed(Runnable r, long delayMillis) {
        handler.postDelayed(r, delayMillis);
    }

    static void removeCallbacks(Runnable r) {
        handler.removeCallbacks(r);
    }

    static void removeCallbacksAndMessages(Object token) {
        // Following Android's Handler behaviour, a null token clears every pending task and
        // message.
        handler.removeCallbacksAndMessages(token);
    }
}
