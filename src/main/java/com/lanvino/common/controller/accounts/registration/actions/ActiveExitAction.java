/*
 * A statechart action that only logs a debug line when the registration statechart leaves the
 * Active state.
 */
package com.lanvino.common.controller.accounts.registration.actions;

import com.lanvino.common.util.Log;
import com.lanvino.common.util.statecharts.IAction;
import com.lanvino.common.util.statecharts.Parameter;
import com.lanvino.common.util.statecharts.StateChartContext;

public class ActiveExitAction implements IAction {


    //<editor-fold desc="IAction Interface">

    private static final String TAG = "ActiveExitAction";

    /**
     * Neither argument is read, so the exit has no side effect beyond the log entry.
     */
    @Override
    public void execute(StateChartContext context, Parameter param) {
        Log.d(TAG, "Exitting Active State");
    }
    //</editor-fold>

}
