/*
 * Turns usage events and screen changes into debug log lines. Every overload ends in send(String,
 * Bundle) or setCurrentScreen, and the context and activity arguments have no effect on what is
 * written.
 */
package com.lanvino.common.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.lanvino.common.util.Log;

/**
 * Usage events of the application: an event name with optional parameters, and the screen in
 * view. No analytics service is linked into this build, so events go to the debug log only.
 */
public final class Analytics {
    private static final String TAG = "Analytics";

    private Analytics() {
    }

    public static void send(String event) {
        send(event, (Bundle) null);
    }

    public static void send(String event, String key, Object value) {
        send(event, toBundle(key, value));
    }

    public static void send(String event, Bundle parameters) {
        // With no parameters the line is just "Event " and the name; otherwise the Bundle's own
        // text form follows after a space.
        Log.d(TAG, "Event " + event + (parameters != null ? " " + parameters : ""));
    }

    public static void contextSend(Context context, String event) {
        send(event);
    }

    public static void contextSend(Context context, String event, String key, Object value) {
        send(event, key, value);
    }

    public static void contextSend(Context context, String event, Bundle parameters) {
        send(event, parameters);
    }

    public static void setCurrentScreen(Activity activity, String screenName, String screenClass) {
        Log.d(TAG, "Screen " + screenName + " (" + screenClass + ")");
    }

    /**
     * A one-entry bundle whose value is always stored as text: 5 becomes "5" and null becomes
     * "null".
     */
    private static Bundle toBundle(String key, Object value) {
        Bundle bundle = new Bundle(1);
        bundle.putString(key, String.valueOf(value));
        return bundle;
    }
}
