package com.lanvino.voip.jobs;

import com.lanvino.common.controller.Controllers;
import com.lanvino.common.controller.accounts.Account;
import com.lanvino.common.controller.contacts.buddy.AddNewXmppBuddyResult;
import com.lanvino.common.controller.contacts.buddy.Buddy;
import com.lanvino.common.controller.im.ImpsUtils;
import com.lanvino.common.controller.im.refactoring.BuddyKeyUtils;
import com.lanvino.common.controller.settings.EAccountSetting;
import com.lanvino.voip.AppBoot;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

/** Job: the user adds an XMPP buddy (as the add-buddy screen does) and finds it in the buddy list and by its keys. */
@RunWith(RobolectricTestRunner.class)
public class BuddyAddTest {

    @Test
    public void addedBuddyIsFound() {
        AppBoot.boot();
        ImAccounts.buyImAndPresence();
        Account account = ImAccounts.addRegistered("XMPP", "alice", false);
        String nickname = account.getStr(EAccountSetting.Nickname);
        Controllers c = Controllers.get();

        assertEquals(AddNewXmppBuddyResult.OK, c.buddy.addXmppBuddy(nickname, "bob", "Bob Builder"));
        AppBoot.waitFor("the buddy", () -> c.buddy.getBuddy(ImpsUtils.getBuddyKey(nickname, "bob@example.com")) != null);

        Buddy buddy = c.buddy.getBuddy(ImpsUtils.getBuddyKey(nickname, "bob@example.com"));
        assertEquals("Bob Builder", buddy.getDisplayName());
        assertEquals(1, c.buddy.getListOfBuddiesSorted(Buddy.EBuddyType.XMPP).size());
        assertSame(buddy, c.buddy.getBuddyByNewKey(BuddyKeyUtils.getNewBuddyKey(buddy)));
        assertEquals(AddNewXmppBuddyResult.BuddyAlreadyExists, c.buddy.addXmppBuddy(nickname, "bob@example.com", "Bob"));
    }
}
