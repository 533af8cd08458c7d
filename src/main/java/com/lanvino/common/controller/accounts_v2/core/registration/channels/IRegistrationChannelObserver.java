package com.lanvino.common.controller.accounts_v2.core.registration.channels;

/**
 * A channel calls this after its state object changes, passing itself.
 */
public interface IRegistrationChannelObserver {
	void onStateChanged(AbstractRegistrationChannel channel);
}
