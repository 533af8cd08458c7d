/*
 * Sets up a SIP account as the account screen saves one, dials a call, and starts recording from
 * the call menu. While that call is still up, it builds an incoming conversation event and passes
 * it straight to the SDK's dispatcher. A listener on the calls API collects new calls, and the
 * injected call is expected to ring in the INCOMING state with two calls counted.
 */
package com.lanvino.voip.jobs;

import android.Manifest;
import android.app.Application;
import android.content.Intent;

import com.lanvino.common.controller.Controllers;
import com.lanvino.common.controller.accounts.Account;
import com.lanvino.common.controller.phone.callsapi.CallInfo;
import com.lanvino.common.controller.phone.callsapi.CallsApiAdapter;
import com.lanvino.common.controller.settings.EAccountSetting;
import com.lanvino.common.controller.settings.branding.AccountTemplate;
import com.lanvino.common.uiframework.presenters.PresenterManager;
import com.lanvino.voip.AppBoot;
import com.lanvino.voip.R;
import com.lanvino.voip.service.BriaVoipService;
import com.lanvino.voip.ui.call.CallActivity;
import com.lanvino.voip.ui.main.dialer.DialerPresenter;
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
import static org.robolectric.Shadows.shadowOf;

/**
 * In a call placed from the dialer, the call screen's menu offers Record, which records the call; a second
 * call coming in while the first is up rings (call waiting) instead of being turned away.
 */
@RunWith(RobolectricTestRunner.class)
public class CallWaitingAndRecordingJobTest {

    @Test
    public void callRecordedFromItsMenuAndSecondCallRings() {
        AppBoot.boot();
        Application app = RuntimeEnvironment.getApplication();
        // Granted before Record is picked, since recording asks for it.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE); // asked for by recording
        Controllers c = Controllers.get();
        Robolectric.buildService(BriaVoipService.class).create();
        AccountTemplate generic = c.settings.getAccountTemplateByName("SIP");
        Account edited = new Account(generic);
        edited.set(EAccountSetting.AccountName, "Office");
        edited.set(EAccountSetting.UserName, "alice");
        edited.set(EAccountSetting.Password, "secret");
        edited.set(EAccountSetting.Domain, "example.com");
        edited.applyChanges();
        AccountTemplate template = new AccountTemplate(generic.getId(), generic);
        edited.copyValuesToTemplate(template);
        c.accounts.createAccount(template);
        // The stored account is read back from the controller; the edited object is only the
        // source of the template.
        Account account = c.accounts.getAccounts().get(0);
        AppBoot.waitFor("registration", () -> c.accounts.getAccounts().get(0).isRegistered());

        DialerPresenter dialer = PresenterManager.get().getPresenter(DialerPresenter.class, EScreenList.DIALER);
        dialer.getAccountSelectData(true, "5551234");
        dialer.finishAccountSelection(account.getId());
        AppBoot.waitFor("the call screen", () -> shadowOf(app).peekNextStartedActivity() != null);
        Intent started = shadowOf(app).getNextStartedActivity();
        // The call screen is built from the intent the dialer started, so its menu can be used.
        CallActivity screen = Robolectric.buildActivity(CallActivity.class, started).setup().get();
        AppBoot.connectedCall("the call to connect");

        // the call menu's Record
        AppBoot.pickFromCallMenu(screen, R.id.call_option_recording_on);
        // Both the phone-level flag and the call's own recorded flag must be set.
        AppBoot.waitFor("the call recorded", () -> c.phone.isTurnOffRecordingPossible()
                && c.phone.getCallListCopy().get(0).isCallRecorded());

        // a second call comes in while the first is up
        List<CallInfo> ringing = new CopyOnWriteArrayList<>();
        // The listener is added before the event is dispatched, so onNewCall cannot be missed.
        c.phone.getCallsApi().addListener(new CallsApiAdapter() {
            @Override
            public void onNewCall(CallInfo call, boolean isActive) {
                ringing.add(call);
            }
        });
        // The SDK account for the registered account gives the phone and account handles that the
        // event has to carry to be matched.
        SipAccount sdkAccount = AppBoot.stack().getRegistrationManager().getSdkSipAccount(account);
        Message.Events e = new Message.Events();
        e.conversation = new Conversation.ConversationEvents();
        e.conversation.phoneHandle = sdkAccount.getPhone().handle();
        e.conversation.conversationHandle = 9001;
        e.conversation.newConversation = new Conversation.ConversationEvents.NewConversationEvent();
        e.conversation.newConversation.accountHandle = sdkAccount.handle();
        e.conversation.newConversation.conversationType = 1200; // incoming
        e.conversation.newConversation.remoteAddress = "sip:2001@example.net";
        // The event goes through the SDK's dispatcher as if it had come from the stack.
        SipSdk.dispatch(e);
        AppBoot.waitFor("the second call to ring", () -> !ringing.isEmpty());
        assertEquals(CallInfo.ECallState.INCOMING, ringing.get(0).getState());
        // The count is two: the recorded call that is still up, plus the ringing one.
        assertEquals(2, c.phone.getCallCount());
    }
}
