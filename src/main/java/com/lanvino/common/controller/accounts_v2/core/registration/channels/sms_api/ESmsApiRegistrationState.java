/*
 * Lists the SMS API channel's states, each mapped one-to-one onto the generic ERegistrationState
 * of the same name, with getName() returning the constant name.
 */
package com.lanvino.common.controller.accounts_v2.core.registration.channels.sms_api;

import com.lanvino.common.controller.accounts_v2.core.registration.ERegistrationState;
import com.lanvino.common.controller.accounts_v2.core.registration.channels.ERegistrationChannel;
import com.lanvino.common.controller.accounts_v2.core.registration.channels.IRegistrationChannelState;

public enum ESmsApiRegistrationState implements IRegistrationChannelState {

	Unregistered		(ERegistrationState.Unregistered),
	Registering			(ERegistrationState.Registering),
	RegistrationFailed	(ERegistrationState.RegistrationFailed),
	Registered			(ERegistrationState.Registered);

	private ERegistrationState mState;
	
	private ESmsApiRegistrationState(ERegistrationState state) {
		mState = state;
	}
	
	@Override
	public ERegistrationChannel getChannel() {
		return ERegistrationChannel.SmsApi;
	}
	
	@Override
	public ERegistrationState getState() {
		return mState;
	}

	@Override
	public String getName() {
		// Because the mapping is one-to-one, this name always matches the generic state's name.
		return name();
	}

}
