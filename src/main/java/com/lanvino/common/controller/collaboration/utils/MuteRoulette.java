/*
 * Turns the current local mute, network mute and lock flags of a collaboration call into a
 * MuteInfo. It tells the caller which mute states to apply, which of them to send, and which
 * tinted button icon and overlay to show. A Builder collects the drawable resource ids and three
 * colors, then create() produces an instance bound to a Context. onMuteClicked runs three steps in
 * a fixed order: compute the new states, decide what to send, then pick icons from the new states.
 * onMuteStateChanged only picks icons for the states passed in. Each step chooses through an
 * eight-way branch over the flag combinations.
 */
package com.lanvino.common.controller.collaboration.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;

import com.lanvino.common.uiframework.coloring.Coloring;

@SuppressWarnings("checkstyle:emptylineseparator")
public final class MuteRoulette
{

    /**
     * Data class full of info what to change mute state/icon to.
     */
    public static class MuteInfo {
        /**
         * These are the states to apply. After onMuteStateChanged they simply echo the inputs.
         */
        public boolean localMuteState;
        public boolean networkMuteState;
        /**
         * True when the caller should send the new local state. onMuteStateChanged always leaves
         * both send flags false.
         */
        public boolean shouldSendLocal;
        public boolean shouldSendNetwork;
        /**
         * The tinted main button icon. It is always set, starting from the no-cutout icon in the
         * idle color.
         */
        @NonNull
        public Drawable muteIcon;
        /**
         * Drawn over muteIcon to show which mutes are on. It is null when neither local nor
         * network mute applies.
         */
        @Nullable
        public Drawable overlayIcon;

        public MuteInfo(boolean localMuteState,
                        boolean shouldSendLocal,
                        boolean networkMuteState,
                        boolean shouldSendNetwork,
                        @NonNull Drawable muteIcon,
                        @Nullable Drawable overlayIcon
        ) {
            this.localMuteState = localMuteState;
            this.shouldSendLocal = shouldSendLocal;
            this.networkMuteState = networkMuteState;
            this.shouldSendNetwork = shouldSendNetwork;
            this.muteIcon = muteIcon;
            this.overlayIcon = overlayIcon;
        }
    }

    /**
     * chooseIconColor picks between the idle and active tints. The background color is handed to
     * Coloring together with each tint.
     */
    @ColorInt
    private int mIdleColor;
    @ColorInt
    private int mActiveColor;
    @ColorInt
    private int mBackgroundColor;
    /**
     * One cutout drawable per state combination for the main icon: Red is local mute only, Blue is
     * network mute only while unlocked, and Locked is network mute only while locked. RedBlue is
     * both mutes unlocked, All is both mutes locked, and None is no mute.
     */
    @DrawableRes
    private int mCutoutNone;
    @DrawableRes
    private int mCutoutRedBlue;
    @DrawableRes
    private int mCutoutAll;
    @DrawableRes
    private int mCutoutLocked;
    @DrawableRes
    private int mCutoutRed;
    @DrawableRes
    private int mCutoutBlue;
    /**
     * Untinted overlays, chosen in the same branches as the matching cutout. The None case has no
     * overlay.
     */
    @DrawableRes
    private int mOverlayLocked;
    @DrawableRes
    private int mOverlayRedBlue;
    @DrawableRes
    private int mOverlayAll;
    @DrawableRes
    private int mOverlayRed;
    @DrawableRes
    private int mOverlayBlue;

    /**
     * Every drawable is loaded through this Context, so the instance holds it for its whole
     * lifetime.
     */
    private Context mContext;

    private MuteRoulette(@DrawableRes int cutoutNone,
                         @DrawableRes int cutoutRedBlue,
                         @DrawableRes int cutoutAll,
                         @DrawableRes int cutoutLocked,
                         @DrawableRes int cutoutRed,
                         @DrawableRes int cutoutBlue,
                         @DrawableRes int overlayLocked,
                         @DrawableRes int overlayRedBlue,
                         @DrawableRes int overlayAll,
                         @DrawableRes int overlayRed,
                         @DrawableRes int overlayBlue,
                         @ColorInt int idleColor,
                         @ColorInt int activeColor,
                         @ColorInt int backgroundColor,
                         @NonNull Context context)
    {
        mContext = context;
        mIdleColor = idleColor;
        mActiveColor = activeColor;
        mBackgroundColor = backgroundColor;
        mCutoutNone = cutoutNone;
        mCutoutRedBlue = cutoutRedBlue;
        mCutoutAll = cutoutAll;
        mCutoutLocked = cutoutLocked;
        mCutoutRed = cutoutRed;
        mCutoutBlue = cutoutBlue;
        mOverlayLocked = overlayLocked;
        mOverlayRedBlue = overlayRedBlue;
        mOverlayAll = overlayAll;
        mOverlayRed = overlayRed;
        mOverlayBlue = overlayBlue;
    }

    /**
     * Example: with nothing muted and no lock, the result has localMuteState true and
     * networkMuteState false, sends local only, and shows the Red cutout and overlay. The cutout
     * is tinted with the active color because the color is decided from the pre-click flags.
     */
    @NonNull
    public MuteInfo onMuteClicked(
            boolean isMyselfMuted,
            boolean isNetworkMuted,
            boolean isLocked
    ) {
        // The starting icon is a placeholder. updateMuteIcons covers all eight flag combinations
        // and always replaces both icons.
        MuteInfo muteInfo = new MuteInfo(false, false, false, false, getDrawableIcon(mCutoutNone, mIdleColor), null);

        // New mute states #muteInfo.localMuteState / networkMuteState
        updateMuteStates(isMyselfMuted, isNetworkMuted, isLocked, muteInfo);
        // What to send #muteInfo.shouldSend
        updateMuteSending(isMyselfMuted, isNetworkMuted, isLocked, muteInfo);
        // New icons for buttons
        updateMuteIcons(isMyselfMuted, isNetworkMuted, isLocked, true, muteInfo);

        return muteInfo;
    }

    /**
     * This will only write icons and update states without sending anything
     */
    @NonNull
    public MuteInfo onMuteStateChanged(
            boolean isMyselfMuted,
            boolean isNetworkMuted,
            boolean isLocked
    ) {
        // States are copied from the inputs and the send flags stay false, so this path reports
        // how to draw the given states without asking the caller to change anything.
        MuteInfo muteInfo = new MuteInfo(isMyselfMuted, false, isNetworkMuted, false, getDrawableIcon(mCutoutNone, mIdleColor),  null);

        // New icons for buttons
        updateMuteIcons(isMyselfMuted, isNetworkMuted, isLocked, false, muteInfo);

        return muteInfo;
    }

    @NonNull
    private Drawable getDrawableIcon(@DrawableRes int drawableId) {
        return ContextCompat.getDrawable(mContext, drawableId);
    }

    /**
     * Loads a cutout and wraps it in a state drawable that Coloring builds from the given color
     * and the background color.
     */
    private Drawable getDrawableIcon(@DrawableRes int drawableId, @ColorInt int color) {
        Drawable draw = ContextCompat.getDrawable(mContext, drawableId);
        return Coloring.get().createContrastStateDrawable(color, mBackgroundColor, true, draw);
    }

    @ColorInt
    private int chooseIconColor(boolean isMyselfMuted, boolean isNetworkMuted, boolean colorActive) {
        if (colorActive) {
            return isMyselfMuted || isNetworkMuted ? mIdleColor : mActiveColor;
        } else {
            return isMyselfMuted || isNetworkMuted ? mActiveColor : mIdleColor;
        }
    }

    private void updateMuteIcons(boolean isMyselfMuted, boolean isNetworkMuted, boolean isLocked, boolean shouldSend,
                                 @NonNull MuteInfo muteInfo) {
        @ColorInt
        int iconColor = chooseIconColor(isMyselfMuted, isNetworkMuted, shouldSend);

        // On a click the flags are replaced by the new states so the icon shows the result. The
        // color was already chosen from the old flags above, which is why chooseIconColor must run
        // before this swap.
        if (shouldSend) {
            isMyselfMuted = muteInfo.localMuteState;
            isNetworkMuted = muteInfo.networkMuteState;
        }

        if (isMyselfMuted && isNetworkMuted && isLocked) {
            muteInfo.muteIcon = getDrawableIcon(mCutoutAll, iconColor);
            muteInfo.overlayIcon = getDrawableIcon(mOverlayAll);
        } else if (isMyselfMuted && isNetworkMuted && !isLocked) {
            muteInfo.muteIcon = getDrawableIcon(mCutoutRedBlue, iconColor);
            muteInfo.overlayIcon = getDrawableIcon(mOverlayRedBlue);
        } else if (isMyselfMuted && !isNetworkMuted && isLocked) {
            muteInfo.muteIcon = getDrawableIcon(mCutoutRed, iconColor);
            muteInfo.overlayIcon = getDrawableIcon(mOverlayRed);
        } else if (isMyselfMuted && !isNetworkMuted && !isLocked) {
            muteInfo.muteIcon = getDrawableIcon(mCutoutRed, iconColor);
            muteInfo.overlayIcon = getDrawableIcon(mOverlayRed);
        } else if (!isMyselfMuted && isNetworkMuted && isLocked) {
            muteInfo.muteIcon = getDrawableIcon(mCutoutLocked, iconColor);
            muteInfo.overlayIcon = getDrawableIcon(mOverlayLocked);
        } else if (!isMyselfMuted && isNetworkMuted && !isLocked) {
            muteInfo.muteIcon = getDrawableIcon(mCutoutBlue, iconColor);
            muteInfo.overlayIcon = getDrawableIcon(mOverlayBlue);
        } else if (!isMyselfMuted && !isNetworkMuted && isLocked) {
            muteInfo.muteIcon = getDrawableIcon(mCutoutNone, iconColor);
            muteInfo.overlayIcon = null;
        } else if (!isMyselfMuted && !isNetworkMuted && !isLocked) {
            muteInfo.muteIcon = getDrawableIcon(mCutoutNone, iconColor);
            muteInfo.overlayIcon = null;
        }
    }

    /**
     * Decides from the pre-click flags which state changes must be sent. Network mute is sent only
     * when the call is unlocked and the network side is muted, which is exactly when
     * updateMuteStates clears it. While locked, only the local state is ever sent. Example:
     * network-only mute while unlocked sends network but not local, since local stays unmuted.
     */
    private void updateMuteSending(boolean isMyselfMuted, boolean isNetworkMuted, boolean isLocked,
                                   @NonNull MuteInfo muteInfo) {
        if (isMyselfMuted && isNetworkMuted && isLocked) {
            muteInfo.shouldSendLocal = true;
            muteInfo.shouldSendNetwork = false;
        } else if (isMyselfMuted && isNetworkMuted && !isLocked) {
            muteInfo.shouldSendLocal = true;
            muteInfo.shouldSendNetwork = true;
        } else if (isMyselfMuted && !isNetworkMuted && isLocked) {
            muteInfo.shouldSendLocal = true;
            muteInfo.shouldSendNetwork = false;
        } else if (isMyselfMuted && !isNetworkMuted && !isLocked) {
            muteInfo.shouldSendLocal = true;
            muteInfo.shouldSendNetwork = false;
        } else if (!isMyselfMuted && isNetworkMuted && isLocked) {
            muteInfo.shouldSendLocal = true;
            muteInfo.shouldSendNetwork = false;
        } else if (!isMyselfMuted && isNetworkMuted && !isLocked) {
            muteInfo.shouldSendLocal = false;
            muteInfo.shouldSendNetwork = true;
        } else if (!isMyselfMuted && !isNetworkMuted && isLocked) {
            muteInfo.shouldSendLocal = true;
            muteInfo.shouldSendNetwork = false;
        } else if (!isMyselfMuted && !isNetworkMuted && !isLocked) {
            muteInfo.shouldSendLocal = true;
            muteInfo.shouldSendNetwork = false;
        }
    }

    /**
     * Maps the pre-click flags to the new states. When unlocked, any local or network mute clears
     * both. With nothing muted, local mute alone is turned on, with or without lock. While locked
     * the network mute is kept: with both muted only local is dropped, and with network only,
     * local is added.
     */
    private void updateMuteStates(boolean isMyselfMuted, boolean isNetworkMuted, boolean isLocked,
                                  @NonNull MuteInfo muteInfo) {
        if (isMyselfMuted && isNetworkMuted && isLocked) {
            muteInfo.localMuteState = false;
            muteInfo.networkMuteState = true;
        } else if (isMyselfMuted && isNetworkMuted && !isLocked) {
            muteInfo.localMuteState = false;
            muteInfo.networkMuteState = false;
        } else if (isMyselfMuted && !isNetworkMuted && isLocked) {
            muteInfo.localMuteState = false;
            muteInfo.networkMuteState = false;
        } else if (isMyselfMuted && !isNetworkMuted && !isLocked) {
            muteInfo.localMuteState = false;
            muteInfo.networkMuteState = false;
        } else if (!isMyselfMuted && isNetworkMuted && isLocked) {
            muteInfo.localMuteState = true;
            muteInfo.networkMuteState = true;
        } else if (!isMyselfMuted && isNetworkMuted && !isLocked) {
            muteInfo.localMuteState = false;
            muteInfo.networkMuteState = false;
        } else if (!isMyselfMuted && !isNetworkMuted && isLocked) {
            muteInfo.localMuteState = true;
            muteInfo.networkMuteState = false;
        } else if (!isMyselfMuted && !isNetworkMuted && !isLocked) {
            muteInfo.localMuteState = true;
            muteInfo.networkMuteState = false;
        }
    }

    /**
     * This is where configuration starts. The Context given here is the one every drawable is
     * later loaded from.
     */
    @NonNull
    public static Builder builder(@NonNull Context context) {
        return new Builder(context);
    }

    public static final class Builder
    {

        /**
         * Any resource or color that is never set stays 0 and is passed to the constructor
         * unchanged, because create() does not check the values.
         */
        @DrawableRes private int mCutoutNone;
        @DrawableRes private int mCutoutRedBlue;
        @DrawableRes private int mCutoutAll;
        @DrawableRes private int mCutoutLocked;
        @DrawableRes private int mCutoutRed;
        @DrawableRes private int mCutoutBlue;
        @DrawableRes private int mOverlayLocked;
        @DrawableRes private int mOverlayRedBlue;
        @DrawableRes private int mOverlayAll;
        @DrawableRes private int mOverlayRed;
        @DrawableRes private int mOverlayBlue;
        @ColorInt private int mIdleColor;
        @ColorInt private int mActiveColor;
        @ColorInt private int mBackgroundColor;
        private Context mContext;


        private Builder(@NonNull Context context)
        {
            mContext = context;
        }

        @NonNull
        public Builder setCutoutNone(@DrawableRes int resId)
        {
            mCutoutNone = resId;
            return this;
        }

        @NonNull
        public Builder setCutoutRedBlue(@DrawableRes int resId)
        {
            mCutoutRedBlue = resId;
            return this;
        }

        @NonNull
        public Builder setCutoutAll(@DrawableRes int resId)
        {
            mCutoutAll = resId;
            return this;
        }

        @NonNull
        public Builder setCutoutLocked(@DrawableRes int resId)
        {
            mCutoutLocked = resId;
            return this;
        }

        @NonNull
        public Builder setCutoutRed(@DrawableRes int resId)
        {
            mCutoutRed = resId;
            return this;
        }

        @NonNull
        public Builder setCutoutBlue(@DrawableRes int resId)
        {
            mCutoutBlue = resId;
            return this;
        }

        @NonNull
        public Builder setOverlayLocked(@DrawableRes int resId)
        {
            mOverlayLocked = resId;
            return this;
        }

        @NonNull
        public Builder setOverlayRedBlue(@DrawableRes int resId)
        {
            mOverlayRedBlue = resId;
            return this;
        }

        @NonNull
        public Builder setOverlayAll(@DrawableRes int resId)
        {
            mOverlayAll = resId;
            return this;
        }

        @NonNull
        public Builder setOverlayRed(@DrawableRes int resId)
        {
            mOverlayRed = resId;
            return this;
        }

        @NonNull
        public Builder setOverlayBlue(@DrawableRes int resId)
        {
            mOverlayBlue = resId;
            return this;
        }

        /**
         * Sets all three colors at once. Idle and active feed chooseIconColor, and the background
         * goes into every tinted cutout.
         */
        @NonNull
        public Builder setColors(@ColorInt int idleColor, @ColorInt int activeColor, @ColorInt int backgroundColor) {
            mIdleColor = idleColor;
            mActiveColor = activeColor;
            mBackgroundColor = backgroundColor;
            return this;
        }

        @NonNull
        public MuteRoulette create()
        {
            // Each call builds a new instance from the current values, so one Builder can create
            // several, and later setter calls do not affect instances already created.
            return new MuteRoulette(mCutoutNone, mCutoutRedBlue, mCutoutAll, mCutoutLocked, mCutoutRed, mCutoutBlue, mOverlayLocked,
                                    mOverlayRedBlue, mOverlayAll, mOverlayRed, mOverlayBlue, mIdleColor, mActiveColor,
                                    mBackgroundColor, mContext);
        }
    }
}
