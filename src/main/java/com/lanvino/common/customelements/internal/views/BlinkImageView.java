package com.lanvino.common.customelements.internal.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.IntRange;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.lanvino.common.R;
import com.lanvino.common.uireusable.AnimationListenerAdapter;

public class BlinkImageView extends AppCompatImageView
{
	//<editor-fold desc="Constants">
	private final static String TAG = "BlinkImageView";

	private static final float FRAME_TIME = 16.67f; // about one frame at 60 fps
	private static final int DEFAULT_BLINK_TIME = 1000;
	//</editor-fold>


	//<editor-fold desc="Members">
	private boolean mShouldBlink;
	private int mDuration = DEFAULT_BLINK_TIME;
	//</editor-fold>


	//<editor-fold desc="Constructors">
	public BlinkImageView(Context context)
	{
		super(context);

		init(context, null, 0, 0);
	}


	public BlinkImageView(Context context, final AttributeSet attrs)
	{
		super(context, attrs);

		init(context, attrs, 0, 0);
	}


	public BlinkImageView(Context context, final AttributeSet attrs, final int defStyle)
	{
		super(context, attrs, defStyle);

		init(context, attrs, defStyle, defStyle);
	}
	//</editor-fold>


	//<editor-fold desc="Init">
	private void init(Context context, final AttributeSet attrs, final int defStyle, final int defStyleRes)
	{
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BlinkImageView, defStyle, defStyleRes);

		mShouldBlink = a.getBoolean(R.styleable.BlinkImageView_autostart, false);
		mDuration = a.getInteger(R.styleable.BlinkImageView_duration, DEFAULT_BLINK_TIME);
		// Durations of one frame or less fall back to 1000 ms, so a 0 or 16 ms value never blinks
		// every frame.
		mDuration = (mDuration <= FRAME_TIME) ? DEFAULT_BLINK_TIME : mDuration;

		a.recycle();
	}
	//</editor-fold>


	/**
	 * @return TRUE if the view is currently blinking (indicates explicit blink call), regardless of current alpha.
	 */
	public boolean isBlinking()
	{
		// Both the flag and an active animation are needed; the flag alone can be set while the
		// view is not yet visible or attached.
		return mShouldBlink && this.getAnimation() != null;
	}


	/**
	 * Starts a looping opacity animation, until told otherwise.
	 * <p>
	 * <strong>Note:</strong> the {@code autostart} attribute does the same when set in the XML.
	 * <p>
	 * The animation is only started while the view is {@code VISIBLE}; otherwise the blink
	 * flag is still set and blinking starts once the view is attached to a window.
	 */
	public void startBlinking()
	{
		// Alpha is reset so the AlphaAnimation multiplies against full opacity.
		setAlpha(1);
		mShouldBlink = true;
		tryToBlink();
	}


	/**
	 * Stops the blinking animation with a short fade from the current alpha, so no blinking
	 * artifacts occur on the view.
	 *
	 * @param toInvisible  If set to TRUE, then view is gone after the fade ends.
	 */
	public void stopBlinking(final boolean toInvisible)
	{
		if(isBlinking())
		{
			// The flag is cleared before the fade starts, so the listener below only hides the
			// view if blinking was not restarted during the fade.
			clearAnimation();
			mShouldBlink = false;

			Animation anim = new AlphaAnimation(getAlpha(), toInvisible ? 0 : 1);
			anim.setInterpolator(new AccelerateDecelerateInterpolator());
			anim.setDuration(500);
			anim.setFillAfter(true);
			anim.setAnimationListener(new AnimationListenerAdapter()
			{
				@Override
				public void onAnimationEnd(Animation animation)
				{
					Log.d(TAG, "Animation "+animation+" ended"+(toInvisible?" to invisible":""));

					// A startBlinking call during the 500 ms fade sets the flag again, which keeps
					// the view visible.
					if(toInvisible && !mShouldBlink)
					{
						hideView();
					}
				}
			});

			Log.d(TAG, "Starting \"the end\" animation: "+anim);
			startAnimation(anim);
		}
	}


	public void setBlinkDuration(@IntRange(from=0) int val)
	{
		mDuration = val <= FRAME_TIME ? DEFAULT_BLINK_TIME : val;
	}


	/**
	 * Sets the view to {@code GONE} without going through the overridden
	 * {@link #setVisibility(int)}, so blinking is not stopped by it.
	 */
	public void hideView()
	{
		super.setVisibility(GONE);
	}


	/**
	 * Overridden to stop blinking when the view is hidden.
	 */
	@Override
	public void setVisibility(int visibility)
	{
		if(visibility == GONE || visibility == INVISIBLE)
		{
			// Does nothing unless the view is blinking. When it is, the fade runs and then
			// hideView applies GONE on top of the visibility set here.
			stopBlinking(true);
		}
		super.setVisibility(visibility);
	}


	//<editor-fold desc="Implementation">
	private void tryToBlink()
	{
		// startBlinking on a hidden view only records the flag; onAttachedToWindow tries again.
		if(mShouldBlink && getVisibility() == VISIBLE)
		{
			clearAnimation();

			Animation anim = new AlphaAnimation(0, 1);
			anim.setInterpolator(new AccelerateDecelerateInterpolator());
			anim.setDuration(mDuration);
			anim.setFillAfter(true);
			// INFINITE combined with REVERSE gives 0→1→0 cycles, each of which lasts mDuration.
			anim.setRepeatCount(Animation.INFINITE);
			anim.setRepeatMode(Animation.REVERSE);

			Log.d(TAG, "Starting a new animation");
			startAnimation(anim);
		}
		else Log.d(TAG, "Not starting blink because blinking is off or visibility is not \"visible\"");
	}
	//</editor-fold>

	//<editor-fold desc="Custom callbacks">
	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();

		// As soon as the view will be on screen, it can start managing itself
		tryToBlink();
	}


	@Override
	protected void onDetachedFromWindow()
	{
		super.onDetachedFromWindow();

		// The flag is kept, so when the view is reattached, onAttachedToWindow starts the blink
		// again.
		clearAnimation();
	}
	//</editor-fold>

}
