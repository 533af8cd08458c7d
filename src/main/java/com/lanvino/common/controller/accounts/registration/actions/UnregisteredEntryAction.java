/*
 * On entry to Unregistered, maps the event's SDK status and reason to an account status and
 * forwards it, with the raw event details, to the statechart.
 */
package com.lanvino.common.controller.accounts.registration.actions;

import com.lanvino.common.controller.accounts.registration.RegStatechartBase;
import com.lanvino.common.controller.accounts.registration.param.EventWrapperParam;
import com.lanvino.common.sdkwrapper.TypeMapping;
import com.lanvino.common.util.Log;
import com.lanvino.common.util.statecharts.IAction;
import com.lanvino.common.util.statecharts.Parameter;
import com.lanvino.common.util.statecharts.StateChartContext;

public class UnregisteredEntryAction implements IAction {

    /**
     * The statechart that is notified; it is set only by the constructor.
     */
    private RegStatechartBase statechart;

    public UnregisteredEntryAction(RegStatechartBase statechart) {
        this.statechart = statechart;
    }

    //<editor-fold desc="IAction Interface">

    private static final String TAG = "UnregisteredEntryAction";

    @Override
    public void execute(StateChartContext context, Parameter param) {
        Log.d(TAG, "Entering Unregistered State");
        // The cast accepts null but throws ClassCastException for any other Parameter type.
        EventWrapperParam eventParam = (EventWrapperParam) param;
        // A null parameter means the entry only logs and no status change is fired.
        if (eventParam != null) {
            // The reason is passed through unchanged; no network-based override applies in this
            // state.
            statechart.fireStatusChange(TypeMapping.mapAccountStatus(eventParam.getAccountStatus(), eventParam.getAccountReason()),
                    eventParam.getAccountStatus(),
                    eventParam.getAccountReason(),
                    eventParam.getSignalingStatusCode(),
                    eventParam.getSignalingResponseText());
        }
    }
    //</editor-fold>

}
