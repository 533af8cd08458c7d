/*
 * A thin static wrapper: each level method forwards the tag and message unchanged to the same
 * level of android.util.Log, with no filtering or formatting. The class cannot be instantiated.
 */
package com.rendator.sdk;

/**
 * Logging used by the SDK classes; every call goes to the Android log under the given tag.
 */
public final class Log {

    private Log() {
    }

    public static void v(String tag, String msg) {
        android.util.Log.v(tag, msg);
    }

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        android.util.Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        android.util.Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, msg);
    }
}
