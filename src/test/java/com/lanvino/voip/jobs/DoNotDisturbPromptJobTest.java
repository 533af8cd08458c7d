/*
 * Places a call, then changes Do Not Disturb with no access held and hands the service start this
 * causes to the running service. It checks that the call screen brings up the DND screen with the
 * permission description. After "don't ask again" and Cancel, it checks that neither direction of
 * change starts the service again. Activities and services started by the app are not run on their
 * own here: each started intent is taken from the application shadow and delivered by hand.
 */
package com.lanvino.voip.jobs;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.lanvino.common.controller.Controllers;
import com.lanvino.common.controller.accounts.Account;
import com.lanvino.common.controller.settings.ESetting;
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
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job: on a device where the app has no Do Not Disturb access, the user turns Android's Do Not Disturb on
 * during a call; the call screen asks for the access and says what for. The user ticks "don't ask again";
 * the next change of Do Not Disturb asks no more.
 */
@RunWith(RobolectricTestRunner.class)
public class DoNotDisturbPromptJobTest {

    @Test
    public void doNotDisturbDuringACallPromptsUntilDontAskAgain() {
        AppBoot.boot();
        Application app = RuntimeEnvironment.getApplication();
        BriaVoipService service = Robolectric.buildService(BriaVoipService.class).create().get();
        Controllers c = Controllers.get();
        // add returns the first account in the list, so this test relies on it being the only one.
        Account account = ImAccounts.add("SIP", "alice", false);
        AppBoot.waitFor("registration", () -> account.isRegistered());

        // Dialing goes through the dialer presenter: first the number and account selection data,
        // then the chosen account's id, as the dialer screen does.
        DialerPresenter dialer = PresenterManager.get().getPresenter(DialerPresenter.class, EScreenList.DIALER);
        dialer.getAccountSelectData(true, "5551111");
        dialer.finishAccountSelection(account.getId());
        // peek leaves the intent in the queue, and get on the next line removes it. The later wait
        // for "the call screen again" then sees only a new start.
        AppBoot.waitFor("the call screen", () -> shadowOf(app).peekNextStartedActivity() != null);
        // The call activity is built from the exact intent the app started, so it sees the same
        // extras.
        ActivityController<CallActivity> call = Robolectric.buildActivity(CallActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        AppBoot.waitFor("the call to connect", () -> c.phone.getCallCount() == 1);

        // Android's Do Not Disturb on: the app, without access, has its service bring the prompt up
        Intent prompt = changeDoNotDisturb(app, NotificationManager.INTERRUPTION_FILTER_PRIORITY);
        // Compares the action with null-safe code, so a change that started no service fails this
        // assertion instead of throwing.
        assertEquals("DND_STATE_CHANGED", prompt == null ? null : prompt.getAction());
        // The started service is not run on its own, so its intent is given to the already created
        // service with flags 0 and start id 1.
        service.onStartCommand(prompt, 0, 1);
        AppBoot.waitFor("the call screen again", () -> shadowOf(app).peekNextStartedActivity() != null);
        // The second start goes to the existing call activity as a new intent rather than creating
        // another one.
        call.newIntent(shadowOf(app).getNextStartedActivity());
        // Waits until the DND screen is attached to a window, not just created, so the clicks
        // below reach a shown layout.
        AppBoot.waitFor("the prompt", () -> call.get().getNewScreenManager().getScreen(ECallScreenList.DND) != null
                && call.get().getNewScreenManager().getScreen(ECallScreenList.DND).getLayout().isAttachedToWindow());
        AbstractScreen dnd = call.get().getNewScreenManager().getScreen(ECallScreenList.DND);
        assertEquals(app.getString(R.string.tDoNotDisturbPermissionDesc),
                ((TextView) dnd.getLayout().findViewById(R.id.txt_description)).getText().toString());

        // don't ask again, Cancel: Do Not Disturb off and on again asks no more
        dnd.getLayout().findViewById(R.id.dont_ask_again).performClick();
        dnd.getLayout().findViewById(R.id.btn_cancel).performClick();
        // The test expects the tick plus Cancel to leave DoNotDisturbDialogShow true.
        assertTrue(c.settings.getBool(ESetting.DoNotDisturbDialogShow));
        // Both a switch off and a switch back on must start no service; a null result means no
        // start followed the change.
        assertNull(changeDoNotDisturb(app, NotificationManager.INTERRUPTION_FILTER_ALL));
        assertNull(changeDoNotDisturb(app, NotificationManager.INTERRUPTION_FILTER_PRIORITY));
    }

    /** The user changes Android's Do Not Disturb; the service start it brought about, if any. */
    private static Intent changeDoNotDisturb(Application app, int filter) {
        while (shadowOf(app).getNextStartedService() != null) ; // earlier starts aside
        // Earlier service starts were drained just above, so whatever is started after this change
        // belongs to it.
        app.getSystemService(NotificationManager.class).setInterruptionFilter(filter);
        // The changed-filter broadcast is sent here so the app's receiver learns of the new
        // filter.
        app.sendBroadcast(new Intent(NotificationManager.ACTION_INTERRUPTION_FILTER_CHANGED));
        // Idling the main looper runs the receivers before the queue is read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedService();
    }
}
