/*
 * Stand-in for HockeyApp's LocaleManager (net.hockeyapp.android), which no served HockeySDK version
 * has: it set the locale of HockeyApp's crash dialogs. Initialising it is accepted and logged; the
 * dialogs follow the app's locale.
 */
package net.hockeyapp.android;

import android.content.Context;
import android.util.Log;

public class LocaleManager {

    private static final String TAG = "LocaleManager";

    public static void initialize(Context context) {
        Log.d(TAG, "initialize: dialogs use the locale " + context.getResources().getConfiguration().locale);
    }
}
