/*
 * Base for connectivity states that are reached once a network is up. On entry it marks the state
 * alive through the parent and then makes the subclass refresh its network parameters. The two
 * setters store the IP address and the interface name. They ignore null with a warning, so each
 * field keeps its last non-null value and starts as an empty string.
 */
package com.lanvino.common.network;

import com.lanvino.common.util.Log;

abstract class BaseConnectedState extends BaseConnectivityState implements INetworkParams
{
    private String mNetIfc = "";
    String mIpAddr = "";

    @Override
    public boolean onEnter()
    {
        super.onEnter();
        // Runs after super.onEnter, so _alive is already true while the subclass updates its
        // parameters.
        updateNetworkParams();
        return true;
    }
    protected abstract void updateNetworkParams();

    @Override
    public void setIPAddress(String ipAddr)
    {
        // A null address leaves mIpAddr unchanged rather than clearing it.
        if (ipAddr != null)
            mIpAddr = ipAddr;
        else
            Log.w("BaseConnectedState", "ipAddr null, " + getClass().getSimpleName() + " (BaseConnectedState), ");
    }

    @Override
    public void setNetworkIfcName(String infcName)
    {
        if (infcName != null)
            mNetIfc = infcName;
        else
            Log.w("BaseConnectedState", "infcName null, " + getClass().getSimpleName() + " (BaseConnectedState), ");
    }

}
