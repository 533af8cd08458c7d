/*
 * Callbacks for provisioning controller observers: one when the provisioning state changes, one
 * carrying the ProvisioningError when something fails.
 */
package com.lanvino.common.controller.provisioning;

import com.lanvino.common.controller.IRealCtrlObserver;
import com.lanvino.common.controller.provisioning.core.ProvisioningError;

public interface IProvisioningCtrlObserver extends IRealCtrlObserver {
    void onProvisioningStateChanged();
    void onProvisioningError(ProvisioningError error);
}
