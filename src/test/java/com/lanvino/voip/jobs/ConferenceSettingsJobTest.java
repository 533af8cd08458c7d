/*
 * Boots as a provisioned collaboration user, opens conference settings in the main activity, and
 * treats the main container turning visible as the config having loaded. It ticks Require PIN,
 * enters 2468 on the PIN entry screen and saves with the OK menu item. The settings screen leaving
 * the screen manager is the sign that the save finished. Opening the screen again and waiting for
 * the same load then shows the box ticked and the PIN kept.
 */
package com.lanvino.voip.jobs;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lanvino.common.controller.ControllerObservable;
import com.lanvino.common.controller.Controllers;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.uiframework.screens.AbstractScreen;
import com.lanvino.voip.AppBoot;
import com.lanvino.voip.R;
import com.lanvino.voip.service.BriaVoipService;
import com.lanvino.voip.ui.main.MainActivity;
import com.lanvino.voip.ui.main.misc.EScreenList;
import com.lanvino.voip.ui.main.settings.collaboration.CollabSettingsScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Conference settings (Settings, Conference settings) of a collaboration user: the screen loads the
 * config of the user's own conference from the collaboration server (no PIN yet); Require PIN, a PIN
 * typed on the PIN pad and OK save it; opened again, the screen shows the PIN the server kept.
 */
@RunWith(RobolectricTestRunner.class)
public class ConferenceSettingsJobTest {

    @Test
    public void conferenceSettingsLoadAndKeepAChangedPin() {
        ControllerObservable.getObservable().blockingFirst();
        Controllers c = Controllers.get();
        // before the engine starts, as provisioning of a collaboration user sets them
        c.settings.set(ESetting.VccsUrl, "wss://collab.example.test:8990/collab");
        c.settings.set(ESetting.ProvisioningUsername, "alice");
        c.settings.set(ESetting.ProvisioningPassword, "secret");
        AppBoot.boot();
        Robolectric.buildService(BriaVoipService.class).create();
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("AVOID_WIZARD", true)).setup().get();

        AbstractScreen settings = open(main);
        CheckBox requirePin = settings.getLayout().findViewById(R.id.collab_settings_require_pin_checkbox);
        // Before any change the loaded config has no PIN requirement.
        assertFalse(requirePin.isChecked());
        requirePin.performClick();
        // Tapping the PIN container brings up the PIN entry screen, which screen() waits for
        // before any key is pressed.
        settings.getLayout().findViewById(R.id.collab_settings_pin_entry_container).performClick();
        AbstractScreen pad = screen(main, EScreenList.PIN_ENTRY);
        // Each key click is followed by a main-looper idle so the digit is applied before the next
        // one; the check key ends entry.
        for (int key : new int[]{R.id.pin_button_2, R.id.pin_button_4, R.id.pin_button_6, R.id.pin_button_8, R.id.pin_button_check}) {
            pad.getLayout().findViewById(key).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        TextView pin = settings.getLayout().findViewById(R.id.collab_settings_pin_entry_text);
        // The PIN text on the settings screen is polled because it is filled in after the pad's
        // check key.
        AppBoot.waitFor("the PIN entered", () -> "2468".contentEquals(pin.getText()));
        ((CollabSettingsScreen) settings).onMenuItemClick(new RoboMenuItem(R.id.collab_settings_menu_ok));
        AppBoot.waitFor("the settings saved", () -> main.getNewScreenManager().getScreen(EScreenList.COLLAB_SETTINGS) == null);

        // A second open loads the config again, so the checkbox and PIN shown come from what was
        // saved, not from the earlier screen.
        AbstractScreen again = open(main);
        assertTrue(((CheckBox) again.getLayout().findViewById(R.id.collab_settings_require_pin_checkbox)).isChecked());
        assertEquals("2468", ((TextView) again.getLayout().findViewById(R.id.collab_settings_pin_entry_text)).getText().toString());
    }

    /** Conference settings, once the config is loaded. */
    private static AbstractScreen open(MainActivity main) {
        main.getCoordinator().flow().goTo(EScreenList.COLLAB_SETTINGS);
        AbstractScreen settings = screen(main, EScreenList.COLLAB_SETTINGS);
        AppBoot.waitFor("the conference config", () -> settings.getLayout().findViewById(R.id.collab_settings_main_container).getVisibility() == View.VISIBLE);
        return settings;
    }

    /**
     * Waits until the manager has the screen and its layout is attached to a window, so views
     * found in it are the ones shown.
     */
    private static AbstractScreen screen(MainActivity main, EScreenList which) {
        AppBoot.waitFor(which.name(), () -> main.getNewScreenManager().getScreen(which) != null
                && main.getNewScreenManager().getScreen(which).getLayout().isAttachedToWindow());
        return main.getNewScreenManager().getScreen(which);
    }
}
