/*
 * Statechart guard that passes only when the parameter's network type is not NONE and is either
 * WIFI or, if cellular use was allowed at construction, any other type.
 */
package com.lanvino.common.controller.accounts.registration.guard;

import com.lanvino.common.controller.accounts.registration.param.EventWrapperParam;
import com.lanvino.common.network.INetworkObserver;
import com.lanvino.common.util.Log;
import com.lanvino.common.util.statecharts.IGuard;
import com.lanvino.common.util.statecharts.Parameter;
import com.lanvino.common.util.statecharts.StateChartContext;

public class ValidConnection implements IGuard
{
    boolean allowCell;
    
    public ValidConnection(boolean allow) {
        allowCell = allow;
    }
    
    @Override
    public boolean check(StateChartContext context, Parameter parameter) {
        // The cast assumes the statechart hands this guard an EventWrapperParam; any other
        // Parameter type throws ClassCastException.
        EventWrapperParam param = (EventWrapperParam)parameter;
        // For example, WIFI passes whatever allowCell is, NONE always fails, and any other type
        // passes only when allowCell is true.
        Log.d("ValidConnection", "checking for connection type "+param.getConnectionType() + " allowCell = "+allowCell);
        // if have ip, and if wifi in wifi-only or any connection in any-connection
        return (param.getConnectionType() != INetworkObserver.ENetworkType.NONE) && ((param.getConnectionType() == INetworkObserver.ENetworkType.WIFI) || allowCell);
    }
}
