package com.lanvino.common.uireusable;

import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;

/**
 * Provides {@link RecyclerView.OnItemTouchListener} functionality to disable multi-touch.
 * <br> Added to the RecyclerView as an item touch listener, it intercepts and swallows touch events
 * that have two or more pointers.
 */
public class RecyclerSingleTouchListener implements RecyclerView.OnItemTouchListener
{
	@Override
	public boolean onInterceptTouchEvent(final RecyclerView rv, final MotionEvent e)
	{
		// Multi-touch events are intercepted and then dropped by the empty onTouchEvent, so
		// neither children nor the list act on them.
		return e.getPointerCount() >= 2; // true keeps the event away from the children
	}

	@Override
	public void onTouchEvent(final RecyclerView rv, final MotionEvent e)
	{
	}

	@Override
	public void onRequestDisallowInterceptTouchEvent(final boolean disallowIntercept)
	{
	}
}
