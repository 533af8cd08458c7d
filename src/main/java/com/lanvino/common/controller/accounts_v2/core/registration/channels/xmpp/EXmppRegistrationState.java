/*
 * Gives the XMPP channel its own registration states, each mapped to a shared ERegistrationState
 * through getState; XmppRegistrationChannelImpl starts in Unregistered, sets Created and Deleted
 * as its SDK account is made and removed, and otherwise takes states mapped from SDK status codes
 * or set by login.
 */
package com.lanvino.common.controller.accounts_v2.core.registration.channels.xmpp;

import com.lanvino.common.controller.accounts_v2.core.registration.ERegistrationState;
import com.lanvino.common.controller.accounts_v2.core.registration.channels.ERegistrationChannel;
import com.lanvino.common.controller.accounts_v2.core.registration.channels.IRegistrationChannelState;

public enum EXmppRegistrationState implements IRegistrationChannelState {
	
	Unregistered (ERegistrationState.Unregistered),		
	Registering (ERegistrationState.Registering),
	RegistrationFailed (ERegistrationState.RegistrationFailed),
	Registered (ERegistrationState.Registered),
	RegisteredOutboundOnly (ERegistrationState.Registered),
	Unregistering (ERegistrationState.Unregistering),
	/**
	 * Created and Deleted both read as Unregistered through getState, so only getName separates
	 * them from a plain Unregistered channel.
	 */
	Created (ERegistrationState.Unregistered),
	Deleted (ERegistrationState.Unregistered)
	;
	
	private ERegistrationState mState;
	
	private EXmppRegistrationState(ERegistrationState state) {
		mState = state;
	}
	
	@Override
	public ERegistrationChannel getChannel() {
		return ERegistrationChannel.Xmpp;
	}

	@Override
	public ERegistrationState getState() {
		return mState;
	}

	@Override
    public String getName() {
        return this.name();
    }
}
