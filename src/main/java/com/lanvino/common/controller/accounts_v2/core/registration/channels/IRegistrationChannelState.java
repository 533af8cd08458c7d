package com.lanvino.common.controller.accounts_v2.core.registration.channels;

import com.lanvino.common.controller.accounts_v2.core.registration.ERegistrationState;

/**
 * A channel-specific state that maps to the shared ERegistrationState and names itself and its
 * channel.
 */
public interface IRegistrationChannelState {
	ERegistrationState getState();
	
	String getName();
	
	ERegistrationChannel getChannel();
}
