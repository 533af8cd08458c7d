/*
 * Runs one SIP account through the registration statechart that RegManager drives, from login to a
 * logout the engine never answers. The test boots the app, builds an account from the SIP
 * template, and gives RegManager a status callback that records every status it reports. Each step
 * checks the recorded statuses or whether loginAccount takes the login. The steps run in order,
 * because each relies on the statechart state the one before it left.
 */
package com.lanvino.common.controller.accounts.registration;

import android.app.Application;

import com.lanvino.common.controller.Controllers;
import com.lanvino.common.controller.accounts.Account;
import com.lanvino.common.controller.accounts.EAccountStatus;
import com.lanvino.common.controller.settings.EAccountSetting;
import com.lanvino.common.controller.settings.core.Settings;
import com.lanvino.voip.AppBoot;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The SIP registration statechart (util/statecharts) as RegManager runs it over the stand-in engine: login
 * passes the connection guard and registers, the engine's Registering event is a self transition (no second
 * attempt), login is not taken while registered, and a logout that the engine never answers falls back to
 * Unregistered by its timed event, after which login is taken again.
 */
@RunWith(RobolectricTestRunner.class)
public class SipRegStatechartTest {

    @Test
    public void loginRegistersAndAnUnansweredLogoutTimesOut() {
        AppBoot.boot();
        Application app = RuntimeEnvironment.getApplication();
        // The account is built from the "SIP" template, so every setting not set below keeps its
        // template value.
        Account account = new Account(Controllers.get().settings.getAccountTemplateByName("SIP"));
        account.set(EAccountSetting.Nickname, "acc_5");
        account.set(EAccountSetting.UserName, "bob");
        account.set(EAccountSetting.Password, "pw");
        account.set(EAccountSetting.Domain, "example.test");
        account.applyChanges();
        // The id is set after applyChanges, and it is the id RegManager tracks this account by.
        account.setId(5);
        // A copy-on-write list, so the waitFor polling can read it without a
        // ConcurrentModificationException if the callback adds from another thread.
        List<EAccountStatus> reported = new CopyOnWriteArrayList<>();
        RegManager regManager = new RegManager(app, AppBoot.stack().getSipPhone(), Controllers.get().accounts.getAccountsProvider(),
                Settings.get(app), (acc, status, info) -> reported.add(status));

        assertTrue(regManager.loginAccount(account));
        AppBoot.waitFor("registration", () -> reported.contains(EAccountStatus.Registered));
        // Exactly two statuses were reported: the engine's Registering event neither reported a
        // second TryingToRegister nor started another attempt.
        assertEquals(Arrays.asList(EAccountStatus.TryingToRegister, EAccountStatus.Registered), reported);
        // While the account is registered, a second login is refused and returns false.
        assertFalse(regManager.loginAccount(account));

        // The handler is removed before logout, so in this test nothing answers the logout.
        regManager.removeHandler(account);
        regManager.logoutAccount(account);
        // Right after logout the state is not yet Unregistered, so a login is still refused.
        assertFalse(regManager.loginAccount(account));
        // waitFor keeps calling loginAccount until it returns true, which happens only once the
        // timed event has moved the state to Unregistered; the call that succeeds also starts a
        // new login.
        AppBoot.waitFor("the unregister timeout", () -> regManager.loginAccount(account));
    }
}
