/*
 * Forwards each logging call unchanged to the matching Log method. The exceptions are dv, which
 * checks Log.isVerbose first, and getOwnerDisplayStr, which only formats owner names for messages.
 */
package com.lanvino.common.controller.settings.core.utils;

import com.lanvino.common.util.Log;

/**
 * Logging of the settings system. dv logs only when verbose logging is on.
 */
public final class SettingsLog {

    private SettingsLog() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void dv(String tag, String msg) {
        if (Log.isVerbose()) {
            Log.d(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    /**
     * Owner name for logs; the global owner is the empty string.
     */
    public static String getOwnerDisplayStr(String owner) {
        // null and the empty global owner get different markers, so the two cases can be told
        // apart in logs.
        if (owner == null) {
            return "<null>";
        }
        return owner.isEmpty() ? "<global>" : owner;
    }
}
