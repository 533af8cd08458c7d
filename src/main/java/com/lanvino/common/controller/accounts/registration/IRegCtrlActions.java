/*
 * Declares login for a network type, returning a boolean, plus logout and abort.
 */
package com.lanvino.common.controller.accounts.registration;

import com.lanvino.common.network.INetworkObserver;

public interface IRegCtrlActions {
		
	boolean login(INetworkObserver.ENetworkType net);
	void logout();
	void abort();
}
