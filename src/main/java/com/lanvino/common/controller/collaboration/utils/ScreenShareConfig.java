/*
 * Tracks whether a screenshare is active, its url, whether an alternative url exists, and which
 * presenter handle owns it, where -1 means no presenter. The constructors and updateValues require
 * a non-empty url to activate, and they let only the owning handle end an active share. equals and
 * hashCode use all four fields.
 */
package com.lanvino.common.controller.collaboration.utils;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.rendator.sdk.Log;

/**
 * Container for screenshare parameters.
 */
@SuppressWarnings("checkstyle:emptylineseparator")
public class ScreenShareConfig {
    private static final String TAG = ScreenShareConfig.class.getSimpleName();

    private int mDesignatedPresenterHandle;
    private String mUrl;
    private boolean mActive;
    private boolean mHasAlternativeUrl;

    public ScreenShareConfig(boolean active, String url, boolean hasAlternativeUrl, int handle) {
        // The handle starts at -1 and takes the given value only if the config ends up active. For
        // example, (true, null, false, 7) gives an inactive config with handle -1.
        this.mDesignatedPresenterHandle = -1;

        mUrl = url;
        mActive = active && !TextUtils.isEmpty(mUrl);
        if (mActive) {
            mDesignatedPresenterHandle = handle;
        }

        mHasAlternativeUrl = hasAlternativeUrl;
    }

    public ScreenShareConfig(@NonNull ScreenShareConfig other) {
        // This copy goes through the main constructor, so an inactive source's handle is not
        // copied: the constructor leaves it at -1.
        this(other.mActive, other.mUrl, other.mHasAlternativeUrl, other.mDesignatedPresenterHandle);
    }

    public String getUrl() {
        return mUrl;
    }

    public boolean isActive() {
        return mActive;
    }

    public boolean hasAlternativeUrl() {
        return mHasAlternativeUrl;
    }

    public int getPresenterHandle() {
        return mDesignatedPresenterHandle;
    }

    public void setPresenterHandle(int handle) {
        mDesignatedPresenterHandle = handle;
    }

    /**
     * Update parameters with new values, while keeping old ones if constraints for update are not met.
     *  - The config becomes active only with a non-empty url;
     *  - An active config is deactivated only by its current presenter handle, which is then reset to -1.
     */
    public void updateValues(boolean active, String url, boolean hasAlternativeUrl, int handle) {
        if (active && !TextUtils.isEmpty(url)) {
            Log.d(TAG, "ACTIVE; handle: " + handle + " url: " + url);

            mDesignatedPresenterHandle = handle;
            mActive = true;

            mHasAlternativeUrl = hasAlternativeUrl;
            mUrl = url;
        } else if (mActive && mDesignatedPresenterHandle == handle) {
            Log.d(TAG, "NOT ACTIVE; handle: " + handle);
            mActive = false;
            mDesignatedPresenterHandle = -1;

            mHasAlternativeUrl = hasAlternativeUrl;
            mUrl = url;
        }
    }

    @Override
    public int hashCode() {
        // Mixes the url, a bit pattern for the two flags, and the handle. String.valueOf turns a
        // null url into the text "null", so hashing it does not throw.
        return String.valueOf(mUrl).hashCode()
                ^ ((mActive ? 1 : 2) | (mHasAlternativeUrl ? 4 : 8))
                ^ mDesignatedPresenterHandle;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ScreenShareConfig)) {
            return false;
        }

        ScreenShareConfig other = (ScreenShareConfig) o;
        return TextUtils.equals(mUrl, other.mUrl)
                && mDesignatedPresenterHandle == other.mDesignatedPresenterHandle
                && mActive == other.mActive
                && mHasAlternativeUrl == other.mHasAlternativeUrl;
    }
}
