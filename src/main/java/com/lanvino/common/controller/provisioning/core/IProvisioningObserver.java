/*
 * onProvisioningStateChanged carries no argument, so an observer must query the current state
 * itself.
 */
package com.lanvino.common.controller.provisioning.core;

/**
 * Receives the state changes and errors of Provisioning, on the main thread.
 */
public interface IProvisioningObserver {
    void onProvisioningStateChanged();
    void onProvisioningError(ProvisioningError error);
}
