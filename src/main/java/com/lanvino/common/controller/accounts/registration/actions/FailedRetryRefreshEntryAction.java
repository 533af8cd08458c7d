/*
 * On entry to FailedRetryRefresh, reports the account to the statechart as TryingToRegister,
 * passing along the SDK status, reason and signaling code and text that the triggering event
 * carries.
 */
package com.lanvino.common.controller.accounts.registration.actions;

import com.lanvino.common.controller.accounts.EAccountStatus;
import com.lanvino.common.controller.accounts.registration.RegStatechartBase;
import com.lanvino.common.controller.accounts.registration.param.EventWrapperParam;
import com.lanvino.common.util.Log;
import com.lanvino.common.util.statecharts.IAction;
import com.lanvino.common.util.statecharts.Parameter;
import com.lanvino.common.util.statecharts.StateChartContext;

public class FailedRetryRefreshEntryAction implements IAction {

    /**
     * Receives the status change; it is set only by the constructor.
     */
    private RegStatechartBase statechart;

    public FailedRetryRefreshEntryAction(RegStatechartBase statechart) {
        this.statechart = statechart;
    }

    //<editor-fold desc="IAction Interface">

    private static final String TAG = "FailedRetryRefreshEntryAction";


    @Override
    public void execute(StateChartContext context, Parameter param) {
        Log.d(TAG, "Entering FailedRetryRefresh State");
        // The cast lets null through but throws ClassCastException for any other Parameter type.
        EventWrapperParam eventParam = (EventWrapperParam) param;

        // Without an event parameter, only the log line runs.
        if (eventParam != null) {
            // The status is fixed rather than mapped from the SDK pair, so a failed refresh is
            // still shown as a registration attempt.
            statechart.fireStatusChange(EAccountStatus.TryingToRegister,
                    eventParam.getAccountStatus(),
                    eventParam.getAccountReason(),
                    eventParam.getSignalingStatusCode(),
                    eventParam.getSignalingResponseText());
        }
    }
    //</editor-fold>

}
