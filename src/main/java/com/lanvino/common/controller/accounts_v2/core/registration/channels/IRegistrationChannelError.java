package com.lanvino.common.controller.accounts_v2.core.registration.channels;

import com.lanvino.common.controller.accounts_v2.core.IAccountError;

/**
 * An account error that also names the registration channel that raised it.
 */
public interface IRegistrationChannelError extends IAccountError {
	ERegistrationChannel getChannel();
}
