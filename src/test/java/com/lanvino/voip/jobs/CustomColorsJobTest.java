/*
 * Opens the colour list, taps its first swatch and nudges the picker's red slider one key step. It
 * saves the new colour, then waits until the brand colour setting decodes to that colour. It also
 * waits until the first swatch is drawn with an opaque SRC_ATOP filter of it. The list and picker
 * screens come from the same screen manager, and the looper is idled between the tap and reading
 * the picker screen.
 */
package com.lanvino.voip.jobs;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.lanvino.common.controller.Controllers;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.uiframework.coloring.Coloring;
import com.lanvino.common.uiframework.screens.AbstractScreen;
import com.lanvino.common.uiframework.screens.ScreenManager;
import com.lanvino.voip.AppBoot;
import com.lanvino.voip.R;
import com.lanvino.voip.service.BriaVoipService;
import com.lanvino.voip.ui.main.MainActivity;
import com.lanvino.voip.ui.main.misc.EScreenList;
import com.rarepebble.colorpicker.ColorPickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Issue 25: Settings, Preferences, Custom colors opens with its colours; a colour is picked, saved and applied. */
@RunWith(RobolectricTestRunner.class)
public class CustomColorsJobTest {

    @Test
    public void aColourIsPickedAndApplied() {
        AppBoot.boot();
        Robolectric.buildService(BriaVoipService.class).create();
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("AVOID_WIZARD", true)).setup().get();
        // Kept so the list screen and, after the tap, the single-colour screen are both looked up
        // from the same manager.
        ScreenManager screens = main.getNewScreenManager();

        // the Custom colors preference goes to the colour list (PreferencesScreen.onPreferenceClick)
        main.getCoordinator().flow().goTo(EScreenList.COLOR_PICKER);
        AbstractScreen list = screens.getScreen(EScreenList.COLOR_PICKER);
        RecyclerView rows = list.getLayout().findViewById(R.id.color_picker_screen_list);
        // Rows are bound asynchronously, so the test waits for at least one child before reading
        // the first swatch.
        AppBoot.waitFor("the colour rows", () -> rows.getChildCount() > 0);
        ImageView swatch = rows.getChildAt(0).findViewById(R.id.color_picker_list_item_color);
        assertNotNull(swatch.getDrawable());

        // the first colour is tapped; its picker opens and the user moves the red slider
        ((View) swatch.getParent()).performClick();
        // Idling the main looper runs the posted navigation, so the single-colour screen exists
        // when it is fetched on the next line.
        shadowOf(Looper.getMainLooper()).idle();
        AbstractScreen single = screens.getScreen(EScreenList.SINGLE_COLOR_PICKER);
        ColorPickerView picker = single.getLayout().findViewById(R.id.single_color_picker_screen_color_picker_view);
        int before = picker.getColor();
        // The third child of the picker view is cast to SeekBar; if the picker's child order
        // changes, this cast fails.
        SeekBar red = (SeekBar) picker.getChildAt(2);
        // At progress 0 a left key could not lower the value, so right is used. Otherwise left
        // always moves it, so the colour is sure to change.
        int key = red.getProgress() > 0 ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT;
        red.onKeyDown(key, new KeyEvent(KeyEvent.ACTION_DOWN, key));
        int picked = picker.getColor();
        // Guards against a key press that left the colour unchanged, which would make the later
        // waits prove nothing.
        assertNotEquals(before, picked);
        single.onMenuItemClick(new RoboMenuItem(R.id.mi_single_color_picker_save));

        // saved as the brand colour, and the list shows it
        AppBoot.waitFor("the colour saved", () -> Coloring.get().decodeColor(Controllers.get().settings.getStr(ESetting.ColorBrandDefault)) == picked);
        // OR-ing 0xff000000 forces full alpha; for example a picked 0x80ff0000 becomes 0xffff0000.
        // That is the value the swatch filter is compared against.
        PorterDuffColorFilter shown = new PorterDuffColorFilter(picked | 0xff000000, PorterDuff.Mode.SRC_ATOP);
        // The first row's ImageView is looked up again on each poll, because rebinding the row may
        // replace the view that was read earlier.
        AppBoot.waitFor("the swatch recoloured", () -> shown.equals(
                ((ImageView) rows.getChildAt(0).findViewById(R.id.color_picker_list_item_color)).getDrawable().getColorFilter()));
    }
}
