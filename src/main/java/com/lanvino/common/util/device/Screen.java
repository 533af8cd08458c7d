package com.lanvino.common.util.device;

/**
 * Present only to fail loudly if screen metrics are taken from here.
 */
public class Screen {

    /**
     * This class is needed to define what usage of android screen information in code is wrong.
     * <p>
     * All information about screen should be obtained via AndroidUtils.Screen class.
     */
    public String getDisplayMetrics() {
        // Always throws; any caller reaching this will crash at runtime.
        throw new RuntimeException(new IllegalAccessException("You should use AndroidUtils.Screen to get real DisplayMetrics"));
    }
}
