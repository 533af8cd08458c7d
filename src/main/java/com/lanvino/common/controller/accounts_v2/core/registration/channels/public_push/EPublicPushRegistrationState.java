/*
 * Defines the public push channel's registration states and maps each onto a general registration
 * state, so the shared code can treat this channel like any other.
 */
package com.lanvino.common.controller.accounts_v2.core.registration.channels.public_push;

import com.lanvino.common.controller.accounts_v2.core.registration.ERegistrationState;
import com.lanvino.common.controller.accounts_v2.core.registration.channels.ERegistrationChannel;
import com.lanvino.common.controller.accounts_v2.core.registration.channels.IRegistrationChannelState;

public enum EPublicPushRegistrationState implements IRegistrationChannelState {
	/**
	 * The mapping is many to one: Deleted, Created and Unregistered all report Unregistered, and
	 * both failure states report RegistrationFailed, so only the channel-specific constant keeps
	 * the difference.
	 */
	Deleted             (ERegistrationState.Unregistered),
	Created             (ERegistrationState.Unregistered),
	CreationFailed      (ERegistrationState.RegistrationFailed),
	Registering         (ERegistrationState.Registering),
	RegistrationFailed  (ERegistrationState.RegistrationFailed),
	Registered          (ERegistrationState.Registered),
	Unregistering		(ERegistrationState.Unregistering),
	Unregistered        (ERegistrationState.Unregistered);

	private ERegistrationState mState;

	EPublicPushRegistrationState(ERegistrationState state) {
		mState = state;
	}

	@Override
	public ERegistrationChannel getChannel() {
		return ERegistrationChannel.PublicPush;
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
