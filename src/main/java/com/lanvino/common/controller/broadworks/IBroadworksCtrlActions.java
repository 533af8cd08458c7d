/*
 * Actions BroadworksCtrl implements and returns from getEvents: an enabled check, a settings hook,
 * and account resolution that can throw.
 */
package com.lanvino.common.controller.broadworks;

import com.lanvino.common.controller.accounts.Account;
import com.lanvino.common.util.broadworks.BroadWorksException;

public interface IBroadworksCtrlActions {

	boolean isBroadworksEnabled();
	void fireOnBroadWorksSettingsChanged();

	Account getBroadWorksAccount() throws BroadWorksException;
}
