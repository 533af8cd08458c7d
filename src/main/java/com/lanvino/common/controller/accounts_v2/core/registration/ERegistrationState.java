/*
 * Registration states shared by individual channels and the manager's combined state.
 */
package com.lanvino.common.controller.accounts_v2.core.registration;

public enum ERegistrationState {

	Unregistered,
	Registering,
	RegistrationFailed,
	Registered,
	Unregistering,

}
