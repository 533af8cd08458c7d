/*
 * Events that a connectivity state reacts to: a Wi-Fi or cellular connection, a cellular type
 * change, cellular loss, disconnection, suspension and power-off. BaseConnectivityState leaves
 * each one empty.
 */
package com.lanvino.common.network;

public interface IConnectivityEvents
{
    void onConnectedWifi();
    void onCell(INetworkObserver.EMobileType type);
    void onCellDisconnected();
    void onConnectedCell(INetworkObserver.EMobileType type);
    void onDisconnected();
    void onSuspended();
    void onPowerOff();
}
