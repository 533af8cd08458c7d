/*
 * Card view whose measured width and height can be capped by pixel bounds read from layout
 * attributes. onMeasure lowers the size in each measure spec to the bound when the bound is
 * positive and smaller, keeps the spec's mode, then measures normally.
 */
package com.lanvino.voip.ui.shared.helpers;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.view.View;

import com.lanvino.voip.R;

public class BoundedCardView extends CardView {
    private int boundedWidth;
    private int boundedHeight;

    public BoundedCardView(Context context) {
        super(context);
        boundedWidth = 0;
        boundedHeight = 0;
    }

    public BoundedCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Index 1 of the styled attributes is read as the width bound and index 0 as the height
        // bound; an unset attribute gives 0, which means no cap.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BoundedView);
        boundedWidth = a.getDimensionPixelSize(1, 0);
        boundedHeight = a.getDimensionPixelSize(0, 0);
        a.recycle();

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        if (boundedWidth > 0) {
            // Example: a 300 px bound with AT_MOST 500 gives AT_MOST 300, while a spec of 200, or
            // an UNSPECIFIED spec of size 0, is left unchanged.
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
