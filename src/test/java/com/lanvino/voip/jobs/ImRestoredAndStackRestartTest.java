/*
 * Marks IM owned before boot, so the app restores it at start-up, then registers an XMPP account
 * with IM presence and waits for presence Available. Changing a SIP timer setting makes the stack
 * build a new XMPP account object. After that, a buddy added through the buddy controller must
 * show up under the key built from the account's nickname. Identity of the old and new XmppAccount
 * is compared by reference to prove the re-creation happened.
 */
package com.lanvino.voip.jobs;

import com.android.vending.billing.InAppBillingService;
import com.lanvino.common.controller.Controllers;
import com.lanvino.common.controller.accounts.Account;
import com.lanvino.common.controller.billing.EBillingItem;
import com.lanvino.common.controller.contacts.buddy.AddNewXmppBuddyResult;
import com.lanvino.common.controller.im.ImpsUtils;
import com.lanvino.common.controller.settings.EAccountSetting;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.voip.AppBoot;
import com.rendator.sdk.XmppAccount;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/**
 * Job: a user who already owns IM starts the app (the store's purchase is restored) and registers an
 * XMPP account: own presence goes online; the stack is then re-created (a SIP timer is changed) and a
 * buddy added afterwards reaches the new connection's roster and is listed.
 */
@RunWith(RobolectricTestRunner.class)
public class ImRestoredAndStackRestartTest {

    @Test
    public void restoredImIsOnAndRosterFollowsStackRestart() {
        // Ownership is set before boot, so the app finds the purchase at start-up without a
        // purchase call.
        InAppBillingService.setOwned(EBillingItem.IMPSFeature.name(), true);
        AppBoot.boot();
        Controllers c = Controllers.get();
        // IM presence must be on before the account is added with IM presence.
        AppBoot.waitFor("IM restored", () -> c.settings.getBool(ESetting.ImPresence));
        // waits until own presence is online, which needs IM presence on
        Account account = ImAccounts.addRegistered("XMPP", "alice", true);
        // The nickname is read after registration and used both to add the buddy and to build its
        // key.
        String nickname = account.getStr(EAccountSetting.Nickname);

        // Kept to prove, by reference, that the stack later replaces this object.
        XmppAccount before = AppBoot.stack().getRegistrationManager().getXmppAccount(account);
        // Any change of the timer value serves; adding 500 only makes sure the new value differs
        // from the old.
        c.settings.set(ESetting.SipT1Timeout, c.settings.getInt(ESetting.SipT1Timeout) + 500);
        AppBoot.waitFor("the new connection", () -> {
            XmppAccount now = AppBoot.stack().getRegistrationManager().getXmppAccount(account);
            // Needs a non-null object different from the old one and the account registered again,
            // so the buddy below goes to the new connection.
            return now != null && now != before && account.isRegistered();
        });

        assertEquals(AddNewXmppBuddyResult.OK, c.buddy.addXmppBuddy(nickname, "bob", "Bob"));
        AppBoot.waitFor("the buddy", () -> c.buddy.getBuddy(ImpsUtils.getBuddyKey(nickname, "bob@example.com")) != null);
    }
}
