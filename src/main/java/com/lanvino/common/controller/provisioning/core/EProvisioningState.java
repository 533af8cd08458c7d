/*
 * Declared as LoggedOut, InProgress, LoggedIn, giving ordinals 0 to 2.
 */
package com.lanvino.common.controller.provisioning.core;

/**
 * Login state of provisioning, persisted in ESetting.ProvisioningState.
 */
public enum EProvisioningState {
    LoggedOut,
    InProgress,
    LoggedIn
}
