/*
 * Setters through which a connected state receives its current IP address and network interface
 * name.
 */
package com.lanvino.common.network;

public interface INetworkParams
{
    void setIPAddress(String ipAddr);
    void setNetworkIfcName(String infcName);

}
