/*
 * Base for customizers that apply branding colors to a single View. Callers configure the target
 * and options through the setters and then call applyChanges. Each subclass implements
 * applyChanges by reading the protected fields. Color fields hold ESetting keys that subclasses
 * resolve through the settings controller and decode.
 */
package com.lanvino.common.uiframework.branding;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.lanvino.common.controller.settings.ESetting;

import java.lang.ref.WeakReference;

public abstract class AbstractCustomizer
{
    /**
     * Held weakly, so the customizer does not keep the Context reachable.
     */
    private final WeakReference<Context> mContextRef;
    protected View          mTarget;
    /**
     * One of the Tag constants; subclasses branch on it. Unset, it is 0, which equals Tag.URIS.
     */
    protected int           mTag;
    protected boolean       mHasThinFont;
    protected ESetting      mBackgroundColor;
    protected ESetting      mForegroundColor;
    /**
     * Set only together with the foreground color, through setForegroundColor.
     */
    protected boolean       mIsInverse;
    protected boolean       mShouldFade;


    protected AbstractCustomizer(@NonNull Context context)
    {
        mContextRef = new WeakReference<Context>(context);
    }

    @NonNull
    protected Context getContext()
    {
        return mContextRef.get();
    }

    public abstract void applyChanges();

    // Tags selecting a customization variant
    public static class Tag
    {
        /**
         * Its value 0 is also the default of mTag when setTag is never called.
         */
        public final static int URIS    = 0;
        public final static int CDBDC   = 1;
        public final static int CDBTC   = 2;
        public final static int CDCCT   = 3;
        public final static int IBC     = 4;
        public final static int OSO     = 5;
        public final static int DBC     = 6;
        public final static int DNCF    = 7;
        public final static int DNCB    = 8;
        public final static int FCS     = 9;
        public final static int PDBC    = 10;
        public final static int PDEBC   = 11;
        public final static int PDDB    = 12;
        public final static int PNFC    = 13;
        public final static int FSC     = 14;
        public final static int AOBC    = 15;
        public final static int BB      = 16;
        public final static int LBC     = 17;
        public final static int CIB     = 18;

        /**
         * The only negative value, outside the 0–18 range of the other tags.
         */
        public final static int NS      = -1;
    }

    public void setBackgroundColor(ESetting backgroundColor)
    {
        mBackgroundColor = backgroundColor;
    }

    /**
     * The inversion flag travels with the foreground color, because subclasses read both together.
     */
    public void setForegroundColor(ESetting foregroundColor, boolean isInversive)
    {
        mForegroundColor = foregroundColor;
        mIsInverse = isInversive;
    }

    public void setShouldFade(boolean shouldFade)
    {
        mShouldFade = shouldFade;
    }

    public void setTag(int tag)
    {
        this.mTag = tag;
    }

    public void setThinFont(boolean isThinFont)
    {
        this.mHasThinFont = isThinFont;
    }

    /**
     * Must be called before applyChanges; subclasses cast the target to their concrete view type.
     */
    public void setTarget(View target)
    {
        mTarget = target;
    }
}
