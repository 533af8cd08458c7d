/*
 * Contract of the buddy controller as its callers see it. It covers lookups by key, address, phone
 * number or display name; sorted buddy lists; adding, renaming and removing buddies; answering
 * subscription requests; and a current list filter. It also exposes observables for user-added
 * buddies, collection changes and roster errors.
 */
package com.lanvino.common.controller.contacts.buddy;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.lanvino.common.controller.accounts.Account;
import com.lanvino.common.controller.buddy.BuddyAvailability;
import com.lanvino.common.uireusable.dataprovider.ISimpleDataProvider;
import com.lanvino.common.util.ICallable;
import com.lanvino.common.util.ICollectionChangeObserver;
import com.lanvino.common.util.IObservable;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public interface IBuddyCtrlEvents {

	void editBuddyName(String accountNickname, String buddyAddress, String displayName);

	boolean acknowledgeSubscriptionRequest(BuddyRequest request, IBuddyRequest.EXmppResponseType response);

	/**
	 * The sorted-list overloads differ: this one also filters by availability and returns a List,
	 * while the one-argument form returns an ArrayList.
	 */
	List<Buddy> getListOfBuddiesSorted(@NonNull Buddy.EBuddyType type, @NonNull BuddyAvailability filterType);

    ISimpleDataProvider<Buddy> getDataProvider();

	Collection<Buddy> getAllBuddies();

	ArrayList<XmppBuddy> getXmppBuddiesByPhoneNumber(String number);

	XmppBuddy getXmppBuddyByPhoneNumber(String number);

	@Nullable
	XmppBuddy getXmppBuddyByDisplayName(String displayName);

	void setBuddyFilterType(EBuddyFilterType iFilterType);

	EBuddyFilterType getBuddyFilterType();

	void removeBuddy(String accountNickname, String buddyAddress, boolean removeFromRoster);

	Account getAccountFromImUri(String uriToFind);

	ArrayList<Buddy> getListOfBuddiesSorted(Buddy.EBuddyType type);

	ArrayList<Buddy> getListOfAllBuddiesSorted();

	int getNumberOfContactsWithPresence();

	/**
	 * ALL accepts every buddy and ONLINE accepts only non-null online ones. REQUESTS rejects every
	 * buddy, so applying it to buddies always yields an empty result.
	 */
	enum EBuddyFilterType {
		ALL {
			@Override
			public boolean applyFilter(Buddy buddy) {
				return true;
			}
		},
		ONLINE {
			@Override
			public boolean applyFilter(Buddy buddy) {
				return (buddy != null) && buddy.isOnline();
			}
		},
		REQUESTS {
			@Override
			public boolean applyFilter(Buddy buddy) {
				return false;
			}
		};

		public abstract boolean applyFilter(Buddy buddy);
	}

	@Nullable
	Account getFirstImAccount();

	Buddy getBuddy(String buddyKey);

	Buddy getBuddy(String buddyKey, String accountNickname);

	Buddy getBuddyByNewKey(String buddyKey);

	/**
	 * Returns null when no buddy matches. The account nickname may be null.
	 */
	@Nullable
	Buddy getBuddy(@NonNull Buddy.EBuddyType type, @NonNull String address, @Nullable String accountNickname);

	@NonNull
	Collection<Buddy> getSelfInfos();

	Buddy getSelfInfo(Account currentAccount);

	AddNewXmppBuddyResult addXmppBuddy(String accountNickname, String buddyAddress, String displayName);

	IObservable<ICallable> getUserAddedBuddyObservable();

	IObservable<ICollectionChangeObserver<Buddy>> getCollectionChangedObservable();

	Observable<String> getXmppRosterErrorEventObservable();

}
