/*
 * Actions for reporting charger state and managing the charge-triggered logout.
 */
package com.lanvino.common.controller.power;

public interface IPowerCtrlActions {
    void setPowerConnectionState(boolean isConnected);

    boolean isLogoutScheduled();

    void cancelLogout();
}
