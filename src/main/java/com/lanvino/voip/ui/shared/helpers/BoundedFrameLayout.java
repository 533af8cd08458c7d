/*
 * Frame layout that caps its measured width and height at pixel bounds taken from layout
 * attributes. In onMeasure, a positive bound smaller than the offered size replaces that size, the
 * spec mode is kept, and the parent class measures with the adjusted specs.
 */
package com.lanvino.voip.ui.shared.helpers;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.lanvino.voip.R;

public class BoundedFrameLayout extends FrameLayout {

    private int boundedWidth;
    private int boundedHeight;

    public BoundedFrameLayout(Context context) {
        super(context);
        boundedWidth = 0;
        boundedHeight = 0;
    }

    public BoundedFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Width comes from attribute index 1 and height from index 0; a missing attribute yields 0
        // and leaves that dimension unbounded.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BoundedView);
        boundedWidth = a.getDimensionPixelSize(1, 0);
        boundedHeight = a.getDimensionPixelSize(0, 0);
        a.recycle();

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        if (boundedWidth > 0) {
            // For example, a height bound of 120 px with EXACTLY 400 becomes EXACTLY 120, while an
            // offered 100 stays 100.
            if (boundedWidth < width) {
                int mode = View.MeasureSpec.getMode(widthMeasureSpec);
                widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(boundedWidth, mode);
            }
        }
        int height = View.MeasureSpec.getSize(heightMeasureSpec);
        if (boundedHeight > 0) {
            if (boundedHeight < height) {
                int mode = View.MeasureSpec.getMode(heightMeasureSpec);
                heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(boundedHeight, mode);
            }
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
