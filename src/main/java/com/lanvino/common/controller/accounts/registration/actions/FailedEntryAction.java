/*
 * Logs a debug line on entry to the Failed state and does nothing else; no status is reported from
 * here.
 */
package com.lanvino.common.controller.accounts.registration.actions;

import com.lanvino.common.util.Log;
import com.lanvino.common.util.statecharts.IAction;
import com.lanvino.common.util.statecharts.Parameter;
import com.lanvino.common.util.statecharts.StateChartContext;

public class FailedEntryAction implements IAction {


    //<editor-fold desc="IAction Interface">

    private static final String TAG = "FailedEntryAction";

    /**
     * Context and parameter are unused, so null values pass through without effect.
     */
    @Override
    public void execute(StateChartContext context, Parameter param) {
        Log.d(TAG, "Entering Failed State");
    }
    //</editor-fold>

}
