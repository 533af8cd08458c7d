/*
 * Stand-in for Traceur (com.tspoon.traceur), which no registry serves: a debugging aid that adds
 * the subscribing call site to RxJava error traces. Here enabling it is accepted and logged; RxJava
 * errors keep their own traces.
 */
package com.tspoon.traceur;

import android.util.Log;

public class Traceur {

    private static final String TAG = "Traceur";

    public static void enableLogging() {
        Log.d(TAG, "Assembly tracing requested (not available, traces unchanged)");
    }
}
