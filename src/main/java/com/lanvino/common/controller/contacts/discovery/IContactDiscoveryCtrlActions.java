/*
 * Declares the discovery queries a controller offers, keyed by an int id, one of them returning
 * the sync thread's Number type.
 */
package com.lanvino.common.controller.contacts.discovery;

public interface IContactDiscoveryCtrlActions {

	public boolean isDiscoveryEnabled();
	
	public boolean isDiscoveryContact(int pid);
	
	public ContactDiscoverySyncThread.Number getDiscoveryNumber(int phoneContactId);
	
}
