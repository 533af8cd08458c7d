/*
 * Checks how incoming calls are handled under do-not-disturb and under call forwarding. The test
 * buys presence, adds a SIP account with presence on, and keeps the account object so that
 * incoming calls can be injected as events. A calls-API listener collects every call that rings,
 * and the call log history shows what happened to the calls that did not ring. The three injected
 * calls depend on each step in turn: DND on, then forwarding on, then forwarding off.
 */
package com.lanvino.voip.ui.main.settings.preferences;

import com.android.vending.billing.InAppBillingService;
import com.lanvino.common.controller.Controllers;
import com.lanvino.common.controller.accounts.Account;
import com.lanvino.common.controller.billing.EBillingItem;
import com.lanvino.common.controller.calllog.CallLogApi;
import com.lanvino.common.controller.calllog.db.CallLogEntity;
import com.lanvino.common.controller.calllog.db.CallType;
import com.lanvino.common.controller.phone.IPhoneCtrlEvents;
import com.lanvino.common.controller.phone.callsapi.CallInfo;
import com.lanvino.common.controller.phone.callsapi.CallsApiAdapter;
import com.lanvino.common.controller.presence.refactoring.EPresenceStatus;
import com.lanvino.common.controller.quicksettings.QSPresenceDialog;
import com.lanvino.common.controller.quicksettings.QuickSettingsTileDndService;
import com.lanvino.common.controller.settings.EAccountSetting;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.branding.AccountTemplate;
import com.lanvino.common.controller.settings.gui.EGuiElement;
import com.lanvino.common.modules.BriaGraph;
import com.lanvino.common.uiframework.presenters.PresenterManager;
import com.lanvino.voip.AppBoot;
import com.lanvino.voip.R;
import com.lanvino.voip.ui.main.misc.EScreenList;
import com.rendator.sdk.SipAccount;
import com.rendator.sdk.SipSdk;
import com.rendator.sdk.pb.Message;
import com.rendator.sdk.pb.nano.Conversation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * DND and call forwarding: the user, Away, turns DND on with the quick settings tile; an incoming call is turned
 * down (history: missed; it never rings) and the tile turns DND off, back to Away. Forwarding turned on in the
 * preferences screen redirects the next call to the number (history: forwarded to it); with it off, a call rings.
 */
@RunWith(RobolectricTestRunner.class)
public class ForwardAndDndJobTest {

    @Test
    public void dndRejectsForwardingRedirectsOtherwiseCallsRing() {
        AppBoot.boot();
        Controllers c = Controllers.get();
        // presence, and with it DND, is a paid feature: the user has bought it; then adds a SIP account
        InAppBillingService.setOwned(EBillingItem.IMPSFeature.name(), true);
        c.billing.purchase(EBillingItem.IMPSFeature, RuntimeEnvironment.getApplication());
        // The purchase takes effect asynchronously, so the test waits for the `ImPresence` setting
        // before adding the account.
        AppBoot.waitFor("presence on", () -> c.settings.getBool(ESetting.ImPresence));
        AccountTemplate generic = c.settings.getAccountTemplateByName("SIP");
        Account edited = new Account(generic);
        edited.set(EAccountSetting.AccountName, "alice");
        edited.set(EAccountSetting.UserName, "alice");
        edited.set(EAccountSetting.Password, "secret");
        edited.set(EAccountSetting.Domain, "example.com");
        // Presence is switched on for this account, so that its registration can be observed as
        // the presence status becoming `Available`.
        edited.set(EAccountSetting.IsIMPresence, true);
        AccountTemplate template = new AccountTemplate(generic.getId(), generic);
        edited.applyChanges();
        edited.copyValuesToTemplate(template);
        c.accounts.createAccount(template);
        AppBoot.waitFor("registration", () -> c.presence.getPresence().getStatus() == EPresenceStatus.Available);
        // The engine's account object is kept so that `incomingCall` can address events to its
        // phone and account handles.
        SipAccount sdkAccount = AppBoot.stack().getRegistrationManager().getSdkSipAccount(c.accounts.getAccounts().get(0));
        // A copy-on-write list, so the polling lambdas can read it safely while the listener adds
        // to it.
        List<CallInfo> ringing = new CopyOnWriteArrayList<>();
        c.phone.getCallsApi().addListener(new CallsApiAdapter() {
            @Override
            public void onNewCall(CallInfo call, boolean isActive) {
                ringing.add(call);
            }
        });
        CallLogApi history = c.callLog.getApi();

        // Away, picked in the chooser the presence tile opens
        QSPresenceDialog chooser = new QSPresenceDialog(RuntimeEnvironment.getApplication());
        chooser.create();
        int away = 0;
        while (BriaGraph.INSTANCE.getPresenceDataProvider().getItemAt(away) != EPresenceStatus.Away) away++;
        // The item is picked by index with no view, then confirmed with the done button.
        chooser.onItemClick(null, away);
        chooser.onClick(chooser.findViewById(R.id.presence_choser_done));
        AppBoot.waitFor("Away", () -> c.presence.getPresence().getStatus() == EPresenceStatus.Away);
        QuickSettingsTileDndService dnd = Robolectric.setupService(QuickSettingsTileDndService.class);
        // Each `onClick` on the tile toggles DND. The first click turns it on, and the second
        // click below turns it off.
        dnd.onClick();
        AppBoot.waitFor("DND", () -> c.presence.getPresence().getStatus() == EPresenceStatus.DoNotDisturb);
        incomingCall(sdkAccount, 9001, "sip:2001@example.net");
        // The call counts as rejected only when the history holds one entry and no call is left in
        // the phone controller.
        AppBoot.waitFor("the rejected call in the history", () -> history.getAll().blockingFirst().size() == 1 && c.phone.getCallCount() == 0);
        CallLogEntity rejected = history.getAll().blockingFirst().get(0);
        assertEquals("2001", rejected.getNumber());
        assertEquals(CallType.MISSED, rejected.getCallType());
        dnd.onClick();
        AppBoot.waitFor("DND off", () -> c.presence.getPresence().getStatus() != EPresenceStatus.DoNotDisturb);
        // Turning DND off restores the status that was active before it, here Away.
        assertEquals(EPresenceStatus.Away, c.presence.getPresence().getStatus());

        // forwarding on, as the preferences screen stores its two entries
        PreferencesPresenter prefs = PresenterManager.get().getPresenter(PreferencesPresenter.class, EScreenList.PREFERENCES);
        // The flag is set before the number, the order the preferences screen stores them in.
        prefs.updateBoolValue(EGuiElement.ForwardCalls, true);
        prefs.updateStringValue(EGuiElement.ForwardToNumber, "5551234");
        incomingCall(sdkAccount, 9002, "sip:2002@example.net");
        // History must reach two entries while the phone controller again holds no call.
        AppBoot.waitFor("the forwarded call in the history", () -> history.getAll().blockingFirst().size() == 2 && c.phone.getCallCount() == 0);
        // Index 0 is taken as the forwarded call, so `getAll` is expected to list the newest entry
        // first.
        CallLogEntity forwarded = history.getAll().blockingFirst().get(0);
        assertEquals("2002", forwarded.getNumber());
        // The forwarding number is stored with the caller's host added, not the account's domain.
        assertEquals("sip:5551234@example.net", forwarded.getForwardedTo());
        assertEquals(CallType.INCOMING, forwarded.getCallType()); // forwarded, not missed
        // Neither the rejected call nor the forwarded call ever reached `onNewCall`.
        assertTrue(ringing.isEmpty());

        // forwarding off: the next call rings
        prefs.updateBoolValue(EGuiElement.ForwardCalls, false);
        incomingCall(sdkAccount, 9003, "sip:2003@example.net");
        AppBoot.waitFor("the call to ring", () -> !ringing.isEmpty());
        assertEquals(CallInfo.ECallState.INCOMING, ringing.get(0).getState());
        // With forwarding off the call rings, and the phone controller enters the incoming VoIP
        // call state.
        assertEquals(IPhoneCtrlEvents.EPhoneState.eIncomingVoipCall, c.phone.getPhoneState());
    }

    /** A call from the network reaches the account, as the engine announces it. */
    private static void incomingCall(SipAccount account, int handle, String from) {
        Message.Events e = new Message.Events();
        e.conversation = new Conversation.ConversationEvents();
        e.conversation.phoneHandle = account.getPhone().handle();
        e.conversation.conversationHandle = handle;
        e.conversation.newConversation = new Conversation.ConversationEvents.NewConversationEvent();
        e.conversation.newConversation.accountHandle = account.handle();
        e.conversation.newConversation.conversationType = 1200; // incoming
        e.conversation.newConversation.remoteAddress = from;
        SipSdk.dispatch(e);
    }
}
