/*
 * Defines the registration states of the legacy push channel, each bound one to one to the general
 * registration state of the same name, so callers can read either the channel-specific value or
 * the shared state through the channel state interface.
 */
package com.lanvino.common.controller.accounts_v2.core.registration.channels.legacy_push;

import com.lanvino.common.controller.accounts_v2.core.registration.ERegistrationState;
import com.lanvino.common.controller.accounts_v2.core.registration.channels.ERegistrationChannel;
import com.lanvino.common.controller.accounts_v2.core.registration.channels.IRegistrationChannelState;

public enum ELegacyPushRegistrationState implements IRegistrationChannelState {
	Unregistered            (ERegistrationState.Unregistered),
	Registering             (ERegistrationState.Registering),
	RegistrationFailed      (ERegistrationState.RegistrationFailed),
	Registered              (ERegistrationState.Registered),
	Unregistering			(ERegistrationState.Unregistering);

	/**
	 * General state this constant maps to; set once by the constructor.
	 */
	private ERegistrationState mState;

	ELegacyPushRegistrationState(ERegistrationState state) {
		mState = state;
	}

	@Override
	public ERegistrationChannel getChannel() {
		return ERegistrationChannel.LegacyPush;
	}

	@Override
	public ERegistrationState getState() {
		return mState;
	}

	@Override
	public String getName() {
		return name();
	}
}
