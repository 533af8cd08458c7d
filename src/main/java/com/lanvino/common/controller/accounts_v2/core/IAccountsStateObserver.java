/*
 * Callbacks for an account's overall registration state and for each of its registration channels;
 * AccountsStateObservers implements it to forward each call to its attached observers.
 */
package com.lanvino.common.controller.accounts_v2.core;

import com.lanvino.common.controller.accounts_v2.core.registration.ERegistrationState;
import com.lanvino.common.controller.accounts_v2.core.registration.channels.ERegistrationChannel;
import com.lanvino.common.controller.accounts_v2.core.registration.channels.IRegistrationChannelState;

public interface IAccountsStateObserver {

	void onStateChanged (Account account, ERegistrationState state);
	/**
	 * Reports the state of one registration channel, named by channelId.
	 */
	void onChannelStateChanged (Account account, ERegistrationChannel channel, String channelId, IRegistrationChannelState state);
	
}
