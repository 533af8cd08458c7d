/*
 * Observer told whenever the charger connection state is reported.
 */
package com.lanvino.common.controller.power;

import com.lanvino.common.controller.IRealCtrlObserver;

public interface IPowerCtrlObserver extends IRealCtrlObserver {
    void onPowerConnectionStateChanged(boolean isConnected);
}
