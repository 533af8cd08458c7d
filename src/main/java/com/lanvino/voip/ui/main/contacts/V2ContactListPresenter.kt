/*
 * Runs the contacts screen's tabbed lists. onCreate builds a ContactTabManager, and every later
 * member reads that manager's active tab, its data provider and the last clicked position to
 * answer the view or to fire Events. A click goes through setActiveItemPosition and then
 * viewDetailsScreen or viewEditScreen, which pack the active item into a Bundle through
 * activeItemData and send it in an event. A favorite click goes through handleFavoriteView
 * instead, which either dials at once or loads the favorite's numbers first. Data provider
 * callbacks come back through one shared listener that turns loads, updates and removals into list
 * events, and onCreate must run before any member that touches the lateinit manager.
 */
package com.lanvino.voip.ui.main.contacts

import android.annotation.SuppressLint
import android.os.Bundle
import com.lanvino.common.analytics.BIAnalytics
import com.lanvino.common.controller.accounts.Account
import com.lanvino.common.controller.accounts.AccountsFilter
import com.lanvino.common.controller.buddy.BuddyAvailability
import com.lanvino.common.controller.contacts.buddy.Buddy
import com.lanvino.common.controller.contacts.buddy.BuddyRequest
import com.lanvino.common.controller.contacts.buddy.SipBuddy
import com.lanvino.common.controller.contacts.buddy.XmppBuddy
import com.lanvino.common.controller.contacts.ldap.ILdapContactCtrlObserver
import com.lanvino.common.controller.contacts.local.favorites.FavoriteDataItem
import com.lanvino.common.controller.im.ImpsUtils
import com.lanvino.common.controller.presence.IPresenceCtrlObserver
import com.lanvino.common.controller.presence.IPresenceMatcher
import com.lanvino.common.controller.presence.OwnPresence
import com.lanvino.common.controller.presence.refactoring.EPresenceStatus
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.sdkwrapper.CallData
import com.lanvino.common.uiframework.helpers.ContactTabManager
import com.lanvino.common.uiframework.presenters.AbstractPresenter
import com.lanvino.common.uiframework.presenters.IPresenterEventTypeEnum
import com.lanvino.common.uireusable.dataprovider.IContactActionDataProvider
import com.lanvino.common.uireusable.dataprovider.IExtendedFilterableDataProvider
import com.lanvino.common.uireusable.dataprovider.IFilterableDataProvider
import com.lanvino.common.uireusable.datatypes.ContactTabItem
import com.lanvino.common.uireusable.datatypes.IPersonListItem
import com.lanvino.common.util.GlobalConstants
import com.lanvino.common.util.GlobalConstants.EContactsFilterType
import com.lanvino.voip.R
import java.io.Serializable

open class V2ContactListPresenter : AbstractPresenter(), ILdapContactCtrlObserver,
    IPresenceCtrlObserver {
    private val TAG = "ContactListPresenter"

    /**
     * Assigned only in onCreate, so reading it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mContactTabManager: ContactTabManager

    /**
     * Store position of active item (last clicked)
     * Can be used for receive active data in dataprovider
     * without User input
     */
    protected var mActiveItemPosition = GlobalConstants.ITEM_NOT_SELECTED_ID

    /**
     * Within this class it is only stored and read back, through setPermissionRequestSource and
     * permisssionRequestSoruce.
     */
    private var permissionRequestSource = EPermissionRequestSource.UNKNOWN

    /**
     * The search text is kept on each tab, so after setActiveTab this returns the new tab's
     * string. Setting it does not filter anything; initSearch does that.
     */
    var searchQuery: String
        get() = mContactTabManager.activeTab.lastSearchString
        set(searchString) {
            mContactTabManager.activeTab.lastSearchString = searchString
        }

    override fun onCreate() {
        super.onCreate()
        mContactTabManager =
            ContactTabManager(context, mControllers.buddy, mObservables.buddy,
                mControllers.contacts.favoritesApi,
                mControllers.contacts.contactsApi.observable, mControllers.contacts.contactsApi,
                mObservables.presence, mControllers.presence
            )
        // Attached as a weak observer here and detached again in onDestroy.
        mObservables.presence.attachWeakObserver(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        mObservables.presence.detachObserver(this)
    }

    /**
     * The non-null assertion throws if the manager has no tab list, while initDataProviders just
     * skips a null list.
     */
    val allTabs: ArrayList<ContactTabItem>
        get() = mContactTabManager.tabList!!

    fun initDataProviders() {
        // Every tab's provider gets the same listener, so callbacks from any tab fire the same
        // events. The listener is attached before loading starts, so callbacks from that load
        // reach it.
        mContactTabManager.tabList?.forEach { item ->
            item.dataProvider.attachWeakListenerV2(iExtendedFilterableDataProvider)
            item.dataProvider.initializeLoadingData()
        }
    }

    /**
     * Return active DataProvider
     */
    val dataProvider: IContactActionDataProvider<*>?
        get() = mContactTabManager.activeDataProvider

    /**
     * Assumes the active provider is an IFilterableDataProvider, and a ClassCastException follows
     * if it is not.
     */
    val isDataProviderLoading: Boolean
        get() = (mContactTabManager.activeDataProvider as IFilterableDataProvider<*>).isDataLoading

    val isDataProviderEmpty: Boolean
        get() = mContactTabManager.activeDataProvider.itemsCount == 0

    fun viewDetailsScreen() {
        // The favorites tab never opens a details screen; it dials or asks which number to use.
        if (mContactTabManager.activeTab.tagName == EContactsFilterType.FAVORITES) {
            handleFavoriteView()
        } else {
            showDetailsScreen()
        }
    }

    /**
     * True only when the requests sub-filter is set and the BUDDIES tab is also active.
     */
    fun isRequestSubFilter(): Boolean {
        return mContactTabManager.subFilterType == mContactTabManager.SUBTYPE_REQUESTS
                && mContactTabManager.activeTab.tagName == EContactsFilterType.BUDDIES
    }

    /**
     * Send Event for update data for Details Screen
     */
    protected fun showDetailsScreen() {
        firePresenterEvent(Events.SHOW_DETAILS_SCREEN, activeItemData)
    }

    /**
     * Needs a valid selection: mActiveItemPosition goes straight into getItemAt, and the cast
     * throws if that item is not an IPersonListItem.
     */
    protected fun getActiveContactId(): String {
        return (mContactTabManager.activeDataProvider.getItemAt(mActiveItemPosition) as IPersonListItem).uniqueIdentifier
    }

    /**
     * Collects the data of the active item of the active tab
     */
    val activeItemData: Bundle get() {
        // A new Bundle is built on each read, so callers such as viewEditScreen can add keys
        // without changing later reads.
        val bundle = Bundle()
        // The tab type is stored under CONTACT_TYPE for every tab, so a receiver can tell which of
        // the other keys to expect.
        bundle.putSerializable("CONTACT_TYPE", mContactTabManager.activeTab.tagName)
        when (mContactTabManager.activeTab.tagName) {
            EContactsFilterType.CONTACTS -> {
                bundle.putString("CONTACT_ID", getActiveContactId())
            }
            EContactsFilterType.BUDDIES -> {
                if (isRequestSubFilter()) {
                    // In requests mode the request comes from the request provider at the active
                    // position, and the active provider is still read at that same position below.
                    // For example, position 2 stores request 2 under REQUEST_BUDDY_ID and then
                    // checks item 2 of the active provider for XMPP or SIP.
                    val buddyReq = mContactTabManager.getBuddyReqestDataProvider().getItemAt(
                            mActiveItemPosition
                    )
                    bundle.putSerializable("REQUEST_BUDDY_ID", buddyReq as BuddyRequest as Serializable)
                }

                val buddy =
                    IPersonListItem::class.java.cast(
                        mContactTabManager.activeDataProvider.getItemAt(
                            mActiveItemPosition
                        )
                    )
                // Only XMPP and SIP buddies add keys. Any other item leaves just CONTACT_TYPE,
                // plus REQUEST_BUDDY_ID in requests mode.
                if (buddy is XmppBuddy) {
                    bundle.putString("CONTACT_SUB_TYPE", "XMPP")
                    // An XMPP buddy is identified by the key from ImpsUtils, while a SIP buddy
                    // below is identified by its contactId.
                    bundle.putString("KEY_BUDDY_ID", ImpsUtils.getBuddyKey(buddy as Buddy?))
                } else if (buddy is SipBuddy) {
                    bundle.putString("CONTACT_SUB_TYPE", "SIP")
                    bundle.putString("CONTACT_ID", buddy.contactId)
                }
            }
            EContactsFilterType.FAVORITES -> {
                val favoriteItem =
                    mContactTabManager.activeDataProvider.getItemAt(mActiveItemPosition) as FavoriteDataItem
                bundle.putSerializable("FAVORITE_DATA_ID", favoriteItem as Serializable)
            }
            EContactsFilterType.LDAP -> {
                // For LDAP the list position itself is sent as CONTACT_ID, not a value taken from
                // the item.
                bundle.putString("CONTACT_ID", mActiveItemPosition.toString())
            }
            else -> {
            }
        }
        return bundle
    }

    @SuppressLint("SwitchIntDef")
    fun handleFavoriteView() {
        //get all needed data from bundle
        val favoriteItem = activeItemData.getSerializable("FAVORITE_DATA_ID") as FavoriteDataItem

        //get action for Favorite PressClick
        val favoriteAction = favoriteItem.preferredAction

        // Only ACTION_TYPE_CALL dials at once, using the stored preferredAddress, and the !!
        // throws if that address is null. ACTION_TYPE_NONE and every other value take the same
        // number-lookup path.
        when (favoriteAction) {

            FavoriteDataItem.ACTION_TYPE_NONE -> {
                //Favorite call if have only one number
                offloadLightWork(
                    Runnable { scheduleFavoriteCallOptionsPopup(favoriteItem) }
                )
            }
            FavoriteDataItem.ACTION_TYPE_CALL -> {
                directlyCallFavorite(favoriteItem, favoriteItem.preferredAddress!!)
            }
            else -> {
                offloadLightWork(
                    Runnable { scheduleFavoriteCallOptionsPopup(favoriteItem) }
                )
            }
        }
    }

    private fun scheduleFavoriteCallOptionsPopup(favoriteItem: FavoriteDataItem) {
        // Blocking load; handleFavoriteView therefore runs this method only through
        // offloadLightWork.
        val phoneNumbers =
            mControllers.contacts.favoritesApi.loadPhoneNumbersBlocking(
                favoriteItem
            )
        // Zero numbers show a toast, and exactly one number is dialed directly. Two or more send
        // FAVORITE_CALL_OPTION_DIALOG with the item and the full list.
        if (phoneNumbers.isEmpty()) {
            firePresenterEvent(
                Events.SHOW_TOAST,
                getString(R.string.tFavoriteNoNumbers)
            )
        } else if (phoneNumbers.size == 1) {
            // The number's secondaryText is used as the dial string, and the !! throws if it is
            // null.
            directlyCallFavorite(favoriteItem, phoneNumbers[0].secondaryText!!)
        } else {

            // The capacity of 2 matches the two entries put below.
            val callDialogParams = Bundle(2)
            callDialogParams.putParcelable("KEY_FAVORITE_ITEM", favoriteItem)
            callDialogParams.putParcelableArrayList("KEY_FAVORITE_NUMBERS", phoneNumbers)

            firePresenterEvent(Events.FAVORITE_CALL_OPTION_DIALOG, callDialogParams)
        }
    }

    fun updateFavoriteCallChoice(
        favorite: FavoriteDataItem,
        number: String?,
        rememberChoice: Boolean
    ) {
        // Passes the chosen number and the remember flag to the favorites store; nothing is dialed
        // here.
        mControllers.contacts.favoritesApi.updateFavoriteCallChoice(
            favorite, number, rememberChoice
        )
    }

    fun directlyCallFavorite(favorite: FavoriteDataItem, number: String) {
        // Reported before dialing, so a failed call is still counted.
        BIAnalytics.get().reportUIClick("dial-from-Favorites-listing")
        val success =
            mControllers.phone.call(number, null, favorite.name, CallData.ECallType.Generic)
        // On failure the phone controller's lastError description is shown as a toast.
        if (!success) {
            firePresenterEvent(
                Events.SHOW_TOAST, mControllers.phone.lastError.description
            )
        }
    }

    /**
     * Events
     */
    enum class Events : IPresenterEventTypeEnum {
        FILTER_TYPE_CHANGED,
        LIST_UPDATED,
        ITEM_UPDATED,
        REMOVED_ACTIVE_ITEM,
        SHOW_TOAST,
        FAVORITE_CALL_OPTION_DIALOG,
        SHOW_CONTACT_EDIT_SCREEN,
        SHOW_BUDDY_EDIT_SCREEN,
        SHOW_UNDO_ACTION_FOR_REMOVE,
        SETUP_VISIBILITY,
        SETUP_SPINER,
        SHOW_DETAILS_SCREEN;

        /**
         * Each constant returns itself as its event type.
         */
        override fun getType(): IPresenterEventTypeEnum = this
    }

    /**
     * One instance is shared by every tab's provider (see initDataProviders).
     */
    private val iExtendedFilterableDataProvider: IExtendedFilterableDataProvider =
        object : IExtendedFilterableDataProvider {

            override fun onDataLoaded(isEmpty: Boolean) {
                // Each finished load fires LIST_UPDATED and then SETUP_VISIBILITY whatever isEmpty
                // says. SETUP_SPINER is added only in requests mode.
                firePresenterEvent(Events.LIST_UPDATED)
                firePresenterEvent(Events.SETUP_VISIBILITY)
                if (isRequestSubFilter()) firePresenterEvent(Events.SETUP_SPINER)
            }

            // Loading start and added items fire no event.
            override fun onDataLoading() {}

            override fun addedItem() {}

            override fun updatedItem(position: Int?) {
                // The position, possibly null, is the event payload, with 0 as the second
                // argument.
                firePresenterEvent(Events.ITEM_UPDATED, position, 0)
            }

            override fun removedItem(position: Int?) {
                // Every removal is reported as REMOVED_ACTIVE_ITEM, whichever position it was.
                firePresenterEvent(Events.REMOVED_ACTIVE_ITEM, position, 0)
            }
        }

    fun changedFilterTab(activeTab: EContactsFilterType) {
        // The tab is switched before the event, so handlers that read activeTab see the new tab.
        setActiveTab(activeTab)
        firePresenterEvent(Events.FILTER_TYPE_CHANGED)
    }

    fun getLoadingString(): String {
        return mContactTabManager.activeTab.loadingString
    }

    fun getErrorDataString(): String {
        return mContactTabManager.activeTab.errorDataString
    }

    fun setActiveTab(activeTab: EContactsFilterType) {
        mContactTabManager.setActiveTab(activeTab)
    }

    val activeTab: ContactTabItem
        get() = mContactTabManager.activeTab

    /**
     * Not checked against the list size. Later reads pass it straight to getItemAt.
     */
    fun setActiveItemPosition(position: Int) {
        mActiveItemPosition = position
    }

    /**
     * Send Event for update data for Edit Screen
     */
    fun viewEditScreen() {
        // A fresh bundle from activeItemData; only the contact path adds SCREEN_ACTION to it.
        var data = activeItemData

        // Only an XMPP buddy goes to the buddy editor. SIP buddies and any other IPersonListItem
        // go to the contact editor marked ACTION_EDIT, and an item that is not an IPersonListItem
        // makes the cast throw.
        if (IPersonListItem::class.java.cast(mContactTabManager.activeDataProvider.getItemAt(mActiveItemPosition)) is XmppBuddy) {
            firePresenterEvent(Events.SHOW_BUDDY_EDIT_SCREEN, data)
        } else {
            //for propper screen use as edit screen
            data.putString("SCREEN_ACTION", "ACTION_EDIT")
            firePresenterEvent(Events.SHOW_CONTACT_EDIT_SCREEN, data)
        }
    }

    /**
     * If the favorite lookup emits an item, the undo event fires with it and that favorite is
     * removed. If the lookup errors, the active item is removed from the provider and the empty
     * error handler then swallows the error.
     */
    @SuppressLint("RxLeakedSubscription", "RxSubscribeOnError")
    fun deleteActiveItem() {
        //check is contact favorite
        mControllers.contacts.favoritesApi.calculateIsContactFavorite(getActiveContactId())
            .doOnError { mContactTabManager.activeDataProvider.removeActiveItem(mActiveItemPosition) }
            .subscribe({ favoriteDataItem ->
                firePresenterEvent(
                    Events.SHOW_UNDO_ACTION_FOR_REMOVE,
                    favoriteDataItem
                )
                mControllers.contacts.favoritesApi.removeFavorite(
                    favoriteDataItem
                )
            }, { })
    }

    /**
     * Re-adds the favorite that was sent with SHOW_UNDO_ACTION_FOR_REMOVE.
     */
    fun undoFavoriteRemove(favorite: FavoriteDataItem) {
        mControllers.contacts.favoritesApi.addFavorite(favorite)
    }

    fun isContactFavorite(): Boolean {
        return mControllers.contacts.favoritesApi.isContactFavorite(getActiveContactId())
    }

    val presenceMatcher: IPresenceMatcher?
        get() = mContactTabManager.activeTab.presenceMatcher

    /**
     * Filters only the active tab's provider. The text stored in searchQuery is a separate value.
     */
    fun initSearch(queryForSearch: String) {
        mContactTabManager.activeDataProvider.filterDataProvider(queryForSearch)
    }

    fun setSubFilterType(position: Int) {
        // The old value is kept to detect a move away from requests mode.
        val prev_filter = mContactTabManager.subFilterType
        mContactTabManager.subFilterType = position
        when (position) {
            // ALL and ONLINE filter the active provider by availability, and FILTER_TYPE_CHANGED
            // fires only when coming from REQUESTS. For example, REQUESTS to ONLINE filters by
            // Online and fires the event, while ALL to ONLINE only filters. Any other position
            // fires the event without filtering.
            mContactTabManager.SUBTYPE_ALL, mContactTabManager.SUBTYPE_ONLINE -> {
                val availabilityStatus = switcherAvailabiity(position)
                mContactTabManager.activeDataProvider.filterDataProvider(availabilityStatus)
                if (prev_filter == mContactTabManager.SUBTYPE_REQUESTS)
                    firePresenterEvent(Events.FILTER_TYPE_CHANGED)
            }
            else -> firePresenterEvent(Events.FILTER_TYPE_CHANGED)
        }
    }

    /**
     * Any position other than ALL or ONLINE maps to All.
     */
    fun switcherAvailabiity(position: Int): BuddyAvailability {
        return when (position) {
            mContactTabManager.SUBTYPE_ALL -> BuddyAvailability.All
            mContactTabManager.SUBTYPE_ONLINE -> BuddyAvailability.Online
            else -> BuddyAvailability.All
        }
    }

    fun getSubFilterType(): Int {
        return mContactTabManager.subFilterType
    }

    fun isRequestAvailable(): Boolean {
        // Counts the request provider whichever tab is active.
        return mContactTabManager.getBuddyReqestDataProvider().itemsCount > 0
    }

    override fun onBuddyRequestNumberChanged(newRequestCount: Int, allRequestsCount: Int) {
        // Any new request moves the screen to the BUDDIES tab in requests mode; a count of zero
        // changes nothing. No event is fired here.
        if (newRequestCount > 0) {
            mContactTabManager.setActiveTab(EContactsFilterType.BUDDIES)
            mContactTabManager.subFilterType = mContactTabManager.SUBTYPE_REQUESTS
        }
    }

    fun areRequestsButtonsVisible(): Boolean {
        // The bulk buttons need requests mode and at least two requests, so a single request
        // leaves them hidden.
        return (isRequestSubFilter()
                && mContactTabManager.getBuddyReqestDataProvider().itemsCount > 1)
    }

    /**
     * IPresenceCtrlObserver callbacks that take no action here.
     */
    override fun onPresenceUpdate(presence: OwnPresence?, previousPresence: OwnPresence?) {}

    override fun onSubscriptionRequest() {}

    fun acceptAllBuddyRequests() {
        mControllers.presence.acceptAllBuddyRequests()
    }

    fun declineAllBuddyRequests() {
        mControllers.presence.declineAllBuddyRequests()
    }

    override fun onRemoteEndPresenceChanged(
        accId: String?,
        remoteAddr: String?,
        presenceStatus: EPresenceStatus?,
        presenceMsg: String?
    ) {
    }

    val allBuddyAddableAccounts: List<Account>
        get() = mControllers.accounts.accountsProvider.getAccounts(AccountsFilter.ACTIVE_IM_NO_HARDWIRED)

    fun isPresenceStatusOffline(): Boolean {
        // A null presence counts as not offline.
        return mControllers.presence.presence != null
                && mControllers.presence.presence!!.isStatusOffline
    }

    override fun onDirectoryContactListUpdated() {}

    val permisssionRequestSoruce: EPermissionRequestSource
        get() = permissionRequestSource

    fun setPermissionRequestSource(state: EPermissionRequestSource) {
        permissionRequestSource = state
    }

    /**
     * Blocking lookup of the active contact. If no contact is found, nothing happens, and a
     * missing display name becomes an empty string. The toast is shown only when adding succeeds;
     * a failure gives no feedback.
     */
    fun addContactToFavorite() {

        //get contact from active item position
        val contact =
            mControllers.contacts.contactsApi.contact.byId(getActiveContactId()).asMaybe()
                .blockingGet()

        contact?.let { con ->
            //create favorite item for store
            val newFavoriteItem = FavoriteDataItem
                .builder(con.intId, con.displayName ?: "")
                .setImageUri(con.photoUri)
                .build()

            //try to add favorite to store
            val success = mControllers.contacts.favoritesApi.addFavorite(newFavoriteItem)
            if (success) {
                firePresenterEvent(
                    Events.SHOW_TOAST,
                    getString(R.string.tFavoriteAddSuccess)
                )
            }
        }
    }

    enum class EPermissionRequestSource {
        DELETE_DIALOG,
        ADD_PERSON,
        UNKNOWN
    }

    /**
     * When ldapModule is null, both methods return null and do nothing.
     */
    fun stopDirectoryProcess() = BriaGraph.ldapModule?.disconnect()
    fun startDirectoryProcess() = BriaGraph.ldapModule?.connect()

}
