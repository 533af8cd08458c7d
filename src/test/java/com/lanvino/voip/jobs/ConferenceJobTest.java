/*
 * Boots the app as a provisioned collaboration user and waits until Settings lists Collaboration.
 * It then starts the user's own conference from the quick start presenter and checks the confirmed
 * bridge call, the host role and the direct account. Mute, network recording and lock are applied
 * through the collaboration controller, and the test waits for each to be reflected back. Leaving
 * is confirmed through the observer's onCollabEnded, after which no call, account or collaboration
 * connection may remain. The ended flag is the only state shared between the observer and the test
 * thread.
 */
package com.lanvino.voip.jobs;

import com.lanvino.common.controller.ControllerObservable;
import com.lanvino.common.controller.Controllers;
import com.lanvino.common.controller.Observables;
import com.lanvino.common.controller.accounts.Account;
import com.lanvino.common.controller.collaboration.CollaborationController;
import com.lanvino.common.controller.collaboration.utils.CollabObserverAdapter;
import com.lanvino.common.controller.settings.EAccountSetting;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.observers.ICallStateObserver;
import com.lanvino.common.uiframework.lists.iconized.IconizedListItem;
import com.lanvino.common.uiframework.presenters.PresenterManager;
import com.lanvino.common.uireusable.dataprovider.ISimpleDataProvider;
import com.lanvino.voip.AppBoot;
import com.lanvino.voip.ui.call.helpers.ECallScreenList;
import com.lanvino.voip.ui.call.vccs.VccsParticipantListPresenter;
import com.lanvino.voip.ui.main.dialer.quickstart.QuickStartDataProvider.EQuickStartItem;
import com.lanvino.voip.ui.main.dialer.quickstart.QuickStartPresenter;
import com.lanvino.voip.ui.main.misc.EScreenList;
import com.lanvino.voip.ui.main.settings.SettingsScreenPresenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.stream.IntStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Hosting a conference from the quick start menu (Collaboration shows in Settings): the collaboration account
 * logs in; the collaboration server's conference list names the user's own conference, which the user hosts
 * (moderator); the subscription hands out a direct account on its bridge, through which the app calls the
 * bridge; the host's mute, network recording and lock come back from the server; leaving hangs up,
 * unsubscribes, logs out and removes the direct account.
 */
@RunWith(RobolectricTestRunner.class)
public class ConferenceJobTest {

    /**
     * Written by the observer's callback and read by the polling lambda on another thread, hence
     * volatile; it only goes from false to true.
     */
    private volatile boolean ended;
    /**
     * Kept in a field because it is attached with attachWeakObserver, so the test itself holds the
     * reference that keeps it reachable.
     */
    private final CollabObserverAdapter observer = new CollabObserverAdapter() {
        @Override
        public void onCollabEnded() {
            ended = true;
        }
    };

    @Test
    public void hostStartsConferenceCallsBridgeAndLeaves() throws InterruptedException {
        // Blocks until the controllers observable emits, so Controllers.get() returns the app's
        // controllers and the settings below are written before boot.
        ControllerObservable.getObservable().blockingFirst();
        Controllers c = Controllers.get();
        // before the engine starts, as provisioning of a collaboration user sets them
        c.settings.set(ESetting.VccsUrl, "wss://collab.example.test:8990/collab");
        c.settings.set(ESetting.ProvisioningUsername, "alice");
        c.settings.set(ESetting.ProvisioningPassword, "secret");
        AppBoot.boot();
        Observables.get().collaboration.attachWeakObserver(observer);
        VccsParticipantListPresenter participants = PresenterManager.get().getPresenter(VccsParticipantListPresenter.class, ECallScreenList.COLLAB_PARTICIPANT_LIST);
        SettingsScreenPresenter settings = PresenterManager.get().getPresenter(SettingsScreenPresenter.class, EScreenList.SETTINGS);
        settings.subscribe(event -> { });
        ISimpleDataProvider<IconizedListItem> items = settings.getSettingsItemListDataProvider();
        // Polls the Settings item list until some item has the CollabSettings id, the condition
        // for starting the conference below.
        AppBoot.waitFor("Collaboration in Settings", () -> IntStream.range(0, items.getItemsCount())
                .anyMatch(i -> items.getItemAt(i).id == SettingsScreenPresenter.ESettingsListItem.CollabSettings));
        Thread.sleep(4100); // a start within 4 s of the app's start counts as a double tap

        PresenterManager.get().getPresenter(QuickStartPresenter.class, EScreenList.QUICK_START).executeQuickStartItem(EQuickStartItem.StartCollabConference);
        // the server hands the host its own conference's bridge and a direct account on it, through which the app calls
        AppBoot.waitFor("the bridge call", () -> c.collaboration.hasConferenceCall()
                && c.collaboration.getConferenceCall().getCallState() == ICallStateObserver.ECallStates.STATE_CONFIRMED);
        // Moderator status on the participant list and isHost on the monitored conference must
        // agree that the user hosts, and the collaboration status must no longer be connecting.
        AppBoot.waitFor("the participant list", () -> participants.isCurrentUserModerator());
        assertTrue(c.collaboration.getMonitoredConference().isHost());
        assertFalse(c.collaboration.isCollabStatusConnecting());
        assertEquals("7001@collab.example.test", c.collaboration.getConferenceCall().getRemoteUserWithDomain());
        // get(0) takes the first account; its name must be COLLAB_ACCOUNT_NAME and its user name
        // the one handed out for the bridge, showing the call went through that direct account.
        Account direct = c.accounts.getAccounts().get(0);
        assertEquals(CollaborationController.COLLAB_ACCOUNT_NAME, direct.getStr(EAccountSetting.AccountName));
        assertEquals("vccs1-1", direct.getStr(EAccountSetting.UserName));

        // the conference screen's moderation, as the server applies it: mute, network recording, lock
        c.collaboration.networkMute(true);
        AppBoot.waitFor("the host muted", () -> c.collaboration.isNetworkMuted());
        c.collaboration.setNetworkRecording(true);
        AppBoot.waitFor("the network recording", () -> c.collaboration.getNetworkRecordingStatus());
        c.collaboration.setLockConference(true);
        AppBoot.waitFor("the conference locked", () -> c.collaboration.getMonitoredConference().getDetails().getParticipantLocked());

        // leaveConference must return true; the end is then awaited through onCollabEnded before
        // the call count, the account list and the collaboration connection are checked.
        assertTrue(c.collaboration.leaveConference());
        AppBoot.waitFor("the conference's end", () -> ended);
        assertEquals(0, c.phone.getCallCount());
        assertTrue(c.accounts.getAccounts().isEmpty());
        assertFalse(c.collaboration.hasVccsConnection());
    }
}
