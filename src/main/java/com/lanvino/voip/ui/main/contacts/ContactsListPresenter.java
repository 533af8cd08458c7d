/*
 * Drives a contacts screen with four lists: device contacts, IM buddies, an LDAP directory and
 * favorites. The active tab alone decides the filter type, and that filter type picks the data
 * provider, the observers that are attached, the empty and loading texts, and how a selected item
 * is turned into a Bundle. The view learns of every change only through Events passed to
 * firePresenterEvent. The presenter state remembers multi-step flows that wait for a permission, a
 * prompt or an account choice, so reloadScreen can show that step again. The selected item is kept
 * as a list position plus the filter type it was picked under.
 */
package com.lanvino.voip.ui.main.contacts;

import android.Manifest;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.lanvino.common.analytics.BIAnalytics;
import com.lanvino.common.controller.ClientConfig;
import com.lanvino.common.controller.Controllers;
import com.lanvino.common.controller.accounts.Account;
import com.lanvino.common.controller.accounts.AccountsChangeInfo;
import com.lanvino.common.controller.accounts.AccountsFilter;
import com.lanvino.common.controller.accounts.IAccountsCtrlObserver;
import com.lanvino.common.controller.accounts.VoiceMail;
import com.lanvino.common.controller.contacts.buddy.Buddy;
import com.lanvino.common.controller.contacts.buddy.BuddyRequest;
import com.lanvino.common.controller.contacts.buddy.IBuddyCtrlEvents;
import com.lanvino.common.controller.contacts.buddy.IBuddyCtrlObserver;
import com.lanvino.common.controller.contacts.buddy.IBuddyRequest;
import com.lanvino.common.controller.contacts.buddy.SipBuddy;
import com.lanvino.common.controller.contacts.buddy.XmppBuddy;
import com.lanvino.common.controller.contacts.ldap.ILdapContactCtrlObserver;
import com.lanvino.common.controller.contacts.local.Contact;
import com.lanvino.common.controller.contacts.local.data.PhoneNumber;
import com.lanvino.common.controller.contacts.local.favorites.FavoriteDataItem;
import com.lanvino.common.controller.im.ImpsUtils;
import com.lanvino.common.controller.im.refactoring.BuddyKeyUtils;
import com.lanvino.common.controller.im.refactoring.db.entities.ImConversationData;
import com.lanvino.common.controller.license.features.EFeature;
import com.lanvino.common.controller.presence.IPresenceCtrlObserver;
import com.lanvino.common.controller.presence.OwnPresence;
import com.lanvino.common.controller.presence.refactoring.EPresenceStatus;
import com.lanvino.common.controller.settings.EAccountSetting;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.branding.EAccountType;
import com.lanvino.common.controller.settings.core.ISettingsObserver;
import com.lanvino.common.modules.BriaGraph;
import com.lanvino.common.network.INetworkObserver;
import com.lanvino.common.network.NetworkModule;
import com.lanvino.common.permission.PermissionHandler;
import com.lanvino.common.sdkwrapper.CallData;
import com.lanvino.common.uiframework.lists.array.ArrayListItem;
import com.lanvino.common.uiframework.presenters.AbstractPresenter;
import com.lanvino.common.uiframework.presenters.IPresenterEventTypeEnum;
import com.lanvino.common.uireusable.dataprovider.AbstractFilterableDataProvider;
import com.lanvino.common.uireusable.dataprovider.ContactDataProvider;
import com.lanvino.common.uireusable.dataprovider.IFilterableDataProvider;
import com.lanvino.common.uireusable.dataprovider.ISimpleDataProvider;
import com.lanvino.common.uireusable.dataprovider.IndexLetterDataProvider;
import com.lanvino.common.uireusable.datatypes.IBuddyListItem;
import com.lanvino.common.util.CrashInDebug;
import com.lanvino.common.util.GlobalConstants;
import com.lanvino.common.util.ICallable;
import com.lanvino.common.util.Log;
import com.lanvino.common.util.im.Participant;
import com.lanvino.common.util.t9.ContactDataItem;
import com.lanvino.voip.R;
import com.lanvino.voip.ui.main.settings.accountselect.AccountSelectScreen;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * Settings and presence observers are attached in onCreate. Buddy, LDAP and favorites listeners
 * are attached per tab in setupSubscriptions. The account callbacks at the end have empty bodies.
 */
public class ContactsListPresenter extends AbstractPresenter
		implements IBuddyCtrlObserver, IPresenceCtrlObserver, IAccountsCtrlObserver, ILdapContactCtrlObserver, ISettingsObserver {

	private static final String TAG = "ContactsListPresenter";

	/**
	 * Events the view reacts to. Some carry a payload: LIST_LOADED carries a boolean, the
	 * SHOW_*_SCREEN events carry a Bundle, and ACTIVE_ITEM_DELETED carries a position and a 0.
	 */
	public enum Events implements IPresenterEventTypeEnum {
		FILTER_TYPE_CHANGED,
		SUBFILTER_TYPE_CHANGED,
		TAB_VISIBILITY_CHANGED,
		LOADING_STATE,
		LIST_LOADED,
		LIST_UPDATED,
		INDEXES_READY,
		SHOW_INFO_LONG,
		SHOW_INFO_SHORT,
		SHOW_CONTACT_DETAILS_SCREEN,
		SHOW_CONTACT_EDIT_SCREEN,
		SHOW_ACCOUNTS_CHOOSER,
		SHOW_ADD_XMPP_BUDDY_SCREEN,
		SHOW_ITEM_OPTIONS,
		NEW_SIP_BUDDY_SCREEN,
		SHOW_DELETE_SURE_PROMPT,
		SHOW_BUDDY_DETAILS_SCREEN,
		SHOW_REQUEST_PROMPT,
		SHOW_IM_CONVERSATION,
		SHOW_FAVORITES_PICKER,
		CHECK_WRITE_CONTACTS_PERMISSION,
		ACTIVE_ITEM_DELETED,
		FAV_CALL_OPTIONS_REQUIRED,
		FAV_REMOVE_SUCCESS,
		SETUP_SPINNER,
		;

		/**
		 * Each constant is its own event type.
		 */
		public IPresenterEventTypeEnum getType() {
			return this;
		}
	}

	/**
	 * The pending step of a multi-step user flow. The WRITE_CONTACTS_PERMISSION_GRANTED branch of
	 * screenAction reads it to decide what to do next, and reloadScreen reads it to show the
	 * matching dialog again.
	 */
	public enum EPresenterState {
		STATE_ROOT,
		STATE_NEW_BUDDY_ACCOUNTS,
		STATE_NEW_SIP_BUDDY_PERMISSION,
		STATE_NEW_CONTACT_PERMISSION,
		STATE_DELETE_PROMPT,
		STATE_DELETE_PROMPT_UNDO,
		STATE_NEW_FAVORITE_PERMISSION,
		STATE_ITEM_OPTIONS,
		;
	}

	/**
	 * TEAM_TAB has no case in getFilterForTab, so it resolves to the UNKNOWN filter.
	 */
	public enum ETabs {
		TEAM_TAB,
		CONTACTS_TAB,
		BUDDIES_TAB,
		DIRECTORY_TAB,
		FAVORITES_TAB
	}

	/**
	 * User responses from dialogs and menus, all handled by screenAction.
	 */
	public enum EScreenActions{
		EDIT,
		DELETE_PROMPT,
		DELETE_PROMPT_ACCEPTED,
		WRITE_CONTACTS_PERMISSION_GRANTED,
		WRITE_CONTACTS_PERMISSION_DENIED,
		SEND_SMS,
		OPTIONS_PROMPT_DISMISSED,
		DELETE_PROMPT_DISMISSED,
		SEND_IM,
		CREATE_NEW_CONTACT,
		FAV_CALL_OPTIONS,
		FAV_REMOVE,
		FAV_SHORT_ADD,
		;

	}

	/**
	 * Sentinel position, also returned by getActiveItemPosition when the stored item was selected
	 * under a different filter.
	 */
	private static final int ITEM_NOT_SELECTED_ID = -1;

	/**
	 * Spinner positions for the buddy subfilter, mapped to and from EBuddyFilterType by
	 * getSubFilterType and setSubFilterType. getSubFilterType returns -1 when the buddies tab is
	 * not active.
	 */
	protected final int SUBTYPE_ALL = 0;
	protected final int SUBTYPE_ONLINE = 1;
	protected final int SUBTYPE_REQUESTS = 2;
	/**
	 * Bundle key for the FavoriteDataItem that getActiveItemData stores, read back by the favorite
	 * actions.
	 */
	private static final String FAVORITE_DATA_ID = "FAVORITE_DATA_ID";

	/**
	 * The filter that was active when mActiveItemPosition was set. A position is only meaningful
	 * against this filter's provider.
	 */
	protected GlobalConstants.EContactsFilterType mActiveItemFilterType = GlobalConstants.EContactsFilterType.CONTACTS;
	private EPresenterState mPresenterState = EPresenterState.STATE_ROOT;
	private ETabs mActiveTab = ETabs.CONTACTS_TAB;

	/**
	 * Each of these maps has one entry per filter type, including UNKNOWN. The visibility maps are
	 * unboxed directly, so every key must stay present.
	 */
	protected HashMap<GlobalConstants.EContactsFilterType, String> mSearchQueryMap;
	protected HashMap<GlobalConstants.EContactsFilterType, Boolean> mSpinnerVisibilityMap;
	protected HashMap<GlobalConstants.EContactsFilterType, Boolean> mFilterVisibilityMap;

	protected int mActiveItemPosition = ITEM_NOT_SELECTED_ID;
	/**
	 * True once the contacts provider has been initialized with READ_CONTACTS granted. Resetting
	 * it makes the next initContacts call re-initialize the provider.
	 */
	private boolean mContactsInitialized;
	/**
	 * Starts true and is set false only while a new index-letter provider is being built. Its
	 * listener sets it back to true.
	 */
	private boolean mIndexesReady = true;

	/**
	 * Subscription to contact database changes, disposed in onDestroy.
	 */
	@Nullable
	private Disposable mContactsObserverDisposable;
	private ContactDataProvider mContactsDataProvider;
	private IndexLetterDataProvider mContactsIndexLetterDataProvider;
	/**
	 * Set true when an LDAP search string is sent in initSearch. Cleared in
	 * onDirectoryContactListUpdated.
	 */
	private boolean mLdapLoading;

	/**
	 * SIP account chosen for a new buddy. It is held across the WRITE_CONTACTS permission check
	 * and cleared once that check is granted.
	 */
	private Account mActiveAccount;
	@Nullable
	private NetworkModule mNetworkModule;

	/**
	 * onSettingsChanged acts only on these settings.
	 */
	@NonNull
	private final Set<ESetting> mObservedSettings = EnumSet.of(
			ESetting.ContactSortOrder,
			ESetting.ContactDisplayOrder,
			ESetting.FeatureImps,
			ESetting.ImPresence,
			ESetting.Sms,
			ESetting.LdapEnabled,
			ESetting.ShowAllContacts
	);

	/**
	 * DataProvider listener
	 */
	private IFilterableDataProvider.DataProviderListener mContactsDataProviderListener
			= new IFilterableDataProvider.DataProviderListener() {
		// Fires LIST_LOADED with false, then makes sure an index-letter provider exists and
		// refilters it. getIndexLetterDataProvider only creates the index provider while the
		// contacts filter is active, so the field can still be null here.
		@Override
		public void onDataLoaded(boolean isEmpty) {
			Log.d(TAG, "ContactDataProvider.onDataLoaded: ");
			firePresenterEvent(Events.LIST_LOADED, false);

			// Creates index data provider.
			getIndexLetterDataProvider();
			if (mContactsIndexLetterDataProvider != null) {
				mContactsIndexLetterDataProvider.refilter();
			}
		}

		@Override
		public void onDataLoading() {
			Log.d(TAG, "ContactDataProvider.onDataLoading: ");
			firePresenterEvent(Events.LOADING_STATE);
		}
	};

	private IFilterableDataProvider.DataProviderListener mContactsIndexLetterDataProviderListener
			= new IFilterableDataProvider.DataProviderListener() {
		// Stays quiet on loading, so the index is only reported once it is ready.
		@Override
		public void onDataLoaded(boolean isEmpty) {
			// Notify that index is ready.
			Log.d(TAG, "IndexLetterDataProvider.onDataLoaded: ");
			mIndexesReady = true;
			firePresenterEvent(Events.INDEXES_READY);
		}

		@Override
		public void onDataLoading() {
			Log.d(TAG, "IndexLetterDataProvider.onDataLoading: ");
		}
	};

	/**
	 * Attached only while the favorites tab is active, through setupSubscriptions.
	 */
	private IFilterableDataProvider.DataProviderListener mFavoritesDataListener = new IFilterableDataProvider.DataProviderListener() {
		@Override
		public void onDataLoaded(boolean isEmpty) {
			firePresenterEvent(Events.LIST_LOADED, true);
		}

		@Override
		public void onDataLoading() {
			firePresenterEvent(Events.LOADING_STATE);
		}
	};

	/**
	 * Buddy presence changes seen while the contacts tab is active. onSubscribe samples them so
	 * that bursts become at most one LIST_UPDATED per second.
	 */
	private PublishSubject<Object> mContactsBuddyPresenceChangedSubject = PublishSubject.create();
	private Disposable mContactsBuddyPresenceChangedSubjectDisposable;

	/**
	 * The three maps must be filled before anything reads them, so they are built first. The
	 * presence observer is weak and is removed again in onDestroy.
	 */
	@Override
	@MainThread
	public void onCreate() {
		super.onCreate();
		initFilterVisibilityMap();
		initSpinnerVisibilityMap();
		initSearchQueryMap();

		mControllers.settings.attachObserver(this, mObservedSettings);

		mObservables.presence.attachWeakObserver(this);

		mNetworkModule = BriaGraph.INSTANCE.getNetworkModule();

		// Contact database changes are throttled: at most one refilter per second; the first change
		// refilters at once and a later one in that window at its end, so the last change is shown.
		// Everything runs on the io scheduler, so onContactListChanged is never called on the main thread.
		mContactsObserverDisposable = mControllers.contacts.getContactsApi().getObservable()
				.subscribeOn(Schedulers.io())
				.throttleLatest(1, TimeUnit.SECONDS, Schedulers.io())
				.observeOn(Schedulers.io())
				.subscribe(uri -> onContactListChanged(), e -> Log.e(TAG, "Error: " + e.getMessage()));

		// Logs the contact count once, for diagnostics only.
		logContactsCount();
	}

	@Override
	@MainThread
	protected void onSubscribe() {
		super.onSubscribe();

		setupSubscriptions();
		reloadFilterVisibilities();

		firePresenterEvent(Events.FILTER_TYPE_CHANGED);
		if (mContactsInitialized) {
			firePresenterEvent(Events.LIST_LOADED, true);
		} else {
			firePresenterEvent(Events.LOADING_STATE);
		}

		// The old sampler is disposed before a new one is made, so repeated subscribes never leave
		// two alive. sample emits the latest value once per second on the computation scheduler,
		// so LIST_UPDATED from here is fired off the main thread.
		dispose(mContactsBuddyPresenceChangedSubjectDisposable);
		mContactsBuddyPresenceChangedSubjectDisposable = mContactsBuddyPresenceChangedSubject
				.sample(1, TimeUnit.SECONDS, Schedulers.computation())
				.subscribe(e -> firePresenterEvent(Events.LIST_UPDATED), e -> CrashInDebug.with(TAG, e));
	}

	@Override
	protected void onUnsubscribe() {
		super.onUnsubscribe();

		dispose(mContactsBuddyPresenceChangedSubjectDisposable);
	}

	/**
	 * BUDDIES is visible only when both IMPS checks pass, and LDAP only when the LDAP feature and
	 * the LdapEnabled setting are both on. UNKNOWN is never visible. updateFilterVisibilities
	 * later recomputes the two variable entries.
	 */
	protected void initFilterVisibilityMap() {
		mFilterVisibilityMap = new HashMap<>();
		mFilterVisibilityMap.put(GlobalConstants.EContactsFilterType.CONTACTS, true);
		mFilterVisibilityMap.put(GlobalConstants.EContactsFilterType.BUDDIES,
				ImpsUtils.isImpsFeatureEnabled() && ImpsUtils.isImpsEnabled());
		mFilterVisibilityMap.put(GlobalConstants.EContactsFilterType.FAVORITES, true);
		mFilterVisibilityMap.put(GlobalConstants.EContactsFilterType.LDAP,
				mControllers.settings.getBool(ESetting.FeatureLdap) && mControllers.settings.getBool(ESetting.LdapEnabled));
		mFilterVisibilityMap.put(GlobalConstants.EContactsFilterType.UNKNOWN, false);
	}

	/**
	 * Only the buddies list shows the All/Online/Requests spinner.
	 */
	protected void initSpinnerVisibilityMap() {
		mSpinnerVisibilityMap = new HashMap<>();
		mSpinnerVisibilityMap.put(GlobalConstants.EContactsFilterType.CONTACTS, false);
		mSpinnerVisibilityMap.put(GlobalConstants.EContactsFilterType.BUDDIES, true);
		mSpinnerVisibilityMap.put(GlobalConstants.EContactsFilterType.LDAP, false);
		mSpinnerVisibilityMap.put(GlobalConstants.EContactsFilterType.FAVORITES, false);
		mSpinnerVisibilityMap.put(GlobalConstants.EContactsFilterType.UNKNOWN, false);
	}

	/**
	 * Every filter starts with an empty query. setSearchQuery also calls this to reset all queries
	 * at once.
	 */
	protected void initSearchQueryMap() {
		mSearchQueryMap = new HashMap<>();
		mSearchQueryMap.put(GlobalConstants.EContactsFilterType.CONTACTS, "");
		mSearchQueryMap.put(GlobalConstants.EContactsFilterType.BUDDIES, "");
		mSearchQueryMap.put(GlobalConstants.EContactsFilterType.LDAP, "");
		mSearchQueryMap.put(GlobalConstants.EContactsFilterType.FAVORITES, "");
		mSearchQueryMap.put(GlobalConstants.EContactsFilterType.UNKNOWN, "");
	}

	/**
	 * The permission is checked on every call. Without READ_CONTACTS, the provider is cleaned and
	 * dropped so no stale contacts stay in memory, and the flag is cleared. With it, the provider
	 * is created or re-initialized only once until mContactsInitialized is reset.
	 */
	public void initContacts() {
		if (!PermissionHandler.checkPermission(getContext(), Manifest.permission.READ_CONTACTS)) {
			Log.d(TAG, "READ_CONTACTS permission is not granted");
			mContactsInitialized = false;
			if (mContactsDataProvider != null) {
				mContactsDataProvider.clean();
				mContactsDataProvider = null;
			}
			return;
		}
		if (!mContactsInitialized) {
			Log.d(TAG, "initContacts:");
			if (mContactsDataProvider == null) {
				initContactsDataProvider();
			} else {
				mContactsDataProvider.initialize();
			}
			mContactsInitialized = true;
		}
	}

	/**
	 * The listener is attached weakly. The presenter field keeps it alive as long as the presenter
	 * exists.
	 */
	private void initContactsDataProvider() {
		Log.d(TAG, "Create a new ContactDataProvider!");
		mContactsDataProvider = new ContactDataProvider(getContext());
		mContactsDataProvider.attachWeakListener(mContactsDataProviderListener);
		mContactsDataProvider.initialize();
	}

	/**
	 * Setting the state first lets OPTIONS_PROMPT_DISMISSED return it to root.
	 */
	protected void showItemOptionsDialog() {
		setPresenterState(EPresenterState.STATE_ITEM_OPTIONS);
		firePresenterEvent(Events.SHOW_ITEM_OPTIONS);
	}

	/**
	 * Long-press is ignored on the buddy requests subfilter. Otherwise it records the position
	 * together with the current filter, so later actions can check that the position still belongs
	 * to the visible list.
	 */
	public void itemOptionsEvent(int itemPosition) {
		if (getSubFilterType() == SUBTYPE_REQUESTS) {
			return;
		}
		setActiveItemPosition(itemPosition);
		setActiveItemFilterType(getActiveFilterType());
		showItemOptionsDialog();
	}

	/**
	 * When getDataProvider returns null, as on the buddies tab with no matching subfilter, or a
	 * provider that is not filterable, nothing is initialized.
	 */
	public void initData() {
		ISimpleDataProvider dataProvider = getDataProvider();
		if (dataProvider instanceof AbstractFilterableDataProvider) {
			AbstractFilterableDataProvider filterableDataProvider = (AbstractFilterableDataProvider) dataProvider;
			filterableDataProvider.initialize();
		}
	}

	@Override
	public void onSettingsChanged(Set<ESetting> mChangedSettings) {
		if (mChangedSettings.contains(ESetting.ContactSortOrder) || mChangedSettings.contains(ESetting.ContactDisplayOrder)) {
			mContactsInitialized = false;
			initContacts();
		}
		if (mChangedSettings.contains(ESetting.FeatureImps) || mChangedSettings.contains(ESetting.ImPresence) || mChangedSettings.contains(ESetting.Sms)) {
			reloadFilterVisibilities();
			reloadScreen();
		}
		// If LDAP is switched off while the directory tab is open, the view moves to contacts
		// first, because that tab would otherwise resolve to the UNKNOWN filter.
		if (mChangedSettings.contains(ESetting.LdapEnabled)) {
			if (!isLdapOn() && getActiveTab() == ETabs.DIRECTORY_TAB) {
				setActiveTab(ETabs.CONTACTS_TAB);
				setActiveFilterType(GlobalConstants.EContactsFilterType.CONTACTS);
			}
			reloadFilterVisibilities();
			reloadScreen();
		}
		// ShowAllContacts changes only which contacts pass the filter, so a refilter is enough.
		if (mChangedSettings.contains(ESetting.ShowAllContacts)) {
			if (mContactsDataProvider != null) {
				mContactsDataProvider.refilter();
			}
		}
	}

	/**
	 * checkForRequests may first switch to the buddies tab. Then the filter and the list are
	 * pushed again, and any dialog for the pending state is shown once more.
	 */
	public void reloadScreen() {
		checkForRequests();
		firePresenterEvent(Events.FILTER_TYPE_CHANGED);
		firePresenterEvent(Events.LIST_LOADED, true);

		// STATE_DELETE_PROMPT resumes at the confirmation prompt, not at the permission check.
		switch (getPresenterState()) {
		case STATE_NEW_BUDDY_ACCOUNTS:
			firePresenterEvent(Events.SHOW_ACCOUNTS_CHOOSER);
			break;
		case STATE_NEW_SIP_BUDDY_PERMISSION:
			firePresenterEvent(Events.CHECK_WRITE_CONTACTS_PERMISSION);
			break;
		case STATE_NEW_CONTACT_PERMISSION:
			firePresenterEvent(Events.CHECK_WRITE_CONTACTS_PERMISSION);
			break;
		case STATE_DELETE_PROMPT:
			firePresenterEvent(Events.SHOW_DELETE_SURE_PROMPT);
			break;
		default:
			break;
		}
	}

	/**
	 * Only new, unseen requests cause this jump. Old requests alone do not.
	 */
	private void checkForRequests() {
		if (isNewBuddyRequestsAvailable()) {
			setRequestFilterType();
			setActiveTab(ETabs.BUDDIES_TAB);
			firePresenterEvent(Events.LIST_LOADED, false);
		}
	}

	@Override
	@MainThread
	public void onDestroy() {
		super.onDestroy();
		detachAll();

		dispose(mContactsObserverDisposable);
		mControllers.settings.detachObserver(this);
		mObservables.presence.detachObserver(this);

		if (mContactsDataProvider != null) {
			mContactsDataProvider.clean();
			mContactsDataProvider = null;
		}
	}


	//region SearchQuery
	public String getSearchQuery() {
		return mSearchQueryMap.get(getActiveFilterType());
	}

	/**
	 * This empties the map completely, so every filter reads null until setSearchQuery or
	 * initSearchQueryMap puts values back.
	 */
	public void clearSearchAllQuery() {
		mSearchQueryMap.clear();
	}

	/**
	 * A query is stored only while the primary account exists and is registered. Otherwise every
	 * query is reset to empty and the directory search string is cleared. A null query is accepted
	 * and stored as given.
	 */
	public void setSearchQuery(String query) {
		if (mControllers.accounts.getPrimaryAccount() != null
				&& mControllers.accounts.getPrimaryAccount().isRegistered()) {
			mSearchQueryMap.put(getActiveFilterType(), query);
		} else {
			initSearchQueryMap();
			if (mControllers.ldapContact != null) {
				mControllers.ldapContact.setDirectorySearchString("");
			}
		}
	}
	//endregion

	//region Empty
	private int getLdapError() {
		switch (mControllers.ldapContact.getError()) {
		case 1:
			return R.string.tLdapConnectionError;
		case 2:
			return R.string.tLdapSearchError;
		default:
			return R.string.tNoResults;
		}
	}

	/**
	 * With a search query, LDAP gets the error-specific text and every other list gets no-results.
	 * Without a query, LDAP gets no-results before the switch is reached, and the other lists get
	 * their own empty text. For example, CONTACTS with an empty query gives tContactsEmpty.
	 */
	public int getNoDataString() {
		if (!TextUtils.isEmpty(getSearchQuery())) {
			if (getActiveFilterType() == GlobalConstants.EContactsFilterType.LDAP) {
				return getLdapError();
			}
			return R.string.tNoResults;
		}
		if (getActiveFilterType() == GlobalConstants.EContactsFilterType.LDAP) {
			return R.string.tNoResults;
		}
		switch (getActiveFilterType()) {
		case CONTACTS:
			return R.string.tContactsEmpty;
		case BUDDIES:
			return R.string.tBuddiesEmpty;
		case LDAP:
			if (mControllers.ldapContact.getError() != 0) {
				return getLdapError();
			} else {
				return R.string.tContactsEmpty;
			}
		case FAVORITES:
			return R.string.tFavoritesEmpty;
		default:
			return R.string.tContactsEmpty;
		}
	}

	/**
	 * Checks in order: no network connection, then an empty search query, then the LDAP error. For
	 * codes 1 and 2 the controller's description is appended in parentheses on a new line, as
	 * "<error text>\n ( <description> )".
	 */
	public String getExtendedErrorDescription() {
		if (mNetworkModule != null && mNetworkModule.getConnectionType() == INetworkObserver.ENetworkType.NONE) {
			return getResources().getString(R.string.tNoInternetConnection);
		}
		if (TextUtils.isEmpty(getSearchQuery())) {
			return getResources().getString(R.string.tNoResults);
		}
		String errorStr = getResources().getString(getLdapError());
		int error = mControllers.ldapContact.getError();
		if (error == 1 || error == 2) {
			return String.format("%s\n ( %s )", errorStr, mControllers.ldapContact.getErrorDescription());
		}
		return errorStr;

	}

	/**
	 * FAVORITES has no case of its own and shows the contacts loading text.
	 */
	public int getLoadingString() {
		switch (getActiveFilterType()) {
		case CONTACTS:
			return R.string.tContactsLoading;
		case LDAP:
			return R.string.tContactsLoading;
		case BUDDIES:
			return R.string.tBuddiesLoading;
		default:
			return R.string.tContactsLoading;
		}
	}
	//endregion

	//region Tabs
	public String getTabName(ETabs tab) {
		switch (tab) {
		case CONTACTS_TAB:
			return getString(R.string.tSwitchToContacts);
		case BUDDIES_TAB:
			return getString(R.string.tSwitchToBuddies);
		case DIRECTORY_TAB:
			return getString(R.string.tDirectory);
		case FAVORITES_TAB:
			return getString(R.string.tFavorites);
		default:
			return getString(R.string.tSwitchToContacts);
		}
	}

	/**
	 * DIRECTORY_TAB maps to LDAP only while isLdapOn is true. Otherwise the break leaves the
	 * switch and the method returns UNKNOWN, as it does for TEAM_TAB.
	 */
	public GlobalConstants.EContactsFilterType getFilterForTab(ETabs tab) {
		switch (tab) {
		case CONTACTS_TAB:
			return GlobalConstants.EContactsFilterType.CONTACTS;
		case BUDDIES_TAB:
			return GlobalConstants.EContactsFilterType.BUDDIES;
		case DIRECTORY_TAB:
			if (isLdapOn()) {
				return GlobalConstants.EContactsFilterType.LDAP;
			} else {
				break;
			}
		case FAVORITES_TAB:
			return GlobalConstants.EContactsFilterType.FAVORITES;
		}
		return GlobalConstants.EContactsFilterType.UNKNOWN;
	}

	/**
	 * Inverse of getFilterForTab. UNKNOWN and any other unmapped type go to the contacts tab.
	 */
	public ETabs getTabForFilter(GlobalConstants.EContactsFilterType type) {
		switch (type) {
		case CONTACTS:
			return ETabs.CONTACTS_TAB;
		case BUDDIES:
			return ETabs.BUDDIES_TAB;
		case LDAP:
			return ETabs.DIRECTORY_TAB;
		case FAVORITES:
			return ETabs.FAVORITES_TAB;
		default:
			return ETabs.CONTACTS_TAB;
		}
	}

	/**
	 * The containsKey check avoids unboxing a null Boolean for a filter the map lacks.
	 */
	public boolean getFilterVisibility(GlobalConstants.EContactsFilterType type) {
		return mFilterVisibilityMap.containsKey(type) && mFilterVisibilityMap.get(type);
	}

	/**
	 * The filter is not stored. It is derived from the tab on every call, so it follows LDAP
	 * settings changes immediately.
	 */
	public GlobalConstants.EContactsFilterType getActiveFilterType() {
		return getFilterForTab(getActiveTab());
	}

	/**
	 * Rewires the listeners for the new filter and tells the view. Entering LDAP connects to the
	 * directory. Leaving it disconnects, but only while LDAP is on. LIST_LOADED is fired exactly
	 * once on either path, after the connect call on the LDAP path.
	 */
	public void updateActiveFilterType() {
		setupSubscriptions();
		firePresenterEvent(Events.FILTER_TYPE_CHANGED);

		if (getActiveFilterType() != GlobalConstants.EContactsFilterType.LDAP)
			firePresenterEvent(Events.LIST_LOADED, true);
		if (getActiveFilterType() == GlobalConstants.EContactsFilterType.LDAP) {
			mControllers.ldapContact.connect();
			firePresenterEvent(Events.LIST_LOADED, true);
		} else {
			if (isLdapOn()) {
				mControllers.ldapContact.disconnect();
			}
		}
	}

	/**
	 * The filter is set by way of its tab, since the tab is the single source of the active
	 * filter.
	 */
	private void setActiveFilterType(GlobalConstants.EContactsFilterType type) {
		setActiveTab(getTabForFilter(type));
	}

	/**
	 * Every call rewires subscriptions and fires events, even when the tab has not changed.
	 */
	public void setActiveTab(@NonNull ETabs tab) {
		mActiveTab = tab;
		updateActiveFilterType();
	}

	public ETabs getActiveTab() {
		return mActiveTab;
	}

	/**
	 * Does nothing if the filter is unchanged. The filter lives in the buddy controller, so it
	 * changes there even when the buddies tab is not active, but events are only fired while it
	 * is.
	 */
	public void setBuddyFilterType(IBuddyCtrlEvents.EBuddyFilterType filter) {
		if (getCurrentBuddyFilterType() != filter) {
			setCurrentBuddyFilterType(filter);
			if (isBuddyFilter()) {
				firePresenterEvent(Events.SUBFILTER_TYPE_CHANGED);
				firePresenterEvent(Events.LIST_LOADED, false);
			}
		}
	}

	/**
	 * The buddies list never reports loading here. FAVORITES assumes its provider is filterable.
	 */
	public boolean isLoading() {
		switch (getActiveFilterType()) {
		case CONTACTS:
			return mContactsDataProvider != null && mContactsDataProvider.isDataLoading();
		case BUDDIES:
			return false;
		case LDAP:
			return mLdapLoading;
		case FAVORITES:
			return ((IFilterableDataProvider) getDataProvider()).isDataLoading();
		default:
			return false;
		}
	}

	/**
	 * Unboxes the map value, which relies on every filter type having an entry.
	 */
	public boolean isSpinnerVisible() {
		return mSpinnerVisibilityMap.get(getActiveFilterType());
	}

	/**
	 * detachAll runs first, so only the current tab's listeners stay attached. The contacts tab
	 * also observes buddies so that presence changes can refresh contact rows. UNKNOWN attaches
	 * nothing.
	 */
	protected void setupSubscriptions() {
		detachAll();
		switch (getActiveFilterType()) {
		case CONTACTS:
			mObservables.buddy.attachWeakObserver(this);
			mControllers.buddy.getUserAddedBuddyObservable().attachWeakObserver(mUserAddedBuddyObserver);
			break;
		case BUDDIES:
			((IFilterableDataProvider) mControllers.buddy.getDataProvider()).attachWeakListener(mBuddyDataProviderListener);
			mObservables.buddy.attachWeakObserver(this);
			mControllers.buddy.getUserAddedBuddyObservable().attachWeakObserver(mUserAddedBuddyObserver);
			break;
		case LDAP:
			mObservables.ldapContact.attachWeakObserver(this);
			break;
		case FAVORITES:
			mControllers.contacts.getFavoritesApi().getFavoritesProvider().attachWeakListener(mFavoritesDataListener);
			break;
		}
	}

	/**
	 * Same condition as the LDAP entry of the filter visibility map.
	 */
	private boolean isLdapOn() {
		return mControllers.settings.getBool(ESetting.FeatureLdap) && mControllers.settings.getBool(ESetting.LdapEnabled);
	}
	//endregion

	//region Active

	public void clearActiveItemPosition() {
		mActiveItemPosition = ITEM_NOT_SELECTED_ID;
	}

	public GlobalConstants.EContactsFilterType getActiveItemFilterType() {
		return mActiveItemFilterType;
	}

	public void setActiveItemFilterType(GlobalConstants.EContactsFilterType mActiveItemFilterType) {
		this.mActiveItemFilterType = mActiveItemFilterType;
	}

	/**
	 * Returns -1 when the item was picked under another filter. For example, selecting position 5
	 * on contacts and then opening favorites gives -1 here, while mActiveItemPosition is still 5.
	 */
	public int getActiveItemPosition() {
		return getActiveFilterType() == getActiveItemFilterType() ? mActiveItemPosition : ITEM_NOT_SELECTED_ID;
	}

	public void setActiveItemPosition(int itemPosition) {
		mActiveItemPosition = itemPosition;
	}

	/**
	 * Returns 0 when there is no provider, as on an unmatched buddy subfilter or UNKNOWN.
	 */
	public int getItemsCount() {
		return getDataProvider() != null ? getDataProvider().getItemsCount() : 0;
	}

	@NonNull
	protected String getActiveContactId() {
		String contactId = "";
		if (mContactsDataProvider != null) {
			ContactDataItem contactDataItem = mContactsDataProvider.getItemAt(getActiveItemPosition());
			if (contactDataItem != null) {
				contactId = contactDataItem.getId();
			}
		}
		if (TextUtils.isEmpty(contactId)) {
			Log.d(TAG, "Contact is null, likely deleted and list has not updated yet");
		}
		return contactId;
	}

	/**
	 * Reads the raw mActiveItemPosition, not the filter-checked getter, and uses the current
	 * provider. Class.cast throws ClassCastException if the item is not of the requested type.
	 */
	protected <T> T getActiveItem(Class<T> clazz) {
		return clazz.cast(getDataProvider().getItemAt(mActiveItemPosition));
	}

	/**
	 * The bundle type follows the filter the item was picked under, while the provider used for
	 * BUDDIES and FAVORITES is the current one. An LDAP entry is identified by its list position
	 * written as a string. A buddy is identified by its buddy key for XMPP, or by its contact ID
	 * for SIP.
	 */
	public Bundle getActiveItemData() {
		Bundle data = new Bundle();
		data.putSerializable("CONTACT_TYPE", mActiveItemFilterType);

		switch (mActiveItemFilterType) {
		case CONTACTS:
			data.putString("CONTACT_ID", getActiveContactId());
			break;
		case BUDDIES:
			IBuddyListItem dataItem = getActiveItem(IBuddyListItem.class);
			Buddy buddy = dataItem.getBuddy();
			if (buddy instanceof XmppBuddy) {
				data.putString("CONTACT_SUB_TYPE", "XMPP");
				data.putString("KEY_BUDDY_ID", ImpsUtils.getBuddyKey(buddy));
			} else if (buddy instanceof SipBuddy) {
				data.putString("CONTACT_SUB_TYPE", "SIP");
				data.putString("CONTACT_ID", ((SipBuddy) buddy).getContactId());
			}
			break;
		case LDAP:
			data.putString("CONTACT_ID", String.valueOf(getActiveItemPosition()));
			break;
		case FAVORITES:
			data.putSerializable(FAVORITE_DATA_ID, (FavoriteDataItem) getDataProvider().getItemAt(getActiveItemPosition()));
		}

		return data;
	}
	//endregion

	//region DataProvider
	public ISimpleDataProvider getIndexLetterDataProvider() {
		if (getActiveFilterType() == GlobalConstants.EContactsFilterType.CONTACTS) {
			if (mContactsIndexLetterDataProvider == null) {
				mIndexesReady = false;

				mContactsIndexLetterDataProvider = new IndexLetterDataProvider(getContext());
				mContactsIndexLetterDataProvider.attachWeakListener(mContactsIndexLetterDataProviderListener);
				mContactsIndexLetterDataProvider.initialize();
			}
			return mContactsIndexLetterDataProvider;
		}
		return getDataProvider();
	}

	/**
	 * The contacts provider is re-created here if onLowMemory or initContacts dropped it. BUDDIES
	 * uses the buddy provider for ALL and ONLINE and the presence provider for REQUESTS, and null
	 * otherwise. UNKNOWN also gives null.
	 */
	public ISimpleDataProvider getDataProvider() {
		switch (getActiveFilterType()) {
		case CONTACTS:
			if (mContactsDataProvider == null) {
				Log.d(TAG, "DTP Was Cleaned!!!");
				initContactsDataProvider();
			}
			return mContactsDataProvider;
		case BUDDIES:
			if (isBuddyAdapter()) {
				Log.d(TAG, "isBuddyAdapter: true");
				return mControllers.buddy.getDataProvider();
			}
			if (isRequestsAdapter()) {
				Log.d(TAG, "isRequestsAdapter: true");
				return mControllers.presence.getDataProvider();
			}
			break;
		case LDAP:
			return mControllers.ldapContact.getDataProvider();
		case FAVORITES:
			return mControllers.contacts.getFavoritesApi().getFavoritesProvider();
		}
		return null;
	}
	//endregion

	/**
	 * Called when buddy was created directly by user.
	 */
	private ICallable mUserAddedBuddyObserver = new ICallable() {
		@Override
		public void call() {
			mControllers.buddy.setBuddyFilterType(IBuddyCtrlEvents.EBuddyFilterType.ALL);
		}
	};

	/**
	 * True on the buddies tab with the ALL or ONLINE subfilter, which are the subfilters served by
	 * the buddy controller's provider.
	 */
	public boolean isBuddyAdapter() {
		return getActiveFilterType() == GlobalConstants.EContactsFilterType.BUDDIES
				&& (getCurrentBuddyFilterType() == IBuddyCtrlEvents.EBuddyFilterType.ONLINE
				|| getCurrentBuddyFilterType() == IBuddyCtrlEvents.EBuddyFilterType.ALL);
	}

	/**
	 * True on the buddies tab with the REQUESTS subfilter, which is served by the presence
	 * controller's provider.
	 */
	public boolean isRequestsAdapter() {
		return getActiveFilterType() == GlobalConstants.EContactsFilterType.BUDDIES
				&& getCurrentBuddyFilterType() == IBuddyCtrlEvents.EBuddyFilterType.REQUESTS;
	}

	/**
	 * Recomputes the two conditional tabs and writes a value only when it differs. It returns true
	 * if either changed. Unboxing assumes initFilterVisibilityMap already ran.
	 */
	protected boolean updateFilterVisibilities() {
		boolean needUpdate = false;

		boolean newImpsVisibility = ImpsUtils.isImpsFeatureEnabled() && ImpsUtils.isImpsEnabled();
		if (mFilterVisibilityMap.get(GlobalConstants.EContactsFilterType.BUDDIES) != newImpsVisibility) {
			mFilterVisibilityMap.put(GlobalConstants.EContactsFilterType.BUDDIES, newImpsVisibility);
			needUpdate = true;
		}

		boolean ldapVisibility = mControllers.settings.getBool(ESetting.FeatureLdap) && mControllers.settings.getBool(ESetting.LdapEnabled);
		if (mFilterVisibilityMap.get(GlobalConstants.EContactsFilterType.LDAP) != ldapVisibility) {
			mFilterVisibilityMap.put(GlobalConstants.EContactsFilterType.LDAP, ldapVisibility);
			needUpdate = true;
		}
		return needUpdate;
	}

	/**
	 * TAB_VISIBILITY_CHANGED is fired only when a visibility actually changed.
	 */
	protected final void reloadFilterVisibilities() {
		if (updateFilterVisibilities())
			firePresenterEvent(Events.TAB_VISIBILITY_CHANGED);
	}

	//region tmp
	public Account getPrimaryAccount() {
		return mControllers.accounts.getPrimaryAccount();
	}

	/**
	 * Decides what a tap does. A buddy request opens its accept/decline prompt, a favorite is
	 * called or offered numbers, and anything else opens a details screen.
	 */
	public void viewContact() {
		if (isRequestsAdapter()) {
			showBuddyRequestOptions();
		} else if (getActiveFilterType() == GlobalConstants.EContactsFilterType.FAVORITES) {
			handleFavoriteView();
		} else {
			showDetailsScreen();
		}
	}

	/**
	 * Central handler for user responses. Each branch either fires a view event or moves the
	 * presenter state, and many do both.
	 */
	public void screenAction(EScreenActions screenAction) {
		Log.d(TAG, "screenAction: " + screenAction);
		switch (screenAction) {
		case EDIT:
			Bundle itemData = getActiveItemData();
			if (isActiveXmppBuddy()) {
				firePresenterEvent(Events.SHOW_BUDDY_DETAILS_SCREEN, itemData);
			} else {
				itemData.putString("SCREEN_ACTION", "ACTION_EDIT");
				firePresenterEvent(Events.SHOW_CONTACT_EDIT_SCREEN, itemData);
			}
			break;
		case DELETE_PROMPT:
			fireDeleteSurePrompt();
			break;
		// Buddies are deleted at once. Deleting a contact needs WRITE_CONTACTS, so the state is
		// parked at STATE_DELETE_PROMPT and the view is asked to check the permission. The GRANTED
		// branch then performs the delete.
		case DELETE_PROMPT_ACCEPTED:
			if (getActiveItemFilterType() == GlobalConstants.EContactsFilterType.BUDDIES) {
				deleteActiveItem();
				setPresenterState(EPresenterState.STATE_ROOT);
			} else {
				firePresenterEvent(Events.CHECK_WRITE_CONTACTS_PERMISSION);
				setPresenterState(EPresenterState.STATE_DELETE_PROMPT);
			}
			break;
		// The pending state decides what the granted permission was for. Whatever branch runs, the
		// state returns to root. For a SIP buddy, the edit screen opens only if an account was
		// kept, and the account is cleared either way.
		case WRITE_CONTACTS_PERMISSION_GRANTED:
			if (getPresenterState() == EPresenterState.STATE_NEW_SIP_BUDDY_PERMISSION) {
				Bundle bundle = new Bundle();
				bundle.putString("SCREEN_ACTION", "ACTION_ADD");
				bundle.putSerializable("CONTACT_TYPE", GlobalConstants.EContactsFilterType.BUDDIES);
				if (mActiveAccount != null) {
					bundle.putString("ACCOUNT_NICKNAME", mActiveAccount.getStr(EAccountSetting.Nickname));
					firePresenterEvent(Events.SHOW_CONTACT_EDIT_SCREEN, bundle);
				}
				mActiveAccount = null;
			} else if (getPresenterState() == EPresenterState.STATE_NEW_CONTACT_PERMISSION) {
				Bundle bundle = new Bundle();
				bundle.putString("SCREEN_ACTION", "ACTION_ADD");
				bundle.putSerializable("CONTACT_TYPE", GlobalConstants.EContactsFilterType.CONTACTS);
				firePresenterEvent(Events.SHOW_CONTACT_EDIT_SCREEN, bundle);
			} else if (getPresenterState() == EPresenterState.STATE_NEW_FAVORITE_PERMISSION) {
				firePresenterEvent(Events.SHOW_FAVORITES_PICKER);
			} else if (getPresenterState() == EPresenterState.STATE_DELETE_PROMPT) {
				deleteActiveItem();
			}
			setPresenterState(EPresenterState.STATE_ROOT);
			break;
		case WRITE_CONTACTS_PERMISSION_DENIED:
			setPresenterState(EPresenterState.STATE_ROOT);
			break;
		case SEND_SMS:
			sendSms();
			break;
		// The same no-account message is shown both when IM is not possible and when no usable
		// buddy key could be built.
		case SEND_IM:
			if (canSendIm()) {
				if (!sendIm(makeBuddyKeyForSendIm())) {
					firePresenterEvent(Events.SHOW_INFO_LONG, getString(R.string.tNoAccountActive));
				}
			}else {
				firePresenterEvent(Events.SHOW_INFO_LONG, getString(R.string.tNoAccountActive));
			}
			break;
		case OPTIONS_PROMPT_DISMISSED:
			setPresenterState(EPresenterState.STATE_ROOT);
			break;
		case DELETE_PROMPT_DISMISSED:
			setPresenterState(EPresenterState.STATE_ROOT);
			break;
		case CREATE_NEW_CONTACT:
			addNewContact();
			break;
		// The contact is read with blockingGet on the calling thread. If the contact is missing,
		// nothing happens. A null or empty display name becomes "". The success message is shown
		// only when addFavorite returns true.
		case FAV_SHORT_ADD: {
			Contact contact = mControllers.contacts.getContactsApi().getContact()
					.byId(getActiveContactId())
					.asMaybe().blockingGet();
			if (contact == null) {
				return;
			}
			String name = TextUtils.isEmpty(contact.getDisplayName())
					? ""
					: contact.getDisplayName();

			FavoriteDataItem item = FavoriteDataItem.builder(contact.getIntId(), name)
					.setImageUri(contact.getPhotoUri())
					.build();
			if (mControllers.contacts.getFavoritesApi().addFavorite(item)) {
				firePresenterEvent(Events.SHOW_INFO_LONG, getString(R.string.tFavoriteAddSuccess));
			}
			break;
		}
		// loadPhoneNumbersBlocking waits for a contact query, and that work is handed to
		// offloadLightWork rather than run here.
		case FAV_CALL_OPTIONS: {
			final FavoriteDataItem item = (FavoriteDataItem) getActiveItemData()
					.getSerializable(FAVORITE_DATA_ID);
			if (item == null) {
				Log.e(TAG, "screenAction: Failed to find display favorite in " + getActiveItemData());
				return;
			}
			offloadLightWork(() -> scheduleFavoriteCallOptionsPopup(item));
			break;
		}
		// On the favorites tab the selected favorite itself is removed. Elsewhere the favorite is
		// looked up by the selected contact's ID, with an empty ID becoming -1. Integer.valueOf
		// throws NumberFormatException on a non-numeric ID.
		case FAV_REMOVE: {
			final FavoriteDataItem item;
			if (getActiveFilterType() == GlobalConstants.EContactsFilterType.FAVORITES) {
				item = (FavoriteDataItem) getActiveItemData().getSerializable(FAVORITE_DATA_ID);
			} else {
				String activeContactId = getActiveContactId();
				int activeId = TextUtils.isEmpty(activeContactId)
						? -1 : Integer.valueOf(activeContactId);
				item = mControllers.contacts.getFavoritesApi().getFavorite(activeId);
			}
			if (item == null) {
				Log.e(TAG, "screenAction: Failed to find remove favorite in " + getActiveItemData());
				return;
			}
			// FAV_REMOVE_SUCCESS carries the removed item. undoFavoriteRemove adds such an item
			// back.
			if (mControllers.contacts.getFavoritesApi().removeFavorite(item)) {
				firePresenterEvent(Events.FAV_REMOVE_SUCCESS, item);
			} else {
				firePresenterEvent(Events.SHOW_INFO_SHORT, getString(R.string.tFavoriteRemoveFailed));
			}
			break;
		}
		default:
			break;
		}
	}
	//endregion

	protected boolean canSendIm() {
		if (getActiveFilterType() == GlobalConstants.EContactsFilterType.CONTACTS) {
			return sendIMAvailableForContacts();
		}
		if (isBuddyFilter()) {
			return sendIMAvailableForBuddies();
		}
		return false;
	}

	/**
	 * An XMPP buddy can always be messaged. A SIP buddy needs its account to exist and be
	 * registered, and that account must either be XMPP or have IM/presence enabled.
	 */
	protected boolean sendIMAvailableForBuddies() {
		Buddy buddy = getActiveItem(IBuddyListItem.class).getBuddy();
		if (buddy instanceof XmppBuddy) {
			return true;
		}
		// SIP buddy needs a registered account that is XMPP or has IM/presence on
		Account account = mControllers.accounts.getAccount(buddy.getAccountNickname());
		return account != null && account.isRegistered()
				&& (account.getType() == EAccountType.Xmpp || account.getBool(EAccountSetting.IsIMPresence));
	}

	/**
	 * The contact is only loaded when the IMPS license feature and the ImPresence setting are both
	 * on, so otherwise the result is false. The contact must also have a non-empty extension.
	 */
	private boolean sendIMAvailableForContacts() {
		Contact contact = null;
		if (mControllers.license.checkFeature(EFeature.IMPS) && mControllers.settings.getBool(ESetting.ImPresence)) {
			contact = mControllers.contacts.getContactsApi().getContact()
					.byId(getActiveContactId())
					.withSoftPhones()
					.asMaybe().blockingGet();
		}
		return contact != null && !TextUtils.isEmpty(contact.getExtension());
	}

	protected void sendSms() {
	}

	/**
	 * For a contact, builds a SIP buddy key from the account's user@domain and the contact's
	 * extension with domain. If the contact or its account is missing, the contacts filter falls
	 * through and "" is returned, which makes sendIm return false.
	 */
	private String makeBuddyKeyForSendIm() {
		if (getActiveFilterType() == GlobalConstants.EContactsFilterType.CONTACTS) {
			Contact sipContact = mControllers.contacts.getContactsApi().getContact()
					.byId(getActiveContactId())
					.withSoftPhones()
					.asMaybe().blockingGet();
			if (sipContact != null) {
				Account account = Controllers.get().accounts.getAccount(sipContact.getAccountId());
				if (account != null) {
					return BuddyKeyUtils.getNewBuddyKey(EAccountType.Sip,
							ImpsUtils.getUserAtDomainForAccount(account), sipContact.getExtensionWithDomain());
				}
			}
		}
		if (isBuddyFilter()) {
			return getBuddyKeyForSelectedBuddy();
		}
		return "";
	}

	protected String getBuddyKeyForSelectedBuddy() {
		IBuddyListItem buddy = getActiveItem(IBuddyListItem.class);
		return buddy.getBuddy().getUniqueIdentifier();
	}

	/**
	 * Rejects an empty key, and rejects a key that Participant cannot give a type. The
	 * conversation type is set to SIP or XMPP to match the parsed participant.
	 */
	protected Boolean sendIm(String buddyKey) {
		Bundle bundle = new Bundle();
		ArrayList<String> selectedParticipants = new ArrayList<String>();
		if (TextUtils.isEmpty(buddyKey)) {
			return false;
		}
		selectedParticipants.add(buddyKey);
		bundle.putStringArrayList("BUDDY_IDS", selectedParticipants);
		Participant participant = new Participant(buddyKey);
		if (participant.getType() == null) {
			return false;
		}
		bundle.putInt("CONVERSATION_TYPE", participant.getType() == Participant.EParticipantType.SIP ? ImConversationData.IM_SIP : ImConversationData.IM_XMPP);
		firePresenterEvent(Events.SHOW_IM_CONVERSATION, bundle);
		return true;
	}

	/**
	 * With IM presence off, only a message is shown. More than one eligible account opens a
	 * chooser and records the state so reloadScreen can show it again. Exactly one account skips
	 * the chooser. None shows an error.
	 */
	public void addNewBuddy() {
		if (!mControllers.settings.getBool(ESetting.ImPresence)) {
			firePresenterEvent(Events.SHOW_INFO_LONG, getString(R.string.tIMDisabled));
			return;
		}
		List<Account> buddyAddableAccounts = getAllBuddyAddableAccounts();
		if (buddyAddableAccounts.size() > 1) {
			setPresenterState(EPresenterState.STATE_NEW_BUDDY_ACCOUNTS);
			firePresenterEvent(Events.SHOW_ACCOUNTS_CHOOSER);
		} else if (buddyAddableAccounts.size() == 1) {
			onAccountSelected(buddyAddableAccounts.get(0));
		} else {
			firePresenterEvent(Events.SHOW_INFO_LONG, getString(R.string.tMissingXmppAndSipAccounts));
		}
	}

	/**
	 * Outside the contacts and buddies tabs the state is left as it is, but the permission check
	 * is still requested. The GRANTED branch only acts on the states it knows.
	 */
	public void addNewContact() {
		switch (getActiveFilterType()) {
		case CONTACTS:
			setPresenterState(EPresenterState.STATE_NEW_CONTACT_PERMISSION);
			break;
		case BUDDIES:
			setPresenterState(EPresenterState.STATE_NEW_SIP_BUDDY_PERMISSION);
			break;
		default:
			break;
		}
		firePresenterEvent(Events.CHECK_WRITE_CONTACTS_PERMISSION);
	}

	public void addNewFavorites() {
		setPresenterState(EPresenterState.STATE_NEW_FAVORITE_PERMISSION);
		firePresenterEvent(Events.CHECK_WRITE_CONTACTS_PERMISSION);
	}

	/**
	 * A null account means the chooser was cancelled, so the state resets. SIP goes through the
	 * WRITE_CONTACTS check before the edit screen. XMPP returns to root at once and is blocked
	 * while the user's own presence is offline. Other account types change nothing.
	 */
	public void onAccountSelected(Account account) {
		if (account == null) {
			setPresenterState(EPresenterState.STATE_ROOT);
		} else if (account.getType() == EAccountType.Sip) {
			setPresenterState(EPresenterState.STATE_NEW_SIP_BUDDY_PERMISSION);
			mActiveAccount = account;
			firePresenterEvent(Events.CHECK_WRITE_CONTACTS_PERMISSION);
		} else if (account.getType() == EAccountType.Xmpp) {
			Bundle bundle = new Bundle();
			bundle.putString("KEY_ACCOUNT_NICKNAME", account.getStr(EAccountSetting.Nickname));
			setPresenterState(EPresenterState.STATE_ROOT);
			if (mControllers.presence.getPresence() != null && mControllers.presence.getPresence().isStatusOffline()) {
				firePresenterEvent(Events.SHOW_INFO_LONG, getString(R.string.tAddXmppBuddyWhileOffline));
			} else {
				firePresenterEvent(Events.SHOW_ADD_XMPP_BUDDY_SCREEN, bundle);
			}
		}
	}

	/**
	 * Only active IM accounts that are not hardwired, the same filter the account select screen is
	 * given.
	 */
	private List<Account> getAllBuddyAddableAccounts() {
		return mControllers.accounts.getAccountsProvider().getAccounts(AccountsFilter.ACTIVE_IM_NO_HARDWIRED);
	}

	/**
	 * The item at the active position must be a BuddyRequest, which holds while the requests
	 * provider is the current one.
	 */
	protected void showBuddyRequestOptions() {
		BuddyRequest buddyRequest = (BuddyRequest) getDataProvider().getItemAt(getActiveItemPosition());
		Bundle data = new Bundle(1);
		data.putParcelable("KEY_BUDDY_REQUEST", buddyRequest);
		firePresenterEvent(Events.SHOW_REQUEST_PROMPT, data);
	}

	/**
	 * With no numbers, a message is shown. With exactly one, that number is called without a
	 * picker. With more, the view gets the favorite and the numbers to choose from.
	 */
	private void scheduleFavoriteCallOptionsPopup(@NonNull FavoriteDataItem item) {
		final ArrayList<ArrayListItem> foundNumbers = loadPhoneNumbersBlocking(item);
		if (foundNumbers.isEmpty()) {
			firePresenterEvent(Events.SHOW_INFO_LONG, getString(R.string.tFavoriteNoNumbers));
			return;
		}
		if (foundNumbers.size() == 1) {
			directlyCallFavorite(item, foundNumbers.get(0).secondaryText);
		} else {
			Bundle data = new Bundle(2);
			data.putParcelable("KEY_FAVORITE_ITEM", item);
			data.putParcelableArrayList("KEY_FAVORITE_NUMBERS", foundNumbers);
			firePresenterEvent(Events.FAV_CALL_OPTIONS_REQUIRED, data);
		}
	}

	public void undoFavoriteRemove(@NonNull FavoriteDataItem item) {
		mControllers.contacts.getFavoritesApi().addFavorite(item);
	}

	/**
	 * Updates the given item in place and saves it through updateFavorite. Without rememberChoice,
	 * both the action and the address are cleared.
	 */
	public void updateFavoriteCallChoice(@NonNull FavoriteDataItem item, @Nullable String preferredAddress,
										 boolean rememberChoice) {
		if (rememberChoice) {
			// 1: call the preferred address directly
			item.preferredAction = FavoriteDataItem.ACTION_TYPE_CALL;
			item.preferredAddress = preferredAddress;
			mControllers.contacts.getFavoritesApi().updateFavorite(item);
		} else {
			// 0: no preferred action
			item.preferredAction = FavoriteDataItem.ACTION_TYPE_NONE;
			item.preferredAddress = null;
			mControllers.contacts.getFavoritesApi().updateFavorite(item);
		}
	}

	/**
	 * The call is posted, so it runs after the current work. If placing the call fails, the phone
	 * controller's last error text is shown. Each attempt is reported to analytics first.
	 */
	public void directlyCallFavorite(@NonNull FavoriteDataItem item, @NonNull String phoneNumber) {
		post(() -> {
			BIAnalytics.get().reportUIClick("dial-from-Favorites-listing");
			if (!mControllers.phone.call(phoneNumber, null, item.name,
					CallData.ECallType.Generic)) {
				firePresenterEvent(Events.SHOW_INFO_LONG, mControllers.phone.getLastError().getDescription());
			}
		});
	}

	/**
	 * A stored call preference dials right away. A message preference is only logged. Any other
	 * value goes through the number lookup and picker.
	 */
	private void handleFavoriteView() {
		final FavoriteDataItem item = (FavoriteDataItem) getActiveItemData().getSerializable(FAVORITE_DATA_ID);
		if (item == null) {
			Log.e(TAG, "handleFavoriteView: Failed to find favorite in " + getActiveItemData());
			return;
		}
		switch (item.preferredAction) {
		case FavoriteDataItem.ACTION_TYPE_CALL:
			directlyCallFavorite(item, item.preferredAddress);
			break;
		case FavoriteDataItem.ACTION_TYPE_MESSAGE:
			Log.w(TAG, "Favorite clicked, preferred action unsupported");
			break;
		default:
			offloadLightWork(() -> scheduleFavoriteCallOptionsPopup(item));
			break;
		}
	}

	/**
	 * Loads the favorite's contact with regular and soft phone numbers, drops empty numbers,
	 * formats the rest, and labels each one. A missing contact gives an empty list. The cast
	 * relies on RxJava's toList collecting into an ArrayList by default.
	 */
	private ArrayList<ArrayListItem> loadPhoneNumbersBlocking(@NonNull FavoriteDataItem item) {
		return (ArrayList<ArrayListItem>) mControllers.contacts.getContactsApi().getContact()
				.byId(String.valueOf(item.id)).withPhones().withSoftPhones()
				.asMaybe()
				.flatMapObservable(contact -> Observable.fromIterable(contact.getAllPhoneNumbers()))
				.filter(PhoneNumber::isNonEmptyNumber)
				.map((PhoneNumber number) -> {
					String formattedNumber = mControllers.phone.getFormattedNumber(number.getNumber(), false);
					return new ArrayListItem(item.id, number.getCombinedNumberLabel(getContext()), formattedNumber);
				})
				.toList().blockingGet();
	}

	/**
	 * The position is captured before the asynchronous removal. The contact is removed on the io
	 * scheduler and the result is handled on the main thread. ACTIVE_ITEM_DELETED is fired only if
	 * the user is still on the filter the item came from. A failure is only logged.
	 */
	protected void deleteActiveItem() {
		final int itemPosition = getActiveItemPosition();
		Log.d(TAG, "deleteActiveItem: START DELETE; itemPosition " + itemPosition);
		switch (getActiveItemFilterType()) {
		case CONTACTS:
			mControllers.contacts.getContactsApi().removeContact(getActiveContactId())
					.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(() -> {
						Log.d(TAG, "deleteActiveItem: SUCCESSFULLY; itemPosition " + itemPosition);
						if (getActiveItemFilterType() == getActiveFilterType()) {
							firePresenterEvent(Events.ACTIVE_ITEM_DELETED, itemPosition, 0);
						}
					}, e -> Log.d(TAG, "deleteActiveItem: NOT DELETED; itemPosition " + itemPosition, e));
			break;
		case BUDDIES:
			deleteBuddy();
			break;
		default:
			break;
		}
	}

	/**
	 * Reads the item through the buddy controller's provider directly, after checking that the
	 * item count exceeds the position. The buddy is removed by account nickname and IM address.
	 */
	protected void deleteBuddy() {
		int itemPosition = getActiveItemPosition();
		if (mControllers.buddy.getDataProvider().getItemsCount() > itemPosition) {
			IBuddyListItem dataItem = (IBuddyListItem) mControllers.buddy.getDataProvider().getItemAt(itemPosition);
			if (dataItem != null && dataItem.getBuddy() != null) {
				String accountNickname = dataItem.getAccountNickname();
				String buddyAddress = dataItem.getBuddy().getImAddress();
				mControllers.buddy.removeBuddy(accountNickname, buddyAddress, true);
				Log.d(TAG, "deleteActiveItem: SUCCESSFULLY; itemPosition " + itemPosition);
			}
		} else {
			Log.d(TAG, "deleteActiveItem: NOT DELETED; itemPosition " + itemPosition);
		}
	}

	/**
	 * The state is set before the prompt, so reloadScreen can show the prompt again if the view is
	 * recreated.
	 */
	private void fireDeleteSurePrompt() {
		Log.d(TAG, "fireDeleteSurePrompt: ");
		setPresenterState(EPresenterState.STATE_DELETE_PROMPT);
		firePresenterEvent(Events.SHOW_DELETE_SURE_PROMPT);
	}

	/**
	 * XMPP buddies have their own details screen. Everything else uses the contact details screen
	 * with the same bundle.
	 */
	protected void showDetailsScreen() {
		if (isActiveXmppBuddy()) {
			firePresenterEvent(Events.SHOW_BUDDY_DETAILS_SCREEN, getActiveItemData());
		} else {
			firePresenterEvent(Events.SHOW_CONTACT_DETAILS_SCREEN, getActiveItemData());
		}
	}

	/**
	 * False on any tab except buddies. On buddies, the active item must be an IBuddyListItem.
	 */
	protected boolean isActiveXmppBuddy() {
		Buddy buddy = (getActiveFilterType() == GlobalConstants.EContactsFilterType.BUDDIES)
				? getActiveItem(IBuddyListItem.class).getBuddy() : null;
		return (buddy instanceof XmppBuddy);
	}

	// ------------------------------------------------------------------------
	// ---------------------State getters/setters--------------------------------
	// ------------------------------------------------------------------------
	public EPresenterState getPresenterState() {
		return mPresenterState;
	}

	public void setPresenterState(EPresenterState state) {
		mPresenterState = state;
	}

	// ------------------------------------------------------------------------
	// ---------------------        Callbacks           ------------------------
	// ------------------------------------------------------------------------

	/**
	 * IBuddyCtrlObserver
	 */
	@Override
	public void onBuddyListUpdated() {
		firePresenterEvent(Events.LIST_UPDATED);
	}

	@Override
	public void onOwnerChanged() {
	}

	@Override
	public void onBuddyPresenceChanged(Buddy buddy) {
		if (isBuddyFilter()) {
			firePresenterEvent(Events.LIST_UPDATED);
		}
		if (getActiveFilterType() == GlobalConstants.EContactsFilterType.CONTACTS) {
			mContactsBuddyPresenceChangedSubject.onNext(new Object());
		}
	}

	@Override
	public void onBuddyFilterChanged(IBuddyCtrlEvents.EBuddyFilterType filter) {
		if (isBuddyFilter()) {
			firePresenterEvent(Events.SUBFILTER_TYPE_CHANGED);
			firePresenterEvent(Events.LIST_LOADED, false);
		}
	}

	@Override
	public void onPresenceUpdate(OwnPresence currentPresence, OwnPresence previousPresence) {
	}

	public boolean isBuddyFilter() {
		return getActiveFilterType() == GlobalConstants.EContactsFilterType.BUDDIES;
	}

	/**
	 * Called on the io scheduler from the throttled contact change stream.
	 */
	private void onContactListChanged() {
		Log.d(TAG, "onContactListChanged");
		if (mContactsDataProvider != null) {
			mContactsDataProvider.refilter();
		}
	}

	@Override
	public void onDirectoryContactListUpdated() {
		mLdapLoading = false;
		if (getActiveFilterType() == GlobalConstants.EContactsFilterType.LDAP) {
			firePresenterEvent(Events.LIST_LOADED, true);
		}
	}

	@Override
	public void onRemoteEndPresenceChanged(String accountNickname, String remoteAddress, EPresenceStatus status, String note) {
		if (getActiveFilterType() == GlobalConstants.EContactsFilterType.FRIENDS) {
			firePresenterEvent(Events.LIST_UPDATED);
		}
	}

	@Override
	public void onBuddyRequestNumberChanged(int newRequestCount, int allRequestsCount) {
		if (newRequestCount > 0) {
			setRequestFilterType();
			setActiveTab(ETabs.BUDDIES_TAB);
		} else if (allRequestsCount == 0 && isRequestsAdapter()) {
			setBuddyFilterType(IBuddyCtrlEvents.EBuddyFilterType.ALL);
			firePresenterEvent(Events.LIST_UPDATED);
		}
		firePresenterEvent(Events.SETUP_SPINNER);
	}

	protected void setRequestFilterType() {
		setBuddyFilterType(IBuddyCtrlEvents.EBuddyFilterType.REQUESTS);
	}

	/**
	 * Counts all requests, both seen and new.
	 */
	public boolean isRequestAvailable() {
		return mControllers.presence.getBuddyRequestsCount() > 0;
	}

	public boolean isNewBuddyRequestsAvailable() {
		return mControllers.presence.getNewRequestsCount() > 0;
	}

	/**
	 * The accept-all and decline-all buttons need more than one request. With exactly 1 request
	 * they stay hidden.
	 */
	public boolean areRequestsButtonsVisible() {
		return isRequestsAdapter() && getItemsCount() > 1;
	}

	/**
	 * The buddy subfilter is held by the buddy controller, not by this presenter.
	 */
	protected IBuddyCtrlEvents.EBuddyFilterType getCurrentBuddyFilterType() {
		return mControllers.buddy.getBuddyFilterType();
	}

	protected void setCurrentBuddyFilterType(IBuddyCtrlEvents.EBuddyFilterType filter) {
		mControllers.buddy.setBuddyFilterType(filter);
	}

	/**
	 * Returns -1 when the buddies tab is not active.
	 */
	public int getSubFilterType() {
		if (isBuddyFilter()) {
			switch (getCurrentBuddyFilterType()) {
			case ALL:
				return SUBTYPE_ALL;
			case ONLINE:
				return SUBTYPE_ONLINE;
			case REQUESTS:
				return SUBTYPE_REQUESTS;
			}
		}
		return -1;
	}

	/**
	 * Ignored off the buddies tab or for an unknown value.
	 */
	public void setSubFilterType(int type) {
		if (isBuddyFilter()) {
			switch (type) {
			case SUBTYPE_ALL:
				setBuddyFilterType(IBuddyCtrlEvents.EBuddyFilterType.ALL);
				break;
			case SUBTYPE_ONLINE:
				setBuddyFilterType(IBuddyCtrlEvents.EBuddyFilterType.ONLINE);
				break;
			case SUBTYPE_REQUESTS:
				setBuddyFilterType(IBuddyCtrlEvents.EBuddyFilterType.REQUESTS);
				break;
			}
		}
	}

	/**
	 * newText must not be null. Blank text is stored as a null query for contacts and buddies, but
	 * as "" for LDAP, which also sets the loading flag until the directory answers. If the
	 * contacts provider is missing, the query is not stored at all. Favorites and UNKNOWN do
	 * nothing.
	 */
	public void initSearch(String newText) {
		newText = newText.trim();
		switch (getActiveFilterType()) {
		case CONTACTS:
			if (mContactsDataProvider != null) {
				setSearchQuery(!newText.isEmpty() ? newText : null);
				mContactsDataProvider.filterData(newText);
			} else {
				Log.d(TAG, "ContactDataProvider is null!!");
			}
			break;
		case BUDDIES:
			setSearchQuery(!newText.isEmpty() ? newText : null);
			if (getDataProvider() instanceof IFilterableDataProvider) {
				((IFilterableDataProvider) getDataProvider()).filterData(newText);
			}
			break;
		case LDAP:
			mLdapLoading = true;
			mControllers.ldapContact.setDirectorySearchString(newText);
			setSearchQuery(newText);
			break;
		}
	}

	/**
	 * False only between creating the index-letter provider and its first load.
	 */
	public boolean isIndexerDataReady() {
		return mIndexesReady;
	}

	public boolean clearFavorites() {
		return mControllers.contacts.getFavoritesApi().clearFavorites();
	}

	public boolean hasFavorites() {
		return mControllers.contacts.getFavoritesApi().getFavoritesProvider().getItemsCount() > 0;
	}

	/**
	 * Limits the account select screen to active IM accounts that are not hardwired.
	 */
	public Bundle getAccountSelectData() {
		Bundle bundle = new Bundle(2);
		bundle.putInt("ACCOUNT_FILTER", AccountSelectScreen.FILTER_IM_ACTIVE_NO_HARDWIRED);
		bundle.putString("SCREEN_TITLE", getString(R.string.tChooseAccountRecipient));
		return bundle;
	}

	/**
	 * An unknown value leaves the presenter state unchanged.
	 */
	public void finishAccountSelection(int nickName) {
		Account account = mControllers.accounts.getAccount(nickName);
		if (account != null) {
			onAccountSelected(account);
		}
	}

	/**
	 * This method and the three request methods below pass straight through to the presence
	 * controller.
	 */
	public void acceptAllBuddyRequests() {
		mControllers.presence.acceptAllBuddyRequests();
	}

	public void declineAllBuddyRequests() {
		mControllers.presence.declineAllBuddyRequests();
	}

	public void handleRequestResponse(BuddyRequest request, IBuddyRequest.EXmppResponseType responseType) {
		mControllers.presence.handleXmppResponse(request, responseType);
	}

	public void markRequestsSeen() {
		mControllers.presence.setAllBuddyRequestsSeen();
	}

	/**
	 * Removes the listeners of every tab, whatever tab is active, so setupSubscriptions always
	 * starts from nothing.
	 */
	protected void detachAll() {
		mObservables.ldapContact.detachObserver(this);
		mObservables.buddy.detachObserver(this);
		IFilterableDataProvider<Buddy> buddyDataProvider = (IFilterableDataProvider) mControllers.buddy.getDataProvider();
		if (buddyDataProvider != null) {
			buddyDataProvider.detachWeakListener(mBuddyDataProviderListener);
		}
		mControllers.contacts.getFavoritesApi().getFavoritesProvider().detachWeakListener(mFavoritesDataListener);
		mControllers.buddy.getUserAddedBuddyObservable().detachObserver(mUserAddedBuddyObserver);
	}

	@Override
	@MainThread
	public void onLowMemory() {
		super.onLowMemory();
		if (mContactsDataProvider != null && getActiveFilterType() != GlobalConstants.EContactsFilterType.CONTACTS) {
			mContactsDataProvider.clean();
			mContactsDataProvider = null;
		}
	}

	public void clearDirectoryDataProvider() {
	}

	/**
	 * The REQUESTS subfilter is skipped because its list comes from the presence provider, not
	 * from this one.
	 */
	public IFilterableDataProvider.DataProviderListener mBuddyDataProviderListener = new IFilterableDataProvider.DataProviderListener() {
		@Override
		public void onDataLoaded(boolean isEmpty) {
			if (isBuddyFilter() && getCurrentBuddyFilterType() != IBuddyCtrlEvents.EBuddyFilterType.REQUESTS) {
						firePresenterEvent(Events.LIST_LOADED, false);
			}
		}

		@Override
		public void onDataLoading() {
			if (isBuddyFilter() && getCurrentBuddyFilterType() != IBuddyCtrlEvents.EBuddyFilterType.REQUESTS) {
						firePresenterEvent(Events.LOADING_STATE);
			}
		}
	};

	//region Unused Callbacks
	@Override
	public void onAccountsChanged(AccountsChangeInfo mAccountsChange) {
	}

	@Override
	public void onAccountStatusChanged(Account anAccount, boolean isPushTunnel) {
	}

	@Override
	public void onAccountVMNumberChanged(VoiceMail voiceMail) {
	}

	/**
	 * ServiceConnected Callback
	 *
	 * @param isConnected
	 */
	@Override
	public void onServiceConnectionStatusChanged(boolean isConnected) {
	}

	@Override
	public void onPrimaryAccountChanged(Account newPrimary) {
	}

	@Override
	public void onSubscriptionRequest() {

	}

	/**
	 * Called before owner will be changed
	 *
	 * @param newOwnerId
	 */
	@Override
	public void onBeforeOwnerChange(String newOwnerId) {

	}
	//endregion

	@SuppressLint({"RxLeakedSubscription", "CheckResult"})
	private void logContactsCount() {
		mControllers.contacts.getContactsApi().count()
				.subscribeOn(Schedulers.io())
				.subscribe((integer, e) ->
						Log.i(TAG, "Count: " + integer + ", error: " + e));
	}

	/**
	 * In debug builds the favorite lookup must finish within 6 ms, or an IllegalAccessError is
	 * thrown; a lookup that takes 7 ms throws. An empty contact ID is looked up as -1.
	 */
	public boolean isContactFavorite() {
		long timestamp = System.currentTimeMillis();

		String activeContactId = getActiveContactId();
		int activeId = TextUtils.isEmpty(activeContactId)
				? -1 : Integer.valueOf(activeContactId);
		FavoriteDataItem favorite = mControllers.contacts.getFavoritesApi().getFavorite(activeId);

		long elapsed = System.currentTimeMillis() - timestamp;
		if (ClientConfig.get().isDebugMode()) {
			if (elapsed > 6) {
				throw new IllegalAccessError("Too long " + elapsed);
			}
		}
		return favorite != null;
	}
}
