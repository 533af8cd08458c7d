/*
 * On entry to FailedWaiting, maps the event's SDK status and reason to an account status and
 * passes that, together with the raw event details, to the statechart.
 */
package com.lanvino.common.controller.accounts.registration.actions;

import com.lanvino.common.controller.accounts.registration.RegStatechartBase;
import com.lanvino.common.controller.accounts.registration.param.EventWrapperParam;
import com.lanvino.common.sdkwrapper.TypeMapping;
import com.lanvino.common.util.Log;
import com.lanvino.common.util.statecharts.IAction;
import com.lanvino.common.util.statecharts.Parameter;
import com.lanvino.common.util.statecharts.StateChartContext;

public class FailedWaitingEntryAction implements IAction {

    /**
     * The statechart that is notified; it is assigned only in the constructor.
     */
    private RegStatechartBase statechart;

    public FailedWaitingEntryAction(RegStatechartBase statechart) {
        this.statechart = statechart;
    }

    //<editor-fold desc="IAction Interface">

    private static final String TAG = "FailedWaitingEntryAction";

    @Override
    public void execute(StateChartContext context, Parameter param) {
        Log.d(TAG, "Entering FailedWaiting state");

        // The cast throws for any non-EventWrapperParam. A null parameter is allowed and means
        // nothing is reported.
        EventWrapperParam eventParam = (EventWrapperParam) param;
        if (eventParam != null) {
            // The reason is forwarded unchanged, so the same status and reason pair drives both
            // the mapping and the reported values.
            statechart.fireStatusChange(TypeMapping.mapAccountStatus(eventParam.getAccountStatus(), eventParam.getAccountReason()),
                    eventParam.getAccountStatus(),
                    eventParam.getAccountReason(),
                    eventParam.getSignalingStatusCode(),
                    eventParam.getSignalingResponseText());
        }
    }
    //</editor-fold>
}
