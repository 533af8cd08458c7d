/*
 * Stand-in for Android Simple Tooltip's ArrowDrawable (io.github.douglasjunior.androidSimpleTooltip),
 * which no registry serves: a filled triangle of one colour, filling its bounds and pointing in its
 * direction (towards the anchor of the tooltip).
 */
package io.github.douglasjunior.androidSimpleTooltip;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class ArrowDrawable extends Drawable {

    public static final int LEFT = 0;
    public static final int TOP = 1;
    public static final int RIGHT = 2;
    public static final int BOTTOM = 3;
    /** Chosen from the tooltip's gravity (SimpleTooltipUtils.tooltipGravityToArrowDirection). */
    public static final int AUTO = 4;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private final int mDirection;

    public ArrowDrawable(int color, int direction) {
        mPaint.setColor(color);
        mDirection = direction;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        mPath.reset();
        switch (mDirection) {
            case LEFT:
                mPath.moveTo(bounds.right, bounds.top);
                mPath.lineTo(bounds.left, bounds.exactCenterY());
                mPath.lineTo(bounds.right, bounds.bottom);
                break;
            case RIGHT:
                mPath.moveTo(bounds.left, bounds.top);
                mPath.lineTo(bounds.right, bounds.exactCenterY());
                mPath.lineTo(bounds.left, bounds.bottom);
                break;
            case BOTTOM:
                mPath.moveTo(bounds.left, bounds.top);
                mPath.lineTo(bounds.exactCenterX(), bounds.bottom);
                mPath.lineTo(bounds.right, bounds.top);
                break;
            default:
                mPath.moveTo(bounds.left, bounds.bottom);
                mPath.lineTo(bounds.exactCenterX(), bounds.top);
                mPath.lineTo(bounds.right, bounds.bottom);
                break;
        }
        mPath.close();
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawPath(mPath, mPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
