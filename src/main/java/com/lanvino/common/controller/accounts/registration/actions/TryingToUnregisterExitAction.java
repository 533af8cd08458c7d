/*
 * Logs a debug line when the TryingToUnregister state is left and has no other effect.
 */
package com.lanvino.common.controller.accounts.registration.actions;

import com.lanvino.common.util.Log;
import com.lanvino.common.util.statecharts.IAction;
import com.lanvino.common.util.statecharts.Parameter;
import com.lanvino.common.util.statecharts.StateChartContext;

public class TryingToUnregisterExitAction implements IAction {


    //<editor-fold desc="IAction Interface">

    private static final String TAG = "TryingToUnregisterExitAction";

    /**
     * Neither argument is used, so a null context or parameter is harmless.
     */
    @Override
    public void execute(StateChartContext context, Parameter param) {
        Log.d(TAG, "Exitting TryingToUnregister State");
    }
    //</editor-fold>

}
