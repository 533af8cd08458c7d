/*
 * Maps each video quality level to a fixed integer returned by getIntValue. Automatic's integer is
 * chosen once, when the enum class initializes, from the slow-CPU check.
 */
package com.lanvino.common.controller.settings.branding;

import com.lanvino.common.util.Utils;

public enum EVideoQualityLevel {

    /**
     * Slow devices get 2, the same as Low; others get 3, the same as Medium.
     */
    @Deprecated Automatic(Utils.System.isSlowCPU() ? 2 : 3),
    Low(2),
    Medium(3),
    @Deprecated High(3),
    Maximum(6);

    private int mIntValue;

    EVideoQualityLevel(int intValue) {
        mIntValue = intValue;
    }

    public static EVideoQualityLevel valueOfIgnoreCase(String value) {
        if (value == null) {
            throw new IllegalArgumentException();
        }

        // search ignoring case
        for (EVideoQualityLevel e : values()) {
            if (e.name().equalsIgnoreCase(value)) {
                return e;
            }
        }

        throw new IllegalArgumentException();
    }

    public int getIntValue() {
        return mIntValue;
    }
}
