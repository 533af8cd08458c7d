/*
 * Logs a debug line when the FailedRetryRefresh state is left and has no other effect.
 */
package com.lanvino.common.controller.accounts.registration.actions;

import com.lanvino.common.util.Log;
import com.lanvino.common.util.statecharts.IAction;
import com.lanvino.common.util.statecharts.Parameter;
import com.lanvino.common.util.statecharts.StateChartContext;

public class FailedRetryRefreshExitAction implements IAction {


    //<editor-fold desc="IAction Interface">

    private static final String TAG = "FailedRetryRefreshExitAction";

    @Override
    public void execute(StateChartContext context, Parameter param) {
        // The context and parameter are not read, so null values are harmless here.
        Log.d(TAG, "Exitting FailedRetryRefresh State");
    }
    //</editor-fold>

}
