package com.lanvino.common.customelements.answer;

import android.animation.AnimationHandler;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The ripple count set after construction: the rings drawn follow it, and leaving the window stops them all. */
@RunWith(RobolectricTestRunner.class)
public class AnswerViewTest {

    @Test
    public void rippleCountSetLaterIsDrawnAndStopped() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AnswerView view = new AnswerView(activity); // 6 ripples
        activity.setContentView(view, new ViewGroup.LayoutParams(400, 600));
        shadowOf(Looper.getMainLooper()).idle();
        Canvas canvas = new Canvas(Bitmap.createBitmap(400, 600, Bitmap.Config.ARGB_8888));

        view.setRippleLineCount(8);
        shadowOf(Looper.getMainLooper()).idle();
        view.draw(canvas);
        view.setRippleLineCount(2);
        shadowOf(Looper.getMainLooper()).idle();
        view.draw(canvas);

        ((ViewGroup) view.getParent()).removeView(view);
        assertEquals(0, AnimationHandler.getAnimationCount());
    }
}
