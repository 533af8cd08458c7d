/*
 * Stand-in for the Fabric SDK's entry point (io.fabric.sdk.android), which no registry serves: it
 * starts reporting kits such as Crashlytics. The reporting service isn't here, so starting a kit
 * only logs it locally.
 */
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public class Fabric {

    private static final String TAG = "Fabric";

    public static void with(Context context, Object... kits) {
        for (Object kit : kits) {
            Log.d(TAG, "Kit started (reports stay local): " + kit.getClass().getSimpleName());
        }
    }
}
