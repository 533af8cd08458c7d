/*
 * A LinearLayoutManager whose smooth scrolls run at a set speed and end with the target item
 * aligned to the start of the list. smoothScrollToPosition builds a scroller from the inner class
 * and overrides its per-pixel speed with the current mSpeed. The scroller asks the layout manager
 * for the scroll direction. Changing the speed affects only smooth scrolls started afterwards.
 */
package com.lanvino.common.uiframework.lists.recycler;

import android.content.Context;
import android.graphics.PointF;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;

public class ScrollLinearLayoutManager extends LinearLayoutManager
{
    /**
     * Milliseconds needed to scroll one inch.
     */
    private static final float DEFAULT_SPEED = 120f;

    private Context mContext;
    private float mSpeed = DEFAULT_SPEED;

    public ScrollLinearLayoutManager(Context context, int orientation, boolean reverseLayout)
    {
        super(context, orientation, reverseLayout);
        mContext = context;
    }

    public Context getContext()
    {
        return mContext;
    }

    public float getSpeed()
    {
        return mSpeed;
    }

    /**
     * Sets scroll speed expressed in milliseconds per inch. Has effect only for smooth scrolling.
     * 
     * @param speed milliseconds needed to scroll one inch
     */
    public void setSpeed(float speed)
    {
        mSpeed = speed;
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, final int position)
    {
        RecyclerView.SmoothScroller smoothScroller = new TopSnappedSmoothScroller(recyclerView.getContext())
        {
            @Override
            public PointF computeScrollVectorForPosition(int targetPosition)
            {
                return ScrollLinearLayoutManager.this.computeScrollVectorForPosition(targetPosition);
            }

            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics)
            {
                // Converts milliseconds per inch to milliseconds per pixel; for example, 120 at
                // 480 dpi gives 0.25 ms per pixel.
                return mSpeed / (float) displayMetrics.densityDpi;
            }
        };

        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }

    private class TopSnappedSmoothScroller extends LinearSmoothScroller
    {
        public TopSnappedSmoothScroller(Context context)
        {
            super(context);
        }

        @Override
        public PointF computeScrollVectorForPosition(int targetPosition)
        {
            return ScrollLinearLayoutManager.this.computeScrollVectorForPosition(targetPosition);
        }

        @Override
        protected int getVerticalSnapPreference()
        {
            // SNAP_TO_START stops the scroll with the target item at the top edge, whichever
            // direction the list moved.
            return LinearSmoothScroller.SNAP_TO_START;
        }
    }
}
