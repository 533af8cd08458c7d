/*
 * Observer callback fired when the emergency address's hash changes.
 */
package com.lanvino.common.controller.e911;

import com.lanvino.common.controller.IRealCtrlObserver;

public interface IE911AddressManagementCtrlObserver extends IRealCtrlObserver{

    public void onE911AddressUpdated();

}
