/*
 * Checks that publishing an own presence from the presence screen's presenter reaches presence
 * observers. A weakly attached observer records every new presence. The presenter publishes a Busy
 * status with a note, and the test polls until the last recorded update is Busy. It then compares
 * the note and the presenter's active presence, and detaches the observer at the end.
 */
package com.lanvino.voip.jobs;

import com.lanvino.common.controller.Observables;
import com.lanvino.common.controller.presence.IPresenceCtrlObserver;
import com.lanvino.common.controller.presence.OwnPresence;
import com.lanvino.common.controller.presence.refactoring.EPresenceStatus;
import com.lanvino.common.uiframework.presenters.PresenterManager;
import com.lanvino.voip.AppBoot;
import com.lanvino.voip.ui.main.im.ImStatusChangePresenter;
import com.lanvino.voip.ui.main.misc.EScreenList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job: the user picks an own status on the presence screen; the presence controller's observers get it. */
@RunWith(RobolectricTestRunner.class)
public class PresenceChangeTest {

    @Test
    public void publishedStatusReachesObservers() {
        AppBoot.boot();
        ImAccounts.buyImAndPresence();
        ImAccounts.addRegistered("SIP", "alice", true);
        List<OwnPresence> seen = new ArrayList<>();
        // The observer is held in a local variable because it is attached weakly; without a strong
        // reference it could be collected before the update arrives.
        IPresenceCtrlObserver observer = new IPresenceCtrlObserver() {
            public void onPresenceUpdate(OwnPresence newPresence, OwnPresence previous) { seen.add(newPresence); }
            public void onRemoteEndPresenceChanged(String to, String description, EPresenceStatus status, String notes) { }
            public void onSubscriptionRequest() { }
            public void onBuddyRequestNumberChanged(int deltaNew, int deltaTotal) { }
        };
        Observables.get().presence.attachWeakObserver(observer);

        ImStatusChangePresenter presenter = PresenterManager.get().getPresenter(ImStatusChangePresenter.class, EScreenList.PRESENCE_CHANGE);
        assertTrue(presenter.isPresenceEnabled());
        OwnPresence busy = new OwnPresence(EPresenceStatus.Busy);
        busy.setPresenceNote("In a meeting");
        presenter.publishPresence(busy);

        // Earlier updates may arrive first, so only the last recorded one is checked.
        AppBoot.waitFor("the presence update", () -> !seen.isEmpty() && seen.get(seen.size() - 1).getStatus() == EPresenceStatus.Busy);
        assertEquals("In a meeting", seen.get(seen.size() - 1).getRealPresenceNote());
        // The presenter's own active presence must match what observers received.
        assertEquals(EPresenceStatus.Busy, presenter.getActivePresence().getStatus());
        Observables.get().presence.detachObserver(observer);
    }
}
