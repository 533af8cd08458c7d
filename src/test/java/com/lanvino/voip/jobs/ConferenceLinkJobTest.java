/*
 * Runs two provisioned users through one app instance. As the first user it saves a conference
 * config with a participant PIN through the collab settings presenter. It then switches the
 * provisioning credentials and opens the conference link in the main activity, which brings up the
 * PIN entry screen. enter() presses the pad's buttons twice: a wrong PIN must raise the refusal
 * toast, clear the typed digits and start no call, and the saved PIN must bring a confirmed call
 * to the bridge as a non-host and close the PIN screen. screen() waits until a screen exists and
 * is attached before any of its views is used.
 */
package com.lanvino.voip.jobs;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.lanvino.common.controller.ControllerObservable;
import com.lanvino.common.controller.Controllers;
import com.lanvino.common.controller.collaboration.rx.entities.ConferenceConfig;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.observers.ICallStateObserver;
import com.lanvino.common.uiframework.presenters.PresenterManager;
import com.lanvino.common.uiframework.screens.AbstractScreen;
import com.lanvino.voip.AppBoot;
import com.lanvino.voip.R;
import com.lanvino.voip.service.BriaVoipService;
import com.lanvino.voip.ui.main.MainActivity;
import com.lanvino.voip.ui.main.misc.EScreenList;
import com.lanvino.voip.ui.main.settings.collaboration.CollabSettingsPresenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicBoolean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Joining another user's conference by its link: bob (provisioned first) gives his conference a participant
 * PIN in Conference settings; alice, provisioned on the same collaboration server, opens bob's link
 * (lanvinocollab://server/group/bob): the app asks for the PIN; a wrong PIN is refused and the PIN pad stays,
 * the right one joins and the app calls bob's bridge as a participant.
 */
@RunWith(RobolectricTestRunner.class)
public class ConferenceLinkJobTest {

    @Test
    public void linkAsksForThePinRefusesAWrongOneAndJoinsWithTheRightOne() throws InterruptedException {
        ControllerObservable.getObservable().blockingFirst();
        Controllers c = Controllers.get();
        c.settings.set(ESetting.VccsUrl, "wss://collab.example.test:8990/collab");
        c.settings.set(ESetting.ProvisioningUsername, "bob");
        c.settings.set(ESetting.ProvisioningPassword, "bob-pw");
        AppBoot.boot();
        // The flag reflects only the latest event: an event of any other type resets it to false,
        // so the wait ends on a SETTINGS_SAVED event.
        AtomicBoolean saved = new AtomicBoolean();
        CollabSettingsPresenter settings = PresenterManager.get().getPresenter(CollabSettingsPresenter.class, EScreenList.COLLAB_SETTINGS);
        settings.subscribe(event -> saved.set(event.getType() == CollabSettingsPresenter.Events.SETTINGS_SAVED));
        // The 2468 in this config is the PIN entered correctly further down; the other fields are
        // left as false, zero and empty strings.
        settings.saveSettings(new ConferenceConfig(false, 0, "2468", "", ""));
        AppBoot.waitFor("bob's PIN saved", saved::get);

        // provisioned as alice now; she opens bob's link
        c.settings.set(ESetting.ProvisioningUsername, "alice");
        c.settings.set(ESetting.ProvisioningPassword, "alice-pw");
        Thread.sleep(4100); // a start within 4 s of the app's start counts as a double tap
        Robolectric.buildService(BriaVoipService.class).create();
        // An ACTION_VIEW intent carries the conference link as its data and names MainActivity
        // explicitly; setup() takes the activity to resumed.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("lanvinocollab://collab.example.test/collab/bob"), RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("AVOID_WIZARD", true)).setup().get();
        AbstractScreen pad = screen(main, EScreenList.PIN_ENTRY);
        TextView typed = pad.getLayout().findViewById(R.id.pin_edit);
        // Four 1s then the check key, a PIN that differs from the saved 2468; afterwards the toast
        // must hold the refusal text, the typed field must be empty and no conference call may
        // exist.
        enter(pad, R.id.pin_button_1, R.id.pin_button_1, R.id.pin_button_1, R.id.pin_button_1, R.id.pin_button_check);
        AppBoot.waitFor("the wrong PIN refused", () -> "The PIN is wrong. Please try again.".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals("", typed.getText().toString());
        assertFalse(c.collaboration.hasConferenceCall());

        // The same pad object is pressed again, which works only because the pad stayed after the
        // refusal.
        enter(pad, R.id.pin_button_2, R.id.pin_button_4, R.id.pin_button_6, R.id.pin_button_8, R.id.pin_button_check);
        AppBoot.waitFor("the bridge call", () -> c.collaboration.hasConferenceCall()
                && c.collaboration.getConferenceCall().getCallState() == ICallStateObserver.ECallStates.STATE_CONFIRMED);
        assertEquals("7001@collab.example.test", c.collaboration.getConferenceCall().getRemoteUserWithDomain());
        assertFalse(c.collaboration.getMonitoredConference().isHost());
        // After the join the screen manager no longer has the PIN screen.
        assertTrue(main.getNewScreenManager().getScreen(EScreenList.PIN_ENTRY) == null);
    }

    /**
     * Each click is followed by idling the main looper, so work the click posted runs before the
     * next key is pressed.
     */
    private static void enter(AbstractScreen pad, int... keys) {
        for (int key : keys) {
            pad.getLayout().findViewById(key).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Waits until the manager has the screen and its layout is attached to a window, so the views
     * found in it are the ones shown and clicks reach them.
     */
    private static AbstractScreen screen(MainActivity main, EScreenList which) {
        AppBoot.waitFor(which.name(), () -> main.getNewScreenManager().getScreen(which) != null
                && main.getNewScreenManager().getScreen(which).getLayout().isAttachedToWindow());
        return main.getNewScreenManager().getScreen(which);
    }
}
