/*
 * Callbacks through which a registration manager reports changes. AbstractRegistrationManager
 * calls onChannelStateChanged on every channel event, then onStateChanged only when the combined
 * state actually differs. onUpdateRequested carries a set of changed account settings.
 */
package com.lanvino.common.controller.accounts_v2.core.registration;

import com.lanvino.common.controller.accounts_v2.core.registration.channels.ERegistrationChannel;
import com.lanvino.common.controller.accounts_v2.core.registration.channels.IRegistrationChannelState;
import com.lanvino.common.controller.settings.EAccountSetting;

import java.util.Set;

public interface IRegistrationManagerObserver {

	public abstract void onStateChanged(ERegistrationState state);

	public abstract void onChannelStateChanged(ERegistrationChannel channel, String channelId, IRegistrationChannelState state);
	
	public abstract void onUpdateRequested(Set<EAccountSetting> changed);

}
