/*
 * Logs a debug line when the success-registered state is left and performs no other work.
 */
package com.lanvino.common.controller.accounts.registration.actions;

import com.lanvino.common.util.Log;
import com.lanvino.common.util.statecharts.IAction;
import com.lanvino.common.util.statecharts.Parameter;
import com.lanvino.common.util.statecharts.StateChartContext;

public class SuccessRegisteredExitAction implements IAction {


    //<editor-fold desc="IAction Interface">

    private static final String TAG = "SuccessRegisteredExitAction";

    /**
     * Both arguments are ignored, so DTMF modes applied on entry are left unchanged here.
     */
    @Override
    public void execute(StateChartContext context, Parameter param) {
        Log.d(TAG, "Exitting Registered State");
    }
    //</editor-fold>

}
