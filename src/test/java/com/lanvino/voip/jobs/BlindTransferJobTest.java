/*
 * Job test of a blind transfer started from the call screen's menu. It places and connects a call
 * through the dialer presenter, picks Transfer from the call menu, and types and dials the target
 * on the transfer keypad. It then waits for the call list to empty and for the outcome toast. The
 * toasts are checked to confirm the user was shown the transfer target and then its completion.
 */
package com.lanvino.voip.jobs;

import android.app.Application;
import android.os.Looper;

import com.lanvino.common.controller.Controllers;
import com.lanvino.common.controller.accounts.Account;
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
import org.robolectric.shadows.ShadowToast;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Blind transfer: in a call, the call menu's Transfer, a number typed and dialed; the transfer completes and the call ends. */
@RunWith(RobolectricTestRunner.class)
public class BlindTransferJobTest {

    @Test
    public void blindTransferFromTheCallScreenCompletesAndEndsTheCall() {
        AppBoot.boot();
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildService(BriaVoipService.class).create();
        Controllers c = Controllers.get();
        Account account = ImAccounts.add("SIP", "alice", false);
        // The call can only be placed once the account is registered.
        AppBoot.waitFor("registration", account::isRegistered);

        DialerPresenter dialer = PresenterManager.get().getPresenter(DialerPresenter.class, EScreenList.DIALER);
        dialer.getAccountSelectData(true, "5551111");
        dialer.finishAccountSelection(account.getId());
        AppBoot.waitFor("the call screen", () -> shadowOf(app).peekNextStartedActivity() != null);
        // The intent queued by the dialer opens the call activity, and it is consumed here so it
        // is not seen again.
        CallActivity call = Robolectric.buildActivity(CallActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // The menu is only opened once exactly one call exists and it is the active one.
        AppBoot.waitFor("the call to connect", () -> c.phone.getCallCount() == 1 && c.phone.getCallsApi().getActiveCall() != null);

        // the call menu's Transfer: 5554444, Call
        AppBoot.pickFromCallMenu(call, R.id.call_option_transfer_blind);
        // The keypad is used only once its layout is attached. Clicks on a detached layout would
        // not take effect.
        AppBoot.waitFor("the transfer screen", () -> call.getNewScreenManager().getScreen(ECallScreenList.TRANSFER_CALL) != null
                && call.getNewScreenManager().getScreen(ECallScreenList.TRANSFER_CALL).getLayout().isAttachedToWindow());
        AbstractScreen keypad = call.getNewScreenManager().getScreen(ECallScreenList.TRANSFER_CALL);
        // The presses spell 5554444 and then dial. Idling after each one runs its work before the
        // next press.
        for (int id : new int[]{R.id.dialer_button_5, R.id.dialer_button_5, R.id.dialer_button_5, R.id.dialer_button_4,
                R.id.dialer_button_4, R.id.dialer_button_4, R.id.dialer_button_4, R.id.dialer_button_dial}) {
            keypad.getLayout().findViewById(id).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }

        // A completed blind transfer leaves this device with no calls, so the wait relies on the
        // call count falling to zero.
        AppBoot.waitFor("the call to end", () -> c.phone.getCallCount() == 0);
        // String.valueOf turns a missing toast into the text "null", so the condition stays false
        // instead of throwing while no toast exists yet.
        AppBoot.waitFor("the transfer's outcome", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Transfer complete"));
        // The printout records which messages were shown. The two assertions below are what check
        // them.
        System.out.println("Messages shown: Transferring to 5554444 " + ShadowToast.showedToast("Transferring to 5554444")
                + ", then " + ShadowToast.getTextOfLatestToast().replace("\n", " / "));
        assertTrue(ShadowToast.showedToast("Transferring to 5554444"));
        // The final toast has two lines, "Transfer complete" and "Call connected", joined by a
        // newline.
        assertEquals("Transfer complete\nCall connected", ShadowToast.getTextOfLatestToast());
    }
}
