/*
 * Lays a plain View out 200 px wide and ends a slide-out at once; the view should then be
 * translated one full width left, to -200. It then ends a slide-in and checks the view is visible
 * and back at translation 0.
 */
package com.lanvino.common.customelements.internal;

import android.app.Application;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

/** A view slid out and then slid in again comes back to its laid-out place. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AnimationUtilsTest {

    @Test
    public void slideInAfterSlideOutReturnsToPlace() {
        View view = new View(RuntimeEnvironment.getApplication());
        view.layout(0, 0, 200, 50);

        // end() jumps the returned animator to its final values right away, so the checks need no
        // looper idling.
        AnimationUtils.fadeOutSlideOut(view, null, null).end();
        assertEquals(-200f, view.getTranslationX(), 0f);
        AnimationUtils.fadeInSlideIn(view, null, null).end();

        assertEquals(View.VISIBLE, view.getVisibility());
        assertEquals(0f, view.getTranslationX(), 0f);
    }
}
