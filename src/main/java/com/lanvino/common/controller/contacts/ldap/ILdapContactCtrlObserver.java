/*
 * Extends the controller observer with one callback for directory contact list updates.
 */
package com.lanvino.common.controller.contacts.ldap;

import com.lanvino.common.controller.IRealCtrlObserver;

public interface ILdapContactCtrlObserver extends IRealCtrlObserver{
	
	void onDirectoryContactListUpdated();

}
