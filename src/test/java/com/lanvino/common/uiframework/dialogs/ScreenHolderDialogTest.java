/*
 * Starts the VoIP service and a MainActivity told to avoid the wizard. It builds a
 * ScreenHolderDialog showing the dialer screen, anchored to the activity's content view with top
 * gravity. It checks that the popup content is visible and the window y offset is 0. The StatusBar
 * shadow makes the decor view report a visible frame starting at 24, so the anchor sits at the top
 * with the status bar above it.
 */
package com.lanvino.common.uiframework.dialogs;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;

import com.lanvino.common.R;
import com.lanvino.voip.AppBoot;
import com.lanvino.voip.service.BriaVoipService;
import com.lanvino.voip.ui.main.MainActivity;
import com.lanvino.voip.ui.main.misc.EScreenList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A popup above an anchor at the top of the screen shows, placed just below the status bar. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScreenHolderDialogTest.StatusBar.class)
public class ScreenHolderDialogTest {

    @Test
    public void popupAboveAnAnchorAtTheTopShows() {
        AppBoot.boot();
        Robolectric.buildService(BriaVoipService.class).create();
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("AVOID_WIZARD", true)).setup().get();
        ScreenHolderDialog popup = ScreenHolderDialog.builder(main).screen(EScreenList.DIALER)
                .anchorView(main.findViewById(android.R.id.content)).gravity(Gravity.TOP).build();
        popup.show();
        shadowOf(Looper.getMainLooper()).idle();

        // The container's parent holds the popup content, so its visibility tells whether the
        // content is shown.
        View content = (View) popup.findViewById(R.id.screen_holder_dialog_container).getParent();
        assertEquals(View.VISIBLE, content.getVisibility());
        // The window's y offset is 0 even with the 24-pixel frame top set by StatusBar.
        assertEquals(0, popup.getWindow().getAttributes().y);
    }

    /** A window's visible frame starts below the status bar, as on a phone. */
    @Implements(className = "com.android.internal.policy.DecorView")
    public static class StatusBar extends ShadowViewGroup {
        @Implementation
        @Override
        protected void getWindowVisibleDisplayFrame(Rect outRect) {
            // The default frame is kept and only its top moves to 24, so left, right and bottom
            // stay as computed.
            super.getWindowVisibleDisplayFrame(outRect);
            outRect.top = 24;
        }
    }
}
