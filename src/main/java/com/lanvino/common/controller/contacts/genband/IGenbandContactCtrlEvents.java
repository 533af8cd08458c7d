/*
 * Declares what a contacts controller for this account kind offers: address-book add, edit and
 * delete, friend requests accepted or rejected, authorized and banned users, subscribing and
 * unsubscribing friend presence, friend and directory lists with filterable data providers, and
 * lookups by address, phone or nickname. Callers work with GenbandFriendDataObject records
 * throughout.
 */
package com.lanvino.common.controller.contacts.genband;

import com.lanvino.common.controller.accounts.Account;
import com.lanvino.common.controller.contacts.buddy.IBuddyCtrlEvents;
import com.lanvino.common.controller.contacts.local.data.PhoneNumber;
import com.lanvino.common.uireusable.dataprovider.IFilterableSimpleDataProvider;
import com.lanvino.common.util.genband.GenbandException;
import com.rendator.sdk.SipAccount;

import io.reactivex.Single;

import java.util.List;
import java.util.Map;

public interface IGenbandContactCtrlEvents {

    void addAddressBookEntry(GenbandFriendDataObject newEntry);
	
	void acceptFriend(String accountId, String friendAddress);
	
	int addAuthorizedUser(String userid);
	
	void setGenbandSubscription(SipAccount sipAccount, Account account);
	
	void rejectFriend(String friendid);
	
	void reloadBuddyList();
	
	void addBannedUser(String userid);
	
	void removeAuthorizedUser(String userid);
	
	void subscribeFriendList();
	
	void unsubscribeFriendList(boolean dueToBackground);
	
	List<GenbandFriendDataObject> getFriendsList();
	
	List<GenbandFriendDataObject> getFriendsOnlineList();
	
	boolean getAllFriendsUnsubscribedInBackground();
	
	IFilterableSimpleDataProvider<GenbandFriendDataObject> getFriendsDataProvider();
	
	IFilterableSimpleDataProvider<GenbandFriendDataObject> getDirectoryDataProvider();

	void setDirectorySearchString(String searchPattern);
	
	boolean isFriendStatusLoading();
	
	boolean isDirectoryStatusLoading();
	
	void deleteAddressBookEntryService(GenbandFriendDataObject friendDataObject);
	
	void modifyAddressBookEntryService(String id, GenbandFriendDataObject newEntryObject);
	
	List<GenbandFriendDataObject> getContactByAddress(String address, String accountNickname);
	
	List<GenbandFriendDataObject> getContactByAddressAndPhone(String address, String accountNickname);

	GenbandFriendDataObject getContactByNickname(String nickname, String accountId);
	
	/**
	 * Answers asynchronously as an RxJava Single, which emits a single record or an error once
	 * subscribed.
	 */
	Single<GenbandFriendDataObject> calculateIsAlreadyFriend(String address);

    void fireOnFriendsContactListUpdated(boolean listChanged);

    void setFriendFilterType(IBuddyCtrlEvents.EBuddyFilterType filterType);

    IBuddyCtrlEvents.EBuddyFilterType getFriendFilterType();

    /**
     * Takes phone numbers grouped under integer keys and can throw the checked GenbandException,
     * which callers must handle.
     */
    boolean subscribeNativeNumbers(Map<Integer, List<PhoneNumber>> phoneContacts) throws GenbandException;

    boolean areFriendsLoaded();

}
