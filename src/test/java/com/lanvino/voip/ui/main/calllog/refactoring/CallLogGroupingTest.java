/*
 * Checks the call log list built by `CallLogListPresenter` from entries written straight into
 * `CallLogApi`. Four entries one second apart are inserted. The list must first open on the missed
 * filter, and then, with all calls shown, group consecutive calls to the same number. Marking all
 * entries read must then bring the unread missed count to zero.
 */
package com.lanvino.voip.ui.main.calllog.refactoring;

import com.lanvino.common.controller.Controllers;
import com.lanvino.common.controller.calllog.CallLogApi;
import com.lanvino.common.controller.calllog.db.CallLogEntity;
import com.lanvino.common.controller.calllog.db.CallType;
import com.lanvino.common.uiframework.presenters.PresenterManager;
import com.lanvino.voip.AppBoot;
import com.lanvino.voip.ui.main.misc.EScreenList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

/**
 * The call log list: an unread missed call opens it on the missed calls; calls to one number in a
 * row (with or without the account's domain) make one group, the same number later makes another;
 * marking all read clears the unread missed count.
 */
@RunWith(RobolectricTestRunner.class)
public class CallLogGroupingTest {

    @Test
    public void groupsCallsInARowAndCountsUnreadMissedCalls() {
        AppBoot.boot();
        CallLogApi api = Controllers.get().callLog.getApi();
        // Entries are dated now, now−1 s, now−2 s and now−3 s, so the list, newest first, reads
        // 100 out, 100@domain missed, 200 in, 100 in. That gives three groups, and the oldest 100
        // stands apart because 200 comes between.
        long now = System.currentTimeMillis();
        // `blockingGet` waits until the insert has completed before any presenter reads the log.
        api.put(entry("100", CallType.OUTGOING, now), entry("100@sip.example.test", CallType.MISSED, now - 1000),
                entry("200", CallType.INCOMING, now - 2000), entry("100", CallType.INCOMING, now - 3000)).blockingGet();

        CallLogListPresenter list = PresenterManager.get().getPresenter(CallLogListPresenter.class, EScreenList.CALL_LOG_LIST_V2);
        // The only unread missed entry is the second one, so the missed filter is chosen and holds
        // one row.
        AppBoot.waitFor("the missed calls", () -> list.getFilterType() == CallLogFilterType.MISSED && list.getItemsCount() == 1);

        list.setFilterType(CallLogFilterType.ALL);
        AppBoot.waitFor("all calls", () -> list.getItemsCount() == 3);
        CallLogGroupItem first = (CallLogGroupItem) list.getItemAt(0);
        // The call types in the first group follow the newest-first order of its two entries.
        assertEquals(Arrays.asList(CallType.OUTGOING, CallType.MISSED), first.getCallTypes());
        assertEquals(2, first.getItems().size());
        assertEquals("200", ((CallLogGroupItem) list.getItemAt(1)).getNumber());
        assertEquals("100", ((CallLogGroupItem) list.getItemAt(2)).getNumber());

        api.markAllRead().blockingGet();
        // `blockingFirst` takes the count as it is on each poll.
        AppBoot.waitFor("no unread missed calls", () -> api.getCountOfUnreadMissedCalls().blockingFirst() == 0);
    }

    /**
     * Every entry gets the same account domain, so "100" and "100@" with that domain can be
     * treated as one number.
     */
    private static CallLogEntity entry(String number, CallType type, long date) {
        CallLogEntity entity = new CallLogEntity();
        entity.setNumber(number);
        entity.setCallType(type);
        entity.setDate(date);
        entity.setAccountDomain("sip.example.test");
        return entity;
    }
}
