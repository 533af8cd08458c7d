/*
 * Drives AnswerView inside a Robolectric activity and idles the main looper after each change, so
 * queued layout and animation work runs before any check. One test changes the ripple line count
 * up and down after construction and draws after each change. It then detaches the view and counts
 * the animators still running. The other tests lay the view out at 400 x 600, feed it synthetic
 * touches through touch(), and read the resulting state constant.
 */
package com.lanvino.common.customelements.answer;

import android.animation.AnimationHandler;
import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The ripple count set after construction: the rings drawn follow it, and leaving the window stops them all.
 * A drag onto an option selects it only when released, and icons set after layout can still be grabbed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AnswerViewTest {

    @Test
    public void rippleCountSetLaterIsDrawnAndStopped() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AnswerView view = new AnswerView(activity); // 6 ripples
        activity.setContentView(view, new ViewGroup.LayoutParams(400, 600));
        // Idling runs the pending layout pass, so the view has its 400 x 600 size before anything
        // is drawn.
        shadowOf(Looper.getMainLooper()).idle();
        Canvas canvas = new Canvas(Bitmap.createBitmap(400, 600, Bitmap.Config.ARGB_8888));

        // Going from 6 to 8 and then down to 2 covers a count change in both directions. Each
        // change is drawn, so rings are rendered with the new count.
        view.setRippleLineCount(8);
        shadowOf(Looper.getMainLooper()).idle();
        view.draw(canvas);
        view.setRippleLineCount(2);
        shadowOf(Looper.getMainLooper()).idle();
        view.draw(canvas);

        ((ViewGroup) view.getParent()).removeView(view);
        // Removing the view from its parent takes it out of the window. A count of 0 means no
        // animator started for any of the ripple counts is still running.
        assertEquals(0, AnimationHandler.getAnimationCount());
    }

    /** A 400 x 600 view at density 1: the space spans x 24..376 around (200, 300); the right option is at 352..400. */
    private static AnswerView laidOut() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AnswerView view = new AnswerView(activity);
        activity.setContentView(view, new ViewGroup.LayoutParams(400, 600));
        shadowOf(Looper.getMainLooper()).idle();
        return view;
    }

    private static void touch(AnswerView view, int action, int x, int y) {
        // Down time and meta state are 0; only the action and coordinates vary between calls. The
        // event is recycled back to the pool after dispatch.
        MotionEvent event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void cancelledDragOnAnOptionSelectsNothing() {
        AnswerView view = laidOut();
        touch(view, MotionEvent.ACTION_DOWN, 200, 300);
        // x 366 lies inside the right option's 352..400 band, so the drag is over the option and
        // reaches TOUCHING_RIGHT without selecting it.
        touch(view, MotionEvent.ACTION_MOVE, 366, 300);
        assertEquals(AnswerView.TOUCHING_RIGHT, view.getState());
        // A cancel at the same point goes to SETTLING, not SELECTED_RIGHT. Only a release selects,
        // as the next test shows.
        touch(view, MotionEvent.ACTION_CANCEL, 366, 300);
        assertEquals(AnswerView.SETTLING, view.getState());
    }

    @Test
    public void iconsSetAfterLayoutAreGrabbedAndSelected() {
        AnswerView view = laidOut();
        // Both icons are replaced after laidOut has already measured and laid out the view.
        view.setThumbInactiveIcon(new ColorDrawable(Color.GREEN));
        view.setRightInactiveIcon(new ColorDrawable(Color.RED));
        touch(view, MotionEvent.ACTION_DOWN, 200, 300);
        // A down at (200, 300), the centre of the space, grabs the thumb even though its icon was
        // swapped after layout.
        assertEquals(AnswerView.MOVING, view.getState());
        touch(view, MotionEvent.ACTION_MOVE, 366, 300);
        touch(view, MotionEvent.ACTION_UP, 366, 300);
        assertEquals(AnswerView.SELECTED_RIGHT, view.getState());
    }
}
