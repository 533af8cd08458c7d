package com.lanvino.common.controller.contacts.ldap;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.lanvino.common.uireusable.dataprovider.ISimpleDataProvider;

/**
 * Contract for the LDAP directory controller: connecting, error reporting, search and access to
 * the fetched contact list.
 */
public interface ILdapContactCtrlEvents {


	/**
	 * Connect and login to Ldap server, and gets list of contacts.
	 * @return true if connected otherwise false.
	 */
	boolean connect();
	
	/**
	 * True while contact data is still being fetched from the directory.
	 */
	boolean isDataLoading();
	
	/**
	 * Disconnect from Ldap server
	 */
	void disconnect();
	
	/**
	 * Get current error code.
	 * @return error code.
	 */
	int getError();

	/**
	 * Gets user friendly message for current error.
	 * Don't use this function until you know what you are doing. 
	 * Instead of it, use getAndEraseErrorMessage. And don't erase this message, it will be overwritten. 
	 * @return state message.
	 */
	String getErrorDescription();
	
	/**
	 * Gets non empty user friendly message for current error, and erases. 
	 * @return state message.
	 */
	String getAndEraseErrorMessage();

	/**
	 * Error text for the latest directory search, kept apart from the connection error returned by
	 * getErrorDescription.
	 */
	String getSearchErrorDescription();
    
	/**
	 * Looks up a single directory contact by its name key.
	 */
	LdapContactDataObject getContact(String nameKey);
	
	/**
	 * Looks up a contact matching the number; the number is required, while the display name that narrows it
	 * may be null.
	 */
	LdapContactDataObject getContact(@NonNull String number, @Nullable String displayName);

	/**
	 * @return contact list.
	 */
	ISimpleDataProvider<LdapContactDataObject> getDataProvider();

	/**
	 * Get listed contact with specified index from list.
	 * @param index 
	 * @return contact at the given index.
	 */
	LdapContactDataObject getDirectoryContactItem(int index);
	
	/**
	 * Number of contacts currently in the directory list, matching the valid range of indexes for
	 * getDirectoryContactItem.
	 */
	int getDirectoryListSize();
	
	/**
	 * Sets the text used to filter or search the directory list.
	 */
	void setDirectorySearchString(String string);

    /**
     * Tells if ldap service busy with any search request. 
     * @return true if ldap is busy with searching directory, false otherwise.
     */
    public boolean isLdapSearchInProgress();
}
