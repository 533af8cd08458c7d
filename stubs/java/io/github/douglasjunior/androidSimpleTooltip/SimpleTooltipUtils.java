/*
 * Stand-in for Android Simple Tooltip's SimpleTooltipUtils (io.github.douglasjunior.androidSimpleTooltip),
 * which no registry serves: where views are, unit conversion, view placement and the arrow
 * direction that suits a tooltip's gravity.
 */
package io.github.douglasjunior.androidSimpleTooltip;

import android.content.res.Resources;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.View;

public final class SimpleTooltipUtils {

    private SimpleTooltipUtils() {
    }

    /** The view's bounds in screen coordinates. */
    public static RectF calculeRectOnScreen(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return new RectF(location[0], location[1], location[0] + view.getMeasuredWidth(), location[1] + view.getMeasuredHeight());
    }

    /** The view's bounds in its window's coordinates. */
    public static RectF calculeRectInWindow(View view) {
        int[] location = new int[2];
        view.getLocationInWindow(location);
        return new RectF(location[0], location[1], location[0] + view.getMeasuredWidth(), location[1] + view.getMeasuredHeight());
    }

    public static float pxFromDp(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }

    /** Moves the view to x within its parent. */
    public static void setX(View view, int x) {
        view.setX(x);
    }

    /** Moves the view to y within its parent. */
    public static void setY(View view, int y) {
        view.setY(y);
    }

    /** The arrow points back at the anchor: a tooltip below its anchor (or centred) has its arrow at the top. */
    public static int tooltipGravityToArrowDirection(int tooltipGravity) {
        switch (tooltipGravity) {
            case Gravity.START:
            case Gravity.LEFT:
                return ArrowDrawable.RIGHT;
            case Gravity.END:
            case Gravity.RIGHT:
                return ArrowDrawable.LEFT;
            case Gravity.TOP:
                return ArrowDrawable.BOTTOM;
            // Any other gravity gives TOP here, unlike the library, which throws
            // IllegalArgumentException for a gravity other than CENTER, START, END, LEFT, RIGHT,
            // TOP or BOTTOM.
            default:
                return ArrowDrawable.TOP;
        }
    }
}
