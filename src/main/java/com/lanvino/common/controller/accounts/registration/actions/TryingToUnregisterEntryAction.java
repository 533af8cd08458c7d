/*
 * On entry to TryingToUnregister, disables the account's SDK account through the registration
 * manager and reports no status change itself.
 */
package com.lanvino.common.controller.accounts.registration.actions;

import com.lanvino.common.controller.accounts.Account;
import com.lanvino.common.controller.accounts.registration.RegContext;
import com.lanvino.common.util.Log;
import com.lanvino.common.util.statecharts.IAction;
import com.lanvino.common.util.statecharts.Parameter;
import com.lanvino.common.util.statecharts.StateChartContext;

public class TryingToUnregisterEntryAction implements IAction {


    //<editor-fold desc="IAction Interface">

    private static final String TAG = "TryingToUnregisterEntryAction";

    @Override
    public void execute(StateChartContext context, Parameter param) {
        Log.d(TAG, "Entering TryingToUnregister State");
        //disable sdk account
        RegContext c = (RegContext) context;
        Account account = c.getAccount();
        // The parameter is never read. The context must be a RegContext, or the cast above throws
        // ClassCastException.
        c.getRegManager().disableAccountSdk(account);
    }
    //</editor-fold>

}
