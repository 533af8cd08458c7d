/*
 * On entry to FailedUnregistering, sends the mapped account status to the statechart together with
 * the event's raw details. When a SIP context shows no connection, or mobile data that the global
 * Allow3gCall setting or the account's own flag forbids, the reason is overridden. The network
 * module is cached at construction, and the Android context is kept behind a weak reference.
 */
package com.lanvino.common.controller.accounts.registration.actions;

import android.content.Context;
import android.support.annotation.NonNull;

import com.lanvino.common.controller.accounts.registration.RegStatechartBase;
import com.lanvino.common.controller.accounts.registration.SipRegContext;
import com.lanvino.common.controller.accounts.registration.param.EventWrapperParam;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.modules.BriaGraph;
import com.lanvino.common.network.INetworkObserver;
import com.lanvino.common.network.NetworkModule;
import com.lanvino.common.sdkwrapper.TypeMapping;
import com.lanvino.common.util.Log;
import com.lanvino.common.util.statecharts.IAction;
import com.lanvino.common.util.statecharts.Parameter;
import com.lanvino.common.util.statecharts.StateChartContext;

import java.lang.ref.WeakReference;

public class FailedUnregisteringEntryAction implements IAction {

    private RegStatechartBase statechart;
    private final NetworkModule mNetworkModule;
    /**
     * Held weakly; get() returns null after the Android context is collected, and that value is
     * passed straight to the account lookup.
     */
    private WeakReference<Context> mAndroidContextRef;


    //<editor-fold desc="IAction Interface">

    public FailedUnregisteringEntryAction(@NonNull Context androidContext, RegStatechartBase statechart) {
        mAndroidContextRef = new WeakReference<>(androidContext);
        this.statechart = statechart;
        mNetworkModule = BriaGraph.INSTANCE.getNetworkModule();
    }

    private static final String TAG = "FailedUnregisteringEntryAction";


    @Override
    public void execute(StateChartContext context, Parameter param) {
        Log.d(TAG, "Entering FailedUnregistering State");
        EventWrapperParam eventParam = (EventWrapperParam) param;

        if (eventParam != null) {
            // The SDK reason is the default and changes only when the SIP network test below
            // matches.
            int accReason = eventParam.getAccountReason();

            // Contexts that are not SipRegContext keep the SDK reason as it arrives.
            if (context instanceof SipRegContext) {
                SipRegContext sipContext = (SipRegContext) context;
                INetworkObserver.ENetworkType networkType = mNetworkModule.getConnectionType();

                boolean allow3gGlobal = sipContext.getRegManager().getSettings().getBool(ESetting.Allow3gCall);
                boolean allow3gAcc = sipContext.getAccount().getAllow3gCallAcc(mAndroidContextRef.get());
                // For example, with network type NONE the test is true whatever the two flags say,
                // and accReason becomes 1. On MOBILE with both flags true it is false, and the SDK
                // reason stays.
                if (networkType == INetworkObserver.ENetworkType.NONE || (networkType == INetworkObserver.ENetworkType.MOBILE && (!allow3gGlobal || !allow3gAcc))) {
                    // 1: no network, 2: calls over mobile data not allowed
                    accReason = networkType == INetworkObserver.ENetworkType.NONE
                            ? 1
                            : 2;
                }
            }

            // The status is mapped from the unmodified SDK reason, while the possibly overridden
            // accReason goes only into the reason argument.
            statechart.fireStatusChange(TypeMapping.mapAccountStatus(eventParam.getAccountStatus(), eventParam.getAccountReason()),
                    eventParam.getAccountStatus(),
                    accReason,
                    eventParam.getSignalingStatusCode(),
                    eventParam.getSignalingResponseText());
        }
    }
    //</editor-fold>

}
