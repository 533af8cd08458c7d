package com.lanvino.common.customelements.internal.views;

import android.content.Context;
import android.os.Build;
import android.os.Parcelable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Custom {@link FrameLayout} without state saving functionality: its own saved
 * state is always empty.
 *<br><br>
 * All other functionality and usage is the same as that of a regular {@code FrameLayout}.
 */
public class StatelessFrameLayout extends FrameLayout
{
	public StatelessFrameLayout(Context context)
	{
		super(context);
	}


	public StatelessFrameLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}


	public StatelessFrameLayout(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
	}


	@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
	public StatelessFrameLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
	{
		super(context, attrs, defStyleAttr, defStyleRes);
	}


	/**
	 * Discards the state produced by the superclass.
	 *
	 * @return Always {@link BaseSavedState#EMPTY_STATE}
	 */
	@Override
	protected Parcelable onSaveInstanceState()
	{
		// The super call still runs, as View requires, but its result is thrown away, so this view
		// and its own subclasses restore nothing.
		super.onSaveInstanceState();

		return BaseSavedState.EMPTY_STATE;
	}


	@Override
	protected void onRestoreInstanceState(Parcelable state)
	{
		// This receives EMPTY_STATE, which is what this class saved.
		super.onRestoreInstanceState(state);
	}
}
