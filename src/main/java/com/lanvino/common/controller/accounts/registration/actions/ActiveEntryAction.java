/*
 * A statechart action that does nothing but write a debug log line when the registration
 * statechart enters the Active state.
 */
package com.lanvino.common.controller.accounts.registration.actions;

import com.lanvino.common.util.Log;
import com.lanvino.common.util.statecharts.IAction;
import com.lanvino.common.util.statecharts.Parameter;
import com.lanvino.common.util.statecharts.StateChartContext;

public class ActiveEntryAction implements IAction {


    //<editor-fold desc="IAction Interface">

    private static final String TAG = "ActiveEntryAction";

    /**
     * Ignores both the context and the parameter, so any values, including null, are accepted.
     */
    @Override
    public void execute(StateChartContext context, Parameter param) {
        Log.d(TAG, "Entering Active State");
    }
    //</editor-fold>

}
