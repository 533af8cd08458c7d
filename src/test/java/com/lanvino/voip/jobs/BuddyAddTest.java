/*
 * Job test of adding XMPP buddies through the contacts screen. After boot it buys IM and presence,
 * adds a registered XMPP account and opens the main activity with the wizard skipped. addBuddy
 * drives the contacts list, its Buddies tab, the add-buddy screen and Save, then reads the name
 * the buddy display loads. The test then finds the buddy by its key and by its new key, counts the
 * XMPP buddies and checks that a second add is refused.
 */
package com.lanvino.voip.jobs;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.widget.EditText;

import com.lanvino.common.controller.Controllers;
import com.lanvino.common.controller.accounts.Account;
import com.lanvino.common.controller.contacts.buddy.AddNewXmppBuddyResult;
import com.lanvino.common.controller.contacts.buddy.Buddy;
import com.lanvino.common.controller.im.ImpsUtils;
import com.lanvino.common.controller.im.refactoring.BuddyKeyUtils;
import com.lanvino.common.controller.settings.EAccountSetting;
import com.lanvino.common.uiframework.screens.AbstractScreen;
import com.lanvino.voip.AppBoot;
import com.lanvino.voip.R;
import com.lanvino.voip.service.BriaVoipService;
import com.lanvino.voip.ui.main.MainActivity;
import com.lanvino.voip.ui.main.contacts.ContactsListPresenter;
import com.lanvino.voip.ui.main.misc.EScreenList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

/**
 * Job: on the contacts screen's Buddies tab the user adds an XMPP buddy by its full address, then one by
 * its short name (completed with the account's domain); each opens its own display, and the buddies are
 * found in the buddy list and by their keys.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the contacts list's letter index sizes its letters by measuring text
public class BuddyAddTest {

    @Test
    public void addedBuddiesOpenTheirOwnDisplay() {
        AppBoot.boot();
        // This buys IM and presence before the XMPP account is added, which the buddy features
        // rely on.
        ImAccounts.buyImAndPresence();
        Account account = ImAccounts.addRegistered("XMPP", "alice", false);
        // The account's nickname is the first part of a buddy key, as the key lookup below shows.
        String nickname = account.getStr(EAccountSetting.Nickname);
        Controllers c = Controllers.get();
        // The service is created by hand, since Robolectric starts none on its own.
        Robolectric.buildService(BriaVoipService.class).create();
        // The AVOID_WIZARD extra lets the main activity open straight to its screens instead of
        // the first-run wizard.
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("AVOID_WIZARD", true)).setup().get();

        assertEquals("Bob Builder", addBuddy(main, "bob@example.com", "Bob Builder"));
        assertEquals("Dave Duck", addBuddy(main, "dave", "Dave Duck"));

        Buddy buddy = c.buddy.getBuddy(ImpsUtils.getBuddyKey(nickname, "dave@example.com"));
        assertEquals("Dave Duck", buddy.getDisplayName());
        // Both added buddies appear among the XMPP buddies.
        assertEquals(2, c.buddy.getListOfBuddiesSorted(Buddy.EBuddyType.XMPP).size());
        // assertSame checks that the lookup by the new key returns the same Buddy object, not an
        // equal copy.
        assertSame(buddy, c.buddy.getBuddyByNewKey(BuddyKeyUtils.getNewBuddyKey(buddy)));
        // The address differs from the stored one only in case, and it is still reported as
        // already existing.
        assertEquals(AddNewXmppBuddyResult.BuddyAlreadyExists, c.buddy.addXmppBuddy(nickname, "Dave@example.com", "Dave"));
    }

    /** Contacts, Buddies tab, Add buddy, the address and name typed, Save: the name the buddy display opened with. */
    private static String addBuddy(MainActivity main, String address, String name) {
        // Navigation goes through the coordinator's flow, and then the code waits for the list
        // screen's layout to be attached.
        main.getCoordinator().flow().goTo(EScreenList.CONTACT_LIST);
        AbstractScreen list = screen(main, EScreenList.CONTACT_LIST);
        TabLayout tabs = list.getLayout().findViewById(R.id.contacts_list_screen_tabs);
        // Tabs are found by their tag rather than their position, so a change in tab order does
        // not break the selection.
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if (tabs.getTabAt(i).getTag() == ContactsListPresenter.ETabs.BUDDIES_TAB) tabs.getTabAt(i).select();
        }
        // A RoboMenuItem with the add-buddy id is handed to the screen's click handler, which does
        // what choosing that menu entry does.
        list.onMenuItemClick(new RoboMenuItem(R.id.mi_add_buddy));
        AbstractScreen add = screen(main, EScreenList.XMPP_BUDDY_ADD);
        ((EditText) add.getLayout().findViewById(R.id.add_xmpp_buddy_username_field)).setText(address);
        ((EditText) add.getLayout().findViewById(R.id.add_xmpp_buddy_displayname_field)).setText(name);
        add.getLayout().findViewById(R.id.add_xmpp_buddy_save_button).performClick();
        // The display screen is read only after the add screen is gone, so the right buddy's
        // display is the one waited for.
        AppBoot.waitFor("the add screen to close", () -> main.getNewScreenManager().getScreen(EScreenList.XMPP_BUDDY_ADD) == null);
        EditText shown = screen(main, EScreenList.BUDDY_DISPLAY).getLayout().findViewById(R.id.view_vcard_etDisplayName);
        long end = System.currentTimeMillis() + 20_000; // the display loads its buddy off the main thread
        // The own deadline ends the wait without throwing. A name that never arrives then shows up
        // as the caller's assertEquals failing with the text actually shown.
        AppBoot.waitFor("the buddy's name", () -> shown.getText().toString().equals(name) || System.currentTimeMillis() > end);
        return shown.getText().toString();
    }

    /**
     * This returns the main activity's screen once its layout is attached to the window.
     */
    private static AbstractScreen screen(MainActivity main, EScreenList which) {
        AppBoot.waitFor(which.name(), () -> main.getNewScreenManager().getScreen(which) != null
                && main.getNewScreenManager().getScreen(which).getLayout().isAttachedToWindow());
        return main.getNewScreenManager().getScreen(which);
    }
}
