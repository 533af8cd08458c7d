/*
 * Boots the app, buys IM and presence, adds a registered XMPP account, and attaches an
 * XmppRostersApi built around a recording repository to that account's roster in the engine. The
 * test then adds a buddy through the buddy controller and polls until the recording repository
 * holds it. The assertion therefore needs the engine's roster update to reach the handler, not the
 * controller writing to the repository itself.
 */
package com.lanvino.common.controller.presence.refactoring;

import com.lanvino.common.controller.Controllers;
import com.lanvino.common.controller.accounts.Account;
import com.lanvino.common.controller.contacts.buddy.Buddy;
import com.lanvino.common.controller.contacts.buddy.repository.BuddyEntity;
import com.lanvino.common.controller.contacts.buddy.repository.BuddyRepository;
import com.lanvino.common.controller.settings.EAccountSetting;
import com.lanvino.voip.AppBoot;
import com.lanvino.voip.jobs.ImAccounts;
import com.rendator.sdk.XmppApiRoster;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import io.reactivex.Observable;

import static org.junit.Assert.assertEquals;

/** A roster update from the engine reaches the repository the roster handler was given. */
@RunWith(RobolectricTestRunner.class)
public class XmppRostersApiTest {

    @Test
    public void itemAddedToTheRosterIsAddedToTheRepository() {
        AppBoot.boot();
        ImAccounts.buyImAndPresence();
        Account account = ImAccounts.addRegistered("XMPP", "alice", false);
        Added repo = new Added();
        // The handler is attached to the roster of this account's XMPP account, so roster updates
        // for that account are passed to repo.
        XmppApiRoster.get(AppBoot.stack().getRegistrationManager().getXmppAccount(account)).addHandler(new XmppRostersApi(repo));

        // the engine answers the roster add with a roster update carrying the item
        Controllers.get().buddy.addXmppBuddy(account.getStr(EAccountSetting.Nickname), "bob@example.com", "Bob");
        // This sets a 20-second deadline. The waitFor condition also turns true once the deadline
        // passes, so a missing update ends the wait and fails on the size check instead of
        // hanging.
        long end = System.currentTimeMillis() + 20_000;
        AppBoot.waitFor("the roster update", () -> !repo.buddies.isEmpty() || System.currentTimeMillis() > end);
        // A second delivery of the same update would make the size 2 and fail here.
        assertEquals(1, repo.buddies.size());
        assertEquals("bob@example.com", repo.buddies.get(0).getImAddress());
    }

    /** Keeps the buddies added to it. */
    private static final class Added implements BuddyRepository {
        /**
         * Copy-on-write, because the handler's additions and the test thread's reads in the wait
         * loop can come from different threads.
         */
        final List<Buddy> buddies = new CopyOnWriteArrayList<>();
        /**
         * Only this method records anything; every other override does nothing or returns empty,
         * null or a never-emitting observable.
         */
        @Override public void addBuddy(Buddy buddy) { buddies.add(buddy); }
        @Override public Observable<Object> getObservableOnBuddyListChanged() { return Observable.never(); }
        @Override public void addBuddyEntity(BuddyEntity buddy) { }
        @Override public void deleteBuddy(BuddyEntity buddy) { }
        @Override public void destroy() { }
        @Override public List<BuddyEntity> getBuddies() { return Collections.emptyList(); }
        @Override public Buddy getBuddyByKey(String key) { return null; }
        @Override public BuddyEntity getBuddyEntityByKey(String key) { return null; }
        @Override public void removeBuddyByKey(String buddyKey) { }
        @Override public List<BuddyEntity> filterBuddiesBy(String searchString) { return Collections.emptyList(); }
    }
}
