/*
 * Checks call statistics in three phases in one booted app. First, with no call, the main screen's
 * statistics shows its message that nothing could be collected. Then five calls are dialled in a
 * row, each kept up for 45 s on the app's clock; during the first, the call screen's statistics
 * are opened and the codec and packet count are read twice, to see the count rise. Last, after the
 * fifth call ends, a dialog with the rating question is expected. The wait helpers poll
 * SystemClock.uptimeMillis rather than sleeping.
 */
package com.lanvino.voip.jobs;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvino.common.controller.Controllers;
import com.lanvino.common.controller.accounts.Account;
import com.lanvino.common.uiframework.presenters.PresenterManager;
import com.lanvino.voip.AppBoot;
import com.lanvino.voip.R;
import com.lanvino.voip.service.BriaVoipService;
import com.lanvino.voip.ui.call.CallActivity;
import com.lanvino.voip.ui.call.helpers.ECallScreenList;
import com.lanvino.voip.ui.main.MainActivity;
import com.lanvino.voip.ui.main.dialer.DialerPresenter;
import com.lanvino.voip.ui.main.misc.EScreenList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.LinkedHashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Call statistics: with no call, Advanced settings' Call statistics says there are none; in a call, the call
 * menu's Call statistics shows the call's codec and its packet counts, rising as the call goes on; five calls
 * of good quality in a row bring the app-rating prompt on the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class CallStatisticsJobTest {

    @Test
    public void statisticsShowFiguresAndFiveGoodCallsBringTheRatingPrompt() {
        AppBoot.boot();
        Application app = RuntimeEnvironment.getApplication();
        Controllers c = Controllers.get();
        Robolectric.buildService(BriaVoipService.class).create();
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("AVOID_WIZARD", true)).setup().get();
        // The statistics screen is opened before any account exists, so no call figures are there.
        main.getCoordinator().flow().goTo(EScreenList.CALL_STATS);
        AppBoot.waitFor("the statistics screen", () -> main.findViewById(R.id.call_stats_message) != null
                && main.findViewById(R.id.call_stats_message).isShown());
        assertEquals("The call statistics could not be collected.", ((TextView) main.findViewById(R.id.call_stats_message)).getText().toString());
        main.getCoordinator().flow().goBack();

        Account account = ImAccounts.add("SIP", "alice", false);
        AppBoot.waitFor("registration", account::isRegistered);
        DialerPresenter dialer = PresenterManager.get().getPresenter(DialerPresenter.class, EScreenList.DIALER);
        for (int n = 1; n <= 5; n++) {
            // Each call dials a different number, 5550001 to 5550005.
            dialer.getAccountSelectData(true, "555000" + n);
            dialer.finishAccountSelection(account.getId());
            // An active call is needed as well as the count, because the hangup below uses
            // getActiveCall's id.
            AppBoot.waitFor("call " + n + " to connect", () -> c.phone.getCallCount() == 1 && c.phone.getCallsApi().getActiveCall() != null);
            // 45 s at the 50 packets a second assumed below is about 2250 packets, above the 2000
            // floor.
            talk(45_000);
            // Only the first call opens the statistics, and openStatistics takes the started
            // activities up to the call screen.
            if (n == 1) { // the call screen's menu, Call statistics
                LinearLayout rows = openStatistics(app);
                Map<String, String> shown = read(rows);
                assertEquals(shown.toString(), "G711u @8kHz", shown.get("Codec"));
                double packets = count(shown.get("Packets"));
                assertTrue(shown.toString(), packets >= 2000); // 50 a second
                // Another 5 s lets the self-refreshing screen show a higher count than the first
                // reading.
                talk(5_000); // the screen refreshes itself
                Map<String, String> later = read(rows);
                assertTrue(later.toString(), count(later.get("Packets")) > packets);
                System.out.println("Call statistics shown: " + later);
            }
            c.phone.getCallsApi().hangup(c.phone.getCallsApi().getActiveCall().getCallId());
            AppBoot.waitFor("call " + n + " to end", () -> c.phone.getCallCount() == 0);
        }

        // getLatestDialog is only the last dialog created, so the prompt is known by its question
        // view being in it.
        AppBoot.waitFor("the rating prompt", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.are_you_enjoying_bria) != null);
        Dialog prompt = ShadowDialog.getLatestDialog();
        TextView question = prompt.findViewById(R.id.are_you_enjoying_bria);
        System.out.println("Rating prompt: " + question.getText() + " [" + ((TextView) prompt.findViewById(R.id.btn_are_you_enjoying_no)).getText()
                + "] [" + ((TextView) prompt.findViewById(R.id.btn_are_you_enjoying_yes_i_am)).getText() + "]");
        // isShown also needs every ancestor of the question view to be visible.
        assertTrue(prompt.isShowing() && question.isShown() && question.getText().length() > 0);
    }

    /** The call goes on for this long on the app's clock. */
    private static void talk(long millis) {
        // The end time is fixed once, and the wait polls until the app's clock reaches it.
        long until = SystemClock.uptimeMillis() + millis;
        AppBoot.waitFor("the call to go on", () -> SystemClock.uptimeMillis() >= until);
    }

    /** Opens the call screen's menu, Call statistics: the screen's rows. */
    private static LinearLayout openStatistics(Application app) {
        // Started activities are taken in order until the call screen's intent, and any started
        // before it are dropped.
        Intent started = shadowOf(app).getNextStartedActivity();
        while (!started.getComponent().getClassName().equals(CallActivity.class.getName())) started = shadowOf(app).getNextStartedActivity();
        CallActivity call = Robolectric.buildActivity(CallActivity.class, started).setup().get();
        AppBoot.pickFromCallMenu(call, R.id.call_option_call_stats);
        AppBoot.waitFor("the statistics screen", () -> call.getNewScreenManager().getScreen(ECallScreenList.CALL_STATS) != null);
        LinearLayout rows = call.getNewScreenManager().getScreen(ECallScreenList.CALL_STATS).getLayout().findViewById(R.id.call_stats_data);
        // Rows are filled in after the screen exists, so the read waits for at least one.
        AppBoot.waitFor("the statistics", () -> rows.getChildCount() > 0);
        return rows;
    }

    /** A count as the screen shows it: 950, 2.1K. */
    private static double count(String shown) {
        // A "K" suffix is read as 1024: "2.1K" gives 2.1 × 1024 = 2150.4, and "950" stays 950.
        return shown.endsWith("K") ? Double.parseDouble(shown.replace("K", "")) * 1024 : Double.parseDouble(shown);
    }

    /** The rows shown, title to value (the first row of each title). */
    private static Map<String, String> read(LinearLayout rows) {
        // LinkedHashMap keeps the screen's order for the printed output, and putIfAbsent keeps the
        // first row of a repeated title.
        Map<String, String> shown = new LinkedHashMap<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView value = rows.getChildAt(i).findViewById(R.id.call_stats_item_value);
            shown.putIfAbsent(((TextView) rows.getChildAt(i).findViewById(R.id.call_stats_item_title)).getText().toString().trim(),
                    value.getVisibility() == View.VISIBLE ? value.getText().toString() : "");
        }
        return shown;
    }
}
