/*
 * Logs at debug level under one fixed tag. Each line has the simple class name and method of
 * whoever called logArgs, then the arguments as Arrays.deepToString renders them, so nested arrays
 * show their contents.
 */
package com.lanvino.common.sdkwrapper;

import com.lanvino.common.util.Log;

import java.util.Arrays;

/**
 * Traces calls into the SDK wrapper: logs the calling method with the arguments it was given.
 */
public final class SdkLog {

    private static final String LOG_TAG = "SdkLog";

    private SdkLog() {
    }

    public static void logArgs(Object... args) {
        StackTraceElement[] stack = Thread.currentThread().getStackTrace();
        // 0 is getStackTrace, 1 is this method, 2 is its caller
        String caller = stack.length > 2
                ? stack[2].getClassName().substring(stack[2].getClassName().lastIndexOf('.') + 1) + "." + stack[2].getMethodName()
                : "?";
        // A call with no arguments passes an empty array, which prints as [].
        Log.d(LOG_TAG, caller + Arrays.deepToString(args));
    }
}
