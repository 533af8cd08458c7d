/*
 * Draws a circular answer control: a draggable thumb rests at the centre of a square space, with
 * up to three option icons on its left, right and top edges and ripple circles growing from the
 * centre while nobody touches it. Attributes from XML or a style fill four-entry arrays
 * (visibility, enabled, size, inactive icon, active icon) indexed by the POS_ constants. onLayout
 * derives the space bounds and icon bounds from the view size and padding, then starts the
 * ripples. Touch events move the thumb inside the circle, and overlap between the thumb's bounds
 * and an option's bounds becomes a TOUCHING_ or SELECTED_ state reported to the listener. On
 * release the thumb animates back to the centre, and when either thumb animator ends or is
 * cancelled the state returns to IDLE.
 */
package com.lanvino.common.customelements.answer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.lanvino.common.R;
import com.lanvino.common.util.Log;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Locale;

/**
 * Every icon slot holds a non-null Drawable: a missing icon becomes a transparent ColorDrawable,
 * so drawing and bounds code never checks for null.
 */
public class AnswerView extends View {

    private static final String TAG = "AnswerView";

    /**
     * Durations in milliseconds, as ValueAnimator.setDuration takes them: the thumb's return to
     * the centre, and one growth cycle of a ripple.
     */
    private static final int ANIM_THUMB = 400;
    private static final int ANIM_RIPPLE = 2000;

    /**
     * Alpha values on the 0 to 255 scale. ALPHA_DIM is used for disabled options and a disabled
     * thumb.
     */
    private static final int ALPHA_FULL = 255;
    private static final int ALPHA_DIM = 170;
    /**
     * Alpha of a ripple at animated fraction 0. onDraw fades it linearly to 0 as the fraction
     * reaches 1.
     */
    private static final float RIPPLE_ALPHA_MAX = 180f;

    /**
     * Defaults in dp. init multiplies them by the display density and rounds, so at density 2 an
     * option is 96 px and the thumb 128 px.
     */
    private static final float DEF_RIPPLE_LINE_WIDTH = 1.5f;
    private static final float DEF_CIRCLE_LINE_WIDTH = 3f;
    private static final float DEF_OPTION_SIZE = 48f;
    private static final float DEF_THUMB_SIZE = 64f;

    /**
     * Indices into the parallel arrays mVisibility, mEnabled, mSize, mInactiveIcons and
     * mActiveIcons. POS_THUMB is the draggable centre icon.
     */
    private static final int POS_LEFT = 0;
    private static final int POS_RIGHT = 1;
    private static final int POS_TOP = 2;
    private static final int POS_THUMB = 3;

    /**
     * Null means no one is notified; changeState checks before each call.
     */
    @Nullable
    private OnAnswerViewStateChangedListener mListener = null;

    /**
     * Written only through changeState, so each real change reaches the listener once.
     */
    @AnswerViewState
    private int mState = IDLE;
    /**
     * IDLE after a thumb animation ends and on attach or detach; MOVING while dragging with no
     * option overlapped; SETTLING after a release that selects nothing; TOUCHING_ while the
     * dragged thumb overlaps an option; SELECTED_ on release over an option.
     */
    public static final int IDLE = 0;
    public static final int MOVING = 1;
    public static final int SETTLING = 2;
    public static final int TOUCHING_LEFT = 3;
    public static final int TOUCHING_RIGHT = 4;
    public static final int TOUCHING_TOP = 5;
    public static final int SELECTED_LEFT = 6;
    public static final int SELECTED_RIGHT = 7;
    public static final int SELECTED_TOP = 8;

    private int mRippleLineCount;
    private int mRippleLineWidth;
    @ColorInt private int mRippleLineColor;
    @NonNull private Paint mRippleLinePaint;
    /**
     * One animator per ripple line, null when that ripple is not running. The loops index it up to
     * mRippleLineCount, so its length must never be less than that count.
     */
    @NonNull private ValueAnimator[] mRippleAnimators;

    private int mCircleLineWidth;
    @ColorInt private int mCircleLineColor;
    /**
     * The circle outline marks the drag area and is drawn only while a finger is down.
     */
    private boolean mCircleVisible;
    @NonNull private Paint mCirclePaint;

    private boolean[] mVisibility;
    private boolean[] mEnabled;
    /**
     * Sizes are in pixels; each icon is laid out as a square of its size, centred on its anchor
     * point.
     */
    private int[] mSize;

    private Drawable[] mInactiveIcons;
    /**
     * The active icon of each slot always gets the same bounds as the inactive one. Overlap tests
     * read only the inactive bounds.
     */
    private Drawable[] mActiveIcons;
    /**
     * Used only for BitmapDrawable icons: the bitmap is scaled into the icon bounds with
     * filtering, and its alpha is set before every draw.
     */
    @NonNull private Paint mBitmapPaint;

    /**
     * The square drag area. Its centre is the thumb's rest position and half its width is the
     * radius of the drag circle and of the outline.
     */
    @NonNull private Rect mSpaceBounds;
    /**
     * Non-null only between an accepted ACTION_DOWN and the following ACTION_UP or ACTION_CANCEL.
     * Drawing and thumb placement branch on it.
     */
    @Nullable private Point mTouchPoint;

    /**
     * Two separate int animators, one for the thumb's left edge and one for its top edge, so both
     * axes return to the centre together. Null when no return is in progress.
     */
    @Nullable private ValueAnimator mThumbAnimatorLeft;
    @Nullable private ValueAnimator mThumbAnimatorTop;
    /**
     * Shared by every animator. A thumb animator moves the thumb on one axis; any other animator,
     * that is a ripple, only triggers a redraw when no drag is in progress, so ripples stop
     * repainting the view while a finger is down.
     */
    private ValueAnimator.AnimatorUpdateListener mAnimatorUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(final ValueAnimator animation) {
            if (animation == mThumbAnimatorLeft) {
                int left = (Integer) animation.getAnimatedValue();
                // Keeps the top and bottom edges and rebuilds the width from the thumb size, so
                // this animator changes only the horizontal position.
                mInactiveIcons[POS_THUMB].setBounds(left, mInactiveIcons[POS_THUMB].getBounds().top, mSize[POS_THUMB] + left, mInactiveIcons[POS_THUMB].getBounds().bottom);
                mActiveIcons[POS_THUMB].setBounds(mInactiveIcons[POS_THUMB].getBounds());
                invalidate();
            } else if (animation == mThumbAnimatorTop) {
                int top = (Integer) animation.getAnimatedValue();
                // Keeps the left and right edges and rebuilds the height, so this animator changes
                // only the vertical position.
                mInactiveIcons[POS_THUMB].setBounds(mInactiveIcons[POS_THUMB].getBounds().left, top, mInactiveIcons[POS_THUMB].getBounds().right, mSize[POS_THUMB] + top);
                mActiveIcons[POS_THUMB].setBounds(mInactiveIcons[POS_THUMB].getBounds());
                invalidate();
            } else if (mTouchPoint == null) {
                invalidate();
            }
        }
    };
    /**
     * On end or cancel of a thumb animator the field is cleared and the state set to IDLE. When
     * the second animator finishes, changeState sees IDLE already and does not notify again.
     * Ripple animators only log their start here.
     */
    private AnimatorListenerAdapter mAnimatorStateListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationStart(final Animator animator) {
            debug("Starting " + animator);
        }
        @Override public void onAnimationRepeat(final Animator animation) { }
        @Override
        public void onAnimationEnd(final Animator animation) {
            if (animation == mThumbAnimatorLeft) {
                mThumbAnimatorLeft = null;
                changeState(IDLE);
            } else if (animation == mThumbAnimatorTop) {
                mThumbAnimatorTop = null;
                changeState(IDLE);
            }
        }
        @Override
        public void onAnimationCancel(final Animator animation) {
            if (animation == mThumbAnimatorLeft) {
                mThumbAnimatorLeft = null;
                changeState(IDLE);
            } else if (animation == mThumbAnimatorTop) {
                mThumbAnimatorTop = null;
                changeState(IDLE);
            }
        }
    };

    /**
     * Each constructor passes its arguments to init, so attributes are read the same way whether
     * the view is built in code or inflated.
     */
    public AnswerView(final Context context) {
        super(context);
        init(context, null, 0, 0);
    }

    public AnswerView(final Context context, @Nullable final AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0, 0);
    }

    public AnswerView(final Context context, @Nullable final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr, 0);
    }

    /**
     * The four-argument View constructor exists only from Lollipop on.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AnswerView(final Context context, @Nullable final AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Reads every attribute into fields, applying defaults, then builds the paints and the empty
     * ripple array. Size defaults are scaled by density before use, so XML values and defaults are
     * both in pixels afterwards.
     */
    private void init(final Context context, @Nullable final AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {

        debug("Constructing " + this.toString());

        // Transform dimensions from dp (density independent pixels) into px (hardware pixels).
        final float density = this.getResources().getDisplayMetrics().density;

        // Load attributes from either the inflated XML layout or programmatically.
        final TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.AnswerView, defStyleAttr, defStyleRes);

        // Six ripple lines unless the attribute says otherwise.
        mRippleLineCount = attributes.getInteger(R.styleable.AnswerView_rippleLineCount, 6);
        mRippleLineWidth = attributes.getDimensionPixelSize(R.styleable.AnswerView_rippleLineWidth, Math.round(density * DEF_RIPPLE_LINE_WIDTH));
        mRippleLineColor = attributes.getColor(R.styleable.AnswerView_rippleLineColor, Color.WHITE);

        mCircleVisible = attributes.getBoolean(R.styleable.AnswerView_circleVisible, true);
        mCircleLineWidth = attributes.getDimensionPixelSize(R.styleable.AnswerView_circleLineWidth, Math.round(density * DEF_CIRCLE_LINE_WIDTH));
        mCircleLineColor = attributes.getColor(R.styleable.AnswerView_circleColor, Color.WHITE);

        debugWithFormat("Ripple: count=%d, width=%d, color=%s; Circle: width=%d, color=%s, visible=%b",
                mRippleLineCount, mRippleLineWidth, this.hex(mRippleLineColor), mCircleLineWidth, this.hex(mCircleLineColor), mCircleVisible);

        // Every option and the thumb default to visible and, below, to enabled.
        mVisibility = new boolean[4];
        mVisibility[POS_LEFT] = attributes.getBoolean(R.styleable.AnswerView_leftOptionVisible, true);
        mVisibility[POS_RIGHT] = attributes.getBoolean(R.styleable.AnswerView_rightOptionVisible, true);
        mVisibility[POS_TOP] = attributes.getBoolean(R.styleable.AnswerView_topOptionVisible, true);
        mVisibility[POS_THUMB] = attributes.getBoolean(R.styleable.AnswerView_thumbVisible, true);

        debugWithFormat("Visibilities: left=%b, right=%b, top=%b, thumb=%b", mVisibility[POS_LEFT], mVisibility[POS_RIGHT], mVisibility[POS_TOP], mVisibility[POS_THUMB]);

        mEnabled = new boolean[4];
        mEnabled[POS_LEFT] = attributes.getBoolean(R.styleable.AnswerView_leftOptionEnabled, true);
        mEnabled[POS_RIGHT] = attributes.getBoolean(R.styleable.AnswerView_rightOptionEnabled, true);
        mEnabled[POS_TOP] = attributes.getBoolean(R.styleable.AnswerView_topOptionEnabled, true);
        mEnabled[POS_THUMB] = attributes.getBoolean(R.styleable.AnswerView_thumbEnabled, true);

        debugWithFormat("Enabled: left=%b, right=%b, top=%b, thumb=%b", mEnabled[POS_LEFT], mEnabled[POS_RIGHT], mEnabled[POS_TOP], mEnabled[POS_THUMB]);

        mSize = new int[4];
        mSize[POS_LEFT] = attributes.getDimensionPixelSize(R.styleable.AnswerView_leftOptionSize, Math.round(density * DEF_OPTION_SIZE));
        mSize[POS_RIGHT] = attributes.getDimensionPixelSize(R.styleable.AnswerView_rightOptionSize, Math.round(density * DEF_OPTION_SIZE));
        mSize[POS_TOP] = attributes.getDimensionPixelSize(R.styleable.AnswerView_topOptionSize, Math.round(density * DEF_OPTION_SIZE));
        mSize[POS_THUMB] = attributes.getDimensionPixelSize(R.styleable.AnswerView_thumbSize, Math.round(density * DEF_THUMB_SIZE));

        debugWithFormat("Sizes: left=%d, right=%d, top=%d, thumb=%d", mSize[POS_LEFT], mSize[POS_RIGHT], mSize[POS_TOP], mSize[POS_THUMB]);

        // An icon attribute that is absent yields null, which is replaced by a transparent
        // drawable so later getBounds, setBounds and draw calls always have an object.
        mInactiveIcons = new Drawable[4];
        mInactiveIcons[POS_LEFT] = attributes.getDrawable(R.styleable.AnswerView_leftIconInactive);
        if (mInactiveIcons[POS_LEFT] == null) {
            mInactiveIcons[POS_LEFT] = this.createEmptyDrawable();
        }
        mInactiveIcons[POS_RIGHT] = attributes.getDrawable(R.styleable.AnswerView_rightIconInactive);
        if (mInactiveIcons[POS_RIGHT] == null) {
            mInactiveIcons[POS_RIGHT] = this.createEmptyDrawable();
        }
        mInactiveIcons[POS_TOP] = attributes.getDrawable(R.styleable.AnswerView_topIconInactive);
        if (mInactiveIcons[POS_TOP] == null) {
            mInactiveIcons[POS_TOP] = this.createEmptyDrawable();
        }
        mInactiveIcons[POS_THUMB] = attributes.getDrawable(R.styleable.AnswerView_thumbIconInactive);
        if (mInactiveIcons[POS_THUMB] == null) {
            mInactiveIcons[POS_THUMB] = this.createEmptyDrawable();
        }

        debugWithFormat("Inactive icons: left=%s, right=%s, top=%s, thumb=%s",
                mInactiveIcons[POS_LEFT], mInactiveIcons[POS_RIGHT], mInactiveIcons[POS_TOP], mInactiveIcons[POS_THUMB]);

        mActiveIcons = new Drawable[4];
        mActiveIcons[POS_LEFT] = attributes.getDrawable(R.styleable.AnswerView_leftIconActive);
        if (mActiveIcons[POS_LEFT] == null) {
            mActiveIcons[POS_LEFT] = this.createEmptyDrawable();
        }
        mActiveIcons[POS_RIGHT] = attributes.getDrawable(R.styleable.AnswerView_rightIconActive);
        if (mActiveIcons[POS_RIGHT] == null) {
            mActiveIcons[POS_RIGHT] = this.createEmptyDrawable();
        }
        mActiveIcons[POS_TOP] = attributes.getDrawable(R.styleable.AnswerView_topIconActive);
        if (mActiveIcons[POS_TOP] == null) {
            mActiveIcons[POS_TOP] = this.createEmptyDrawable();
        }
        mActiveIcons[POS_THUMB] = attributes.getDrawable(R.styleable.AnswerView_thumbIconActive);
        if (mActiveIcons[POS_THUMB] == null) {
            mActiveIcons[POS_THUMB] = this.createEmptyDrawable();
        }

        debugWithFormat("Active icons: left=%s, right=%s, top=%s, thumb=%s",
                mActiveIcons[POS_LEFT], mActiveIcons[POS_RIGHT], mActiveIcons[POS_TOP], mActiveIcons[POS_THUMB]);

        // The TypedArray is recycled after the last read; nothing reads it past this point.
        attributes.recycle();

        // Both stroke paints take their width once, here, from the stored widths.
        mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mCirclePaint.setStyle(Paint.Style.STROKE);
        mCirclePaint.setStrokeJoin(Paint.Join.ROUND);
        mCirclePaint.setStrokeCap(Paint.Cap.ROUND);
        mCirclePaint.setStrokeMiter(mCircleLineWidth);
        mCirclePaint.setStrokeWidth(mCircleLineWidth);
        mCirclePaint.setColor(mCircleLineColor);

        mRippleLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mRippleLinePaint.setStyle(Paint.Style.STROKE);
        mRippleLinePaint.setStrokeJoin(Paint.Join.ROUND);
        mRippleLinePaint.setStrokeCap(Paint.Cap.ROUND);
        mRippleLinePaint.setStrokeMiter(mRippleLineWidth);
        mRippleLinePaint.setStrokeWidth(mRippleLineWidth);
        mRippleLinePaint.setColor(mRippleLineColor);

        mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Filtering smooths bitmaps scaled into icon bounds of a different size.
        mBitmapPaint.setFilterBitmap(true);
        mBitmapPaint.setDither(false);

        // All zero until the first layout. onAttachedToWindow tests its centre to tell whether
        // layout has run.
        mSpaceBounds = new Rect(0, 0, 0, 0);

        // The animator array is sized from the attribute count, and again by the count setter. The
        // loops index it up to mRippleLineCount.
        mRippleAnimators = new ValueAnimator[mRippleLineCount];
        for (int animator = 0; animator < mRippleLineCount; animator++) {
            mRippleAnimators[animator] = null;
        }

        this.log("Constructed " + this.toString());
    }

    /**
     * Replaces any earlier listener; passing null stops notifications.
     */
    public void setOnStateChangedListener(@Nullable final OnAnswerViewStateChangedListener listener) {
        mListener = listener;
    }

    @AnswerViewState
    public int getState() {
        return mState;
    }

    /**
     * A repeated state is ignored. Each ACTION_MOVE without overlap asks for MOVING, but the
     * listener hears it only on the first one.
     */
    private void changeState(@AnswerViewState final int state) {
        if (state == mState) {
            return;
        }
        this.debug("Changing state to " + state);
        mState = state;
        if (mListener != null) {
            mListener.onAnswerViewStateChanged(this, mState);
        }
    }

    private Drawable createEmptyDrawable() {
        return new ColorDrawable(Color.TRANSPARENT);
    }

    /**
     * end jumps the animator to its final value and fires the end callbacks; an idle or null
     * animator is left alone.
     */
    private void endAnimation(@Nullable final Animator animator) {
        if (isAnimating(animator)) {
            animator.end();
        }
    }

    /**
     * cancel stops the animator where it is; an idle or null animator is left alone.
     */
    private void cancelAnimation(@Nullable final Animator animator) {
        if (isAnimating(animator)) {
            animator.cancel();
        }
    }

    /**
     * isStarted is also true during a start delay, so a delayed ripple already counts as animating
     * before it moves.
     */
    private boolean isAnimating(@Nullable final Animator animator) {
        return animator != null && (animator.isRunning() || animator.isStarted());
    }

    /**
     * True only when both thumb animators are non-null and started or running; if either is null
     * or finished, this returns false.
     */
    private boolean isThumbAnimating() {
        return this.isAnimating(mThumbAnimatorLeft) && this.isAnimating(mThumbAnimatorTop);
    }

    /**
     * Both fields are cleared here as well as in the cancel callback, so they end up null in every
     * case.
     */
    private void cancelThumbAnimation() {
        this.cancelAnimation(mThumbAnimatorLeft);
        this.cancelAnimation(mThumbAnimatorTop);
        mThumbAnimatorLeft = null;
        mThumbAnimatorTop = null;
    }

    /**
     * Ending rather than cancelling jumps the thumb straight to its centred position, and the end
     * callbacks set IDLE.
     */
    private void endThumbAnimation() {
        this.endAnimation(mThumbAnimatorLeft);
        this.endAnimation(mThumbAnimatorTop);
        mThumbAnimatorLeft = null;
        mThumbAnimatorTop = null;
    }

    /**
     * Each animator runs from the thumb's current left or top edge to the edge that centres it in
     * the space. With centre x 540 and thumb size 128 the left edge goes to 476. The
     * anticipate-overshoot curve swings back and past the target before settling.
     */
    private void startThumbAnimation() {
        mThumbAnimatorLeft = ValueAnimator.ofInt(mInactiveIcons[POS_THUMB].getBounds().left, (mSpaceBounds.centerX() - (mSize[POS_THUMB] / 2)));
        mThumbAnimatorLeft.setDuration(ANIM_THUMB);
        mThumbAnimatorLeft.setInterpolator(new AnticipateOvershootInterpolator());
        mThumbAnimatorLeft.addListener(mAnimatorStateListener);
        mThumbAnimatorLeft.addUpdateListener(mAnimatorUpdateListener);
        mThumbAnimatorTop = ValueAnimator.ofInt(mInactiveIcons[POS_THUMB].getBounds().top, (mSpaceBounds.centerY() - (mSize[POS_THUMB] / 2)));
        mThumbAnimatorTop.setDuration(ANIM_THUMB);
        mThumbAnimatorTop.setInterpolator(new AnticipateOvershootInterpolator());
        mThumbAnimatorTop.addListener(mAnimatorStateListener);
        mThumbAnimatorTop.addUpdateListener(mAnimatorUpdateListener);
        mThumbAnimatorLeft.start();
        mThumbAnimatorTop.start();
    }

    /**
     * Each ripple grows its radius from 0 to the space's centre y coordinate and repeats forever.
     * The start delay spreads the lines: with space height 600 and six lines the delays are 0,
     * 100, 200, 300, 400 and 500 ms. With a count of zero the loop never runs, so the division is
     * never reached.
     */
    private void startRippleAnimations() {
        for (int animator = 0; animator < mRippleLineCount; animator++) {
            mRippleAnimators[animator] = ValueAnimator.ofInt(0, mSpaceBounds.centerY());
            mRippleAnimators[animator].setDuration(ANIM_RIPPLE);
            mRippleAnimators[animator].setInterpolator(new DecelerateInterpolator());
            mRippleAnimators[animator].setStartDelay((mSpaceBounds.height() / mRippleLineCount) * animator);
            mRippleAnimators[animator].setRepeatCount(ValueAnimator.INFINITE);
            mRippleAnimators[animator].addListener(mAnimatorStateListener);
            mRippleAnimators[animator].addUpdateListener(mAnimatorUpdateListener);
            mRippleAnimators[animator].start();
        }
    }

    /**
     * Cancels and clears each slot up to the current count.
     */
    private void cancelRippleAnimations() {
        for (int animator = 0; animator < mRippleLineCount; animator++) {
            this.cancelAnimation(mRippleAnimators[animator]);
            mRippleAnimators[animator] = null;
        }
    }

    /**
     * Fits a square drag area inside the padding, leaving room for half of each edge icon. Tall
     * view, 1080 by 1920, no padding, option sizes 96: the side is 1080 - 48 - 48 = 984, giving
     * left 48, right 1032, top 960 - 492 = 468, bottom 1452.
     */
    private void calculateSpaceBounds() {
        if (this.getWidth() < this.getHeight()) {
            final int height = (this.getWidth() - this.getPaddingLeft() - this.getPaddingRight()) - (mSize[POS_LEFT] / 2) - (mSize[POS_RIGHT] / 2);
            mSpaceBounds.left = this.getPaddingLeft() + (mSize[POS_LEFT] / 2);
            mSpaceBounds.right = (this.getWidth() - this.getPaddingRight() - (mSize[POS_RIGHT] / 2));
            mSpaceBounds.top = (this.getHeight() / 2) - (height / 2);
            mSpaceBounds.bottom = (this.getHeight() / 2) + (height / 2);
        } else {
            // Wide or square view, 1920 by 1080, top size 96: the side is 1080 - 96 = 984, giving
            // top 48, bottom 1032, left 960 - 492 = 468, right 1452.
            final int width = (this.getHeight() - this.getPaddingTop() - this.getPaddingBottom()) - mSize[POS_TOP];
            mSpaceBounds.top = this.getPaddingTop() + (mSize[POS_TOP] / 2);
            mSpaceBounds.bottom = (this.getHeight() - this.getPaddingBottom() - (mSize[POS_TOP] / 2));
            mSpaceBounds.left = (this.getWidth() / 2) - (width / 2);
            mSpaceBounds.right = (this.getWidth() / 2) + (width / 2);
        }
    }

    /**
     * Centres the left icon on the space's left edge and the right icon on its right edge, both at
     * mid height, and the top icon on the top edge at mid width. It writes into the Rect that
     * getBounds returns, then copies it to the matching active icon. Before the first layout the
     * space is all zero, so the icons cluster around the origin.
     */
    private void initializeIconBounds() {
        mInactiveIcons[POS_LEFT].getBounds().left = mSpaceBounds.left - (mSize[POS_LEFT] / 2);
        mInactiveIcons[POS_LEFT].getBounds().right = mSpaceBounds.left + (mSize[POS_LEFT] / 2);
        mInactiveIcons[POS_LEFT].getBounds().top = mSpaceBounds.centerY() - (mSize[POS_LEFT] / 2);
        mInactiveIcons[POS_LEFT].getBounds().bottom = mSpaceBounds.centerY() + (mSize[POS_LEFT] / 2);
        mActiveIcons[POS_LEFT].setBounds(mInactiveIcons[POS_LEFT].getBounds());
        mInactiveIcons[POS_RIGHT].getBounds().left = mSpaceBounds.right - (mSize[POS_RIGHT] / 2);
        mInactiveIcons[POS_RIGHT].getBounds().right = mSpaceBounds.right + (mSize[POS_RIGHT] / 2);
        mInactiveIcons[POS_RIGHT].getBounds().top = mSpaceBounds.centerY() - (mSize[POS_RIGHT] / 2);
        mInactiveIcons[POS_RIGHT].getBounds().bottom = mSpaceBounds.centerY() + (mSize[POS_RIGHT] / 2);
        mActiveIcons[POS_RIGHT].setBounds(mInactiveIcons[POS_RIGHT].getBounds());
        mInactiveIcons[POS_TOP].getBounds().left = mSpaceBounds.centerX() - (mSize[POS_TOP] / 2);
        mInactiveIcons[POS_TOP].getBounds().right = mSpaceBounds.centerX() + (mSize[POS_TOP] / 2);
        mInactiveIcons[POS_TOP].getBounds().top = mSpaceBounds.top - (mSize[POS_TOP] / 2);
        mInactiveIcons[POS_TOP].getBounds().bottom = mSpaceBounds.top + (mSize[POS_TOP] / 2);
        mActiveIcons[POS_TOP].setBounds(mInactiveIcons[POS_TOP].getBounds());
        this.calculateThumbBounds();
    }

    /**
     * Skipped while the thumb is returning, so a layout or setter does not jerk it. Otherwise it
     * is centred on the finger or, with no touch, on the space. Thumb 128 and touch (600, 900)
     * give bounds (536, 836, 664, 964).
     */
    private void calculateThumbBounds() {
        if (this.isThumbAnimating()) {
            return;
        }
        int left;
        int right;
        int top;
        int bottom;
        if (mTouchPoint == null) {
            left = mSpaceBounds.centerX() - (mSize[POS_THUMB] / 2);
            right = mSpaceBounds.centerX() + (mSize[POS_THUMB] / 2);
            top = mSpaceBounds.centerY() - (mSize[POS_THUMB] / 2);
            bottom = mSpaceBounds.centerY() + (mSize[POS_THUMB] / 2);
        } else {
            left = mTouchPoint.x - (mSize[POS_THUMB] / 2);
            right = mTouchPoint.x + (mSize[POS_THUMB] / 2);
            top = mTouchPoint.y - (mSize[POS_THUMB] / 2);
            bottom = mTouchPoint.y + (mSize[POS_THUMB] / 2);
        }
        mInactiveIcons[POS_THUMB].setBounds(left, top, right, bottom);
        mActiveIcons[POS_THUMB].setBounds(mInactiveIcons[POS_THUMB].getBounds());
    }

    /**
     * Euclidean distance rounded to the nearest int.
     */
    private int distance(@NonNull final Point first, @NonNull final Point second) {
        return (int) Math.round(Math.sqrt(Math.pow(first.x - second.x, 2d) + Math.pow(first.y - second.y, 2d)));
    }

    private int distance(@NonNull final Point point, @NonNull final Rect bounds) {
        // The shift binds after the addition, so each centre is (left + right) >> 1; for 476 and
        // 604 that is 540.
        return (int) Math.round(Math.sqrt(Math.pow(point.x - (bounds.left + bounds.right >> 1), 2d) + Math.pow(point.y - (bounds.top + bounds.bottom >> 1), 2d)));
    }

    private int distance(@NonNull final Rect first, @NonNull final Rect second) {
        return (int) Math.round(Math.sqrt(Math.pow((first.left + first.right >> 1) - (second.left + second.right >> 1), 2d)
                + Math.pow((first.top + first.bottom >> 1) - (second.top + second.bottom >> 1), 2d)));
    }

    /**
     * The circle has the rect's centre and radius width / 2 in integer division. The rounded
     * distance must be strictly smaller, so with width 984 a point at distance 492 lies outside.
     */
    private boolean isPointInCircle(@NonNull final Point point, @NonNull final Rect bounds) {
        return Math.round(Math.sqrt(Math.pow(point.x - bounds.centerX(), 2) + Math.pow(point.y - bounds.centerY(), 2))) < bounds.width() / 2;
    }

    /**
     * True only when all four corners of rect lie strictly inside the circle, by the same rounded
     * test as isPointInCircle.
     */
    private boolean isRectInCircle(@NonNull final Rect rect, @NonNull final Rect circle) {
        return Math.round(Math.sqrt(Math.pow(rect.left - circle.centerX(), 2) + Math.pow(rect.top - circle.centerY(), 2))) < circle.width() / 2
                && Math.round(Math.sqrt(Math.pow(rect.left - circle.centerX(), 2) + Math.pow(rect.bottom - circle.centerY(), 2))) < circle.width() / 2
                && Math.round(Math.sqrt(Math.pow(rect.right - circle.centerX(), 2) + Math.pow(rect.top - circle.centerY(), 2))) < circle.width() / 2
                && Math.round(Math.sqrt(Math.pow(rect.right - circle.centerX(), 2) + Math.pow(rect.bottom - circle.centerY(), 2))) < circle.width() / 2;
    }

    /**
     * Checks left, then right, then top; the first option that is visible, enabled and overlapping
     * the thumb wins. Rect.intersects is strict, so bounds that only share an edge do not count.
     * The result tells the caller whether to fall back to another state.
     */
    private boolean notifyListener(final boolean released) {
        if (mVisibility[POS_LEFT] && mEnabled[POS_LEFT] && Rect.intersects(mInactiveIcons[POS_LEFT].getBounds(), mInactiveIcons[POS_THUMB].getBounds())) {
            this.changeState(released ? SELECTED_LEFT : TOUCHING_LEFT);
            return true;
        } else if (mVisibility[POS_RIGHT] && mEnabled[POS_RIGHT] && Rect.intersects(mInactiveIcons[POS_RIGHT].getBounds(), mInactiveIcons[POS_THUMB].getBounds())) {
            this.changeState(released ? SELECTED_RIGHT : TOUCHING_RIGHT);
            return true;
        } else if (mVisibility[POS_TOP] && mEnabled[POS_TOP] && Rect.intersects(mInactiveIcons[POS_TOP].getBounds(), mInactiveIcons[POS_THUMB].getBounds())) {
            this.changeState(released ? SELECTED_TOP : TOUCHING_TOP);
            return true;
        } else {
            return false;
        }
    }

    /**
     * A gesture counts only if ACTION_DOWN lands near the thumb. Moves drag it, and release or
     * cancel sends it back to the centre.
     */
    @Override
    public boolean onTouchEvent(final MotionEvent event) {

        final int action = event.getAction();

        boolean handled = false;

        switch (action) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Clearing the touch point first lets the idle look return: ripples redraw and
                // option icons and the outline disappear.
                mTouchPoint = null;
                // On release the state becomes a SELECTED_* value if the thumb overlaps an option,
                // or SETTLING otherwise; a cancelled gesture selects nothing and settles. The thumb
                // animates back to the centre in all cases.
                if (action == MotionEvent.ACTION_CANCEL || !this.notifyListener(true)) {
                    this.changeState(SETTLING);
                }
                // The animation starts from wherever the drag left the thumb.
                this.startThumbAnimation();
                // Lets parent views intercept touches again.
                this.getParent().requestDisallowInterceptTouchEvent(false);
                handled = true;
                break;
            case MotionEvent.ACTION_MOVE:
                // The touch point follows the finger everywhere, but the thumb moves only while
                // the finger is inside the circle, so it stays at its last inside position when
                // the finger leaves.
                mTouchPoint.set((int) event.getX(), (int) event.getY());
                if (this.isPointInCircle(mTouchPoint, mSpaceBounds)) {
                    this.calculateThumbBounds();
                }
                // Falls back to MOVING when no option is overlapped, so moving off an option
                // leaves its TOUCHING_ state.
                if (!this.notifyListener(false)) {
                    this.changeState(MOVING);
                }
                handled = true;
                break;
            case MotionEvent.ACTION_DOWN:
                // Returning false for ACTION_DOWN when the thumb is hidden or disabled means the
                // view is not sent the rest of that gesture.
                if (mVisibility[POS_THUMB] && mEnabled[POS_THUMB]) {
                    final Point touchPoint = new Point((int) event.getX(), (int) event.getY());
                    // The limit is the full thumb size, not half, so with thumb 128 centred at
                    // (540, 960) a touch at (640, 960), distance 100, is accepted.
                    if (this.distance(touchPoint, mInactiveIcons[POS_THUMB].getBounds()) < mSize[POS_THUMB]) {
                        // A touch during the return animation stops it, so the thumb jumps to the
                        // finger.
                        if (this.isThumbAnimating()) {
                            this.cancelThumbAnimation();
                        }
                        mTouchPoint = touchPoint;
                        this.calculateThumbBounds();
                        this.changeState(MOVING);
                        // Keeps scrolling parents from taking over the drag.
                        this.getParent().requestDisallowInterceptTouchEvent(true);
                        handled = true;
                    }
                    // A touch far from the thumb leaves handled false and goes to the View
                    // default.
                    break;
                } else {
                    return false;
                }
            default:
        }
        // A handled event is consumed and the view redrawn with the new thumb position.
        if (handled) {
            this.invalidate();
            return true;
        } else {
            return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.debugWithSize("Finished inflate");
    }

    /**
     * Detaching cancels the ripples, so they restart here when the view comes back after a layout.
     * On first attach the space is still empty and onLayout starts them instead.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        this.debugWithSize("Attached to window");
        if (mSpaceBounds.centerY() > 0) {
            this.startRippleAnimations();
        }
        this.changeState(IDLE);
    }

    /**
     * Stops the endlessly repeating ripples and snaps the thumb to the centre.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.debugWithSize("Detached from window");
        this.cancelRippleAnimations();
        this.endThumbAnimation();
        this.changeState(IDLE);
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        this.debugWithSize("Measured, not handing..");
    }

    /**
     * Recomputes all geometry on every layout. The ripples start only if the first one is not
     * active, so repeated layouts do not stack animators; with a count of zero nothing starts.
     */
    @Override
    protected void onLayout(final boolean changed, final int left, final int top, final int right, final int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        this.debugWithSize("Layout");
        this.calculateSpaceBounds();
        this.initializeIconBounds();
        if (mRippleLineCount > 0 && !this.isAnimating(mRippleAnimators[0])) {
            this.startRippleAnimations();
        }
    }

    /**
     * Option icons are drawn only while a finger is down. An enabled option shows its active icon
     * when overlapping the thumb and its inactive icon at full alpha otherwise; a disabled one
     * shows its inactive icon dimmed. A BitmapDrawable is drawn through mBitmapPaint, whose null
     * source rect means the whole bitmap, scaled into the bounds; other drawables draw themselves.
     */
    private void drawIcon(final int position, final Canvas canvas) {
        if (!mVisibility[position] || mTouchPoint == null) {
            return;
        }
        if (mEnabled[position]) {
            if (Rect.intersects(mInactiveIcons[position].getBounds(), mInactiveIcons[POS_THUMB].getBounds())) {
                if (mActiveIcons[position] instanceof BitmapDrawable) {
                    mBitmapPaint.setAlpha(ALPHA_FULL);
                    canvas.drawBitmap(((BitmapDrawable) mActiveIcons[position]).getBitmap(), null, mActiveIcons[position].getBounds(), mBitmapPaint);
                } else {
                    mActiveIcons[position].draw(canvas);
                }
            } else {
                if (mInactiveIcons[position] instanceof BitmapDrawable) {
                    mBitmapPaint.setAlpha(ALPHA_FULL);
                    canvas.drawBitmap(((BitmapDrawable) mInactiveIcons[position]).getBitmap(), null, mInactiveIcons[position].getBounds(), mBitmapPaint);
                } else {
                    mInactiveIcons[position].setAlpha(ALPHA_FULL);
                    mInactiveIcons[position].draw(canvas);
                }
            }
        } else {
            if (mInactiveIcons[position] instanceof BitmapDrawable) {
                mBitmapPaint.setAlpha(ALPHA_DIM);
                canvas.drawBitmap(((BitmapDrawable) mInactiveIcons[position]).getBitmap(), null, mInactiveIcons[position].getBounds(), mBitmapPaint);
            } else {
                mInactiveIcons[position].setAlpha(ALPHA_DIM);
                mInactiveIcons[position].draw(canvas);
            }
        }
    }

    /**
     * Paints back to front: ripples when idle, the outline during a drag, the three options, then
     * the thumb on top.
     */
    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);

        if (mRippleLineCount > 0 && mTouchPoint == null) {
            for (int ripple = 0; ripple < mRippleLineCount; ripple++) {
                if (this.isAnimating(mRippleAnimators[ripple])) {
                    // Fraction 0.5 gives alpha round(180 * 0.5) = 90.
                    mRippleLinePaint.setAlpha(Math.round(RIPPLE_ALPHA_MAX * (1 - mRippleAnimators[ripple].getAnimatedFraction())));
                    // The animated value is the current ripple radius around the space centre.
                    canvas.drawCircle(mSpaceBounds.centerX(), mSpaceBounds.centerY(), (int) mRippleAnimators[ripple].getAnimatedValue(), mRippleLinePaint);
                }
            }
        }

        if (mCircleVisible && mTouchPoint != null) {
            // Radius width / 2 is the same circle isPointInCircle limits the thumb to.
            canvas.drawCircle(mSpaceBounds.centerX(), mSpaceBounds.centerY(), mSpaceBounds.width() / 2, mCirclePaint);
        }

        this.drawIcon(POS_LEFT, canvas);
        this.drawIcon(POS_RIGHT, canvas);
        this.drawIcon(POS_TOP, canvas);
        // A hidden thumb ends the draw; the options above are already painted.
        if (!mVisibility[POS_THUMB]) {
            return;
        }
        if (mEnabled[POS_THUMB]) {
            // During a drag the active thumb icon is drawn with whatever alpha it already has.
            if (mTouchPoint != null) {
                mActiveIcons[POS_THUMB].draw(canvas);
            } else {
                mInactiveIcons[POS_THUMB].setAlpha(ALPHA_FULL);
                mInactiveIcons[POS_THUMB].draw(canvas);
            }
        } else {
            mInactiveIcons[POS_THUMB].setAlpha(ALPHA_DIM);
            mInactiveIcons[POS_THUMB].draw(canvas);
        }

    }

    private void debugWithSize(@Nullable final String message) {
    }

    /**
     * Formats with the device locale, so digits follow that locale.
     */
    private void debugWithFormat(@NonNull final String format, @NonNull Object... args) {
        debug(String.format(Locale.getDefault(), format, args));
    }

    /**
     * Prints a colour int as unsigned hex, so Color.WHITE shows as ffffffff.
     */
    private String hex(final int number) {
        return Integer.toHexString(number);
    }

    /**
     * String.valueOf turns a null message into the text null.
     */
    private void log(@Nullable final String message) {
        Log.i(TAG, String.valueOf(message));
    }

    private void debug(@Nullable final String message) {
        Log.d(TAG, String.valueOf(message));
    }

    public int getRippleLineCount() {
        return mRippleLineCount;
    }

    /**
     * The running ripples are cancelled and the animator array is sized to the new count; the
     * layout requested here starts them again. The paint width is not updated by the width
     * setters. That change takes effect only where the stored value is read.
     */
    public void setRippleLineCount(final int rippleLineCount) {
        this.cancelRippleAnimations();
        mRippleLineCount = rippleLineCount;
        // A count of zero gives an empty array, which every loop and onLayout guard against by
        // checking the count; a negative count makes the allocation throw.
        mRippleAnimators = new ValueAnimator[mRippleLineCount];
        this.requestLayout();
        this.postInvalidate();
    }

    public int getRippleLineWidth() {
        return mRippleLineWidth;
    }

    /**
     * Only the stored value changes here.
     */
    public void setRippleLineWidth(final int rippleLineWidth) {
        mRippleLineWidth = rippleLineWidth;
        this.postInvalidate();
    }

    @ColorInt
    public int getRippleLineColor() {
        return mRippleLineColor;
    }

    /**
     * Unlike the width, the colour goes to the paint at once.
     */
    public void setRippleLineColor(@ColorInt final int rippleLineColor) {
        mRippleLineColor = rippleLineColor;
        mRippleLinePaint.setColor(mRippleLineColor);
        this.postInvalidate();
    }

    @ColorInt
    public int getCircleLineColor() {
        return mCircleLineColor;
    }

    public void setCircleLineColor(@ColorInt final int circleLineColor) {
        mCircleLineColor = circleLineColor;
        mCirclePaint.setColor(mCircleLineColor);
        this.postInvalidate();
    }

    public int getCircleLineWidth() {
        return mCircleLineWidth;
    }

    /**
     * Only the stored value changes here.
     */
    public void setCircleLineWidth(final int circleLineWidth) {
        mCircleLineWidth = circleLineWidth;
        this.postInvalidate();
    }

    public boolean isCircleVisible() {
        return mCircleVisible;
    }

    /**
     * The outline shows only during a drag, so this is seen at the next touch.
     */
    public void setCircleVisible(final boolean circleVisible) {
        mCircleVisible = circleVisible;
        this.postInvalidate();
    }

    public boolean isLeftOptionVisible() {
        return mVisibility[POS_LEFT];
    }

    /**
     * Visibility is read by drawing and by notifyListener, so a hidden option also stops being
     * selectable.
     */
    public void setLeftOptionVisible(final boolean leftOptionVisible) {
        mVisibility[POS_LEFT] = leftOptionVisible;
        this.postInvalidate();
    }

    public boolean isRightOptionVisible() {
        return mVisibility[POS_RIGHT];
    }

    public void setRightOptionVisible(final boolean rightOptionVisible) {
        mVisibility[POS_RIGHT] = rightOptionVisible;
        this.postInvalidate();
    }

    public boolean isTopOptionVisible() {
        return mVisibility[POS_TOP];
    }

    public void setTopOptionVisible(final boolean topOptionVisible) {
        mVisibility[POS_TOP] = topOptionVisible;
        this.postInvalidate();
    }

    public boolean isThumbVisible() {
        return mVisibility[POS_THUMB];
    }

    public void setThumbVisible(final boolean thumbVisible) {
        mVisibility[POS_THUMB] = thumbVisible;
        this.postInvalidate();
    }

    public boolean isLeftOptionEnabled() {
        return mEnabled[POS_LEFT];
    }

    /**
     * A disabled option is drawn dimmed and skipped by notifyListener.
     */
    public void setLeftOptionEnabled(final boolean leftOptionEnabled) {
        mEnabled[POS_LEFT] = leftOptionEnabled;
        this.postInvalidate();
    }

    public boolean isRightOptionEnabled() {
        return mEnabled[POS_RIGHT];
    }

    public void setRightOptionEnabled(final boolean rightOptionEnabled) {
        mEnabled[POS_RIGHT] = rightOptionEnabled;
        this.postInvalidate();
    }

    public boolean isTopOptionEnabled() {
        return mEnabled[POS_TOP];
    }

    public void setTopOptionEnabled(final boolean topOptionEnabled) {
        mEnabled[POS_TOP] = topOptionEnabled;
        this.postInvalidate();
    }

    public boolean isThumbEnabled() {
        return mEnabled[POS_THUMB];
    }

    /**
     * A disabled thumb is drawn dimmed and refuses new touches at ACTION_DOWN.
     */
    public void setThumbEnabled(final boolean thumbEnabled) {
        mEnabled[POS_THUMB] = thumbEnabled;
        this.postInvalidate();
    }

    public int getLeftOptionSize() {
        return mSize[POS_LEFT];
    }

    /**
     * Sizes feed calculateSpaceBounds and the icon bounds only at the next layout or icon setter;
     * this call only redraws.
     */
    public void setLeftOptionSize(final int leftOptionSize) {
        mSize[POS_LEFT] = leftOptionSize;
        this.postInvalidate();
    }

    public int getRightOptionSize() {
        return mSize[POS_RIGHT];
    }

    public void setRightOptionSize(final int rightOptionSize) {
        mSize[POS_RIGHT] = rightOptionSize;
        this.postInvalidate();
    }

    public int getTopOptionSize() {
        return mSize[POS_TOP];
    }

    public void setTopOptionSize(final int topOptionSize) {
        mSize[POS_TOP] = topOptionSize;
        this.postInvalidate();
    }

    public int getThumbSize() {
        return mSize[POS_THUMB];
    }

    /**
     * The new size reaches the thumb's bounds at the next touch, layout or icon setter; the touch
     * radius in onTouchEvent uses it at once.
     */
    public void setThumbSize(final int thumbSize) {
        mSize[POS_THUMB] = thumbSize;
        this.postInvalidate();
    }

    @NonNull
    public Drawable getLeftInactiveIcon() {
        return mInactiveIcons[POS_LEFT];
    }

    /**
     * Null falls back to a transparent drawable. All icon bounds are then rebuilt from the current
     * space, so the new drawable is placed without waiting for layout.
     */
    public void setLeftInactiveIcon(@Nullable final Drawable leftInactiveIcon) {
        mInactiveIcons[POS_LEFT] = leftInactiveIcon;
        if (mInactiveIcons[POS_LEFT] == null) {
            mInactiveIcons[POS_LEFT] = this.createEmptyDrawable();
        }
        this.initializeIconBounds();
        this.postInvalidate();
    }

    @NonNull
    public Drawable getRightInactiveIcon() {
        return mInactiveIcons[POS_RIGHT];
    }

    public void setRightInactiveIcon(@Nullable final Drawable rightInactiveIcon) {
        mInactiveIcons[POS_RIGHT] = rightInactiveIcon;
        if (mInactiveIcons[POS_RIGHT] == null) {
            mInactiveIcons[POS_RIGHT] = this.createEmptyDrawable();
        }
        this.initializeIconBounds();
        this.postInvalidate();
    }

    @NonNull
    public Drawable getTopInactiveIcon() {
        return mInactiveIcons[POS_TOP];
    }

    public void setTopInactiveIcon(@Nullable final Drawable topInactiveIcon) {
        mInactiveIcons[POS_TOP] = topInactiveIcon;
        if (mInactiveIcons[POS_TOP] == null) {
            mInactiveIcons[POS_TOP] = this.createEmptyDrawable();
        }
        this.initializeIconBounds();
        this.postInvalidate();
    }

    @NonNull
    public Drawable getThumbInactiveIcon() {
        return mInactiveIcons[POS_THUMB];
    }

    /**
     * The thumb's bounds are rebuilt too, unless a return animation is in progress.
     */
    public void setThumbInactiveIcon(@Nullable final Drawable thumbInactiveIcon) {
        mInactiveIcons[POS_THUMB] = thumbInactiveIcon;
        if (mInactiveIcons[POS_THUMB] == null) {
            mInactiveIcons[POS_THUMB] = this.createEmptyDrawable();
        }
        this.initializeIconBounds();
        this.postInvalidate();
    }

    @NonNull
    public Drawable getLeftActiveIcon() {
        return mActiveIcons[POS_LEFT];
    }

    public void setLeftActiveIcon(@Nullable final Drawable leftActiveIcon) {
        mActiveIcons[POS_LEFT] = leftActiveIcon;
        if (mActiveIcons[POS_LEFT] == null) {
            mActiveIcons[POS_LEFT] = this.createEmptyDrawable();
        }
        this.initializeIconBounds();
        this.postInvalidate();
    }

    @NonNull
    public Drawable getRightActiveIcon() {
        return mActiveIcons[POS_RIGHT];
    }

    public void setRightActiveIcon(@Nullable final Drawable rightActiveIcon) {
        mActiveIcons[POS_RIGHT] = rightActiveIcon;
        if (mActiveIcons[POS_RIGHT] == null) {
            mActiveIcons[POS_RIGHT] = this.createEmptyDrawable();
        }
        this.initializeIconBounds();
        this.postInvalidate();
    }

    @NonNull
    public Drawable getTopActiveIcon() {
        return mActiveIcons[POS_TOP];
    }

    public void setTopActiveIcon(@Nullable final Drawable topActiveIcon) {
        mActiveIcons[POS_TOP] = topActiveIcon;
        if (mActiveIcons[POS_TOP] == null) {
            mActiveIcons[POS_TOP] = this.createEmptyDrawable();
        }
        this.initializeIconBounds();
        this.postInvalidate();
    }

    @NonNull
    public Drawable getThumbActiveIcon() {
        return mActiveIcons[POS_THUMB];
    }

    public void setThumbActiveIcon(@Nullable final Drawable thumbActiveIcon) {
        mActiveIcons[POS_THUMB] = thumbActiveIcon;
        if (mActiveIcons[POS_THUMB] == null) {
            mActiveIcons[POS_THUMB] = this.createEmptyDrawable();
        }
        this.initializeIconBounds();
        this.postInvalidate();
    }

    /**
     * Called from changeState with the new state, on whichever thread changed it: the touch
     * handler or an animator callback.
     */
    public interface OnAnswerViewStateChangedListener {
        void onAnswerViewStateChanged(@NonNull final AnswerView answerView, @AnswerViewState final int state);
    }

    /**
     * Source retention: lint checks the allowed values, but nothing enforces them at run time.
     */
    @IntDef({IDLE, MOVING, SETTLING, TOUCHING_LEFT, TOUCHING_RIGHT, TOUCHING_TOP, SELECTED_LEFT, SELECTED_RIGHT, SELECTED_TOP})
    @Retention(RetentionPolicy.SOURCE)
    public @interface AnswerViewState { }

}
