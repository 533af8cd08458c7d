/*
 * Exposes the Good library calls as static methods that do no library work here. Policy and config
 * come back as empty maps, the app always counts as activated and the SDK version string is empty.
 * Listener, fragment and UI calls are ignored.
 */
package com.lanvino.common.mdm.gd;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;

import com.lanvino.common.mdm.gd.wrapper_interfaces.IGoodAppEventListenerWrapper;
import com.lanvino.common.mdm.gd.wrapper_interfaces.IGoodServiceListenerWrapper;
import com.lanvino.common.mdm.gd.wrapper_interfaces.IGoodStateListenerWrapper;

import java.util.HashMap;
import java.util.Map;

public class GoodLibraryWrapper {
    private static final String TAG = "GoodLibraryWrapper";

    /**
     * A new map is built on each call, so a caller that changes it affects no later result.
     */
    public static Map<String, Object> getApplicationPolicy() {
        return new HashMap<>();
    }

    public static Map<String, Object> getApplicationConfig() {
        return new HashMap<>();
    }

    public static boolean isAppActivated(Context context) {
        return true;
    }

    public static String getGoodSdkVersion() {
        return "";
    }

    public static void setGoodStateListener(IGoodStateListenerWrapper stateListenerWrapper) {}

    public static void setGDAppEventListener(IGoodAppEventListenerWrapper appEventListenerWrapper) {}

    public static void startGdFragment(Activity activity) {}

    public static void setServiceClientListener(IGoodServiceListenerWrapper serviceListenerWrapper) {}

    public static void configureGdUi(Drawable icon, Drawable listViewIcon, int color) {}

    /**
     * Always returns null, so callers must check the result before using it as preferences.
     */
    public static SharedPreferences getGoodSharedPreferences(String filename, int mode) { return null; }

}
