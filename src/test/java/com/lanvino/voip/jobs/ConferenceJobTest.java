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
import com.rendator.sdk.SipSdk;
import com.rendator.sdk.SipVccsAccountApi;
import com.rendator.sdk.SipVccsConferenceApi;
import com.rendator.sdk.handler.SipVccsAccountHandler;
import com.rendator.sdk.pb.Message;
import com.rendator.sdk.pb.VccsAccount;
import com.rendator.sdk.pb.nano.Vccsconference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.stream.IntStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Hosting a conference from the quick start menu (Collaboration shows in Settings): the collaboration account
 * logs in; the conference list (the test plays the server) names the user's conference, whose other participant
 * the participant list shows; the subscription hands out a direct account on the bridge, through which the app
 * calls the bridge; leaving hangs up, unsubscribes, logs out and removes the direct account.
 */
@RunWith(RobolectricTestRunner.class)
public class ConferenceJobTest {

    private volatile int vccsAccount = -1;
    private volatile boolean ended;
    private final CollabObserverAdapter observer = new CollabObserverAdapter() {
        @Override
        public void onCollabEnded() {
            ended = true;
        }
    };

    @Test
    public void hostStartsConferenceCallsBridgeAndLeaves() throws InterruptedException {
        ControllerObservable.getObservable().blockingFirst();
        Controllers c = Controllers.get();
        // before the engine starts, as provisioning of a collaboration user sets them
        c.settings.set(ESetting.VccsUrl, "wss://collab.example.test:8990/collab");
        c.settings.set(ESetting.ProvisioningUsername, "alice");
        c.settings.set(ESetting.ProvisioningPassword, "secret");
        AppBoot.boot();
        SipVccsAccountApi.get(AppBoot.stack().getSipPhone()).addHandler(new SipVccsAccountHandler() {
            public int onAccountStateChanged(SipVccsAccountApi sender, VccsAccount.VccsAccountStateChangedEvent event) {
                vccsAccount = event.getVccsAccountHandle();
                return 0;
            }

            public int onError(SipVccsAccountApi sender, VccsAccount.onErrorEvent event) {
                return 0;
            }
        });
        Observables.get().collaboration.attachWeakObserver(observer);
        VccsParticipantListPresenter participants = PresenterManager.get().getPresenter(VccsParticipantListPresenter.class, ECallScreenList.COLLAB_PARTICIPANT_LIST);
        SettingsScreenPresenter settings = PresenterManager.get().getPresenter(SettingsScreenPresenter.class, EScreenList.SETTINGS);
        settings.subscribe(event -> { });
        ISimpleDataProvider<IconizedListItem> items = settings.getSettingsItemListDataProvider();
        AppBoot.waitFor("Collaboration in Settings", () -> IntStream.range(0, items.getItemsCount())
                .anyMatch(i -> items.getItemAt(i).id == SettingsScreenPresenter.ESettingsListItem.CollabSettings));
        Thread.sleep(4100); // a start within 4 s of the app's start counts as a double tap

        PresenterManager.get().getPresenter(QuickStartPresenter.class, EScreenList.QUICK_START).executeQuickStartItem(EQuickStartItem.StartCollabConference);
        AppBoot.waitFor("the collaboration account's login", () -> vccsAccount != -1
                && !SipVccsConferenceApi.get(AppBoot.stack().getSipPhone()).getHandlers(vccsAccount).isEmpty());

        // the conference list: the user's conference, with the user (moderator) and a dial-in participant
        Vccsconference.ConferenceDetails details = new Vccsconference.ConferenceDetails();
        details.id = 77;
        details.bridgeNumber = "7001";
        details.sipAddress = "7001@bridge.example.test";
        details.socketModerator = true;
        details.socketParticipantNumber = 1;
        details.participants = new Vccsconference.ParticipantStatus[]{participant(1, "alice", true), participant(2, "Bob", false)};
        Message.Events list = events();
        Vccsconference.VccsConferenceEvents.OnConferenceListUpdated updated = list.vccsConference.onConferenceListUpdated = new Vccsconference.VccsConferenceEvents.OnConferenceListUpdated();
        updated.vccsAccountHandle = vccsAccount;
        updated.conferenceListUpdatedEvent = new Vccsconference.ConferenceListUpdatedEvent();
        updated.conferenceListUpdatedEvent.conferenceListChange = new Vccsconference.ConferenceListChange[]{new Vccsconference.ConferenceListChange()};
        updated.conferenceListUpdatedEvent.conferenceListChange[0].conferenceDetails = details;
        SipSdk.dispatch(list);
        AppBoot.waitFor("the participant list", () -> participants.getActiveListDataProvider().getItemsCount() == 1);
        assertEquals("Bob", participants.getActiveListDataProvider().getItemAt(0).name);
        assertTrue(participants.isCurrentUserModerator() && c.collaboration.getMonitoredConference().isHost());

        // the subscription is accepted with a direct account on the bridge
        Message.Events subscribed = events();
        Vccsconference.VccsConferenceEvents.OnSubscribe subscribe = subscribed.vccsConference.onSubscribe = new Vccsconference.VccsConferenceEvents.OnSubscribe();
        subscribe.vccsAccountHandle = vccsAccount;
        subscribe.vccsConferenceHandle = 5;
        subscribe.subscribeEvent = new Vccsconference.SubscribeEvent();
        subscribe.subscribeEvent.directSIPAddress = "7001@bridge.example.test";
        subscribe.subscribeEvent.directSIPProvisioning = "{\"username\": \"guest77\", \"domain\": \"bridge.example.test\", \"password\": \"pw77\"}";
        SipSdk.dispatch(subscribed);
        AppBoot.waitFor("the bridge call", () -> c.collaboration.hasConferenceCall()
                && c.collaboration.getConferenceCall().getCallState() == ICallStateObserver.ECallStates.STATE_CONFIRMED);
        assertFalse(c.collaboration.isCollabStatusConnecting());
        assertEquals("7001@bridge.example.test", c.collaboration.getConferenceCall().getRemoteUserWithDomain());
        Account direct = c.accounts.getAccounts().get(0);
        assertEquals(CollaborationController.COLLAB_ACCOUNT_NAME, direct.getStr(EAccountSetting.AccountName));
        assertEquals("guest77", direct.getStr(EAccountSetting.UserName));

        assertTrue(c.collaboration.leaveConference());
        AppBoot.waitFor("the conference's end", () -> ended);
        assertEquals(0, c.phone.getCallCount());
        assertTrue(c.accounts.getAccounts().isEmpty());
        assertFalse(c.collaboration.hasVccsConnection());
    }

    private static Vccsconference.ParticipantStatus participant(int number, String name, boolean moderator) {
        Vccsconference.ParticipantStatus p = new Vccsconference.ParticipantStatus();
        p.participantNumber = number;
        p.displayName = name;
        p.isModerator = moderator;
        return p;
    }

    private static Message.Events events() {
        Message.Events e = new Message.Events();
        e.vccsConference = new Vccsconference.VccsConferenceEvents();
        e.vccsConference.phoneHandle = AppBoot.stack().getSipPhone().handle();
        return e;
    }
}
