/*
 * Logs a debug line when the SuccessRefreshing state is left and has no other effect.
 */
package com.lanvino.common.controller.accounts.registration.actions;

import com.lanvino.common.util.Log;
import com.lanvino.common.util.statecharts.IAction;
import com.lanvino.common.util.statecharts.Parameter;
import com.lanvino.common.util.statecharts.StateChartContext;

public class SuccessRefreshingExitAction implements IAction {


    //<editor-fold desc="IAction Interface">

    private static final String TAG = "SuccessRefreshingExitAction";

    /**
     * Neither the context nor the parameter is used, so the call never touches account state.
     */
    @Override
    public void execute(StateChartContext context, Parameter param) {
        Log.d(TAG, "Exitting SuccessRefreshing State");
    }
    //</editor-fold>

}
