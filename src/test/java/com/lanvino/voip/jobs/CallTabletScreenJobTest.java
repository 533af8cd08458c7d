/*
 * Runs with the sw720dp-land qualifiers so resources resolve as on a large landscape screen. It
 * creates a SIP account the way the account screen saves one, dials from the dialer, and builds
 * the activity that the app started from that intent. It then checks that this is CallActivity,
 * that its coordinator screen is CallTabletCoordinatorScreen with its layout attached to the
 * window, and that the drawer view exists.
 */
package com.lanvino.voip.jobs;

import android.app.Application;
import android.content.Intent;

import com.lanvino.common.controller.Controllers;
import com.lanvino.common.controller.accounts.Account;
import com.lanvino.common.controller.settings.EAccountSetting;
import com.lanvino.common.controller.settings.branding.AccountTemplate;
import com.lanvino.common.uiframework.presenters.PresenterManager;
import com.lanvino.voip.AppBoot;
import com.lanvino.voip.R;
import com.lanvino.voip.service.BriaVoipService;
import com.lanvino.voip.ui.call.CallActivity;
import com.lanvino.voip.ui.call.screens.CallTabletCoordinatorScreen;
import com.lanvino.voip.ui.main.dialer.DialerPresenter;
import com.lanvino.voip.ui.main.misc.EScreenList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 11: on a tablet, a call opens the call activity with the tablet coordinator (ECallScreenList.CALL_COORDINATOR_TABLET). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw720dp-land")
public class CallTabletScreenJobTest {

    @Test
    public void callOnATabletShowsTheTabletCoordinator() {
        AppBoot.boot();
        Application app = RuntimeEnvironment.getApplication();
        // the service the splash starts: it shows the call screen when a call begins
        Robolectric.buildService(BriaVoipService.class).create();
        // a SIP account as the account screen saves one
        Controllers c = Controllers.get();
        // The generic SIP template is the base both for the edited account and for the template
        // that the account is created from.
        AccountTemplate generic = c.settings.getAccountTemplateByName("SIP");
        Account account = new Account(generic);
        account.set(EAccountSetting.AccountName, "Office");
        account.set(EAccountSetting.UserName, "alice");
        account.set(EAccountSetting.Password, "secret");
        account.set(EAccountSetting.Domain, "example.com");
        // applyChanges comes before the copy, so the template gets the values just set.
        account.applyChanges();
        AccountTemplate template = new AccountTemplate(generic.getId(), generic);
        account.copyValuesToTemplate(template);
        // The account is created from the filled template, not from the edited Account object.
        c.accounts.createAccount(template);
        // The stored account is read back; it is the only one, so index 0.
        account = c.accounts.getAccounts().get(0);
        // The account is read from the controller on every poll rather than kept from the line
        // above.
        AppBoot.waitFor("registration", () -> c.accounts.getAccounts().get(0).isRegistered());

        // the dialer's call button with the account picked
        DialerPresenter dialer = PresenterManager.get().getPresenter(DialerPresenter.class, EScreenList.DIALER);
        dialer.getAccountSelectData(true, "5551234");
        dialer.finishAccountSelection(account.getId());
        // The dialer starts the call activity through the application, where the shadow records
        // it.
        AppBoot.waitFor("the call screen", () -> shadowOf(app).peekNextStartedActivity() != null);

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(CallActivity.class.getName(), started.getComponent().getClassName());
        CallActivity call = Robolectric.buildActivity(CallActivity.class, started).setup().get();
        assertTrue(call.getCoordinatorScreen() instanceof CallTabletCoordinatorScreen);
        // Being attached shows that setup placed the tablet coordinator's layout in the activity's
        // window.
        assertTrue(call.getCoordinatorScreen().getLayout().isAttachedToWindow());
        assertNotNull(call.findViewById(R.id.call_activity_drawer));
    }
}
