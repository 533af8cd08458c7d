/*
 * On entry to Registered, stores the event's SDK account status on the account and does not notify
 * the statechart.
 */
package com.lanvino.common.controller.accounts.registration.actions;

import com.lanvino.common.controller.accounts.Account;
import com.lanvino.common.controller.accounts.registration.SipRegContext;
import com.lanvino.common.controller.accounts.registration.param.EventWrapperParam;
import com.lanvino.common.util.Log;
import com.lanvino.common.util.statecharts.IAction;
import com.lanvino.common.util.statecharts.Parameter;
import com.lanvino.common.util.statecharts.StateChartContext;

public class RegisteredEntryAction implements IAction {


    //<editor-fold desc="IAction Interface">

    private static final String TAG = "RegisteredEntryAction";

    @Override
    public void execute(StateChartContext context, Parameter param) {
        Log.d(TAG, "Entering Registered State");
        EventWrapperParam eventParam = (EventWrapperParam) param;
        // Both a non-null event and a SIP context are required. Otherwise only the log line runs
        // and the stored status keeps its previous value.
        if (eventParam != null && context instanceof SipRegContext) {
            SipRegContext c = (SipRegContext) context;
            Account account = c.getAccount();
            account.setLastSdkAccountStatus(eventParam.getAccountStatus());
        }
    }
    //</editor-fold>

}
