/*
 * Observer interface with two no-argument notifications, extending IRealCtrlObserver.
 */
package com.lanvino.common.controller.contacts.discovery;

import com.lanvino.common.controller.IRealCtrlObserver;

public interface IContactDiscoveryCtrlObserver extends IRealCtrlObserver {
	
	public void onSyncNeeded();
	public void onSyncCompleted();
	
}
