/*
 * Holds a snapshot of one view's UI state, keyed by its view id, and writes that state back onto a
 * view later. Either constructor builds the snapshot: one from an id alone, one by reading a live
 * view. Chainable setters change single fields and set a dirty flag only when a value really
 * changes. apply pushes the state onto a view, branching on the view's concrete type: text views,
 * toolbars, image views, drawers, drag frames, web views and answer views. apply then clears the
 * dirty flag, so isUpdated reports changes made since the last apply or snapshot.
 */
package com.lanvino.voip.ui.call.helpers;

import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.opengl.GLSurfaceView;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvino.common.customelements.answer.AnswerView;
import com.lanvino.common.customelements.internal.views.buttons.TwoStateImageView;
import com.lanvino.common.uireusable.DragDropFrameLayout;
import com.lanvino.common.util.AndroidUtils;
import com.lanvino.common.util.Utils;

public class ViewProperties {

    /**
     * Alpha that apply gives a view when it becomes enabled; ALPHA_DIMMED is used when it becomes
     * disabled.
     */
    private final static float ALPHA_FULL = 1f;
    private final static float ALPHA_DIMMED = 0.3f;

    @IdRes
    private int mViewId;
    /**
     * Dirty flag. Every setter raises it on a real change, and both the view constructor and apply
     * reset it.
     */
    private boolean mIsUpdated;
    private int mVisibility;
    private boolean mEnabled;
    private boolean mChecked;
    /**
     * Only stored and reported. apply never reads it.
     */
    private boolean mIsArtificial;
    private String mText;
    @ColorInt private int mTextColor;
    @ColorInt private int mBackgroundColor;
    /**
     * apply touches the background only when this is true, so mBackgroundColor alone never changes
     * a view.
     */
    private boolean mUseBackgroundColor;
    private int mImageResource;
    private boolean mMessagingEnabled;
    /**
     * Defaults to 0, which equals View.VISIBLE, so the top answer option counts as visible until
     * this is set.
     */
    private int mDeclineWithMessageVisibility;
    private boolean mUsesAbsolutePosition;
    @Nullable private PointF mAbsolutePosition;
    @Nullable private PointF mNextAbsolutePosition;
    private boolean mIsMaximized;
    private String mURL;
    /**
     * first is the active icon resource and second is the idle icon resource, as apply uses them.
     */
    @Nullable private Pair<Integer, Integer> mTwoStateDrawables;

    @Nullable private Drawable mImageInstance;

    /**
     * The fields start at VISIBLE and enabled so the setVisibility(GONE) and setEnabled(false)
     * calls below see a change. That leaves a new instance GONE, disabled, with empty text and a
     * transparent background, and with isUpdated true.
     */
    public ViewProperties(@IdRes int viewId) {
        mViewId = viewId;
        mText = "";
        mBackgroundColor = Color.TRANSPARENT;
        mVisibility = View.VISIBLE;
        mEnabled = true;
        setVisibility(View.GONE);
        setEnabled(false);
    }

    /**
     * Copies a live view's current state into the fields, checking each type separately, because
     * one view can match several branches. For example, a TwoStateImageView is also an ImageView.
     */
    public ViewProperties(@NonNull View view) {
        this(view.getId());
        setVisibility(view.getVisibility());
        setEnabled(view.isEnabled());

        // A drawer has no useful enabled state, so its START-side lock mode and open state stand
        // in for enabled and checked.
        final boolean isNavDrawerWidget = view instanceof DrawerLayout;

        if (isNavDrawerWidget) {
            final int lockMode = ((DrawerLayout) view).getDrawerLockMode(GravityCompat.START);
            setEnabled(lockMode == DrawerLayout.LOCK_MODE_UNLOCKED
                    || lockMode == DrawerLayout.LOCK_MODE_UNDEFINED);
        }

        if (view instanceof TwoStateImageView) {
            setChecked(((TwoStateImageView) view).isActive());
        } else if (isNavDrawerWidget) {
            setChecked(((DrawerLayout) view).isDrawerOpen(GravityCompat.START));
        }

        // A TextView stores its text and colour here. A Toolbar stores its title in the same mText
        // field.
        if (view instanceof TextView) {
            setText(((TextView) view).getText().toString());
            setTextColor(((TextView) view).getCurrentTextColor());
        }

        if (view instanceof Toolbar) {
            // A null toolbar title is stored as null, so apply() leaves an untitled toolbar as is.
            final CharSequence title = ((Toolbar) view).getTitle();
            setText(title != null ? title.toString() : null);
        }

        if (view instanceof ImageView) {
            setImageInstance(((ImageView) view).getDrawable());
        }

        // Only the maximized flag is read here. Both positions stay null until set by hand.
        if (view instanceof DragDropFrameLayout) {
            setUsesAbsolutePosition(true);
            setMaximized(((DragDropFrameLayout) view).isMaximized());
        }

        if (view instanceof WebView) {
            setURL(((WebView) view).getUrl());
        }

        // Clears the flag set by the setters above, so a fresh snapshot counts as unchanged.
        mIsUpdated = false;
    }

    /**
     * Pushes the stored state onto the view. Most properties are compared first and written only
     * when they differ; image, two-state icons, answer options and drawer lock mode are written on
     * every call.
     */
    public void apply(@NonNull View view) {
        if (view.getVisibility() != mVisibility)
            view.setVisibility(mVisibility);

        // Alpha changes only together with a real enabled change. A view dimmed by some other code
        // keeps its alpha while the enabled states already match.
        if (view.isEnabled() != mEnabled && !(view instanceof DrawerLayout)) {
            /* drawer layout is enabled or disabled through its lock mode below */
            view.setEnabled(mEnabled);

            /* GLSurfaceView is not dimmed through alpha */
            if ( ! (view instanceof GLSurfaceView))
                view.setAlpha(mEnabled ? ALPHA_FULL : ALPHA_DIMMED);
        }

        if (getUseBackgroundColor()) {
            // A ColorDrawable background is rewritten only when its colour differs. Any other
            // background, null included, is always replaced with the stored colour.
            if (view.getBackground() instanceof ColorDrawable) {
                ColorDrawable backgroundColor = (ColorDrawable) view.getBackground();
                if (getBackgroundColor() != backgroundColor.getColor())
                    view.setBackgroundColor(getBackgroundColor());
            }
            else
            {
                view.setBackgroundColor(getBackgroundColor());
            }
        }

        if (view instanceof TwoStateImageView) {
            final TwoStateImageView twoStateImageView = ((TwoStateImageView) view);
            if (twoStateImageView.isActive() != mChecked)
                twoStateImageView.setActive(mChecked);
        }

        // Text is compared with TextUtils.equals, so null and "" differ. A null mText reaching a
        // TextView is written as null.
        if (view instanceof TextView) {
            TextView textView = ((TextView) view);
            if ( ! TextUtils.equals(textView.getText(), mText))
                textView.setText(mText);

            if (textView.getCurrentTextColor() != mTextColor)
                textView.setTextColor(mTextColor);
        }

        if (view instanceof Toolbar) {
            Toolbar toolbar = ((Toolbar) view);
            if ( ! TextUtils.equals(toolbar.getTitle(), mText))
                toolbar.setTitle(mText);
        }

        // A non-zero image resource wins over mImageInstance. If both are unset, the drawable is
        // set to null, clearing the image on every apply.
        if (view instanceof ImageView) {
            if (mImageResource != 0) {
                ((ImageView) view).setImageResource(mImageResource);
            } else {
                ((ImageView) view).setImageDrawable(mImageInstance);
            }
        }

        if (view instanceof TwoStateImageView && mTwoStateDrawables != null) {
            final TwoStateImageView twoStateImageView = ((TwoStateImageView) view);
            twoStateImageView.setIdleIcon(mTwoStateDrawables.second);
            twoStateImageView.setActiveIcon(mTwoStateDrawables.first);
        }

        if (view instanceof AnswerView) {
            final AnswerView answerView = ((AnswerView) view);

            answerView.setTopOptionEnabled(mMessagingEnabled);
            // Only View.VISIBLE shows the top option. INVISIBLE and GONE both hide it.
            answerView.setTopOptionVisible(mDeclineWithMessageVisibility == View.VISIBLE);
        }

        if (view instanceof DrawerLayout) {
            final DrawerLayout drawerLayout = ((DrawerLayout) view);
            final boolean isOpen = drawerLayout.isDrawerOpen(GravityCompat.START);

            // Unlocking comes before openDrawer and closeDrawer, so the drawer is free to move
            // when mChecked asks for a change. When disabled, LOCKED_CLOSED both locks the drawer
            // and keeps it shut.
            if (mEnabled) {
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);

                if (mChecked && !isOpen)
                    drawerLayout.openDrawer(GravityCompat.START);
                else if (!mChecked && isOpen)
                    drawerLayout.closeDrawer(GravityCompat.START);
            } else {
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            }
        }

        // Runs only when both the flag and the view type match, so setting absolute positioning on
        // other views has no effect.
        if (usesAbsolutePosition() && (view instanceof DragDropFrameLayout)) {
            final DragDropFrameLayout dragView = ((DragDropFrameLayout) view);
            final PointF absolutePosition = getAbsolutePosition();

            if (isMaximized()) {

                if (absolutePosition != null) {
                    dragView.setPosition(absolutePosition);
                }

                // A missing or (0,0) absolute position falls back to the stored next position. For
                // example, absolute (0,0) with next (40,80) sets next position (40,80), while
                // absolute (10,20) sets it to (10,20).
                dragView.setNextPosition(absolutePosition == null || absolutePosition.equals(0, 0)
                        ? getNextAbsolutePosition()
                        : absolutePosition);

                if (!dragView.isMaximized())
                    dragView.maximize();

            } else {

                if (absolutePosition != null) {
                    dragView.setPosition(absolutePosition);
                }

                dragView.setNextPosition(getNextAbsolutePosition());

                // Minimizing waits until the frame reports a positive minimized width and height,
                // so it does not collapse to a zero size.
                if (dragView.isMaximized()
                    && dragView.getMinimizedSize().x > 0
                    && dragView.getMinimizedSize().y > 0) {
                    dragView.minimize();
                }
            }
        }

        // loadUrl runs only when the stored URL differs from the one the web view shows.
        if (view instanceof WebView && !Utils.equals(((WebView) view).getUrl(), getURL())) {
            ((WebView) view).loadUrl(getURL());
        }

        // Marks the stored state as applied. Later setter changes raise the flag again.
        mIsUpdated = false;
    }

    public boolean isUpdated() {
        return mIsUpdated;
    }

    @IdRes
    public int getViewId() {
        return mViewId;
    }

    public int getVisibility() {
        return mVisibility;
    }

    /**
     * Each setter writes and raises the dirty flag only when the new value differs from the
     * current one. It returns this so calls can be chained.
     */
    @NonNull
    public ViewProperties setVisibility(int visibility) {
        if (mVisibility != visibility) {
            mVisibility = visibility;
            mIsUpdated = true;
        }

        return this;
    }

    public boolean isEnabled() {
        return mEnabled;
    }

    @NonNull
    public ViewProperties setEnabled(boolean enabled) {
        if (mEnabled != enabled) {
            mEnabled = enabled;
            mIsUpdated = true;
        }

        return this;
    }

    public boolean isChecked() {
        return mChecked;
    }

    @NonNull
    public ViewProperties setChecked(boolean checked) {
        if (mChecked != checked) {
            mChecked = checked;
            mIsUpdated = true;
        }

        return this;
    }

    public boolean isArtificial() {
        return mIsArtificial;
    }

    @NonNull
    public ViewProperties setArtificial(boolean isArtificial) {
        if (mIsArtificial != isArtificial) {
            mIsArtificial = isArtificial;
            mIsUpdated = true;
        }

        return this;
    }

    @Nullable
    public String getText() {
        return mText;
    }

    @NonNull
    public ViewProperties setText(@Nullable String text) {
        // TextUtils.equals treats two nulls as equal, so setting null over null does not mark the
        // state dirty.
        if ( ! TextUtils.equals(text, mText)) {
            mText = text;
            mIsUpdated = true;
        }

        return this;
    }

    @ColorInt
    public int getTextColor() {
        return mTextColor;
    }

    @NonNull
    public ViewProperties setTextColor(@ColorInt int textColor) {
        if (mTextColor != textColor) {
            mTextColor = textColor;
            mIsUpdated = true;
        }

        return this;
    }

    @ColorInt
    public int getBackgroundColor() {
        return mBackgroundColor;
    }

    @NonNull
    public ViewProperties setBackgroundColor(@ColorInt int backgroundColor) {
        if (mBackgroundColor != backgroundColor) {
            mBackgroundColor = backgroundColor;
            mIsUpdated = true;
        }

        return this;
    }

    public boolean getUseBackgroundColor() {
        return mUseBackgroundColor;
    }

    @NonNull
    public ViewProperties setUseBackgroundColor(boolean useBackgroundColor) {
        if (mUseBackgroundColor != useBackgroundColor) {
            mUseBackgroundColor = useBackgroundColor;
            mIsUpdated = true;
        }

        return this;
    }

    @DrawableRes
    public int getImageResource() {
        return mImageResource;
    }

    @NonNull
    public ViewProperties setImageResource(@DrawableRes int drawableRes) {
        if (mImageResource != drawableRes) {
            mImageResource = drawableRes;
            mIsUpdated = true;
        }

        return this;
    }

    @Nullable
    public Drawable getImageInstance() {
        return mImageInstance;
    }

    @NonNull
    public ViewProperties setImageInstance(@Nullable Drawable drawable) {
        // Drawables are compared through AndroidUtils.drawableEquals rather than by reference, so
        // an equal drawable does not raise the flag.
        if (!AndroidUtils.drawableEquals(mImageInstance, drawable)) {
            mImageInstance = drawable;
            mIsUpdated = true;
        }

        return this;
    }

    public boolean isMessagingEnabled() {
        return mMessagingEnabled;
    }

    @NonNull
    public ViewProperties setMessagingEnabled(boolean enable) {
        if (mMessagingEnabled != enable) {
            mMessagingEnabled = enable;
            mIsUpdated = true;
        }

        return this;
    }

    public int getDeclineWithMessageVisibility() {
        return mDeclineWithMessageVisibility;
    }

    @NonNull
    public ViewProperties setDeclineWithMessageVisibility(int visibility) {
        if (mDeclineWithMessageVisibility != visibility) {
            mDeclineWithMessageVisibility = visibility;
            mIsUpdated = true;
        }

        return this;
    }

    public boolean usesAbsolutePosition() {
        return mUsesAbsolutePosition;
    }

    @NonNull
    public ViewProperties setUsesAbsolutePosition(boolean usesAbsolutePosition) {
        if (usesAbsolutePosition != mUsesAbsolutePosition) {
            mUsesAbsolutePosition = usesAbsolutePosition;
            mIsUpdated = true;
        }

        return this;
    }

    @Nullable
    public PointF getAbsolutePosition() {
        return mAbsolutePosition;
    }

    @NonNull
    public ViewProperties setAbsolutePosition(@Nullable PointF position) {
        // Utils.equals decides equality here. PointF instances are mutable, so changing a stored
        // point in place bypasses this check.
        if (!Utils.equals(position, mAbsolutePosition)) {
            mAbsolutePosition = position;
            mIsUpdated = true;
        }

        return this;
    }

    @Nullable
    public PointF getNextAbsolutePosition() {
        return mNextAbsolutePosition;
    }

    @NonNull
    public ViewProperties setNextAbsolutePosition(@Nullable PointF position) {
        if (!Utils.equals(position, mNextAbsolutePosition)) {
            mNextAbsolutePosition = position;
            mIsUpdated = true;
        }

        return this;
    }

    public boolean isMaximized() {
        return mIsMaximized;
    }

    @NonNull
    public ViewProperties setMaximized(boolean isMaximized) {
        if (isMaximized != mIsMaximized) {
            mIsMaximized = isMaximized;
            mIsUpdated = true;
        }

        return this;
    }

    @Nullable public String getURL() {
        return mURL;
    }

    @NonNull public ViewProperties setURL(@Nullable String URL) {
        if (!Utils.equals(URL, mURL)) {
            mURL = URL;
            mIsUpdated = true;
        }

        return this;
    }

    @Nullable
    public Pair<Integer, Integer> getTwoStateDrawables() {
        return mTwoStateDrawables;
    }

    @NonNull
    public ViewProperties setTwoStateDrawables(@Nullable Pair<Integer, Integer> twoStateDrawables) {
        // A null argument always raises the dirty flag, even when the field is already null. A
        // non-null pair marks a change only when it differs by Pair.equals.
        if (twoStateDrawables == null || !twoStateDrawables.equals(mTwoStateDrawables)) {
            mTwoStateDrawables = twoStateDrawables;
            mIsUpdated = true;
        }

        return this;
    }
}
