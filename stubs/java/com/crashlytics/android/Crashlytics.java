/*
 * Stand-in for the Crashlytics crash reporting kit (com.crashlytics.android), which no registry
 * serves. Reporting is a service that isn't here: logs and non-fatal exceptions are accepted and
 * written to the local log only, nothing is sent.
 */
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {

    private static final String TAG = "Crashlytics";

    public static void logException(Throwable throwable) {
        Log.w(TAG, "Non-fatal exception (not reported)", throwable);
    }

    public static void log(int priority, String tag, String message) {
        Log.println(priority, tag, message);
    }
}
