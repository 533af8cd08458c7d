/*
 * Forwards messages at five priorities to android.util.Log, splitting bodies longer than 4000
 * characters into several entries. Every public overload funnels into println, which does the
 * splitting; printlnInternal then checks Log.isLoggingEnabled for each chunk and picks the
 * matching android.util.Log call, passing the same throwable with every chunk.
 */
package com.lanvino.common.util;

public class AndroidLog {
    /**
     * Largest chunk, in characters, that println hands to one android.util.Log call.
     */
    private static final int MAX_ANDROID_LOG_SIZE = 4000;
    private static final String LOG_TAG = "AndroidLog";

    public static void v(String tag, String msg) {
        v(tag, msg, null);
    }

    public static void v(String tag, String msg, Throwable tr) {
        println(android.util.Log.VERBOSE, tag, msg, tr);
    }

    public static void d(String tag, String msg) {
        d(tag, msg, null);
    }

    public static void d(String tag, String msg, Throwable tr) {
        println(android.util.Log.DEBUG, tag, msg, tr);
    }

    public static void i(String tag, String msg) {
        i(tag, msg, null);
    }

    public static void i(String tag, String msg, Throwable tr) {
        println(android.util.Log.INFO, tag, msg, tr);
    }

    public static void w(String tag, String msg) {
        w(tag, msg, null);
    }

    public static void w(String tag, String msg, Throwable tr) {
        println(android.util.Log.WARN, tag, msg, tr);
    }

    public static void e(String tag, String msg) {
        e(tag, msg, null);
    }

    public static void e(String tag, String msg, Throwable tr) {
        println(android.util.Log.ERROR, tag, msg, tr);
    }

    /*
     * Splits too big messages into multiple chunks, breaking at newlines where possible,
     * and logs them chunk by chunk
     */
    static void println(int priority, String tag, String msg, Throwable tr) {
        // A null msg throws NullPointerException here, before the logging-enabled check.
        final int msgLength = msg.length();
        if (msgLength > MAX_ANDROID_LOG_SIZE) {
            int start = 0;
            int end = MAX_ANDROID_LOG_SIZE;
            // Each pass cuts at the last newline at or before end if it lies past start, otherwise
            // hard at end. Trace with 9000 characters and no newline: chunks [0,4000) and
            // [4000,8000), then the tail [8000,9000) is logged after the loop. With a newline at
            // index 3500, the first chunk is [0,3500) and the next window is [3500,7500).
            while (end < msgLength) {
                int br = msg.lastIndexOf("\n", end);
                if (br > start)
                    end = br;
                printlnInternal(priority, tag, msg.substring(start, end), tr);
                if (br > end)
                    end++;
                start = end;
                end += MAX_ANDROID_LOG_SIZE;
            }
            printlnInternal(priority, tag, msg.substring(start, msgLength), tr);
        } else
            printlnInternal(priority, tag, msg, tr);
    }

    private static void printlnInternal(int priority, String tag, String msg, Throwable tr) {
        // Checked for each chunk, so when logging is off a long message is dropped entirely.
        if (!Log.isLoggingEnabled())
            return;

        // Priorities other than the five handled here, such as ASSERT, match no case in either
        // switch and log nothing.
        if (tr == null) {
            switch (priority) {
                case android.util.Log.VERBOSE:
                    android.util.Log.v(tag, msg);
                    break;
                case android.util.Log.DEBUG:
                    android.util.Log.d(tag, msg);
                    break;
                case android.util.Log.INFO:
                    android.util.Log.i(tag, msg);
                    break;
                case android.util.Log.WARN:
                    android.util.Log.w(tag, msg);
                    break;
                case android.util.Log.ERROR:
                    android.util.Log.e(tag, msg);
            }
        } else {
            switch (priority) {
                case android.util.Log.VERBOSE:
                    android.util.Log.v(tag, msg, tr);
                    break;
                case android.util.Log.DEBUG:
                    android.util.Log.d(tag, msg, tr);
                    break;
                case android.util.Log.INFO:
                    android.util.Log.i(tag, msg, tr);
                    break;
                case android.util.Log.WARN:
                    android.util.Log.w(tag, msg, tr);
                    break;
                case android.util.Log.ERROR:
                    android.util.Log.e(tag, msg, tr);
            }
        }
    }
}
