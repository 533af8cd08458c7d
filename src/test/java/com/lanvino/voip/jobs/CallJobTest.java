/*
 * Job test of a full outgoing call over a SIP account that has a dial plan. A listener on the
 * calls API records each distinct call state and the ended call. The test dials through the dialer
 * presenter, waits for the call to connect, holds, resumes and hangs up. It then checks the call
 * log's grouped entry and its stored record, and that the call button on an empty dialer brings
 * back the last number.
 */
package com.lanvino.voip.jobs;

import com.lanvino.common.controller.Controllers;
import com.lanvino.common.controller.accounts.Account;
import com.lanvino.common.controller.calllog.db.CallLogEntity;
import com.lanvino.common.controller.calllog.db.CallType;
import com.lanvino.common.controller.phone.callsapi.CallInfo;
import com.lanvino.common.controller.phone.callsapi.CallsApiAdapter;
import com.lanvino.common.controller.phone.callsapi.ICallsApi;
import com.lanvino.common.controller.settings.EAccountSetting;
import com.lanvino.common.controller.settings.branding.AccountTemplate;
import com.lanvino.common.controller.settings.branding.DialPlan;
import com.lanvino.common.uiframework.presenters.PresenterManager;
import com.lanvino.voip.AppBoot;
import com.lanvino.voip.ui.main.calllog.refactoring.CallLogGroupItem;
import com.lanvino.voip.ui.main.calllog.refactoring.CallLogListPresenter;
import com.lanvino.voip.ui.main.dialer.DialerPresenter;
import com.lanvino.voip.ui.main.misc.EScreenList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Placing a call: a registered SIP account (made as the account screen makes it), a number dialed
 * as the dialer dials it, the call's states as the engine reports them, hold, resume and hang up;
 * then the ended call in the local call log.
 */
@RunWith(RobolectricTestRunner.class)
public class CallJobTest {

    /**
     * The list is synchronized because the listener fills it from callbacks while waitFor reads it
     * on the test thread.
     */
    private final List<CallInfo.ECallState> states = Collections.synchronizedList(new ArrayList<>());
    /**
     * The field is volatile so the ended call set in a callback is visible to the polling loop.
     */
    private volatile CallInfo ended;

    @Test
    public void placeHoldResumeHangUpAndLog() throws InterruptedException {
        AppBoot.boot();
        Controllers c = Controllers.get();
        Account acc = createSipAccount(c);
        AppBoot.waitFor("registration", () -> c.accounts.getAccount(acc.getId()).isRegistered());

        ICallsApi calls = c.phone.getCallsApi();
        // The listener is added before dialing so the first OUTGOING state is captured.
        calls.addListener(new CallsApiAdapter() {
            @Override
            public void onNewCall(CallInfo call, boolean isActive) {
                states.add(call.getState());
            }

            @Override
            public void onCallUpdated(CallInfo call) {
                // A state is added only when it differs from the last one recorded, so repeated
                // updates in one state show up once. This relies on onNewCall having already added
                // an entry, since reading the last element fails on an empty list.
                if (states.get(states.size() - 1) != call.getState()) states.add(call.getState());
            }

            @Override
            public void onCallEnded(CallInfo call, boolean playSound) {
                ended = call;
            }
        });

        // the dialer's call button with the account picked
        DialerPresenter dialer = PresenterManager.get().getPresenter(DialerPresenter.class, EScreenList.DIALER);
        // The typed number keeps its spaces and parentheses, just as the dialer's field would hold
        // them.
        dialer.getAccountSelectData(true, "9 (555) 123-4567");
        dialer.finishAccountSelection(acc.getId());

        AppBoot.waitFor("the call to connect", () -> states.contains(CallInfo.ECallState.ACTIVE));
        CallInfo call = calls.getActiveCall();
        // The states must be exactly OUTGOING and then ACTIVE, with nothing in between and nothing
        // repeated.
        assertEquals(Arrays.asList(CallInfo.ECallState.OUTGOING, CallInfo.ECallState.ACTIVE), states);
        // The dial plan turns 95551234567 into 15551234567: the leading 9 is removed, 1 is added,
        // and the account's domain completes the URI.
        assertTrue(call.getRemoteUri(), call.getRemoteUri().contains("15551234567@sip.example.test"));

        calls.hold();
        // The wait reads a fresh copy of the call list, because the engine sets the hold flag
        // after hold() returns.
        AppBoot.waitFor("hold", () -> c.phone.getCallListCopy().get(0).getOnHold());
        calls.resume();
        AppBoot.waitFor("resume", () -> !c.phone.getCallListCopy().get(0).getOnHold());

        Thread.sleep(1100); // the call's length is taken from the wall clock
        calls.hangup(call.getCallId());
        // Both the callback and an empty call list are required, so the log has the ended call
        // before it is read.
        AppBoot.waitFor("the call to end", () -> ended != null && c.phone.getCallCount() == 0);
        assertEquals(CallInfo.ECallState.ENDED, ended.getState());

        // the call log screen's list: one group, the number as dialed (before the dial plan), outgoing
        CallLogListPresenter history = PresenterManager.get().getPresenter(CallLogListPresenter.class, EScreenList.CALL_LOG_LIST_V2);
        AppBoot.waitFor("the call log entry", () -> history.getItemsCount() == 1);
        CallLogGroupItem group = (CallLogGroupItem) history.getItemAt(0);
        // The log keeps the digits as typed, 95551234567, with the formatting stripped and without
        // the dial plan's rewrite.
        assertEquals("95551234567", group.getNumber());
        assertEquals(Collections.singletonList(CallType.OUTGOING), group.getCallTypes());
        CallLogEntity logged = c.callLog.getApi().getLast(CallType.OUTGOING).blockingGet();
        assertEquals(acc.getId(), logged.getAccountId());
        // The 1.1 s sleep gives a duration of at least 1 second. The upper bound of 10 catches a
        // badly wrong clock.
        assertTrue("duration " + logged.getDurationSeconds(), logged.getDurationSeconds() >= 1 && logged.getDurationSeconds() < 10);

        // the call button on an empty dialer brings the last number back
        dialer.getAccountSelectData(true, "");
        // Calling with an empty number goes through the same account selection, and
        // restoreNumberToDial then returns the last number dialed.
        dialer.finishAccountSelection(acc.getId());
        assertEquals("95551234567", dialer.restoreNumberToDial(0));
    }

    /** As the account screen's create mode saves a new account from the SIP template. */
    private static Account createSipAccount(Controllers c) {
        AccountTemplate generic = c.settings.getAccountTemplateByName("SIP");
        // The account starts from the generic SIP template, and its fields are set the way the
        // account screen's form sets them.
        Account acc = new Account(generic);
        acc.set(EAccountSetting.AccountName, "Office");
        acc.set(EAccountSetting.UserName, "alice");
        acc.set(EAccountSetting.Password, "secret");
        acc.set(EAccountSetting.Domain, "sip.example.test");
        DialPlan plan = new DialPlan();
        // The plan matches numbers of this pattern, removes "9" and adds "1", which is the rewrite
        // checked after connecting.
        plan.match = "9x.";
        plan.remove = "9";
        plan.add = "1";
        acc.set(EAccountSetting.DialPlans, Collections.singletonList(plan));
        // applyChanges runs before the values are copied into a new template, and createAccount
        // builds the stored account from that template.
        acc.applyChanges();
        AccountTemplate template = new AccountTemplate(generic.getId(), generic);
        acc.copyValuesToTemplate(template);
        c.accounts.createAccount(template);
        // Index 0 works because this is the only account the test creates.
        return c.accounts.getAccounts().get(0);
    }
}
