/*
 * ListView that reports finger down, finger up, cancel, and the vertical distance between
 * successive move events to registered callbacks, then lets the list handle the touch as usual.
 * mLastRawY holds the previous raw Y between move events and is reset to -1 when a gesture starts
 * or ends.
 */
package com.lanvino.common.customelements.internal.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

public class ObservableListView extends ListView
{
	/**
	 * -1 means no move event has been seen since the last reset, so the next move only records its
	 * position.
	 */
	private float mLastRawY = -1;
	private List<ScrollCallback> mCallbacks;


	public ObservableListView(Context context)
	{
		super(context);
	}


	public ObservableListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}


	public ObservableListView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);

		getTop();
	}

	public void addCallback(ScrollCallback callback)
	{
		// The list is created on the first registration.
		if(mCallbacks == null)
			mCallbacks = new ArrayList<>();
		mCallbacks.add(callback);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{
		// It is also created here, so the loops below run over an empty list when nothing is
		// registered.
		if(mCallbacks == null)
			mCallbacks = new ArrayList<>();

		switch(ev.getActionMasked())
		{
			case(MotionEvent.ACTION_DOWN):
			{
				mLastRawY = -1;
				for(ScrollCallback callback : mCallbacks)
					callback.onFingerDown();
			} break;

			case(MotionEvent.ACTION_UP):
			{
				mLastRawY = -1;
				for(ScrollCallback callback : mCallbacks)
					callback.onFingerUp();
			} break;

			case(MotionEvent.ACTION_MOVE):
			{
				if(mLastRawY == -1)
					mLastRawY = ev.getRawY();
				else
				{
					// The distance is positive when the finger moves up: going from raw Y 500 to
					// 480 gives 20. Fractions are truncated by the int cast.
					int distance = (int) (mLastRawY - ev.getRawY());
					for(ScrollCallback callback : mCallbacks)
						callback.onScrollChanged(distance);

					mLastRawY = ev.getRawY();
				}

			} break;

			case(MotionEvent.ACTION_CANCEL):
			{
				mLastRawY = -1;
				for(ScrollCallback callback : mCallbacks)
					callback.onCancel();
			} break;
		}


		return super.onTouchEvent(ev);
	}

	/**
	 * This public override widens the base class's protected access, so outside code can read the
	 * scroll range.
	 */
	@Override
	public int computeVerticalScrollRange()
	{
		return super.computeVerticalScrollRange();
	}

	@Override
	protected void dispatchDraw(Canvas canvas)
	{
		try
		{
			super.dispatchDraw(canvas);
		}
		catch(IndexOutOfBoundsException e)
		{
			e.printStackTrace();
		}
	}
}
