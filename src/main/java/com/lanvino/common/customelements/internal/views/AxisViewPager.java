/*
 * ViewPager variant that can block swiping, skip page animations when jumping to a page, and page
 * vertically. In vertical mode it swaps a touch event's axes before handing it to the base pager
 * and installs a transformer that turns the horizontal slide into a vertical one. init reads the
 * XML flags and orientation, and setOrientation installs the matching transformer and overscroll
 * mode. The touch overrides check mCanSwipe and mOrientation on every event, so changes take
 * effect on the next gesture.
 */
package com.lanvino.common.customelements.internal.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.lanvino.common.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Custom {@link android.support.v4.view.ViewPager ViewPager} with
 * an additional option allowing to disable swiping.
 * <br><br>
 * The <b>canSwipe</b> option can be set either via XML attribute or directly in code.
 * <br><br>
 * XML example:
 * <pre>
 * &com.lanvino.common.customelements.internal.views.AxisViewPager
 *      xmlns:android="http://schemas.android.com/apk/res/android"
 *      xmlns:app="http://schemas.android.com/apk/res-auto"
 *      .
 *      .
 *      .
 *      app:can_swipe="false"&gt
 * &lt/com.lanvino.common.customelements.internal.views.AxisViewPager&gt
 * </pre>
 * Code example:
 * <pre>pager.setCanSwipe(false);</pre>
 */
public class AxisViewPager extends ViewPager
{
	@Retention(RetentionPolicy.SOURCE)
	public @interface Orientation {}

	/**
	 * These values match android:orientation's horizontal and vertical, so the XML attribute can
	 * be passed straight to setOrientation.
	 */
	public static final int
	        HORIZONTAL = 0,
	        VERTICAL = 1;

	private @Orientation int mOrientation = HORIZONTAL;
	private boolean
	        mCanSwipe = true,
	        mAnimationsEnabled = true;


	public AxisViewPager(@NonNull Context context)
	{
		super(context);
		init(context, null);
	}


	public AxisViewPager(@NonNull Context context, @Nullable AttributeSet attrs)
	{
		super(context, attrs);
		init(context, attrs);
	}


	private void init(@NonNull Context context, @Nullable AttributeSet attrs)
	{
		// Orientation is read from the platform android:orientation attribute through its own
		// one-entry array, so index 0 addresses it.
		TypedArray
				customAttr = context.obtainStyledAttributes(attrs, R.styleable.AxisViewPager, 0, 0),
				orientationAttr = context.obtainStyledAttributes(attrs, new int[] {android.R.attr.orientation}, 0, 0);

		mCanSwipe = customAttr.getBoolean(R.styleable.AxisViewPager_can_swipe, mCanSwipe);
		mAnimationsEnabled = customAttr.getBoolean(R.styleable.AxisViewPager_animations_enabled, mAnimationsEnabled);
		// A missing attribute keeps HORIZONTAL; any value other than 0 or 1 makes setOrientation
		// throw during construction.
		setOrientation(orientationAttr.getInteger(0, mOrientation));
		customAttr.recycle();
		orientationAttr.recycle();
	}


	@NonNull
	private MotionEvent rotateMotionEvent(@NonNull MotionEvent ev)
	{
		final float
				width = getWidth(),
				height = getHeight();

		// Maps (x, y) in place to (y scaled to the width, x scaled to the height). Applying it
		// twice gives back the original point: on a 200x400 view, (50, 100) becomes (50, 25), then
		// (50, 100) again.
		ev.setLocation(
				        ev.getY() / height * width,
				ev.getX() / width * height);
	        return ev;
	}


	@Override
	public boolean onInterceptTouchEvent(@NonNull MotionEvent ev)
	{
		if (mCanSwipe)
		{
			// The base pager sees the rotated event, so a vertical drag reads as a horizontal one.
			boolean isIntercepted = super.onInterceptTouchEvent((mOrientation == HORIZONTAL ? ev : rotateMotionEvent(ev)));

			if (mOrientation == VERTICAL)
			{
				// Rotates the same event back so that anything receiving it after this call sees
				// its real coordinates.
				rotateMotionEvent(ev);
			}
			return isIntercepted;
		}
		else return false;
	}


	@Override
	public boolean onTouchEvent(@NonNull MotionEvent ev)
	{
		// When swiping is off, returns false before the base pager sees the event.
		return (mCanSwipe && super.onTouchEvent((mOrientation == HORIZONTAL ? ev : rotateMotionEvent(ev))));
	}


	@Override
	public void setCurrentItem(int item)
	{
		// With animations disabled, page changes jump to the target page without scrolling.
		if (mAnimationsEnabled)
		{
			super.setCurrentItem(item);
		}
		else
		{
			super.setCurrentItem(item, false);
		}
	}

	@Override
	public void setCurrentItem(int item, boolean smoothScroll)
	{
		// A smooth scroll happens only when the caller requests it and animations are enabled.
		super.setCurrentItem(item, smoothScroll && mAnimationsEnabled);
	}

	//<editor-fold desc="'canSwipe' boolean accessors">
	public boolean canSwipe()
	{
		return mCanSwipe;
	}

	public void setCanSwipe(boolean state)
	{
		mCanSwipe = state;
	}
	//</editor-fold>


	//<editor-fold desc="'orientation' accessors">

	public @Orientation int getOrientation()
	{
		return mOrientation;
	}

	/**
	 * Changes the swipe orientation.
	 *
	 * @param orientation    <b>HORIZONTAL</b> or <b>VERTICAL</b>
	 *                      flags are accepted.
	 *
	 * @throws IllegalArgumentException  If <b>orientation</b> values
	 *                      other than <b>#HORIZONTAL</b> and <b>VERTICAL</b>.
	 *                      are provided.
	 */
	public void setOrientation(@Orientation int orientation)
	{
		if (orientation == HORIZONTAL || orientation == VERTICAL)
		{
			mOrientation = orientation;

			if (mOrientation == HORIZONTAL)
			{
				// Each call replaces any page transformer set earlier.
				setPageTransformer(false, new HorizontalPageTransformer());
				setOverScrollMode(OVER_SCROLL_IF_CONTENT_SCROLLS);
			}
			else
			{
				setPageTransformer(false, new VerticalPageTransformer());
				setOverScrollMode(OVER_SCROLL_NEVER);
			}
		}
		else throw new IllegalArgumentException("Orientation attribute must be either 'HORIZONTAL' or 'VERTICAL'");
	}
	//</editor-fold>


	/**
	 * Page transformer used for the vertical orientation.
 	 */
	private final class VerticalPageTransformer implements ViewPager.PageTransformer
    {
		@Override
        public void transformPage(View view, float position)
        {
			// Pages more than one page away from the current one are hidden.
			if(position < -1.0F)
			{
				view.setAlpha(0.0F);
			}
			else if(position <= 1.0F)
			{
				view.setAlpha(1.0F);
				// Cancels the base pager's horizontal offset and moves the page vertically by the
				// same fraction instead. At position 1 the page is shifted back one full width and
				// down one full height.
				view.setTranslationX(view.getWidth() * -position);
				view.setTranslationY(view.getHeight() * position);
			}
			else
			{
				view.setAlpha(0.0F);
			}
		}
	}


	/**
	 * Resets every transform property a previous transformer may have left. It shows the page only
	 * at positions strictly between -1 and 1.
	 */
	public static final class DefaultTransformer implements ViewPager.PageTransformer
	{
		@Override
		public void transformPage(View view, float position)
		{
			view.setRotationX(0.0F);
			view.setRotationY(0.0F);
			view.setRotation(0.0F);
			view.setScaleX(1.0F);
			view.setScaleY(1.0F);
			view.setPivotX(0.0F);
			view.setPivotY(0.0F);
			view.setTranslationY(0.0F);
			view.setTranslationX(0.0F);
			view.setAlpha(
					position <= -1.0F ||
							position >= 1.0F
							? 0.0F : 1.0F);
		}
	}


	private final class HorizontalPageTransformer implements ViewPager.PageTransformer
	{
		private static final float
				HALF = 0.5F,
				MIN_SCALE = 0.985F,
				MIN_ALPHA = 0.985F;


		@Override
		public void transformPage(View view, float position)
		{
			if (position >= -1.0F || position <= 1.0F)
			{
				// At position 0, scale and alpha are both 1. Any |position| of 0.015 or more
				// clamps both to 0.985. On a page 100 high and 200 wide, that gives margins of
				// 0.75 and 1.5, so the translation is ±(1.5 - 0.375) = ±1.125.
				final float
						height = view.getHeight(),
						scaleFactor = Math.max(MIN_SCALE, 1.0F - Math.abs(position)),
						verticalMargin = height * (1.0F - scaleFactor) / 2.0F,
						horizontalMargin = view.getWidth() * (1.0F - scaleFactor) / 2.0F;

				// Scaling pivots around the page's vertical center.
				view.setPivotY(height * HALF);
				// Pages left of center are nudged right and pages right of center are nudged left,
				// toward the current page.
				view.setTranslationX(
						((position < 0.0F)
								? horizontalMargin - verticalMargin / 2.0F
								: -horizontalMargin + verticalMargin / 2.0F));
				view.setScaleX(scaleFactor);
				view.setScaleY(scaleFactor);
				view.setAlpha(
						MIN_ALPHA +
						(scaleFactor - MIN_SCALE) / (1 - MIN_SCALE) * (1 - MIN_ALPHA));
			}
		}
	}
}
