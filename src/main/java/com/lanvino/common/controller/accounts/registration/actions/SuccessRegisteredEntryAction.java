/*
 * On entry to the success-registered state, reports the mapped account status to the statechart.
 * For a SIP context it then sets the DTMF mode on the SDK conversation API again from the
 * account's DtmfType setting, always resetting it before applying the per-type calls.
 */
package com.lanvino.common.controller.accounts.registration.actions;

import com.lanvino.common.controller.accounts.registration.RegStatechartBase;
import com.lanvino.common.controller.accounts.registration.SipRegContext;
import com.lanvino.common.controller.accounts.registration.param.EventWrapperParam;
import com.lanvino.common.controller.settings.EAccountSetting;
import com.lanvino.common.controller.settings.branding.EDtmfType;
import com.lanvino.common.sdkwrapper.TypeMapping;
import com.lanvino.common.util.Log;
import com.lanvino.common.util.statecharts.IAction;
import com.lanvino.common.util.statecharts.Parameter;
import com.lanvino.common.util.statecharts.StateChartContext;
import com.rendator.sdk.SipConversationApi;

public class SuccessRegisteredEntryAction implements IAction {

    /**
     * The statechart that is notified; it is set only by the constructor.
     */
    private RegStatechartBase statechart;

    public SuccessRegisteredEntryAction(RegStatechartBase statechart) {
        this.statechart = statechart;
    }

    //<editor-fold desc="IAction Interface">

    private static final String TAG = "SuccessRegisteredEntryAction";

    @Override
    public void execute(StateChartContext context, Parameter param) {
        Log.d(TAG, "Entering Registered State");

        EventWrapperParam eventParam = (EventWrapperParam) param;
        // A null parameter skips both the status report and the DTMF setup.
        if (eventParam != null) {
            // The status is fired before any DTMF call, so listeners are notified whatever type is
            // set afterwards.
            statechart.fireStatusChange(TypeMapping.mapAccountStatus(eventParam.getAccountStatus(), eventParam.getAccountReason()),
                    eventParam.getAccountStatus(),
                    eventParam.getAccountReason(),
                    eventParam.getSignalingStatusCode(),
                    eventParam.getSignalingResponseText());
            // Contexts other than SipRegContext get only the status report, with no DTMF changes.
            if (context instanceof SipRegContext) {
                SipRegContext c = (SipRegContext) context;
                Log.d(TAG, "status = " + eventParam.getAccountStatus());

                // The reset runs on every entry, so modes applied at an earlier registration do
                // not remain once the account's type has changed.
                SipConversationApi.get(c.getSdkAccount()).resetDtmfMode();

                //then override default
                EDtmfType type = c.getAccount().getEnum(EAccountSetting.DtmfType, EDtmfType.class);
                // SIP and RFC each make two setDtmfMode calls, with first arguments 0 and 1. Every
                // other value, INBAND included, gets one call with first argument 0.
                switch (type) {
                    case SIP:
                        SipConversationApi.get(c.getSdkAccount()).setDtmfMode(0, 3);
                        SipConversationApi.get(c.getSdkAccount()).setDtmfMode(1, 2);
                        break;
                    case RFC:
                        SipConversationApi.get(c.getSdkAccount()).setDtmfMode(0, 1);
                        SipConversationApi.get(c.getSdkAccount()).setDtmfMode(1, 2);
                        break;
                    default:
                        SipConversationApi.get(c.getSdkAccount()).setDtmfMode(0, 2);
                        // The default branch also handles INBAND, so only other values are logged
                        // as errors.
                        if (type != EDtmfType.INBAND) {
                            Log.e(TAG, "Invalid DTMF type, default to Inband");
                        }
                }
            }
        }
    }
    //</editor-fold>

}
