/*
 * Maps each SIP-specific registration state onto one generic ERegistrationState, so callers can
 * handle every channel through getState() while getName() keeps the SIP detail.
 */
package com.lanvino.common.controller.accounts_v2.core.registration.channels.sip;

import com.lanvino.common.controller.accounts_v2.core.registration.ERegistrationState;
import com.lanvino.common.controller.accounts_v2.core.registration.channels.ERegistrationChannel;
import com.lanvino.common.controller.accounts_v2.core.registration.channels.IRegistrationChannelState;

public enum ESipRegistrationState implements IRegistrationChannelState {

	Unregistered		(ERegistrationState.Unregistered),
	Registering			(ERegistrationState.Registering),
	RegistrationFailed	(ERegistrationState.RegistrationFailed),
	Registered			(ERegistrationState.Registered),
	/**
	 * Reports Registered through getState(), so generic consumers see it the same as Registered.
	 */
	RegisteredOutboundOnly(ERegistrationState.Registered),
	Unregistering		(ERegistrationState.Unregistering),
	/**
	 * UnregisteredByRegevent, Created and Deleted all collapse to Unregistered in getState().
	 */
	UnregisteredByRegevent(ERegistrationState.Unregistered),
	Created				(ERegistrationState.Unregistered),
	Deleted				(ERegistrationState.Unregistered);
	
	private ERegistrationState mState;
	
	private ESipRegistrationState(ERegistrationState state) {
		mState = state;
	}
	
	@Override
	public ERegistrationChannel getChannel() {
		return ERegistrationChannel.Sip;
	}
	
	@Override
	public ERegistrationState getState() {
		return mState;
	}

	@Override
	public String getName() {
		// Returns the constant name, which is the only accessor here that separates states sharing
		// one generic value.
		return name();
	}


}
