/*
 * Extends the shared contacts list presenter so that the friends and directory tabs are served by
 * the genband contact controller, while the contacts and favorites tabs fall back to the base
 * class. Almost every override first checks the active filter type (or isValidScreen for FRIENDS
 * or DIRECTORY), handles those tabs with genband data providers, and otherwise delegates to super.
 * The selected row is resolved by reading the active provider at the active item position and
 * casting it to GenbandFriendDataObject. Controller callbacks for friend, directory, account and
 * network changes become presenter events for the view. Observers attached in the constructor and
 * in setupSubscriptions are released in onDestroy and detachAll.
 */
package com.lanvino.voip.ui.main.contacts.genband;

import android.os.Bundle;
import android.support.annotation.MainThread;
import android.text.TextUtils;
import android.util.Log;

import com.lanvino.common.controller.Controllers;
import com.lanvino.common.controller.Observables;
import com.lanvino.common.controller.accounts.Account;
import com.lanvino.common.controller.contacts.buddy.Buddy;
import com.lanvino.common.controller.contacts.buddy.BuddyRequest;
import com.lanvino.common.controller.contacts.buddy.IBuddyCtrlEvents;
import com.lanvino.common.controller.contacts.buddy.IBuddyRequest;
import com.lanvino.common.controller.contacts.buddy.SipBuddy;
import com.lanvino.common.controller.contacts.genband.GenbandContactDataConversion;
import com.lanvino.common.controller.contacts.genband.GenbandFriendDataObject;
import com.lanvino.common.controller.contacts.genband.IGenbandContactCtrlObserver;
import com.lanvino.common.controller.contacts.local.Contact;
import com.lanvino.common.controller.im.ImpsUtils;
import com.lanvino.common.controller.im.refactoring.db.entities.ImConversationData;
import com.lanvino.common.controller.presence.OwnPresence;
import com.lanvino.common.controller.settings.EAccountSetting;
import com.lanvino.common.modules.BriaGraph;
import com.lanvino.common.network.INetworkObserver;
import com.lanvino.common.network.NetworkModule;
import com.lanvino.common.uiframework.presenters.IPresenterEventTypeEnum;
import com.lanvino.common.uireusable.dataprovider.IFilterableSimpleDataProvider;
import com.lanvino.common.uireusable.dataprovider.ISimpleDataProvider;
import com.lanvino.common.util.GlobalConstants;
import com.lanvino.common.util.genband.FriendUtils;
import com.lanvino.voip.R;
import com.lanvino.voip.ui.main.contacts.ContactsListPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as a genband contact observer and a network observer, in addition to the base presenter's
 * roles.
 */
public class GenbandContactsListPresenter extends ContactsListPresenter
		implements IGenbandContactCtrlObserver, INetworkObserver {

	private static final String TAG = "GenbandContactsListPresenter";

	/**
	 * Holds the friend picked by deleteActiveItem, and deleteBuddy reads its primary contact and
	 * account id, so deleteActiveItem must set it before deleteBuddy runs.
	 */
	private GenbandFriendDataObject genbandFriendData;
	private final NetworkModule mNetworkModule;

	/**
	 * Attaches weak observers for genband contact, account and network events as soon as the
	 * presenter exists, so these callbacks arrive even before setupSubscriptions runs; onDestroy
	 * detaches all three.
	 */
	public GenbandContactsListPresenter() {
		Observables.get().genbandContact.attachWeakObserver(this);
		Observables.get().accounts.attachWeakObserver(this);
		mNetworkModule = BriaGraph.INSTANCE.getNetworkModule();
		mNetworkModule.attachWeakObserver(this);
	}

	@Override
	public GlobalConstants.EContactsFilterType getFilterForTab(ETabs tab) {
		switch (tab) {
			case CONTACTS_TAB:
				return GlobalConstants.EContactsFilterType.CONTACTS;
			case BUDDIES_TAB:
				return GlobalConstants.EContactsFilterType.FRIENDS;
			case DIRECTORY_TAB:
				return GlobalConstants.EContactsFilterType.DIRECTORY;
			case FAVORITES_TAB:
				return GlobalConstants.EContactsFilterType.FAVORITES;
		}
		return GlobalConstants.EContactsFilterType.UNKNOWN;
	}


	@Override
	@MainThread
	public void onDestroy() {
		super.onDestroy();
		mObservables.genbandContact.detachObserver(this);
		mObservables.accounts.detachObserver(this);
		mObservables.presence.detachObserver(this);
		mNetworkModule.detachObserver(this);
	}

	@Override
	protected void setCurrentBuddyFilterType(IBuddyCtrlEvents.EBuddyFilterType buddyFilterType) {
		mControllers.genbandContact.setFriendFilterType(buddyFilterType);
	}

	@Override
	protected IBuddyCtrlEvents.EBuddyFilterType getCurrentBuddyFilterType() {
		return mControllers.genbandContact.getFriendFilterType();
	}

	/**
	 * The directory filter is offered only when a primary account exists, is registered and has
	 * global directory search enabled; all three must hold.
	 */
	private boolean isDirFilterVisible() {
		Account primaryAccount = mControllers.accounts.getPrimaryAccount();
		return primaryAccount != null && primaryAccount.isRegistered()
				&& primaryAccount.getBool(EAccountSetting.GenbandAccEnableGlobalDirectorySearch);
	}

	@Override
	public boolean updateFilterVisibilities() {
		boolean spinnerVisibilityChanged = false;
		boolean newDirFilterVisibilityVal = isDirFilterVisible();
		if (mFilterVisibilityMap.get(GlobalConstants.EContactsFilterType.DIRECTORY) != newDirFilterVisibilityVal) {
			spinnerVisibilityChanged = true;
			mFilterVisibilityMap.put(GlobalConstants.EContactsFilterType.DIRECTORY, newDirFilterVisibilityVal);
		}
		return spinnerVisibilityChanged;
	}

	@Override
	protected void deleteActiveItem() {
		Log.i(TAG, "deleteActiveItem: entry");

		if (getActiveFilterType() == GlobalConstants.EContactsFilterType.FRIENDS) {
			try {
				ISimpleDataProvider friendData =
						mControllers.genbandContact.getFriendsDataProvider();
				// Stored in the field rather than a local so that deleteBuddy can read the same
				// object.
				genbandFriendData = (GenbandFriendDataObject) friendData.getItemAt(getActiveItemPosition());
				if (genbandFriendData.getType() == GenbandFriendDataObject.ContactType.eSip)
				{
					deleteBuddy();
				}
				else
				{
					Controllers.get().genbandContact.deleteAddressBookEntryService(genbandFriendData);
					Log.i(TAG, "deleteActiveItem: successful");
				}
			} catch(IndexOutOfBoundsException e) {
				com.lanvino.common.util.Log.i(TAG,  "deleteActiveItem: NOT DELETED");
				e.printStackTrace();
			}
		}
		else {
			super.deleteActiveItem();
		}
	}

	@Override
	protected void sendSms() {

		if (isValidScreen()) {
			// The selected friend comes from the provider of the active filter, since
			// isValidScreen accepts both FRIENDS and DIRECTORY.
			Contact friendsContact = GenbandContactDataConversion.getFriendsContact(getSelectedFriend());
			Bundle smsData = new Bundle();
			smsData.putString("KEY_ACCOUNT", getPrimaryAccount().getStr(EAccountSetting.Nickname));
			smsData.putInt("CONVERSATION_TYPE", ImConversationData.SMS);
			ArrayList<String> accounts = new ArrayList<>();
			accounts.add(ImpsUtils.getSanitizedSMSNumber(friendsContact.getSoftphones().get(0), getPrimaryAccount()));
			smsData.putStringArrayList("SMS_NUMBERS", accounts);
			firePresenterEvent(ContactsListPresenter.Events.SHOW_IM_CONVERSATION, smsData);
		} else {
			super.sendSms();
		}
	}

	@Override
	protected void deleteBuddy() {
		if (isValidScreen()) {
			int contactCount = mControllers.buddy.getAllBuddies().size();

			if (contactCount >= 0) {
				String phoneNumber = genbandFriendData.getPrimaryContact();
				String accountName = genbandFriendData.getAccountId();

				if (!TextUtils.isEmpty(phoneNumber)) {
					mControllers.buddy.removeBuddy(accountName, phoneNumber, true);
				}
			} else {
				com.lanvino.common.util.Log.d(TAG, "deleteActiveItem: NOT DELETED; itemPosition " + getActiveItemPosition());
			}
		} else {
			super.deleteBuddy();
		}
	}

	@Override
	public int getNoDataString() {

		switch (getActiveFilterType()) {
			case FRIENDS:
				return R.string.tFriendsEmpty;

			case DIRECTORY:
				return R.string.tNoResults;

			default:
				return super.getNoDataString();
		}
	}

	@Override
	public int getLoadingString() {

		switch (getActiveFilterType()) {
			case FRIENDS:
				return R.string.tFriendsLoading;

			case DIRECTORY:
				return R.string.tDirectoryLoading;

			default:
				return super.getLoadingString();
		}
	}

	@Override
	public boolean isLoading() {

		switch (getActiveFilterType()) {
			case FRIENDS:
				Account account = mControllers.accounts.getPrimaryAccount();
				return mControllers.genbandContact.isFriendStatusLoading() && account != null && account.isRegistered();

			case DIRECTORY:
				return mControllers.genbandContact.isDirectoryStatusLoading();

			default:
				return super.isLoading();
		}
	}



	@Override
	public Bundle getActiveItemData() {
		Bundle reportData = new Bundle();

		if (isValidScreen()) {
			if (getActiveFilterType() == GlobalConstants.EContactsFilterType.FRIENDS) {
				ISimpleDataProvider friendData = mControllers.genbandContact.getFriendsDataProvider();
				GenbandFriendDataObject selectedContact = (GenbandFriendDataObject) friendData.getItemAt(mActiveItemPosition);

				if (selectedContact.getType() == GenbandFriendDataObject.ContactType.eSip) {
					// Looks up the buddy by the friend's primary contact and account id; the cast
					// on the next lines assumes it is a SipBuddy.
					Buddy selectedBuddy = mControllers.buddy.getBuddy(selectedContact.getPrimaryContact(), selectedContact.getAccountId());

					reportData.putSerializable("CONTACT_TYPE", GlobalConstants.EContactsFilterType.BUDDIES);
					reportData.putString("CONTACT_SUB_TYPE", "SIP");
					reportData.putString("CONTACT_ID", ((SipBuddy) selectedBuddy).getContactId());
					reportData.putString("FRIEND_SIP", "SIP");
				}

				if ((selectedContact.getType() == GenbandFriendDataObject.ContactType.ePab)
						|| (selectedContact.getType() == GenbandFriendDataObject.ContactType.eXmpp)) {
					reportData.putSerializable("CONTACT_TYPE", mActiveItemFilterType);
					reportData.putString("FRIEND_ACCOUNT_ID", selectedContact.getAccountId());
					reportData.putString("FRIEND_NAME", selectedContact.getName());
					reportData.putSerializable("FRIEND_TYPE", selectedContact.getType());
				}
			}
			if (getActiveFilterType() == GlobalConstants.EContactsFilterType.DIRECTORY) {
				ISimpleDataProvider directoryData = mControllers.genbandContact.getDirectoryDataProvider();
				GenbandFriendDataObject selectedDirectory = (GenbandFriendDataObject) directoryData.getItemAt(mActiveItemPosition);
				reportData.putSerializable("CONTACT_TYPE", mActiveItemFilterType);
				reportData.putInt("DIRECTORY_LIST_INDEX", mActiveItemPosition);
				reportData.putString("FRIEND_ACCOUNT_ID", selectedDirectory.getAccountId());
				reportData.putString("FRIEND_NAME", selectedDirectory.getName());
				reportData.putSerializable("FRIEND_TYPE", selectedDirectory.getType());
			}

		} else {
			reportData = super.getActiveItemData();
		}
		return reportData;
	}

	@Override
	protected boolean isActiveXmppBuddy() {
		if (getActiveFilterType() == GlobalConstants.EContactsFilterType.FRIENDS && isBuddyAdapter()) {
			ISimpleDataProvider friendData = mControllers.genbandContact.getFriendsDataProvider();
			GenbandFriendDataObject selectedContact = (GenbandFriendDataObject) friendData.getItemAt(mActiveItemPosition);
			return selectedContact != null && selectedContact.getType() == GenbandFriendDataObject.ContactType.eXmpp;
		}
		return false;
	}

	@Override
	protected void detachAll() {
		super.detachAll();
		mObservables.genbandContact.detachObserver(this);
		mObservables.presence.detachObserver(this);
	}

	@Override
	protected void setupSubscriptions() {
		super.setupSubscriptions();
		switch (getActiveFilterType()) {
			case FRIENDS:
			case DIRECTORY:
				mObservables.genbandContact.attachWeakObserver(this);
				mObservables.presence.attachWeakObserver(this);
				break;

			case UNKNOWN:
				break;

			default:
				com.lanvino.common.util.Log.w(TAG, "Unknown filter. Not doing anything.");
				break;
		}
	}

	@Override
	public ISimpleDataProvider getDataProvider() {

		switch (getActiveFilterType()) {
			case FRIENDS:
				if (isBuddyAdapter()) {
					return mControllers.genbandContact.getFriendsDataProvider();
				} else if (isRequestsAdapter()) {
					return mControllers.presence.getDataProvider();
				}
			case DIRECTORY:
				try {
					return mControllers.genbandContact.getDirectoryDataProvider();
				} catch (NullPointerException e) {
					e.printStackTrace();
				}

			default:
				break;

		}
		return super.getDataProvider();
	}

	@Override
	public boolean isBuddyAdapter() {

		return getActiveFilterType() != GlobalConstants.EContactsFilterType.FRIENDS
				|| mControllers.genbandContact.getFriendFilterType() == IBuddyCtrlEvents.EBuddyFilterType.ONLINE
				|| (mControllers.genbandContact.getFriendFilterType() == IBuddyCtrlEvents.EBuddyFilterType.ALL);

	}

	@Override
	public void initSearch(String query) {

		setSearchQuery(query.isEmpty() ? null : query);

		switch (getActiveFilterType()) {
			case FRIENDS:
				// Trimming here also means super receives the trimmed query for this tab.
				query = query.trim();

				try {
					IFilterableSimpleDataProvider friendsDataProvider = (IFilterableSimpleDataProvider) getDataProvider();
					friendsDataProvider.getFilter().filter(query);
				} catch (ClassCastException e) {
					e.printStackTrace();
				}
				break;

			case DIRECTORY:
				query = query.trim();

				Account account = mControllers.accounts.getPrimaryAccount();
				if (account == null) {
					return;
				}

				if (account.getBool(EAccountSetting.GenbandAccEnableGlobalDirectorySearch)) {
					mControllers.genbandContact.setDirectorySearchString(query);
				}
				break;

		}

		super.initSearch(query);
	}

	@Override
	public String getTabName(ETabs tab) {

		switch (tab) {
			case BUDDIES_TAB:
				return getString(R.string.tFriends);

			default:
				return super.getTabName(tab);
		}

	}

	@Override
	protected void setRequestFilterType() {
		super.setRequestFilterType();
		mControllers.genbandContact.setFriendFilterType(IBuddyCtrlEvents.EBuddyFilterType.REQUESTS);
	}

	@Override
	public boolean isRequestsAdapter() {

		return getActiveFilterType() == GlobalConstants.EContactsFilterType.FRIENDS
				&& mControllers.genbandContact.getFriendFilterType() == IBuddyCtrlEvents.EBuddyFilterType.REQUESTS;
	}

	@Override
	protected void initFilterVisibilityMap() {
		super.initFilterVisibilityMap();
		mFilterVisibilityMap.put(GlobalConstants.EContactsFilterType.FRIENDS, true);
		mFilterVisibilityMap.put(GlobalConstants.EContactsFilterType.DIRECTORY, true);
	}

	@Override
	protected void initSpinnerVisibilityMap() {
		super.initSpinnerVisibilityMap();
		mSpinnerVisibilityMap.put(GlobalConstants.EContactsFilterType.FRIENDS, true);
		mSpinnerVisibilityMap.put(GlobalConstants.EContactsFilterType.DIRECTORY, false);
	}

	@Override
	public void onFriendsContactListUpdated() {
		if (getActiveFilterType() == GlobalConstants.EContactsFilterType.FRIENDS) {
			firePresenterEvent(ContactsListPresenter.Events.LIST_LOADED, false);
		}
	}

	@Override
	public void onFriendsContactListPresenceChanged() {
		if (getActiveFilterType() == GlobalConstants.EContactsFilterType.FRIENDS) {
			firePresenterEvent(ContactsListPresenter.Events.LIST_UPDATED);
		}
	}

	@Override
	public void onDirectoryContactListUpdated() {
		if (getActiveFilterType() == GlobalConstants.EContactsFilterType.DIRECTORY) {
			firePresenterEvent(ContactsListPresenter.Events.LIST_LOADED, false);
		}
	}

	@Override
	public void onAccountStatusChanged(Account aAccount, boolean isPushTunnel) {
		super.onAccountStatusChanged(aAccount, isPushTunnel);

		reloadFilterVisibilities();

		firePresenterEvent(ContactsListPresenter.Events.SETUP_SPINNER);
	}

	/**
	 * Asks the view to open the edit screen in add mode for a new friend.
	 */
	void addNewFriend(){
		Bundle data = new Bundle();
		data.putSerializable("SCREEN_ACTION", "ACTION_ADD");
		data.putSerializable("CONTACT_TYPE", GlobalConstants.EContactsFilterType.FRIENDS);
		firePresenterEvent(ContactsListPresenter.Events.SHOW_CONTACT_EDIT_SCREEN, data);
	}

	/**
	 * FRIENDS and DIRECTORY are the tabs this class handles itself; the overrides below delegate
	 * every other tab to super.
	 */
	protected boolean isValidScreen() {
		return (getActiveFilterType() == GlobalConstants.EContactsFilterType.FRIENDS)
				|| (getActiveFilterType() == GlobalConstants.EContactsFilterType.DIRECTORY);
	}

	@Override
	protected void showBuddyRequestOptions() {
		if (isValidScreen()) {
			firePresenterEvent(ContactsListPresenter.Events.SHOW_ITEM_OPTIONS);
		} else {
			super.showBuddyRequestOptions();
		}
	}

	@Override
	protected void showDetailsScreen() {
		// The details screen always receives the bundle built by getActiveItemData for the current
		// tab.
		firePresenterEvent(ContactsListPresenter.Events.SHOW_CONTACT_DETAILS_SCREEN, getActiveItemData());
	}

	/**
	 * ApproveAndAdd also creates an address book entry from the request before the presence
	 * controller receives the response; other response types go only to the presence controller.
	 */
	void handleFriendRequestResponse(BuddyRequest request, IBuddyRequest.EGenbandResponseType responseType) {
		if(responseType == IBuddyRequest.EGenbandResponseType.ApproveAndAdd){
			mControllers.genbandContact.addAddressBookEntry(
					GenbandContactDataConversion.getDataObject(request));
		}
		mControllers.presence.handleGenbandResponse(request, responseType);
	}

	/**
	 * Events specific to this presenter; NETWORK_LOST is fired only while the directory tab is
	 * active.
	 */
	public enum Events implements IPresenterEventTypeEnum {
		NETWORK_LOST
		;

		@Override
		public IPresenterEventTypeEnum getType() {
			return this;
		}
	}

	@Override
	public boolean isBuddyFilter() {
		return (getActiveFilterType() == GlobalConstants.EContactsFilterType.FRIENDS);
	}

	/**
	 * Reads the row at the active position from the directory provider on the directory tab, and
	 * from the friends provider on any other tab.
	 */
	private GenbandFriendDataObject getSelectedFriend() {
		ISimpleDataProvider genbandBuddies = getActiveFilterType() == GlobalConstants.EContactsFilterType.DIRECTORY
				? mControllers.genbandContact.getDirectoryDataProvider()
				: mControllers.genbandContact.getFriendsDataProvider();
		return (GenbandFriendDataObject) genbandBuddies.getItemAt(getActiveItemPosition());

	}

	@Override
	protected boolean sendIMAvailableForBuddies() {
		if (isValidScreen()) {
			String accountId = getSelectedFriend().getAccountId();
			Account account = mControllers.accounts.getAccount(accountId);
			return account != null
					&& account.isRegistered()
					&& account.getBool(EAccountSetting.IsIMPresence);
		}
		return super.sendIMAvailableForBuddies();
	}

	@Override
	protected String getBuddyKeyForSelectedBuddy() {
		if (isValidScreen()) {
			return FriendUtils.getNewFriendKey(getSelectedFriend());
		}
		return super.getBuddyKeyForSelectedBuddy();
	}

	@Override
	protected Boolean sendIm(String buddyKey) {
		if (isValidScreen()) {
			String buddyId = FriendUtils.getNewFriendKey(getSelectedFriend());
			Bundle imData = new Bundle();
			imData.putInt("CONVERSATION_TYPE", FriendUtils.getImTypeFromNewFriendKey(buddyId));
			ArrayList<String> buddyIds = new ArrayList<String>();
			buddyIds.add(buddyId);
			imData.putStringArrayList("BUDDY_IDS", buddyIds);
			firePresenterEvent(ContactsListPresenter.Events.SHOW_IM_CONVERSATION, imData);

		} else {
			super.sendIm(buddyKey);
		}
		return true;
	}

	/**
	 * A missing own presence counts as offline.
	 */
	boolean isPresenceOffline() {
		OwnPresence ownPresence = mControllers.presence.getPresence();
		return ownPresence == null || ownPresence.isStatusOffline();
	}

	/**
	 * With no primary account, adding friends is reported as enabled; otherwise the account
	 * decides.
	 */
	public boolean isEnabledAddFriend() {

		Account primaryAccount = mControllers.accounts.getPrimaryAccount();
		return primaryAccount == null || FriendUtils.isEnabledAddFriendForAccount(primaryAccount);
	}

	@Override
	public void clearDirectoryDataProvider() {
		if(getActiveFilterType() == GlobalConstants.EContactsFilterType.DIRECTORY) {
			getDataProvider().clean();
		}
	}

	@Override
	public void onNetworkDisconnected() {
		if(getActiveFilterType() == GlobalConstants.EContactsFilterType.DIRECTORY) {
			firePresenterEvent(GenbandContactsListPresenter.Events.NETWORK_LOST);
		}
	}

	@Override
	public void onNetworkConnected(ENetworkType aConnectionType, EMobileType aMobileType) {
		//do nothing
	}

	@Override
	public void onCommunityFind(List<Integer> aList) {
		//do nothing
	}

	@Override
	public void onPhoneStateChanged(EPhoneMonitoring aNewState) {
		//do nothing
	}

}
