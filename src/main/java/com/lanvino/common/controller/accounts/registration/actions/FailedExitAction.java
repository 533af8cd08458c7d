/*
 * Logs a debug line on leaving the Failed state and has no other effect on the account or
 * statechart.
 */
package com.lanvino.common.controller.accounts.registration.actions;

import com.lanvino.common.util.Log;
import com.lanvino.common.util.statecharts.IAction;
import com.lanvino.common.util.statecharts.Parameter;
import com.lanvino.common.util.statecharts.StateChartContext;

public class FailedExitAction implements IAction {


    //<editor-fold desc="IAction Interface">

    private static final String TAG = "FailedExitAction";

    /**
     * Both arguments are ignored, so the call cannot fail on null input.
     */
    @Override
    public void execute(StateChartContext context, Parameter param) {
        Log.d(TAG, "Exitting Failed State");
    }
    //</editor-fold>

}
