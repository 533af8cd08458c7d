/*
 * Lets a FrameLayout be dragged around inside its parent by finger, storing its position as layout
 * margins. A down event snapshots the parent size, the anchoring side read from the layout params
 * (top/left versus bottom/right) and the allowed margin range. Each move then turns the finger
 * offset into new margins through setPosition, and a quick press and release is turned into
 * clicks. Positions can also be saved and restored as fractions of the parent size through
 * getRelativePosition and setRelativePosition, with restoring deferred to onSizeChanged when the
 * parent has no size yet.
 */
package com.lanvino.common.uireusable;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.PointF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

public class DraggableFrameLayout extends FrameLayout
{
	private static final String TAG = "DraggableFrameLayout";

	/**
	 * The parent size defaults are huge, so the far-edge clamp has no effect until a real size is
	 * known. The gravity signs are +1 when anchored top/left and -1 when anchored bottom/right.
	 * The min/max positions are distances from the anchored edge, filled by calculateScreenSize.
	 */
	private int mInitialX, mInitialY, mScreenHeight = 100000000, mScreenWidth = 10000000, mTopGravitySign = 1,
				mLeftGravitySign = 1, mLeftParentMargin, mTopParentMargin, mRightParentMargin, mBottomParentMargin,
				mMinXPos, mMaxXPos, mMinYPos, mMaxYPos, mPreviewHeight, mPreviewWidth;
	/**
	 * Press-to-release time in milliseconds under which a touch counts as a click, however far the
	 * finger moved.
	 */
	private static final long CLICK_TIME = 200;
	/**
	 * -1 means no press is in progress; it is set on down and reset on every up or cancel.
	 */
	private long mStartTime = -1;
	private boolean mTouchEnabled = true, mLocked = false, screenSizeSet = false, mRotateInPortrait = false;

	private MarginLayoutParams mParams;
	/**
	 * A relative position that could not be applied yet; it is retried on each onSizeChanged.
	 */
	private PointF mRelativePosition = null;

	public enum State
	{
		MAXIMIZED,
		PREVIEW,
		DISABLED
	}

	private State mState = State.DISABLED;
	private boolean mPropagateTouch = true;

	public DraggableFrameLayout(final Context context)
	{
		super(context);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public DraggableFrameLayout(final Context context, final AttributeSet attrs, final int defStyleAttr,
	                            final int defStyleRes)
	{
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	public DraggableFrameLayout(final Context context, final AttributeSet attrs)
	{
		super(context, attrs);
	}

	public DraggableFrameLayout(final Context context, final AttributeSet attrs, final int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
	}

	public void enableTouchEvent(final boolean enable){
		mTouchEnabled = enable;
	}

	public boolean isTouchable() {
		return mTouchEnabled;
	}

	/**
	 *
	 * @param propagateTouch if true, DraggableFrameLayout will propagate the click events to an actual child of the
	 *                       view, whenever it detects a click event. If false, this will work fine for Views without
	 *                       child elements, and Views which do not need to receive a click event.
	 */
	public void setPropagateTouch(final boolean propagateTouch){
		mPropagateTouch = propagateTouch;
	}

	public boolean isTouchPropagated() {
		return mPropagateTouch;
	}

	public void lock()
	{
		mLocked = true;
	}

	public void unlock()
	{
		mLocked = false;
	}

	/**
	 * Non-positive sizes are ignored, so an unmeasured parent leaves screenSizeSet false and the
	 * previous size in place.
	 */
	public void setParentDimensions(final int width, final int height)
	{
		if (width > 0 && height > 0)
		{
			mScreenWidth = width;
			mScreenHeight = height;
			screenSizeSet = true;
		}
	}

	/**
	 * Requires the parent to be a ViewGroup; before layout its size is 0, and nothing changes.
	 */
	private void setParentDimensions()
	{
		setParentDimensions(((ViewGroup) getParent()).getWidth(), ((ViewGroup) getParent()).getHeight());
	}

	/**
	 * @return absolute relative margins to parent left and top corner (relative to whole parent dimension like PiP
	 *            position)
	 */

	public PointF getRelativePosition()
	{
		// Divides each margin's magnitude by the parent size, so a right-anchored view with
		// leftMargin -270 in a 1080 px wide parent gives x = 0.25. It returns (-1, -1) until a
		// parent size has been recorded.
		mParams = (MarginLayoutParams) getLayoutParams();
		final PointF relPos = new PointF();

		if (screenSizeSet)
		{
			relPos.x = ((float) mParams.leftMargin / (float) mScreenWidth
						* Math.signum((float) mParams.leftMargin));
			relPos.y = ((float) mParams.topMargin / (float) mScreenHeight
						* Math.signum((float) mParams.topMargin));
		}
		else
		{
			relPos.set(-1, -1);
		}

		return relPos;
	}

	/**
	 * @param  relPos relative margins to parent left and top corner (relative to whole parent dimension like PiP
	 *                   position)
	 */
	public boolean setRelativePosition(final PointF relPos)
	{
		// Gravity is read first so the sign applied below matches the current anchoring.
		readViewGravity();

		if (relPos.x < 0 || relPos.y < 0)
			setParentDimensions();

		if (!screenSizeSet)
			setParentDimensions();

		// Only strictly positive fractions with a known parent size are applied, and without the
		// far-edge clamp. For example, (0.25, 0.5) in a 1080 x 1920 parent anchored bottom-right
		// gives margins -270 and -960. Anything else is kept and retried from onSizeChanged.
		if (relPos.x > 0 && relPos.y > 0 && screenSizeSet)
		{
			setPosition((int) (relPos.x * mScreenWidth) * mLeftGravitySign, (int) (relPos.y * mScreenHeight) * mTopGravitySign, false);
			return true;
		}
		else
		{
			mRelativePosition = relPos; // use it next time onSizeChanged() is called - after layout is offered
			return false;
		}
	}

	/**
	 * State is only stored and returned; nothing in this class behaves differently by it.
	 */
	public void setState(final State state)
	{
		mState = state;
	}

	public State getState()
	{
		return mState;
	}

	@Override
	protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);

		// The pending position is kept until an attempt succeeds, so it gets applied once the
		// parent has a size.
		if (mRelativePosition != null)
		{
			if (setRelativePosition(mRelativePosition)) // reset it back to null - used in this class only now
				mRelativePosition = null;
		}
	}

	/**
	 * Clamps the magnitude of d1 to |d2| while keeping d1's sign; for example, (-500, 300) gives
	 * -300.
	 */
	private int getAbsMinWithSameSign(final int d1, final int d2)
	{
		return Integer.signum(d1) * Math.min(Math.abs(d1), Math.abs(d2));
	}

	@Override
	public boolean onTouchEvent(final MotionEvent event)
	{
		// A disabled or locked layout still consumes the event, so touches never fall through to
		// views behind it.
		if (!mTouchEnabled)
			return true;

		if (mLocked)
			return true;

		switch (event.getAction())
		{
			case MotionEvent.ACTION_DOWN:
				mParams = (MarginLayoutParams) getLayoutParams();

				if (mStartTime == -1)
					mStartTime = System.currentTimeMillis();

				// Parent size and gravity are refreshed before the bounds because
				// calculateScreenSize uses both, so drag limits reflect the state at the latest
				// press.
				setParentDimensions();
				readViewGravity();
				calculateScreenSize();

				// Stores the margin minus the finger position, so each move sets margin = finger +
				// offset and the grab point stays under the finger.
				mInitialX = mParams.leftMargin - (int) event.getRawX();
				mInitialY = mParams.topMargin - (int) event.getRawY();
				break;

			case MotionEvent.ACTION_POINTER_UP:
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				// A release within CLICK_TIME of the press clicks this view and, when propagation
				// is on, every enabled and visible child.
				if (mStartTime != -1 && (System.currentTimeMillis() - mStartTime) < CLICK_TIME)
				{
					performClick();
					if (mPropagateTouch)
					{
						for (int i = 0; i < getChildCount(); i++)
						{
							final View currChild = getChildAt(i);
							if (currChild.isEnabled() && currChild.getVisibility() == View.VISIBLE)
								currChild.performClick();
						}
					}
				}

				mStartTime = -1;
				break;

			case MotionEvent.ACTION_MOVE:
				final int rawX = (int) event.getRawX();
				final int rawY = (int) event.getRawY();
				// Absolute mode also clamps the position to the far edge.
				setPosition(rawX + mInitialX, rawY + mInitialY, true);
				break;
		}
		return true;
	}

	/**
	 * These insets from the parent edges bound dragging; calculateScreenSize takes them up at the
	 * next press.
	 */
	public void setParentMargins(final int left, final int top, final int right, final int bottom)
	{
		mLeftParentMargin = left;
		mTopParentMargin = top;
		mRightParentMargin = right;
		mBottomParentMargin = bottom;
	}

	@SuppressLint("RtlHardcoded")
	public void readViewGravity()
	{
		// Layout params of any other type leave the signs and mParams unchanged.
		if (getLayoutParams() instanceof FrameLayout.LayoutParams)
		{
			final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
			// Any vertical gravity other than exactly TOP, centered included, is treated as
			// anchored to the bottom; horizontally, anything but LEFT is treated as anchored to
			// the right.
			mTopGravitySign = ((params.gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.TOP) ? 1 : -1;
			mLeftGravitySign = ((params.gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.LEFT) ? 1 : -1;
			mParams = params;
		}
		else if (getLayoutParams() instanceof RelativeLayout.LayoutParams)
		{
			final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
			final int[] rules = params.getRules();
			boolean setTop = false, setLeft = false;

			// getRules() is indexed by verb with anchor ids as values; a non-zero value means the
			// verb is set.
			for (int rule = 0; rule < rules.length; rule++)
			{
				if (rules[rule] == 0)
					continue;
				if (rule == RelativeLayout.ALIGN_PARENT_TOP)
					setTop = true;
				else if (rule == RelativeLayout.ALIGN_PARENT_LEFT)
					setLeft = true;
			}
			mTopGravitySign = (setTop) ? 1 : -1;
			mLeftGravitySign = (setLeft) ? 1 : -1;
			mParams = params;
		}
	}

	/**
	 * The minimum is the inset on the anchored side, and the maximum is the parent size minus the
	 * view size minus the opposite inset. For example, width 1080, view 300 and insets of 20 give
	 * a range of 20 to 760.
	 */
	private void calculateScreenSize()
	{
		mMinXPos = (mLeftGravitySign > 0) ? mLeftParentMargin : mRightParentMargin;
		mMaxXPos = mScreenWidth - getWidth() - ((mLeftGravitySign > 0) ? mRightParentMargin : mLeftParentMargin);

		mMinYPos = (mTopGravitySign > 0) ? mTopParentMargin : mBottomParentMargin;
		mMaxYPos = mScreenHeight - getHeight() - ((mTopGravitySign > 0) ? mBottomParentMargin : mTopParentMargin);
	}

	/**
	 * @param absolute
	 *            - if true, the position is also limited to the maximum allowed margins
	 */
	private void setPosition(int x, int y, final boolean absolute)
	{
		// left check
		if ((mLeftGravitySign * x < mMinXPos))
			x = mLeftGravitySign * mMinXPos;

		// top check
		if ((mTopGravitySign * y < mMinYPos))
			y = mTopGravitySign * mMinYPos;

		// The checks above compare sign-adjusted distances with the minimum, so -10 for a
		// right-anchored view is a distance of 10. Here absolute mode also caps the magnitude at
		// the maximum, while relative restores only get the minimum.
		if (absolute)
			mParams.leftMargin = getAbsMinWithSameSign(x, mMaxXPos);
		else
			mParams.leftMargin = x;

		if (absolute)
			mParams.topMargin = getAbsMinWithSameSign(y, mMaxYPos);
		else
			mParams.topMargin = y;

		// The opposite margins mirror the stored ones, so whichever edge the gravity anchors to
		// carries the distance as a positive margin.
		mParams.bottomMargin = -mParams.topMargin;
		mParams.rightMargin = -mParams.leftMargin;

		requestLayout();
	}

	/**
	 * The preview size and rotate flag are only stored here and returned by the getters; nothing
	 * in this class uses them.
	 */
	public void setPreviewParams(final int width, final int height, final boolean rotateInPortrait)
	{
		mPreviewHeight = height;
		mPreviewWidth = width;
		mRotateInPortrait = rotateInPortrait;
	}

	public int getPreviewHeight()
	{
		return mPreviewHeight;
	}

	public int getPreviewWidth()
	{
		return mPreviewWidth;
	}

	public boolean doRotateInPortrait()
	{
		return mRotateInPortrait;
	}

	@Override
	public boolean onInterceptTouchEvent(final MotionEvent ev)
	{
		// Intercepting whenever touch is enabled or the layout is locked routes all gestures to
		// onTouchEvent, so children receive only the clicks performed there. Only a disabled,
		// unlocked layout passes touches through.
		return mTouchEnabled || mLocked;
	}

}
