/*
 * Holds the screen and foreground flags that the application reports.
 */
package com.rendator.sdk.android;

/**
 * Camera capture state the application reports to the engine: whether the device is interactive
 * (screen on) and whether the application is in the foreground.
 */
public class VideoCaptureAndroid {

    /**
     * Volatile so writes from the UI thread are seen by other threads; both flags start true until
     * the application reports otherwise.
     */
    private static volatile boolean deviceInteractive = true;
    private static volatile boolean appFg = true;

    private VideoCaptureAndroid() {
    }

    public static void setDeviceInteractive(boolean interactive) {
        deviceInteractive = interactive;
    }

    public static void setAppFg(boolean foreground) {
        appFg = foreground;
    }
}
