package com.lanvino.common.uiframework.screens;

import android.support.annotation.NonNull;

/**
 * Enums implementing this interface will define the whole navigation related enum.
 */

public interface IScreenSetEnum {
    /**
     * Used as a stack index, so it must be unique within one set enum.
     */
    int ordinal();
    @NonNull String getName();
}
