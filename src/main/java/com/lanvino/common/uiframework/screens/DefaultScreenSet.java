package com.lanvino.common.uiframework.screens;

import android.support.annotation.NonNull;

/**
 * Default screen set with a single NONE value.
 */

public enum DefaultScreenSet implements IScreenSetEnum {
    /**
     * Sole constant, so its ordinal is always 0 and its name is "NONE".
     */
    NONE;

    @Override
    @NonNull
    public String getName() {
        return name();
    }
}
