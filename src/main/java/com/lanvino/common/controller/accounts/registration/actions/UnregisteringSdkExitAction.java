/*
 * Statechart action that runs when the UnregisteringSdk state is left; it reads neither the
 * context nor the parameter and only writes a debug log line.
 */
package com.lanvino.common.controller.accounts.registration.actions;

import com.lanvino.common.util.Log;
import com.lanvino.common.util.statecharts.IAction;
import com.lanvino.common.util.statecharts.Parameter;
import com.lanvino.common.util.statecharts.StateChartContext;

public class UnregisteringSdkExitAction  implements IAction {
    private static final String TAG = "UnregisteringSdkExitAction";

    @Override
    public void execute(StateChartContext context, Parameter param) {
        Log.d( TAG, "Exitting UnregisteringSdk State");
    }
}
