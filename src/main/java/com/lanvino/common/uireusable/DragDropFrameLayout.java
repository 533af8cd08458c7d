package com.lanvino.common.uireusable;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.support.annotation.AttrRes;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import com.lanvino.common.R;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * <p>
 *     This class is a view group which allows children to be displayed in a draggable frame with
 *     animations. Contents of this ViewGroup can be of any size and are protected from changing the
 *     ViewGroup's size in case of contents of varying size. If you wish to allow children to scroll
 *     within this ViewGroup, perform the usual actions of placing a ScrollView inside of it.
 * </p>
 * <p>
 *     DISCLAIMER: Using the {@link #getLayoutParams()} to get anything but the last values it was
 *     set to by this class is a fool's errand and may not work as expected.
 * </p>
 * <p>
 *     This ViewGroup alters it's position within it's parent. Attempting to change the position
 *     beyond the size of it's parent will clamp the position to be within it's parent. See
 *     {@link #clampToParent()} for more information.
 * </p>
 * <p>
 *     This ViewGroup also provides a size for itself that is supplied via
 *     {@link #setMinimizedSize(int, int)} (the default size if not set is approx. w: 300dp, h: 150dp).
 *     When minimized then the size of itself will be set to this. With a click on the window (an
 *     intercepted up/down touch event) the view will maximize to the available space in it's parent
 *     ViewGroup. When maximized any dragging is disabled.
 * </p>
 * <p>
 *     Animation is enabled by default but can be toggled at any time.
 * </p>
 * <p>
 *     An observable to any movement can be subscribed to by using
 *     {@link #getPositionObservable()} and gives the view it's current position and the
 *     resulting position (the position of itself if it were unmaximized).
 * </p>
 */
public class DragDropFrameLayout extends FrameLayout {
    /**
     * This event gets sent out to all listeners that are subscribed on the
     * {@link #getPositionObservable()} object.
     */
    public static final class OnPositionChangedEvent {
        public final DragDropFrameLayout origin;
        public final boolean isMaximized;
        public final PointF currentPosition;
        public final PointF nextPosition;

        private OnPositionChangedEvent(@NonNull DragDropFrameLayout origin,
                                       @NonNull PointF currentPosition,
                                       @NonNull PointF nextPosition,
                                       boolean isMaximized) {
            this.origin = origin;
            this.isMaximized = isMaximized;
            this.currentPosition = currentPosition;
            this.nextPosition = nextPosition;
        }

        /**
         * Creates an event that contains the current position x/y values and the next position
         * of the view to be displayed as minimized. If the view is not maximized then the next
         * position ({@link #nextPosition}) will equal the current position ({@link #currentPosition}).
         * If maximized it will report the position it will assume when minimized.
         *
         * @param layout The DragDropFrameLayout to retrieve values from
         * @return Creates an event for the observable.
         */
        @NonNull
        public static OnPositionChangedEvent from(@NonNull DragDropFrameLayout layout) {
            PointF currentPosition = new PointF(layout.getX(), layout.getY());
            PointF nextPosition = layout.getNextPosition() != null ? layout.getNextPosition() : currentPosition;

            return new OnPositionChangedEvent(layout, currentPosition, nextPosition, layout.isMaximized());
        }
    }

    private static final class SizeUpdatingAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
        private View mOwnerView;
        private Point mStartSize;
        private Point mEndSize;

        SizeUpdatingAnimatorListener(@NonNull View ownerView, @NonNull Point startSize, @NonNull Point endSize) {
            mOwnerView = ownerView;
            mStartSize = startSize;
            mEndSize = endSize;
        }

        @Override
        public void onAnimationUpdate(@NonNull ValueAnimator animation) {
            mOwnerView.getLayoutParams().width  = mStartSize.x + (int) ((mEndSize.x - mStartSize.x) * animation.getAnimatedFraction());
            mOwnerView.getLayoutParams().height = mStartSize.y + (int) ((mEndSize.y - mStartSize.y) * animation.getAnimatedFraction());
            mOwnerView.requestLayout();
        }
    }

    private static final String TAG = "DragDropFrameLayout";
    private static final Rect ZERO = new Rect(0, 0, 0, 0);
    private static final RectF ZERO_F = new RectF(0, 0, 0, 0);
    private static final int DEFAULT_MIN_SIZE = 300;
    private static final int ANIMATION_DURATION_MS = 300;
    private static final int CLICK_DELAY_MS = 150;
    private int mTouchSlop;
    private float mTouchEventDeltaX;
    private float mTouchEventDeltaY;
    private boolean mIsAnimating;
    private PointF mTouchEventOrigin;
    private RectF mParentSize;
    private boolean mIsDraggable;
    private boolean mIsAnimationEnabled;
    private boolean mIsMaximizable;
    private boolean mIsInMaximizedMode;
    private long mTouchEventStartTime;
    private Rect mMargins;

    @NonNull
    private Point mMinimizedSize;

    @NonNull
    private Point mDefaultMinSize;

    @NonNull
    private PointF mDefaultPosition;

    /**
     * Rectangle defining the start, top, end, and bottom amount off offset the drag. This value
     * adds to the lower position values, subtracts from the higher position values, and is set
     * with the offset attributes in xml.
     * <p>
     *     To create a page where your content can go right to the border of the screen but your
     *     xml file wants them to be offset slightly (imagine a status bar up top) then setting the
     *     offsets for each side can ensure that the drag happens inside whatever bounds you wish.
     * </p>
     */
    private Rect mOffsets;

    @Nullable
    private PointF mNextPosition;

    @NonNull
    private Subject<OnPositionChangedEvent> mSubject;

    /**
     * Create a new DragDropFrameLayout from code.
     * @param context The context the view runs in
     */
    public DragDropFrameLayout(@NonNull Context context) {
        super(context);

        init(context, null, 0x0, 0x0);
    }

    /**
     * Create a new DragDropFrameLayout from code.
     * @param context The context the view runs in
     * @param attrs XML values expected are those in the styleable section of attrs.xml
     */
    public DragDropFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        init(context, attrs, 0x0, 0x0);
    }

    /**
     * Create a new DragDropFrameLayout using styles from the app.
     * @param context The context the view runs in
     * @param attrs XML values expected are those in the styleable section of attrs.xml
     * @param defStyleAttr Attribute referencing the default style for this view
     */
    public DragDropFrameLayout(@NonNull final Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context, attrs, defStyleAttr, 0x0);
    }

    /**
     * Create a new DragDropFrameLayout using styles from the app.
     * @param context The context the view runs in
     * @param attrs XML values expected are those in the styleable section of attrs.xml
     * @param defStyleAttr Attribute referencing the default style for this view
     * @param defStyleRes These will be overshadowed by all other attrs specified.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public DragDropFrameLayout(@NonNull final Context context, @Nullable final AttributeSet attrs,
                               @AttrRes final int defStyleAttr, @StyleRes final int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        init(context, attrs, defStyleAttr, defStyleRes);
    }

    private void init(
            @NonNull final Context context,
            @Nullable final AttributeSet attrs,
            @AttrRes final int defStyleAttr,
            @StyleRes final int defStyleRes) {
        Log.d(TAG, "Initializing DragDropFrameLayout");

        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop() * 2;
        mParentSize = new RectF(ZERO_F);
        mMargins = new Rect(ZERO);
        mSubject = PublishSubject.create();

        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.DragDropFrameLayout,
                defStyleAttr,
                defStyleRes);

        mIsMaximizable = typedArray.getBoolean(R.styleable.DragDropFrameLayout_maximizable, true);
        mIsDraggable = typedArray.getBoolean(R.styleable.DragDropFrameLayout_draggable, true);
        mIsAnimationEnabled = typedArray.getBoolean(R.styleable.DragDropFrameLayout_animated, true);

        int width = Math.max(typedArray.getDimensionPixelSize(R.styleable.DragDropFrameLayout_minimizedWidth, 0), 0);
        int height = Math.max(typedArray.getDimensionPixelSize(R.styleable.DragDropFrameLayout_minimizedHeight, 0), 0);
        mMinimizedSize = new Point(width, height);

        int offsetStart = typedArray.getDimensionPixelSize(R.styleable.DragDropFrameLayout_offsetStart, 0);
        int offsetTop = typedArray.getDimensionPixelSize(R.styleable.DragDropFrameLayout_offsetTop, 0);
        int offsetEnd = typedArray.getDimensionPixelSize(R.styleable.DragDropFrameLayout_offsetEnd, 0);
        int offsetBottom = typedArray.getDimensionPixelSize(R.styleable.DragDropFrameLayout_offsetBottom, 0);
        mOffsets = new Rect(offsetStart, offsetTop, offsetEnd, offsetBottom);

        mDefaultPosition = new PointF(mOffsets.left, mOffsets.top);
        int defaultWidth = DEFAULT_MIN_SIZE * context.getResources().getDimensionPixelSize(R.dimen.density_pixel);
        mDefaultMinSize = new Point(defaultWidth, (int) (defaultWidth * 0.5f));

        typedArray.recycle();
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // Measuring is forced only after the parent rectangle is known and no animation runs;
        // during an animation the per-frame layout params drive the size instead, so forcing exact
        // specs here would fight the animator.
        if (!ZERO_F.equals(mParentSize) && !mIsAnimating) {
            // A zero minimized dimension falls back to the default size, so an unset width of 0
            // still yields a visible view, e.g. 300 times the density_pixel dimension wide.
            int width = mIsInMaximizedMode ? (int) mParentSize.width() : (mMinimizedSize.x == 0 ? mDefaultMinSize : mMinimizedSize).x;
            int height = mIsInMaximizedMode ? (int) mParentSize.height() : (mMinimizedSize.y == 0 ? mDefaultMinSize : mMinimizedSize).y;

            int availableWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            int availableHeight = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);

            // The measured size is set before the children are measured with the same exact specs,
            // so children cannot grow this view beyond the chosen size.
            setMeasuredDimension(width, height);
            super.onMeasure(availableWidth, availableHeight);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        // Without a parent size or while animating only the default handling applies
        if (ZERO_F.equals(mParentSize) || mIsAnimating) {
            super.onSizeChanged(w, h, oldw, oldh);
            return;
        }

        // A size change while maximized means the parent or layout params moved under it; this
        // handler snaps size and position back to the parent rectangle.
        int width = getLayoutParams().width;
        int height = getLayoutParams().height;

        boolean isMaximized = width == LayoutParams.MATCH_PARENT && height == LayoutParams.MATCH_PARENT;
        boolean isSizeEqualToParent = w == mParentSize.width() && h == mParentSize.height();
        boolean isPositionAtLeft = getX() == mParentSize.left;
        boolean isPositionAtTop = getY() == mParentSize.top;
        boolean requestLayout = false;

        // Matching the parent either by params or by actual size puts the view into maximized mode
        // even when maximize() was never called.
        if (!mIsInMaximizedMode && (isMaximized || isSizeEqualToParent)) {
            mIsInMaximizedMode = true;
            requestLayout = true;
        }

        if (mIsInMaximizedMode && (!isSizeEqualToParent || !isPositionAtLeft || !isPositionAtTop)) {
            // Fix size/position
            setX(mParentSize.left);
            setY(mParentSize.top);
            // Floor keeps the pixel size from exceeding the parent width when the float rectangle
            // has a fractional part.
            getLayoutParams().width = (int) Math.floor(mParentSize.width());
            getLayoutParams().height = (int) Math.floor(mParentSize.height());
            requestLayout = true;

            notifyPositionListeners();
        }

        if (requestLayout) {
            // Layout is requested on a later frame because requesting it from inside a size change
            // callback would be part of the pass already running.
            post(this::requestLayout);
        }
    }

    @Override
    protected void onLayout(final boolean changed, final int left, final int top, final int right, final int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        final View parent = (View) getParent();
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        // Parent bounds and margins are refreshed only when not animating; if either changed, this
        // pass ends early and a new layout is posted so measuring sees the new values.
        if (!mIsAnimating) {
            boolean shouldRequestLayout = false;
            // The parent rectangle is in the parent's own coordinates, the same ones this view's
            // x and y use, so left and top are zero.
            shouldRequestLayout |= updateRectF(mParentSize, 0, 0, parent.getWidth(), parent.getHeight());

            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) layoutParams;
                shouldRequestLayout |= updateRect(mMargins, mlp.getMarginStart(), mlp.topMargin, mlp.getMarginEnd(), mlp.bottomMargin);
            }

            if (shouldRequestLayout) {
                post(this::requestLayout);
                return;
            }
        }

        // A position stored before the parent size was known is applied on the first layout after
        // it, and cleared first so setPosition cannot reuse it.
        if (mNextPosition != null && !mIsInMaximizedMode) {
            final PointF next = mNextPosition;
            mNextPosition = null;
            setPosition(next);
        } else if (!mIsInMaximizedMode) {
            clampToParent();
        }
    }

    /**
     * Copies the four edges into item and reports whether any changed, so callers can skip a
     * relayout when nothing moved.
     */
    private boolean updateRect(@NonNull Rect item, int left, int top, int right, int bottom) {
        boolean hasChanged = false;
        if (item.left != left) {
            item.left = left;
            hasChanged = true;
        }

        if (item.top != top) {
            item.top = top;
            hasChanged = true;
        }

        if (item.right != right) {
            item.right = right;
            hasChanged = true;
        }

        if (item.bottom != bottom) {
            item.bottom = bottom;
            hasChanged = true;
        }

        return hasChanged;
    }

    /**
     * Float variant of updateRect used for the parent rectangle; it compares with exact equality,
     * so any sub-pixel change counts as a change.
     */
    private boolean updateRectF(@NonNull RectF item, float left, float top, float right, float bottom) {
        boolean hasChanged = false;
        if (item.left != left) {
            item.left = left;
            hasChanged = true;
        }

        if (item.top != top) {
            item.top = top;
            hasChanged = true;
        }

        if (item.right != right) {
            item.right = right;
            hasChanged = true;
        }

        if (item.bottom != bottom) {
            item.bottom = bottom;
            hasChanged = true;
        }

        return hasChanged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                // The offsets between the view origin and the raw finger position are kept so the
                // view moves with the finger without jumping to the touch point.
                mTouchEventOrigin = new PointF(event.getRawX(), event.getRawY());
                mTouchEventStartTime = System.currentTimeMillis();
                mTouchEventDeltaX = getX() - event.getRawX();
                mTouchEventDeltaY = getY() - event.getRawY();

                return true;

            case MotionEvent.ACTION_MOVE:
                // A move without a preceding down, as when the down went to a child, still gets an
                // origin so the up branch has a start point.
                if (mTouchEventOrigin == null) {
                    mTouchEventOrigin = new PointF(event.getRawX(), event.getRawY());
                    mTouchEventStartTime = System.currentTimeMillis();
                }

                if (isDraggable() && !isMaximized()) {
                    setX(event.getRawX() + mTouchEventDeltaX);
                    setY(event.getRawY() + mTouchEventDeltaY);

                    // Clamping after every move keeps the view within the parent minus the offsets
                    // while dragging.
                    clampToParent();
                }

                return true;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_POINTER_UP:
                // Straight-line travel from the down point; e.g. a 3 px by 4 px move gives 5 px,
                // compared against twice the system touch slop.
                double sampleX = Math.pow(mTouchEventOrigin.x - event.getRawX(), 2);
                double sampleY = Math.pow(mTouchEventOrigin.y - event.getRawY(), 2);
                float distanceTravelled = (float) Math.sqrt(sampleX + sampleY);
                int pressLength = (int) (System.currentTimeMillis() - mTouchEventStartTime);

                // A short press that barely moved counts as a click
                if (distanceTravelled <= mTouchSlop
                        && pressLength <= CLICK_DELAY_MS
                        && getVisibility() == VISIBLE
                        && isEnabled()
                        && !mIsAnimating) {
                    maximize();
                    performClick();
                }

                // Listeners get the final position after every gesture, click or drag.
                notifyPositionListeners();
                return true;
        }

        return super.onTouchEvent(event);
    }

    /**
     * Get an Observable that publishes the current position as well as the next (minimized)
     * position when the view moves or maximizes/minimizes. If the view is not maximized then it
     * will yield the same currentPosition and nextPosition values.
     *
     * @return the Observable of events that contain two PointF values and a boolean value.
     */
    @NonNull
    public Observable<OnPositionChangedEvent> getPositionObservable() {
        return mSubject;
    }

    /**
     * Pulls the view back inside the parent rectangle shrunk by the offsets; it does nothing until
     * the parent size is known or while maximized. Left and top are applied first, so a view wider
     * than the allowed area ends up aligned to the right and bottom edges.
     */
    public void clampToParent() {
        // Clamp view position

        if (!isMissingParentSize() && !mIsInMaximizedMode) {
            if (getX() < (mParentSize.left + mOffsets.left)) {
                setX(mParentSize.left + mOffsets.left);
            }

            if (getY() < (mParentSize.top + mOffsets.top)) {
                setY(mParentSize.top + mOffsets.top);
            }

            if (getX() + getWidth() > mParentSize.right - mOffsets.right) {
                setX(mParentSize.right - getWidth() - mOffsets.right);
            }

            if (getY() + getHeight() > mParentSize.bottom - mOffsets.bottom) {
                setY(mParentSize.bottom - getHeight() - mOffsets.bottom);
            }
        }
    }

    private void notifyPositionListeners() {
        mSubject.onNext(OnPositionChangedEvent.from(this));
    }

    public void maximize() {
        if (!isMaximizable()) {
            return;
        }

        // With no parent size there is nothing to size against, so only the mode flag changes and
        // no layout or event happens.
        if (isMissingParentSize()) {
            // Just set the internal flag. If the parent size cannot be updated, then we probably
            // don't care.
            mIsInMaximizedMode = true;
            return;
        }

        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if (!mIsAnimationEnabled) {
            mIsAnimating = false;
            mIsInMaximizedMode = true;
            // The minimized position is saved before moving to the parent origin so minimize() can
            // return to it.
            mNextPosition = new PointF(getX(), getY());
            layoutParams.width   = LayoutParams.MATCH_PARENT;
            layoutParams.height  = LayoutParams.MATCH_PARENT;
            setX(mParentSize.left);
            setY(mParentSize.top);
            notifyPositionListeners();
            post(this::requestLayout);
            return;
        }

        // Start and end sizes drive SizeUpdatingAnimatorListener, which writes the layout params
        // on every frame while the property animator moves x and y.
        Point startSize   = new Point(layoutParams.width, layoutParams.height);
        Point endSize     = new Point((int)mParentSize.width(), (int)mParentSize.height());

        // Cancelling first stops a running minimize animation from continuing to write size and
        // position alongside this one.
        animate().cancel();
        animate()
                .x(mParentSize.left)
                .y(mParentSize.top)
                .setInterpolator(new DecelerateInterpolator())
                .setUpdateListener(new SizeUpdatingAnimatorListener(this, startSize, endSize))
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        mIsAnimating = true;
                        mNextPosition = new PointF(getX(), getY());
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Maximized mode is set only at the end, so onMeasure and onSizeChanged
                        // leave the animated size alone until then.
                        mIsInMaximizedMode = true;
                        mIsAnimating = false;
                        post(DragDropFrameLayout.this::requestLayout);
                        notifyPositionListeners();
                    }
                })
                .setDuration(ANIMATION_DURATION_MS);
    }

    public void minimize() {
        if (!isMaximized()) {
            return;
        }

        if (isMissingParentSize()) {
            // Clear the internal flag when the parent size is not known yet.
            mIsInMaximizedMode = false;
        }

        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        // With no saved position the view minimizes to the default spot at the top-left offsets.
        if (mNextPosition == null) {
            mNextPosition = mDefaultPosition;
        }

        if (!isAnimated()) {
            mIsAnimating = false;
            mIsInMaximizedMode = false;
            // A minimized size of 0 from xml is written straight into the params here; with that
            // 0, onMeasure uses the default size instead.
            layoutParams.width   = mMinimizedSize.x;
            layoutParams.height  = mMinimizedSize.y;
            setX(mNextPosition.x);
            setY(mNextPosition.y);
            // Bringing the view to the front keeps the small window above siblings once it no
            // longer covers the parent.
            bringToFront();
            notifyPositionListeners();
            post(this::requestLayout);
            return;
        }

        Point startSize   = new Point(layoutParams.width, layoutParams.height);
        Point endSize     = new Point((mMinimizedSize.x == 0 ? mDefaultMinSize : mMinimizedSize).x, (mMinimizedSize.y == 0 ? mDefaultMinSize : mMinimizedSize).y);

        animate().cancel();
        animate()
                .x(mNextPosition.x)
                .y(mNextPosition.y)
                .setInterpolator(new DecelerateInterpolator())
                .setUpdateListener(new SizeUpdatingAnimatorListener(this, startSize, endSize))
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        bringToFront();
                        mIsAnimating = true;
                        // Maximized mode is cleared at the start so isMaximized() no longer
                        // reports true from the flag during the shrink.
                        mIsInMaximizedMode = false;
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        mIsAnimating = false;
                        clampToParent();
                        notifyPositionListeners();
                        post(DragDropFrameLayout.this::requestLayout);
                    }
                })
                .setDuration(ANIMATION_DURATION_MS);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {

        // While minimized all touches are taken from children so this view can drag and click;
        // when maximized they reach the children.
        return !isMaximized();
    }

    private boolean isMissingParentSize() {
        return ZERO_F.equals(mParentSize);
    }

    /**
     * Find out if the view can be dragged by the user or not.
     *
     * @return True if the user can drag this view around. False otherwise.
     */
    public boolean isDraggable() {
        return mIsDraggable;
    }

    public void setDraggable(boolean draggable) {
        this.mIsDraggable = draggable;
        cancelPendingInputEvents();
    }

    /**
     * Find out if the view will animate its maximize/minimize actions.
     *
     * @return True if the user will cause animations to occur, False otherwise.
     */
    public boolean isAnimated() {
        return mIsAnimationEnabled;
    }

    /**
     * Tell the view whether or not to animate its maximize/minimize actions.
     *
     * @param animated True to animate these actions, false to cause these actions to occur instantly.
     */
    public void setAnimated(boolean animated) {
        this.mIsAnimationEnabled = animated;
        cancelPendingInputEvents();
    }

    /**
     * Find out if the view can maximize to cover the parent ViewGroup instead of just a certain location.
     *
     * @return True if the view can be maximized and is not maximized already, false otherwise. If
     * maximizing is turned off while in it's maximized state, the view will be minimized to it's
     * previous state.
     */
    public boolean isMaximizable() {
        // Returns false once maximized, so maximize() never runs twice.
        return mIsMaximizable && !isMaximized();
    }

    /**
     * You can find out if the current view is displayed as minimized. This check is based on it's
     * current width and height. Clients can also use the return value from {@link #getNextPosition()}
     * to know the position it will be displayed when it minimizes.
     *
     * @return True if the view has minimized, false if it is displaying as being in maximized
     * (fullscreen) state.
     */
    public boolean isMinimized() {
        // Compares the actual size with the displayed minimized size, where a 0 minimized
        // dimension falls back to the default.
        return getWidth() == (mMinimizedSize.x == 0 ? mDefaultMinSize : mMinimizedSize).x
                && getHeight() == (mMinimizedSize.y == 0 ? mDefaultMinSize : mMinimizedSize).y;
    }

    /**
     * Find out if the view is currently displaying across the whole parent ViewGroup.
     *
     * @return True if the views width/height is equal to that of the parent ViewGroup's, or the
     * layout parameters set indicate that it will be attempting to do this. False otherwise.
     */
    public boolean isMaximized() {
        // Any one of actual size, MATCH_PARENT params or the mode flag counts as maximized.
        boolean isSizeMax = !isMissingParentSize() && mParentSize.width() == getWidth() && mParentSize.height() == getHeight();
        boolean isLayoutMax = getLayoutParams().width == LayoutParams.MATCH_PARENT && getLayoutParams().height == LayoutParams.MATCH_PARENT;

        return isSizeMax || isLayoutMax || mIsInMaximizedMode;
    }

    public void setMaximizable(boolean maximizable) {
        // Turning maximizing off while on minimizes first, so the view is not left stuck full
        // size.
        if (mIsMaximizable && !maximizable) {
            minimize();
        }
        this.mIsMaximizable = maximizable;
    }

    /**
     * Find the size of the view when it is displaying as minimized.
     *
     * @return Dimensions of the view when not full-screen.
     */
    @NonNull
    public Point getMinimizedSize() {
        return mMinimizedSize;
    }

    /**
     * Find the position that this view will be placed at within it's parent layout when minimized. The
     * view will display in the same position when minimized as it was before being maximized.
     *
     * @return Top/left positions of view when it is minimized if it is in maximized view, or null
     * if the view is not maximized.
     */
    @Nullable
    public PointF getNextPosition() {
        if (isMaximized()) {
            // Falls back to the default position so a maximized view always reports where it will
            // minimize to.
            return mNextPosition == null ? mDefaultPosition : mNextPosition;
        }

        return null;
    }

    /**
     * Set the size of the view when it is displaying as minimized. If the view is not maximized
     * when this is set, then the view will cause itself to minimize.
     *
     * @param x Minimized width for this view. Must be greater than 0.
     * @param y Minimized height for this view. Must be greater than 0.
     */
    public void setMinimizedSize(@IntRange(from = 0) int x, @IntRange(from = 0) int y) {
        if (x <= 0 || y <= 0) {
            throw new IllegalArgumentException("Width (" + x + ") and height (" + y + ") must both be greater than 0");
        }

        this.mMinimizedSize = new Point(x, y);
        // Calls minimize() only when not maximized, and minimize() returns at once when not
        // maximized, so a layout is requested to apply the new size.
        if (!isMaximized()) {
            minimize();
            post(this::requestLayout);
        }
    }

    /**
     * Set the position that this view will display as when it minimizes if it hasn't already. If
     * the view is currently minimized, this will have the effect of moving this view to this position
     * and requestLayout(). The view will eventually send out any position changes to any subscribers
     * of {@link #getPositionObservable()}.
     *
     * @param position Positions to attempt to display at.
     */
    public void setPosition(@NonNull PointF position) {
        // Before the parent size is known the position is only stored; onLayout applies it later.
        if (isMissingParentSize()) {
            mNextPosition = position;
        } else {
            if (!isMaximized()) {
                setX(position.x);
                setY(position.y);
                clampToParent();
                post(this::requestLayout);
            }
            notifyPositionListeners();
        }
    }

    /**
     * Attempt to set the position this view will display as when it next minimizes. Passing in null
     * resets it to the default position, unless the parent size is not known yet, in which case
     * null is ignored.
     *
     * @param position Position to assume when minimized or null.
     */
    public void setNextPosition(@Nullable PointF position) {
        // Before the parent size is known a null is ignored so a stored pending position is not
        // lost.
        if (!isMissingParentSize() || position != null) {
            mNextPosition = position;
        }
    }
}
