/*
 * Three GUI states built from two flags, hidden and readonly, with conversions from flags, from a
 * one-letter code or a case-insensitive name, and onto an Android View.
 */
package com.lanvino.common.controller.settings.branding;

import android.support.annotation.NonNull;
import android.view.View;

public enum EGuiVisibility {
    Enabled(false, false),
    Readonly(false, true),
    Hidden(true, false);

    private boolean mReadonly, mHidden;

    /**
     * Parameter order is hidden, then readonly, unlike the field declaration order.
     */
    private EGuiVisibility(boolean hidden, boolean readonly) {
        mHidden = hidden;
        mReadonly = readonly;
    }

    public boolean getHidden() {
        return mHidden;
    }

    public boolean getReadonly() {
        return mReadonly;
    }

    /**
     * Get visibility setting value for GUI element visibility flags.
     */
    public static EGuiVisibility get(boolean hidden, boolean readonly) {
        // Hidden takes precedence, so get(true, true) returns Hidden.
        if (hidden) {
            return Hidden;
        } else if (readonly) {
            return Readonly;
        } else {
            return Enabled;
        }
    }

    /**
     * Get visibility setting value matching first letter of the value.
     */
    public static EGuiVisibility getValue(String v) throws IllegalArgumentException {
        if (v == null || v.isEmpty()) {
            throw new IllegalArgumentException();
        }
        // Only the first character counts and case matters: "Readonly" and "R" give Readonly,
        // "readonly" throws.
        switch (v.charAt(0)) {
            case 'E': return Enabled;
            case 'R': return Readonly;
            case 'H': return Hidden;
            default:
                throw new IllegalArgumentException();
        }
    }

    /**
     * Method performs case-insensitive search of a value EGuiVisibility.
     * Case-insensitive version of {@link #valueOf(String)}.
     */
    public static EGuiVisibility valueOfIgnoreCase(String value) {
        if (value == null) {
            throw new IllegalArgumentException();
        }

        // search ignoring case
        for (EGuiVisibility e : values()) {
            if (e.name().equalsIgnoreCase(value)) {
                return e;
            }
        }

        throw new IllegalArgumentException();
    }

    public static void assignVisibility(@NonNull View view, @NonNull EGuiVisibility visibility) {
        int viewState = View.VISIBLE;
        boolean viewEnabled = true;
        // Readonly stays visible but disabled; Hidden uses GONE, so the view takes no layout
        // space, and stays enabled.
        switch(visibility){
            case Enabled:
                break;
            case Readonly:
                viewEnabled = false;
                break;
            case Hidden:
                viewState = View.GONE;
                break;
        }

        view.setVisibility(viewState);
        view.setEnabled(viewEnabled);
    }
}
