/*
 * Shows a tabbed, searchable list of people whose tabs and data come from the presenter, and turns
 * the presenter's events into list refreshes, navigation, dialogs and an undo bar. onCreate builds
 * the recycler view, adapter, tabs, spinner and search view, and restores saved search state.
 * onStart subscribes to the presenter and onStop unsubscribes, so events only arrive between those
 * two calls. Tab, spinner, search and item actions are handed to the presenter. Before a contacts
 * permission request, the presenter stores which action asked for it, so the grant callback can
 * resume that add or delete flow.
 */
package com.lanvino.voip.ui.main.contacts

import android.Manifest
import android.app.Dialog
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.os.Bundle
import android.support.annotation.MainThread
import android.support.design.widget.TabLayout
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatDialog
import android.support.v7.widget.AppCompatSpinner
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView

import com.kennyc.view.MultiStateView
import com.lanvino.common.controller.accounts.Account
import com.lanvino.common.controller.contacts.local.favorites.FavoriteDataItem
import com.lanvino.common.controller.settings.EAccountSetting
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.branding.EAccountType
import com.lanvino.common.customelements.internal.AnimationUtils
import com.lanvino.common.customelements.internal.SpinnerUtils
import com.lanvino.common.customelements.internal.views.indexer.IndexLettersView
import com.lanvino.common.customelements.internal.views.undo.UndoActionView
import com.lanvino.common.permission.PermissionRequestCode
import com.lanvino.common.uiframework.annotations.Clickable
import com.lanvino.common.uiframework.annotations.Inject
import com.lanvino.common.uiframework.annotations.Layout
import com.lanvino.common.uiframework.annotations.Menu
import com.lanvino.common.uiframework.anyncbitmap.AbstractImageLoader
import com.lanvino.common.uiframework.coloring.Coloring
import com.lanvino.common.uiframework.dialogs.ScreenHolderDialog
import com.lanvino.common.uiframework.lists.array.ArrayListAdapter
import com.lanvino.common.uiframework.lists.array.ArrayListItem
import com.lanvino.common.uiframework.lists.recycler.OnRecyclerItemClickListener
import com.lanvino.common.uiframework.lists.recycler.OnRecyclerItemLongClickListener
import com.lanvino.common.uiframework.presenters.IPresenterEvent
import com.lanvino.common.uiframework.screens.AbstractScreen
import com.lanvino.common.uiframework.screens.IScreenEnum
import com.lanvino.common.uireusable.CustomSearchView
import com.lanvino.common.uireusable.adapters.GenericPersonAdapter
import com.lanvino.common.uireusable.dataprovider.ISimpleDataProvider
import com.lanvino.common.uireusable.datatypes.IPersonListItem
import com.lanvino.common.util.GlobalConstants
import com.lanvino.common.util.GlobalConstants.EContactsFilterType
import com.lanvino.common.util.LoaderFactory
import com.lanvino.common.util.Log
import com.lanvino.voip.R
import com.lanvino.voip.ui.main.dialer.MultiStateViewHelper
import com.lanvino.voip.ui.main.misc.EScreenList
import com.lanvino.voip.ui.main.settings.accountselect.AccountSelectScreen

/**
 * The Layout and Menu annotations supply the screen's view and options menu. The class is open and
 * generic over the presenter type so a subclass can bind a presenter derived from
 * V2ContactListPresenter.
 */
@Layout(R.layout.v2_contact_list_screen)
@Menu(R.menu.contact_list_menu)
open class V2ContactListScreen<Presenter : V2ContactListPresenter> : AbstractScreen<Presenter>() {

    /**
     * Created once in onCreate. reloadDataScreen re-attaches it and swaps its data provider
     * whenever the filter tab changes. Because it is lateinit, any event handled before onCreate
     * would throw.
     */
    protected lateinit var mAdapter: GenericPersonAdapter
    /**
     * Taken from the MultiStateViewHelper's recycler rather than injected, so it can only be read
     * after that helper exists in onCreate.
     */
    protected lateinit var mPersonsList: RecyclerView
    /**
     * Wraps the multi-state container. setVisibilities switches it between the error, loading,
     * empty and content states.
     */
    private lateinit var mMultiStateHelper: MultiStateViewHelper
    /**
     * The row view last tapped or long-pressed, used as the popup menu anchor in
     * showOptionsDialog. While it is still null, the popup menus are skipped.
     */
    private var mActiveItemView: View? = null
    private var mIndexLetterScroller: IndexLettersView? = null


    /**
     * Holds one tab per presenter filter tab, tagged with that tab's tagName. It slides out of
     * view while the search view is open.
     */
    @Inject(id = R.id.v2_contacts_list_screen_tabs)
    private lateinit var mTabWidget: TabLayout

    /**
     * Sub-filter chooser. setVisibilities makes it INVISIBLE rather than GONE on tabs without a
     * sub-filter, so the toolbar layout keeps its space.
     */
    @Inject(id = R.id.screen_toolbar_left_spinner, col = false)
    private lateinit var mSpinner: AppCompatSpinner

    /**
     * Nullable because the layout may not contain it. Most uses null-check it before calling into
     * it.
     */
    @Inject(col = false, id = R.id.v2_contacts_list_screen_search_view)
    protected var mSearchView: CustomSearchView? = null

    /**
     * A tap reaches onClick through the Clickable annotation and asks the presenter to decline
     * every pending buddy request.
     */
    @Clickable
    @Inject(id = R.id.v2_contacts_list_screen_decline_all,
            tag = 9, back = ESetting.ColorBrandTint, inv = true)
    private lateinit var mButtonDeclineAll: TextView

    /**
     * The counterpart of the decline button: a tap asks the presenter to accept every pending
     * buddy request.
     */
    @Clickable
    @Inject(id = R.id.v2_contacts_list_screen_accept_all,
            tag = 9, back = ESetting.ColorBrandTint, inv = true)
    private lateinit var mButtonAcceptAll: TextView

    /**
     * The row holding both request buttons. setVisibilities shows it or sets it GONE according to
     * presenter.areRequestsButtonsVisible.
     */
    @Inject(id = R.id.v2_contacts_list_screen_requests_buttons, col = false)
    private var mBuddyRequestsButtons: LinearLayout? = null

    @Inject(id = R.id.v2_contacts_list_screen_touched_letter,
            tag = 9, back = ESetting.ColorBrandTint, inv = true)
    private lateinit var mTouchedIndexLetter: TextView

    private val TAG = "ContactsListScreen"

    /**
     * Dialog ids passed to showDialog and matched in createDialog. Each id must differ from the
     * others or createDialog would build the wrong dialog.
     */
    private val SURE_DELETE_DIALOG_ID = 1

    private val FAVORITE_CALL_DIALOG_ID = 3

    /**
     * Id of the tablet overlay that hosts the contact edit screen inside a dialog.
     */
    private val CONTACT_EDIT_OVERLAY = 13500418

    /**
     * Passed to UndoActionView.setDuration to set how long the favorite-removal undo bar stays up.
     */
    private val UNDO_DELAY = 3000

    /**
     * The key used to save the search view state in onStop and read it back in onCreate.
     */
    private val SEARCH_STATE = "CONTACTS_SEARCH_STATE"


    /**
     * Unchecked cast from the base presenter class to Presenter. A subclass that binds a different
     * presenter type must override this method.
     */
    override fun getPresenterClass(): Class<Presenter> {
        return V2ContactListPresenter::class.java as Class<Presenter>
    }

    /**
     * Handles only V2ContactListPresenter.Events and ignores other event types. Each branch casts
     * event.data to the type that event carries, so a payload of the wrong type throws
     * ClassCastException.
     */
    override fun onPresenterEvent(event: IPresenterEvent<*, *>) {
        if(event.type is V2ContactListPresenter.Events) {
            val mEvent = event.type as V2ContactListPresenter.Events
            Log.i(TAG,"Presenter Event: "+mEvent.name);
            when (mEvent) {
                V2ContactListPresenter.Events.SETUP_VISIBILITY -> {
                    setVisibilities();
                }
                V2ContactListPresenter.Events.SETUP_SPINER -> {
                    setupSpinner();
                }
                // Rebinds the adapter to the new tab's provider first, then refreshes the state
                // view and the menu. invalidateMenu leads to updateMenuItems trimming items for
                // the new tab. Tabs that pull content from a server also start the directory
                // process and open the search view at once.
                V2ContactListPresenter.Events.FILTER_TYPE_CHANGED -> {
                    reloadDataScreen();
                    setVisibilities();
                    invalidateMenu();
                    if (presenter.activeTab.pullContentFromServer === true) {
                        presenter.startDirectoryProcess();
                        if (mSearchView != null) {
                            mSearchView!!.open(presenter.activeTab.cleanSearchOnClose);
                        }
                    }
                }

                V2ContactListPresenter.Events.LIST_UPDATED -> {
                    mAdapter.notifyDataChanged()
                }

                // The payload is the adapter position of the changed row, so only that row is
                // rebound.
                V2ContactListPresenter.Events.ITEM_UPDATED -> {
                    val itemPosition = event.data as Int
                    mAdapter.notifyItemChanged(itemPosition)
                }

                // The payload is the index of the removed row. Notifying the removal alone lets
                // the adapter animate it instead of redrawing the whole list.
                V2ContactListPresenter.Events.REMOVED_ACTIVE_ITEM -> {
                    val itemIndexRemoved = event.data as Int
                    mAdapter.notifyItemRemoved(itemIndexRemoved)

                }
                // The payload Bundle is passed on unchanged. The buddy tab opens the buddy
                // display, and every other tab opens the contact display.
                V2ContactListPresenter.Events.SHOW_DETAILS_SCREEN -> {
                    if(presenter.activeTab.tagName == GlobalConstants.EContactsFilterType.BUDDIES) {
                        mCoordinator.flow(event.data as Bundle).goTo(EScreenList.BUDDY_DISPLAY)
                    } else {
                        mCoordinator.flow(event.data as Bundle).goTo(EScreenList.CONTACT_DISPLAY)
                    }

                }
                V2ContactListPresenter.Events.SHOW_BUDDY_EDIT_SCREEN -> {
                    mCoordinator.flow(event.data as Bundle).goTo(EScreenList.BUDDY_DISPLAY)
                }
                V2ContactListPresenter.Events.SHOW_CONTACT_EDIT_SCREEN -> {
                    goToContactEditScreen(event.data as Bundle)
                }
                // The Bundle must carry KEY_FAVORITE_ITEM and KEY_FAVORITE_NUMBERS, because
                // createDialog reads both with non-null assertions.
                V2ContactListPresenter.Events.FAVORITE_CALL_OPTION_DIALOG -> {
                    var bundle : Bundle? = event.data as Bundle
                    showDialog(FAVORITE_CALL_DIALOG_ID, bundle, true)
                }
                // Shows an undo bar naming the removed favorite. Tapping undo within UNDO_DELAY
                // hands the same item back to presenter.undoFavoriteRemove. undoAction must
                // already exist, because the non-null assertion throws otherwise.
                V2ContactListPresenter.Events.SHOW_UNDO_ACTION_FOR_REMOVE -> {
                    var favoriteItem = event.data as FavoriteDataItem
                    var undoMessage = getString(R.string.tFavoriteRemoveSuccess, favoriteItem.name)

                    undoAction!!
                            .setButtonText(R.string.undo_action)
                            .setDuration(UNDO_DELAY)
                            .setListener(object : UndoActionView.UndoActionAdapter() {
                                public override fun onUndoClicked() {
                                    presenter.undoFavoriteRemove(favoriteItem)
                                }
                            })
                            .setMessageText(undoMessage)
                            .show(UndoActionView.POSITION_HIGH)

                }
                else -> {
                }
            }
        }
    }

    /**
     * On a tablet the edit screen opens as an overlay dialog over the list. Otherwise the
     * coordinator navigates to a full CONTACT_EDIT screen with the same Bundle.
     */
    fun goToContactEditScreen(bundle: Bundle) {
        if (isInTabletMode) {
            showDialog(CONTACT_EDIT_OVERLAY, bundle)
        } else {
            mCoordinator.flow(bundle).goTo(EScreenList.CONTACT_EDIT)
        }
    }

    @MainThread
    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.v2_contacts_list_screen_decline_all -> {
                presenter.declineAllBuddyRequests();
            }
            R.id.v2_contacts_list_screen_accept_all -> {
                presenter.acceptAllBuddyRequests();
            }
        }

    }

    /**
     * Picks the popup menu that matches the active tab, anchored at the bottom centre of the row
     * last touched. In the buddy request sub-filter it opens a bottom-sheet actions screen with
     * the presenter's active item data instead, which needs no anchor. Tabs other than these four
     * show nothing.
     */
    protected fun showOptionsDialog() {
        if(presenter.activeTab.tagName == GlobalConstants.EContactsFilterType.CONTACTS ) {
            if (mActiveItemView != null) {
                showPopupMenu(R.menu.contact_list_operations, mActiveItemView!!, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL)
            }
        }
        if(presenter.activeTab.tagName == GlobalConstants.EContactsFilterType.BUDDIES ) {
            if(presenter.isRequestSubFilter()) {
                showScreenForResult(EScreenList.BUDDY_REQUEST_ACTIONS, ScreenHolderDialog.DIALOG_BOTTOM_SHEET, presenter.activeItemData)
            } else if (mActiveItemView != null) {
                showPopupMenu(R.menu.buddy_list_operations, mActiveItemView!!, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL)
            }
        }
        if(presenter.activeTab.tagName == GlobalConstants.EContactsFilterType.LDAP ) {
            if (mActiveItemView != null) {
                showPopupMenu(R.menu.ldap_contact_list_operations, mActiveItemView!!, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL)
            }
        }
        if(presenter.activeTab.tagName == GlobalConstants.EContactsFilterType.FAVORITES ) {
            if (mActiveItemView != null) {
                showPopupMenu(R.menu.favorite_list_operations, mActiveItemView!!, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL)
            }
        }
    }

    /**
     * Order matters: the provider is set, the adapter is re-attached to the list, and one shared
     * listener takes both taps and long presses. The adapter is then refreshed and given the
     * presenter's current presence matcher. Running this again after a tab change or a permission
     * grant replaces the previous provider.
     */
    fun reloadDataScreen() {
        setDataProvider()
        mPersonsList.adapter = mAdapter
        mAdapter.setOnItemClickListener(mPersonItemClickListener)
        mAdapter.setOnItemLongClickListener(mPersonItemClickListener)
        mAdapter.notifyDataChanged()
        mAdapter.setPresenceMatcher(presenter.presenceMatcher)
    }

    /**
     * Unchecked cast: the presenter's provider is assumed to supply IPersonListItem entries.
     */
    private fun setDataProvider() {
        val dataProvider : ISimpleDataProvider<IPersonListItem> = presenter.dataProvider as ISimpleDataProvider<IPersonListItem>
        mAdapter.setDataProvider(dataProvider)
    }

    /**
     * Subscribes after super.onStart so presenter events only reach a started screen. It pairs
     * with unsubscribe in onStop.
     */
    override fun onStart(bundle: Bundle?) {
        super.onStart(bundle)
        presenter.subscribe(this)
    }



    /**
     * Stores null when there is no search view, and restoreLayoutState then skips restoring.
     */
    fun saveLayoutState(isScreenFinishing: Boolean) {
        save(SEARCH_STATE, mSearchView?.saveState())
    }

    /**
     * Restores only when both a saved entry and a search view exist. The entry is expected to be a
     * Bundle.
     */
    fun restoreLayoutState() {
        if (restore(SEARCH_STATE) != null && mSearchView != null) {
            mSearchView?.restoreState(restore(SEARCH_STATE) as Bundle)
        }
    }

    /**
     * Saves the search state before unsubscribing so the search view is captured while the
     * presenter is still attached.
     */
    override fun onStop(isScreenFinishing: Boolean) {
        super.onStop(isScreenFinishing)
        saveLayoutState(isScreenFinishing);
        presenter.unsubscribe()
    }

    /**
     * The steps depend on each other. The helper must exist before mPersonsList. The adapter must
     * be built before reloadDataScreen uses the lateinit mAdapter. presenter.initDataProviders
     * runs before reloadDataScreen reads presenter.dataProvider. initSearchView installs the
     * handler before restoreLayoutState pushes the saved state into the view.
     */
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)

        mMultiStateHelper = MultiStateViewHelper(layout, activity)
        mPersonsList = mMultiStateHelper.recyclerView

        val layoutManager = LinearLayoutManager(activity)
        mPersonsList.setLayoutManager(layoutManager)
        updateTabs()

        val mImageLoader = LoaderFactory.createContactImageLoader(activity) as AbstractImageLoader
        val mPresenceLoader = LoaderFactory.createPresenceLoader(activity)
        mAdapter = GenericPersonAdapter(mPersonsList, mImageLoader, mPresenceLoader)

        presenter.initDataProviders();
        reloadDataScreen();
        setupSpinner();
        initSearchView()
        restoreLayoutState()
    }

    /**
     * Links the search view to the presenter. Every search stores the query on the presenter
     * first, so reopening shows the last text. Server-backed tabs search on open even with an
     * empty query and stop the directory process on close. Local tabs search on open only when a
     * query exists, so an empty reopen leaves the list as it is.
     */
    private fun initSearchView() {
        if (mSearchView != null) {
            mSearchView!!.setEventHandler(object : CustomSearchView.EventHandler {
                override fun searchFor(searchString: String) {
                    presenter.searchQuery = searchString
                    presenter.initSearch(searchString)
                }

                override fun onClear() {

                }

                // Keeps whatever text is in the view at close time, so the next onOpened starts
                // from it.
                override fun onClosed() {
                    presenter.searchQuery = mSearchView!!.getSearchString()
                    showTabWidget()
                    if (presenter.activeTab.pullContentFromServer) {
                        presenter.stopDirectoryProcess()
                    }
                }

                override fun onOpened() {
                    val searchStr = presenter.searchQuery
                    mSearchView!!.setSearchString(searchStr)
                    if (presenter.activeTab.pullContentFromServer) {
                        presenter.initSearch(searchStr)
                        setVisibilities();
                    } else if (searchStr.length != 0) {
                        presenter.initSearch(searchStr)
                    }

                    hideTabWidget()
                }
            })
        }
    }

    /**
     * Slides the tabs up by their own height and marks them invisible once the animation ends. If
     * the tabs are not laid out yet, their height is 0 and they do not move.
     */
    protected fun hideTabWidget() {
        val hideTabsOptions = Bundle()
        hideTabsOptions.putBoolean(AnimationUtils.FLAG_MAKE_INVISIBLE_AFTER_ANIMATION, true)
        AnimationUtils.animateViewUp(mTabWidget, -mTabWidget.height, hideTabsOptions)
    }

    /**
     * Makes the tabs visible before animating, otherwise the slide back down would run on an
     * invisible view.
     */
    protected fun showTabWidget() {
        mTabWidget.visibility = View.VISIBLE
        AnimationUtils.animateViewDown(mTabWidget, -mTabWidget.height)
    }

    /**
     * The listener is detached while tabs are rebuilt and selected, so building them does not call
     * presenter.changedFilterTab. addTab with false selects nothing, and updateSelectedTab then
     * selects the presenter's active tab.
     */
    private fun updateTabs() {
        // remove old tabs
        mTabWidget.removeAllTabs()
        mTabWidget.removeOnTabSelectedListener(mTabListener)

        // add new tabs
        val allTabs = presenter.allTabs
        for (item in allTabs) {
            mTabWidget.addTab(mTabWidget.newTab().setText(item.textName).setTag(item.tagName), false)
        }

        recolorTabs()
        updateSelectedTab()
        mTabWidget.addOnTabSelectedListener(mTabListener)
    }

    /**
     * Applies the app's coloring customizer for TabLayout to this tab strip. It runs after the
     * tabs are added so the new tabs are colored too.
     */
    private fun recolorTabs() {
        val customizer = Coloring.get().getCustomizer(TabLayout::class.java)
        customizer.setTarget(mTabWidget)
        customizer.applyChanges()
    }

    /**
     * Matches each tab's tag against the active tab's tagName with equals and selects every match.
     * If no tag matches, the current selection is left as it is.
     */
    private fun updateSelectedTab() {
        val activeTab = presenter.activeTab
        val tabCount = mTabWidget.tabCount
        for (i in 0 until tabCount) {
            if (mTabWidget.getTabAt(i)?.tag == activeTab.tagName) {
                mTabWidget.getTabAt(i)!!.select()
            }
        }
    }

    /**
     * Re-evaluates the state view each time the screen resumes, because permissions and provider
     * loading can change while it is hidden.
     */
    override fun onResume() {
        super.onResume()
        setVisibilities()
    }

    /**
     * States are checked in a fixed priority: missing READ_CONTACTS on a tab that checks it shows
     * the error view with a request button, even while data is loading. Otherwise a loading
     * provider shows the loading text, an empty provider shows the presenter's empty-data text,
     * and anything else shows the list. It then syncs the selected tab, the spinner position and
     * the request buttons.
     */
    private fun setVisibilities() {
        val activeTab = presenter.activeTab
        mSpinner.visibility = if (activeTab.hasSubFilter) View.VISIBLE else View.INVISIBLE

        // setup multi state
        if (activeTab.hasPermissionForCheck && !checkPermission(Manifest.permission.READ_CONTACTS)) {
            val multiStateView = mMultiStateHelper.multiStateView
            multiStateView.viewState = MultiStateView.VIEW_STATE_ERROR
            mMultiStateHelper.permissionErrorButton.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    requestPermission(Manifest.permission.READ_CONTACTS,
                            PermissionRequestCode.CP_PERMISSION_INIT_CONTACTS,
                            getString(R.string.tContactsListPermissionRequestExplanation))
                }

            })

        } else if (presenter.isDataProviderLoading) {
            val multiStateView = mMultiStateHelper.multiStateView
            multiStateView.viewState = MultiStateView.VIEW_STATE_LOADING
            mMultiStateHelper.noDataView.setText(presenter.getLoadingString())
        } else if (presenter.isDataProviderEmpty) {
            val multiStateView = mMultiStateHelper.multiStateView
            multiStateView.viewState = MultiStateView.VIEW_STATE_EMPTY
            mMultiStateHelper.noDataView.text = presenter.getErrorDataString()
        } else {
            val multiStateView = mMultiStateHelper.multiStateView
            multiStateView.viewState = MultiStateView.VIEW_STATE_CONTENT
        }

        updateSelectedTab()
        updateSelectedSpinerPosition()
        mBuddyRequestsButtons?.setVisibility(if (presenter.areRequestsButtonsVisible()) View.VISIBLE else View.GONE)
    }

    /**
     * Builds the three dialogs this screen owns and leaves every other id to the base screen. The
     * favorites branch requires both Bundle entries, because a missing one throws on the non-null
     * assertions.
     */
    override fun createDialog(which: Int, data: Bundle?): Dialog? {
        if (which == CONTACT_EDIT_OVERLAY) {
            return ScreenHolderDialog.builder(activity)
                    .screen(EScreenList.CONTACT_EDIT)
                    .style(ScreenHolderDialog.DIALOG_MAX_SIZE_NO_MARGIN)
                    .bundle(data)
                    .build()
        } else if (which == SURE_DELETE_DIALOG_ID) {
            // Cannot be cancelled with back or outside taps, so the user must choose. Yes deletes
            // the presenter's active item, and No only closes the dialog.
            return AlertDialog.Builder(activity)
                    .setMessage(R.string.tAreYouSureDialog)
                    .setCancelable(false)
                    .setPositiveButton(R.string.tYes,
                            object : DialogInterface.OnClickListener {
                                override fun onClick(di: DialogInterface, i: Int) {
                                    presenter.deleteActiveItem()
                                }
                            }).setNegativeButton(R.string.tNo,
                            object : DialogInterface.OnClickListener {
                                override fun onClick(di: DialogInterface, i: Int) {

                                }
                            }).create()
        } else if(which == FAVORITE_CALL_DIALOG_ID) {
            val favorite : FavoriteDataItem? = data?.getParcelable<FavoriteDataItem>("KEY_FAVORITE_ITEM")
            val numbers = data?.getParcelableArrayList<ArrayListItem>("KEY_FAVORITE_NUMBERS")
            return  createFavoritesDialog(favorite!!, numbers!!)
        }

        return super.createDialog(which, data)
    }


    /**
     * A custom dialog listing the favorite's numbers. Because it can be cancelled, the dismiss
     * listener reports every close, including back and outside taps, through dismissDialog with
     * the same id.
     */
    private fun createFavoritesDialog(favorite : FavoriteDataItem, numbers : List<ArrayListItem>) : Dialog {
        val dialog = AppCompatDialog(activity)
        dialog.setTitle(R.string.tFavoriteCallOptions)
        dialog.setContentView(R.layout.dialog_favorites_call_options)
        dialog.setCancelable(true)
        dialog.setOnDismissListener(object : DialogInterface.OnDismissListener {
            override fun onDismiss(di: DialogInterface?) {
                dismissDialog(FAVORITE_CALL_DIALOG_ID)
            }
        })


        // Pre-checks remember when the favorite already has a preferred action other than
        // ACTION_TYPE_NONE.
        val rememberChoice = dialog.findViewById<CheckBox>(R.id.fav_call_options_remember)
        if(favorite.preferredAction != FavoriteDataItem.ACTION_TYPE_NONE && rememberChoice != null) {
            rememberChoice.isChecked = true;
        }

        var mRecyclerView : RecyclerView? = dialog.findViewById<RecyclerView>(R.id.fav_call_options_list)
        if (mRecyclerView != null) {
            mRecyclerView.layoutManager = LinearLayoutManager(activity)
        }

        // Each row is one ArrayListItem whose secondaryText is the number to call. Tapping index 1
        // dismisses the dialog, stores numbers[1].secondaryText as the choice with the remember
        // flag, and then calls that number directly.
        var adapter = ArrayListAdapter(mRecyclerView!!, numbers)
        adapter.setOnItemClickListener(object : OnRecyclerItemClickListener {
            override fun onItemClick(view: View, index: Int) {
                dismissDialog(FAVORITE_CALL_DIALOG_ID)
                val number: String? = numbers.get(index).secondaryText
                presenter.updateFavoriteCallChoice(favorite, number, rememberChoice!!.isChecked())
                presenter.directlyCallFavorite(favorite, number!!)
            }
        })

        mRecyclerView.adapter = adapter

        return dialog

    }

    /**
     * Handles both the row popup menus and the toolbar menu by item id, and returns the base
     * result whatever the id was.
     */
    override fun onMenuItemClick(menuItem: MenuItem?): Boolean {
        val itemId = menuItem!!.itemId
        when (itemId) {
            R.id.contact_option_view -> {
                presenter.viewDetailsScreen()
            }
            R.id.contact_option_call -> {
                presenter.handleFavoriteView()
            }
            R.id.contact_option_edit -> {
                presenter.viewEditScreen()
            }
            R.id.contact_option_remove_favorite -> {
                presenter.deleteActiveItem()
            }
            R.id.contact_option_add_favorite -> {
                presenter.addContactToFavorite()
            }
            R.id.contact_option_delete -> {
               handleDeleteDialog()
            }

            R.id.mi_add_contact, R.id.mi_add_buddy -> {
                handleAddPerson()
            }
            R.id.mi_search -> {
                mSearchView!!.open(presenter.activeTab.cleanSearchOnClose)
            }
        }


        return super.onMenuItemClick(menuItem)
    }

    /**
     * Asks for WRITE_CONTACTS only on tabs that check permissions. It first records DELETE_DIALOG
     * as the source, so a grant re-enters this method and then shows the confirmation dialog.
     */
    fun handleDeleteDialog() {
        if (presenter.activeTab.hasPermissionForCheck && !checkPermission(Manifest.permission.WRITE_CONTACTS)) {
            presenter.setPermissionRequestSource(V2ContactListPresenter.EPermissionRequestSource.DELETE_DIALOG)
            requestPermission(Manifest.permission.WRITE_CONTACTS,
                    PermissionRequestCode.CP_PERMISSION_WRITE_CONTACTS_FROM_CONTACTS_LIST,
                    activity.getString(R.string.tPermissionContacts))

        } else {
            showDialog(SURE_DELETE_DIALOG_ID)
        }
    }

    /**
     * Asks for one permission per pass, READ_CONTACTS before WRITE_CONTACTS, after recording
     * ADD_PERSON. With both missing, the READ grant calls this method again, which requests WRITE.
     * That grant calls it once more, and it then opens the add flow for the tab. Tabs without a
     * case here, such as LDAP, do nothing.
     */
    fun handleAddPerson() {
        val needContactPermissions = presenter.activeTab.hasPermissionForCheck && (!checkPermission(Manifest.permission.READ_CONTACTS) || !checkPermission(Manifest.permission.WRITE_CONTACTS))
        if (needContactPermissions) {
            if (!checkPermission(Manifest.permission.READ_CONTACTS)) {
                presenter.setPermissionRequestSource(V2ContactListPresenter.EPermissionRequestSource.ADD_PERSON)
                requestPermission(Manifest.permission.READ_CONTACTS,
                        PermissionRequestCode.CP_PERMISSION_INIT_CONTACTS,
                        getString(R.string.tContactsListPermissionRequestExplanation))
            } else {
                if (!checkPermission(Manifest.permission.WRITE_CONTACTS)) {
                    presenter.setPermissionRequestSource(V2ContactListPresenter.EPermissionRequestSource.ADD_PERSON)
                    requestPermission(Manifest.permission.WRITE_CONTACTS,
                            PermissionRequestCode.CP_PERMISSION_WRITE_CONTACTS_FROM_CONTACTS_LIST,
                            activity.getString(R.string.tPermissionContacts))
                }
            }
        } else if (!needContactPermissions) {
            when (presenter.activeTab.tagName) {
                GlobalConstants.EContactsFilterType.CONTACTS -> {
                    addContact()
                }
                GlobalConstants.EContactsFilterType.BUDDIES -> {
                    addBuddy()
                }
                GlobalConstants.EContactsFilterType.FAVORITES -> {
                    showScreenForResult(EScreenList.FAVORITES_PICKER)
                }
                else -> {
                }
            }
        }
    }

    /**
     * Only FAVORITES_PICKER is built here. On a tablet it is a popover anchored under the
     * toolbar's add-contact item, with arrow and background in the toolbar color. Otherwise it is
     * a full-size dialog. The cast throws if whichScreen is not an EScreenList.
     */
    override fun createDialogForResult(whichScreen: IScreenEnum, data: Bundle): ScreenHolderDialog? {
        when (whichScreen as EScreenList) {
            EScreenList.FAVORITES_PICKER -> {
                if (isInTabletMode) {
                    val arrowColor = Coloring.get().decodeColor(presenter.getToolbarColor())
                    return ScreenHolderDialog.builder(activity)
                            .screen(EScreenList.FAVORITES_PICKER)
                            .anchorView(toolbar!!.findViewById<View>(R.id.mi_add_contact))
                            .gravity(Gravity.BOTTOM)
                            .arrowColor(arrowColor)
                            .backgroundColor(arrowColor)
                            .bundle(data)
                            .build()
                } else {
                    return ScreenHolderDialog.builder(activity)
                            .screen(EScreenList.FAVORITES_PICKER)
                            .style(ScreenHolderDialog.DIALOG_MAX_SIZE_NO_MARGIN)
                            .bundle(data)
                            .build()
                }
            }
            else -> {
            }
        }
        return super.createDialogForResult(whichScreen, data)
    }

    @MainThread
    override fun onNewMessage(message: Bundle, sender: IScreenEnum) {
        super.onNewMessage(message, sender)
        if (sender == EScreenList.ACCOUNT_SELECT) {
            val accountId = message.getInt("ACCOUNT_ID", -1)
            for (account in presenter.allBuddyAddableAccounts) {
                if (account.getId() == accountId) {
                    handleAddBuddyScreen(account)
                    break
                }
            }
        }
    }

    /**
     * Opens a bottom-sheet account picker limited by FILTER_IM_ACTIVE_NO_HARDWIRED. The chosen
     * account returns through onNewMessage.
     */
    fun handleAccountChooserScreen() {
        val message = Bundle(2)
        message.putInt("ACCOUNT_FILTER", AccountSelectScreen.FILTER_IM_ACTIVE_NO_HARDWIRED)
        message.putString("SCREEN_TITLE", getString(R.string.tChooseAccountRecipient))
        showScreenForResult(EScreenList.ACCOUNT_SELECT, ScreenHolderDialog.DIALOG_BOTTOM_SHEET, message)
    }

    /**
     * A SIP account opens the contact edit screen in add mode with the BUDDIES type and the
     * account nickname. An XMPP account opens the XMPP buddy screen, or only shows a toast while
     * presence is offline. Any other account type does nothing.
     */
    fun handleAddBuddyScreen(account: Account) {
        val data = Bundle()
        if (account.getType() == EAccountType.Sip) {
            data.putString("SCREEN_ACTION", "ACTION_ADD")
            data.putSerializable("CONTACT_TYPE", EContactsFilterType.BUDDIES)
            data.putString("ACCOUNT_NICKNAME", account.getStr(EAccountSetting.Nickname))
            goToContactEditScreen(data)
        } else if (account.getType() === EAccountType.Xmpp) {
            data.putString("KEY_ACCOUNT_NICKNAME", account.getStr(EAccountSetting.Nickname))
            if (presenter.isPresenceStatusOffline()) {
                toastShort(getString(R.string.tAddXmppBuddyWhileOffline))
            } else {
                mCoordinator.flow(data).goTo(EScreenList.XMPP_BUDDY_ADD)
            }
        }
    }

    /**
     * Chooses by the number of addable accounts: 0 shows a toast, 1 opens that account's add flow
     * at once, and 2 or more open the account chooser.
     */
    private fun addBuddy() {
        when (presenter.allBuddyAddableAccounts.size) {
            0 -> toastShort(R.string.tMissingXmppAndSipAccounts)
            1 -> handleAddBuddyScreen(presenter.allBuddyAddableAccounts[0])
            else -> handleAccountChooserScreen()
        }
    }

    /**
     * Opens the shared edit screen in add mode with the CONTACTS type, as an overlay or full
     * screen depending on tablet mode.
     */
    private fun addContact() {
        val screenData = Bundle()
        screenData.putString("SCREEN_ACTION", "ACTION_ADD")
        screenData.putSerializable("CONTACT_TYPE", EContactsFilterType.CONTACTS)
        goToContactEditScreen(screenData)
    }

    /**
     * An empty, NORMAL or UPDATE key means the toolbar menu. Search is removed on tabs without
     * menu search, and only one add item is kept: add-buddy on the buddies tab, add-contact
     * elsewhere. Any other key is treated as the row operations menu. There the contacts tab keeps
     * exactly one of the add and remove favorite items, based on the active contact.
     */
    override fun updateMenuItems(menu: android.view.Menu, updateKey: String?) {
        super.updateMenuItems(menu, updateKey)
        val activeTab = presenter.activeTab



        if (TextUtils.isEmpty(updateKey) || "MENU_INFLATION_NORMAL" == updateKey || "MENU_INFLATION_UPDATE" == updateKey) {

            if(!activeTab.hasSearchFromMenu) {
                menu.removeItem(R.id.mi_search)
            }
            if (activeTab.tagName === EContactsFilterType.BUDDIES) {
                menu.removeItem(R.id.mi_add_contact)
            } else {
                menu.removeItem(R.id.mi_add_buddy)
            }
        } else {
            if(activeTab.tagName === EContactsFilterType.CONTACTS) {
                if (!presenter.isContactFavorite()) {
                    menu.removeItem(R.id.contact_option_remove_favorite)
                } else {
                    menu.removeItem(R.id.contact_option_add_favorite)
                }
            }
        }
    }

    /**
     * Spinner position is passed directly to presenter.setSubFilterType, so the entry order sets
     * the sub-filter index: 0 all, 1 online only, 2 requests. The third entry exists only when
     * requests are available.
     */
    protected fun setupSpinner() {
        if (presenter.isRequestAvailable()) {
            SpinnerUtils.populateSpinner(mSpinner,
                    getString(R.string.tDisplayAllBuddies),
                    getString(R.string.tDisplayOnlyOnlineBuddies),
                    getString(R.string.tDisplayOnlyBuddyRequests))
        } else {
            SpinnerUtils.populateSpinner(mSpinner,
                    getString(R.string.tDisplayAllBuddies),
                    getString(R.string.tDisplayOnlyOnlineBuddies))
        }

        SpinnerUtils.setSpinnerListener(mSpinner, object : SpinnerUtils.OnItemSelectedAdapter() {
            override fun onItemSelected(parent: AdapterView<*>, view: View, position: Int, id: Long) {
                presenter.setSubFilterType(position)
            }
        })

        updateSelectedSpinerPosition()
    }

    /**
     * Applies the presenter's sub-filter only when it is a valid spinner position and differs from
     * the current one. For example, with index 2 and only two entries, the selection is left
     * unchanged.
     */
    private fun updateSelectedSpinerPosition() {
        val subFilterType = presenter.getSubFilterType();
        if (subFilterType >= 0 && subFilterType < mSpinner.adapter.getCount()) {
            if (subFilterType != mSpinner.selectedItemPosition) {
                mSpinner.setSelection(subFilterType)
            }
        }
    }

    @MainThread
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            PermissionRequestCode.CP_PERMISSION_INIT_CONTACTS -> if (grantResults.size > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                presenter.initDataProviders()
                reloadDataScreen()
                var permissionRequestSource = presenter.permisssionRequestSoruce
                when (permissionRequestSource) {
                    V2ContactListPresenter.EPermissionRequestSource.ADD_PERSON -> handleAddPerson()
                    else -> {
                    }
                }
            }
            PermissionRequestCode.CP_PERMISSION_WRITE_CONTACTS_FROM_CONTACTS_LIST -> if (grantResults.size > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                var permissionRequestSource = presenter.permisssionRequestSoruce
                when (permissionRequestSource) {
                    V2ContactListPresenter.EPermissionRequestSource.DELETE_DIALOG -> {
                        handleDeleteDialog()
                    }
                    V2ContactListPresenter.EPermissionRequestSource.ADD_PERSON -> {
                        handleAddPerson()
                    }
                    else -> {
                    }
                }
            } else if (grantResults.size > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                debug("CP_PERMISSION_WRITE_CONTACTS Not Granted")
            }
        }
    }


    override fun getTitle(): String? {
        return "NEW CONTACT LIST SCREEN"
    }

    /**
     * A tap records the row position and view. It then shows the request options in the request
     * sub-filter and otherwise opens details. A long press shows the options menu, except on
     * tablets, where only the favorites tab reacts.
     */
    private inner class PersonOnClickListener : OnRecyclerItemClickListener, OnRecyclerItemLongClickListener {
        override fun onItemClick(item: View, index: Int) {
            presenter.setActiveItemPosition(index)
            mActiveItemView = item
            if(presenter.isRequestSubFilter()) {
                showOptionsDialog()
            } else {
                presenter.viewDetailsScreen()
            }
        }

        override fun onItemLongClick(item: View, index: Int) {
            if (isInTabletMode && presenter.activeTab.tagName != EContactsFilterType.FAVORITES) {
                return
            }
            presenter.setActiveItemPosition(index)
            mActiveItemView = item
            showOptionsDialog()
        }
    }

    /**
     * Created when the screen object is constructed, so it already exists when reloadDataScreen
     * installs it from onCreate.
     */
    private val mPersonItemClickListener = PersonOnClickListener()

    /**
     * Tabs without a tag are ignored. Any other tab's tag is handed to the presenter as the new
     * filter type. Reselecting or unselecting a tab does nothing.
     */
    private val mTabListener = object : TabLayout.OnTabSelectedListener {
        public override fun onTabSelected(tab: TabLayout.Tab) {
            if (tab.getTag() != null) {
                presenter.changedFilterTab(tab.getTag() as EContactsFilterType)
            }
        }

        public override fun onTabUnselected(tab: TabLayout.Tab) {

        }

        public override fun onTabReselected(tab: TabLayout.Tab) {

        }
    }



}
