/*
 * Logs a debug line when the FailedWaiting state is left and changes nothing else.
 */
package com.lanvino.common.controller.accounts.registration.actions;

import com.lanvino.common.util.Log;
import com.lanvino.common.util.statecharts.IAction;
import com.lanvino.common.util.statecharts.Parameter;
import com.lanvino.common.util.statecharts.StateChartContext;

public class FailedWaitingExitAction implements IAction {

    //<editor-fold desc="IAction Interface">

    private static final String TAG = "FailedWaitingExitAction";

    /**
     * The context and parameter are unused, so this exit has no effect on the account or the
     * statechart.
     */
    @Override
    public void execute(StateChartContext context, Parameter param) {
        Log.d(TAG, "Exiting FailedWaiting state");
    }
    //</editor-fold>

}
