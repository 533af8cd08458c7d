/*
 * Builds TwoStateImageView from a hand-made attribute set and swaps its icons in code after
 * construction. It compares the view's centre pixel with the centre pixel of the expected drawable
 * drawn alone at the same 32 x 32 size. Three views cover three cases: colouring off, configured
 * per-state colours, and contrast colouring with only an idle colour.
 */
package com.lanvino.common.customelements.internal.views.buttons;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.lanvino.common.R;
import com.lanvino.voip.AppBoot;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;

/** Icons given after inflation show in the state and colour they are given for. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the pixels drawn tell which icon shows
public class TwoStateImageViewTest {

    @Test
    public void iconsSetLaterShowInTheirStateAndColour() {
        AppBoot.boot();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The attribute icons are system presence drawables, not the video indicator icons set
        // below, so the pixel checks show the later icons replaced them. coloring is false, so
        // icons keep their own colours.
        TwoStateImageView view = new TwoStateImageView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.main_icon_idle, "@android:drawable/presence_offline")
                .addAttribute(R.attr.main_icon_active, "@android:drawable/presence_online")
                .addAttribute(R.attr.coloring, "false").build());
        // The view is never attached to a window. An explicit 32 x 32 layout gives it the bounds
        // that centre(view) draws into.
        view.layout(0, 0, 32, 32);

        view.setIdleIcon(R.drawable.video_indicator_off);
        view.setActiveIcon(R.drawable.video_indicator_on);
        // setActive has not been called yet, so the idle icon is the one expected.
        assertEquals(centre(activity, R.drawable.video_indicator_off), centre(view));
        view.setActive(true);
        assertEquals(centre(activity, R.drawable.video_indicator_on), centre(view));

        // and in the icon colours configured for the view
        view = new TwoStateImageView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.main_icon_idle, "@drawable/video_indicator_off")
                .addAttribute(R.attr.main_icon_active, "@drawable/video_indicator_on")
                .addAttribute(R.attr.icon_color_name_idle, "black")
                .addAttribute(R.attr.icon_color_name_active, "white").build());
        view.layout(0, 0, 32, 32);
        view.setIdleIcon(R.drawable.video_indicator_off);
        view.setActiveIcon(R.drawable.video_indicator_on);
        // The idle icon set in code is drawn fully black, so the configured idle colour also
        // applies to an icon given after construction.
        assertEquals(Color.BLACK, centre(view));
        view.setActive(true);
        assertEquals(Color.WHITE, centre(view));

        TwoStateImageView contrasted = new TwoStateImageView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.main_icon_idle, "@drawable/video_indicator_off")
                .addAttribute(R.attr.main_icon_active, "@drawable/video_indicator_on")
                .addAttribute(R.attr.contrast_coloring, "true")
                .addAttribute(R.attr.icon_color_name_idle, "black").build());
        contrasted.layout(0, 0, 32, 32);
        contrasted.setIdleIcon(R.drawable.video_indicator_off);
        assertEquals(Color.WHITE, centre(contrasted)); // the contrast of black, taken once
    }

    private static int centre(View view) {
        // Both helpers sample pixel (16, 16), the centre of a 32 x 32 bitmap, so view and drawable
        // are compared at the same spot.
        Bitmap bitmap = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap.getPixel(16, 16);
    }

    private static int centre(Activity activity, int icon) {
        Bitmap bitmap = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
        // The drawable is drawn with no filter, giving the icon's own colour to match the
        // uncoloured first view.
        Drawable drawable = ContextCompat.getDrawable(activity, icon);
        drawable.setBounds(0, 0, 32, 32);
        drawable.draw(new Canvas(bitmap));
        return bitmap.getPixel(16, 16);
    }
}
