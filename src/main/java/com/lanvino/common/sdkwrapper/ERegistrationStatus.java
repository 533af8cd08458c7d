/*
 * Registration lifecycle states of an account, from off and disconnected through registering to
 * unregistering.
 */
package com.lanvino.common.sdkwrapper;

public enum ERegistrationStatus {
    ERegistrationStatusOff, ERegistrationStatusDisconnected, ERegistrationStatusNotRegistered, ERegistrationStatusRegistering, ERegistrationStatusRegistered, ERegistrationStatusUnregistering;
}
