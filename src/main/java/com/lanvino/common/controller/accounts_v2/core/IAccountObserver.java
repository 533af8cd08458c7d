/*
 * Extends the state observer with a callback giving an account and its settings to update.
 */
package com.lanvino.common.controller.accounts_v2.core;

import com.lanvino.common.controller.settings.EAccountSetting;

import java.util.Set;

public interface IAccountObserver extends IAccountsStateObserver {

	void onUpdateRequested (Account account, Set<EAccountSetting> changedSettings);
	 
}
