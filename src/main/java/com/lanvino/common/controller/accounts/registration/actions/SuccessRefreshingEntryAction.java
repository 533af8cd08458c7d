/*
 * Logs a debug line on entry to SuccessRefreshing; no status is reported and no SDK call is made.
 */
package com.lanvino.common.controller.accounts.registration.actions;

import com.lanvino.common.util.Log;
import com.lanvino.common.util.statecharts.IAction;
import com.lanvino.common.util.statecharts.Parameter;
import com.lanvino.common.util.statecharts.StateChartContext;

public class SuccessRefreshingEntryAction implements IAction {


    //<editor-fold desc="IAction Interface">

    private static final String TAG = "SuccessRefreshingEntryAction";

    /**
     * Both arguments are ignored, so a null context or parameter has no effect.
     */
    @Override
    public void execute(StateChartContext context, Parameter param) {
        Log.d(TAG, "Entering SuccessRefreshing State");
    }
    //</editor-fold>

}
