/*
 * Entry points to start and stop the cloud services connection, implemented by
 * CloudServicesManager.
 */
package com.lanvino.common.controller.accounts_v2.core.cloudconnector;

public interface ICloudServicesAction {
     void connectToCloudServices(boolean shouldAddUser);
     void disconnectFromCloudServices(boolean shouldUnregister);
}
