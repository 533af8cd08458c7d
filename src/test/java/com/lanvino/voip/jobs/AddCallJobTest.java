/*
 * Job test of the in-call keypad and Add call. It starts an outgoing call through the dialer
 * presenter, builds the call activity from the intent the app starts, and waits until the first
 * call is connected. It then sends tones from the keypad screen, opens the add-call screen and
 * dials a second number there. The test checks the second call's SIP URI, then hangs it up and
 * checks that the first call is the active one again. Each screen is waited on until its layout is
 * attached before its buttons are pressed.
 */
package com.lanvino.voip.jobs;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.lanvino.common.controller.Controllers;
import com.lanvino.common.controller.accounts.Account;
import com.lanvino.common.controller.phone.callsapi.CallInfo;
import com.lanvino.common.controller.phone.callsapi.ICallsApi;
import com.lanvino.common.uiframework.presenters.PresenterManager;
import com.lanvino.common.uiframework.screens.AbstractScreen;
import com.lanvino.voip.AppBoot;
import com.lanvino.voip.R;
import com.lanvino.voip.service.BriaVoipService;
import com.lanvino.voip.ui.call.CallActivity;
import com.lanvino.voip.ui.call.helpers.ECallScreenList;
import com.lanvino.voip.ui.main.dialer.DialerPresenter;
import com.lanvino.voip.ui.main.misc.EScreenList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job: in a call the user types tones on the keypad, then Add call, types a number and dials it, and hangs the added call up. */
@RunWith(RobolectricTestRunner.class)
public class AddCallJobTest {

    @Test
    public void addCallDialsTheNumberTyped() {
        AppBoot.boot();
        Application app = RuntimeEnvironment.getApplication();
        // The service is created by hand because Robolectric does not start services on its own.
        Robolectric.buildService(BriaVoipService.class).create();
        Controllers c = Controllers.get();
        // The account comes from ImAccounts.add, and the call can only be placed once it reports
        // registered.
        Account account = ImAccounts.add("SIP", "alice", false);
        AppBoot.waitFor("registration", () -> account.isRegistered());

        DialerPresenter dialer = PresenterManager.get().getPresenter(DialerPresenter.class, EScreenList.DIALER);
        // These two calls do what the dialer's call button does with the account already chosen:
        // they request account selection for the number and then confirm the account.
        dialer.getAccountSelectData(true, "5551111");
        dialer.finishAccountSelection(account.getId());
        // peek leaves the intent queued so the next line can take it. The call activity is then
        // built from that intent with setup(), which runs it through the start of its lifecycle.
        AppBoot.waitFor("the call screen", () -> shadowOf(app).peekNextStartedActivity() != null);
        Intent started = shadowOf(app).getNextStartedActivity();
        CallActivity call = Robolectric.buildActivity(CallActivity.class, started).setup().get();
        // Add call is enabled once the call is connected (a dial while the first is still ringing out is refused)
        AppBoot.waitFor("the call to connect", () -> c.phone.getCallCount() == 1 && call.findViewById(R.id.add_call_button) != null
                && call.findViewById(R.id.add_call_button).isEnabled());

        // the in-call keypad: 1 9 #, then close it
        call.findViewById(R.id.dtmf_button).performClick();
        // The wait lasts until the keypad screen's layout is attached, not just created. Clicks
        // made earlier would reach views that are not yet in the window.
        AbstractScreen keypad = screen(call, ECallScreenList.DIALER_DTMF);
        press(keypad, R.id.dialer_button_1, R.id.dialer_button_9, R.id.dialer_button_hash);
        // The keypad lives in a dialog that holds the screen, and back on that dialog closes it.
        // The wait that follows makes sure the screen manager has dropped the screen before Add
        // call is pressed.
        keypad.getScreenHolderDialog().onBackPressed();
        AppBoot.waitFor("the keypad to close", () -> call.getNewScreenManager().getScreen(ECallScreenList.DIALER_DTMF) == null);

        // Add call: 5552222, Call
        call.findViewById(R.id.add_call_button).performClick();
        AbstractScreen add = screen(call, ECallScreenList.ADD_CALL);
        // The presses spell 5552222 and then dial, the same way a user types on the add-call
        // keypad.
        press(add, R.id.dialer_button_5, R.id.dialer_button_5, R.id.dialer_button_5, R.id.dialer_button_2,
                R.id.dialer_button_2, R.id.dialer_button_2, R.id.dialer_button_2, R.id.dialer_button_dial);
        AppBoot.waitFor("the second call", () -> c.phone.getCallCount() == 2);
        // Index 1 is the added call, since the first call stays at index 0 in the call list copy.
        String uri = c.phone.getCallListCopy().get(1).getRemoteUri();
        assertTrue(uri, uri.startsWith("sip:5552222@"));

        // hanging up the added call, the active one, makes the held first call active again
        ICallsApi calls = c.phone.getCallsApi();
        // The wait requires the added call, checked by its URI, to be the active and connected
        // one. This makes sure the hang-up below targets it.
        AppBoot.waitFor("the added call to connect", () -> calls.getActiveCall() != null
                && calls.getActiveCall().getState() == CallInfo.ECallState.ACTIVE
                && calls.getActiveCall().getRemoteUri().startsWith("sip:5552222@"));
        calls.hangup(calls.getActiveCall().getCallId());
        // The active call is read straight after the hang-up. The assertion relies on the first
        // call already being active again once hangup returns.
        String active = calls.getActiveCall().getRemoteUri();
        assertTrue(active, active.startsWith("sip:5551111@"));
    }

    /**
     * This returns the call activity's screen once its layout is attached to the window, and fails
     * through waitFor if that never happens.
     */
    private static AbstractScreen screen(CallActivity call, ECallScreenList which) {
        AppBoot.waitFor(which.name(), () -> call.getNewScreenManager().getScreen(which) != null
                && call.getNewScreenManager().getScreen(which).getLayout().isAttachedToWindow());
        return call.getNewScreenManager().getScreen(which);
    }

    private static void press(AbstractScreen screen, int... buttons) {
        for (int id : buttons) {
            View b = screen.getLayout().findViewById(id);
            b.performClick();
            // Idling after each click runs that press's posted work before the next press, so the
            // digits are handled in order.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
