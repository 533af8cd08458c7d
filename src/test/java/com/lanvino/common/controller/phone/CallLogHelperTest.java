/*
 * Turns ended incoming calls into call log entries through CallLogHelper.generateCallLogEntity and
 * checks the call type, the duration, the number and the remote domain. Every case starts from the
 * same fresh incoming call and changes one flag, so each assertion isolates one rule.
 */
package com.lanvino.common.controller.phone;

import com.lanvino.common.controller.Controllers;
import com.lanvino.common.controller.calllog.db.CallLogEntity;
import com.lanvino.common.controller.calllog.db.CallType;
import com.lanvino.common.sdkwrapper.CallData;
import com.lanvino.voip.AppBoot;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/**
 * How an ended incoming call goes into the call log: answered calls keep their caller and the
 * whole seconds from answer to end; unanswered ones are missed unless redirected or turned down
 * busy after the caller cancelled.
 */
@RunWith(RobolectricTestRunner.class)
public class CallLogHelperTest {

    @Test
    public void incomingCallsAreMissedUnlessAnsweredRedirectedOrCancelledBusy() {
        AppBoot.boot();
        // The helper needs the booted Controllers, which is why AppBoot.boot runs first.
        CallLogHelper helper = new CallLogHelper(RuntimeEnvironment.getApplication(), Controllers.get());

        CallData answered = incoming();
        // The timestamps are in milliseconds: 72 500 minus 10 000 is 62 500 ms, and that is cut
        // down to the 62 whole seconds asserted below.
        answered.setCallAnswerTimestamp(10_000);
        answered.setCallDisconnectTimestamp(72_500);
        CallLogEntity entry = helper.generateCallLogEntity(answered);
        assertEquals(CallType.INCOMING, entry.getCallType());
        assertEquals(62, entry.getDurationSeconds());
        assertEquals("200", entry.getNumber());
        assertEquals("sip.example.test", entry.getRemoteDomain());

        // A fresh incoming call with no answer timestamp is logged as MISSED.
        assertEquals(CallType.MISSED, helper.generateCallLogEntity(incoming()).getCallType());

        CallData redirected = incoming();
        redirected.setCallRedirected(true);
        assertEquals(CallType.INCOMING, helper.generateCallLogEntity(redirected).getCallType());

        CallData busy = incoming();
        // 486 is the SIP Busy Here status; together with the cancel flag, the call is logged as
        // INCOMING, not missed.
        busy.setStatusCode(486);
        busy.setCallCancelled(true);
        assertEquals(CallType.INCOMING, helper.generateCallLogEntity(busy).getCallType());
    }

    /**
     * Each call gets a new CallData so that flags set in one case never leak into another;
     * direction 1 is what this test treats as incoming.
     */
    private static CallData incoming() {
        CallData call = new CallData(7, "sip:200@sip.example.test", -1);
        call.setDirection(1);
        return call;
    }
}
