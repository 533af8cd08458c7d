/*
 * Runs the contacts screen: a tab bar of contact sources, a search view, a recycler list with a
 * draggable letter index, and a spinner of buddy sub-filters, all driven by events from
 * ContactsListPresenter. onCreate wires the views, picks a starting tab from the bundle and asks
 * the presenter to load data. Presenter events then drive a fixed path: FILTER_TYPE_CHANGED or
 * SUBFILTER_TYPE_CHANGED builds a new adapter, LIST_LOADED attaches it and calls setVisibilities,
 * and INDEXES_READY fills the letter index. The presenter is subscribed in onStart and
 * unsubscribed in onStop. Each filter's scroll position is kept through save and restore under its
 * own key, so tab switches save state before the presenter changes filter.
 */
package com.lanvino.voip.ui.main.contacts;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatDialog;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvino.common.controller.ClientConfig;
import com.lanvino.common.controller.contacts.buddy.Buddy;
import com.lanvino.common.controller.contacts.buddy.BuddyRequest;
import com.lanvino.common.controller.contacts.buddy.IBuddyRequest;
import com.lanvino.common.controller.contacts.local.favorites.FavoriteDataItem;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.customelements.internal.AnimationUtils;
import com.lanvino.common.customelements.internal.SpinnerUtils;
import com.lanvino.common.customelements.internal.views.ErrorToast;
import com.lanvino.common.customelements.internal.views.indexer.IndexLettersView;
import com.lanvino.common.customelements.internal.views.indexer.SectioningFinishedListener;
import com.lanvino.common.customelements.internal.views.undo.UndoActionView;
import com.lanvino.common.modules.BriaGraph;
import com.lanvino.common.permission.PermissionRequestCode;
import com.lanvino.common.uiframework.annotations.Clickable;
import com.lanvino.common.uiframework.annotations.Inject;
import com.lanvino.common.uiframework.annotations.Layout;
import com.lanvino.common.uiframework.annotations.Menu;
import com.lanvino.common.uiframework.branding.AbstractCustomizer;
import com.lanvino.common.uiframework.coloring.Coloring;
import com.lanvino.common.uiframework.dialogs.ScreenHolderDialog;
import com.lanvino.common.uiframework.helpers.BiMap;
import com.lanvino.common.uiframework.helpers.UiStorage;
import com.lanvino.common.uiframework.lists.array.ArrayListAdapter;
import com.lanvino.common.uiframework.lists.array.ArrayListItem;
import com.lanvino.common.uiframework.lists.recycler.AbstractMultiSelectRecyclerAdapter;
import com.lanvino.common.uiframework.lists.recycler.AbstractRecyclerAdapter;
import com.lanvino.common.uiframework.lists.recycler.OnRecyclerItemClickListener;
import com.lanvino.common.uiframework.lists.recycler.OnRecyclerItemLongClickListener;
import com.lanvino.common.uiframework.presenters.IPresenterEvent;
import com.lanvino.common.uiframework.screens.AbstractScreen;
import com.lanvino.common.uiframework.screens.IScreenEnum;
import com.lanvino.common.uireusable.CustomSearchView;
import com.lanvino.common.uireusable.adapters.BuddyListAdapter;
import com.lanvino.common.uireusable.adapters.BuddyRequestsListAdapter;
import com.lanvino.common.uireusable.adapters.ContactSearchListAdapter;
import com.lanvino.common.uireusable.adapters.FavoriteListAdapter;
import com.lanvino.common.uireusable.adapters.LdapListAdapter;
import com.lanvino.common.uireusable.dataprovider.ISimpleDataProvider;
import com.lanvino.common.util.GlobalConstants.EContactsFilterType;
import com.lanvino.common.util.LoaderFactory;
import com.lanvino.common.util.Log;
import com.lanvino.common.util.Optional;
import com.lanvino.voip.R;
import com.lanvino.voip.ui.main.contacts.ContactsListPresenter.EScreenActions;
import com.lanvino.voip.ui.main.contacts.ContactsListPresenter.ETabs;
import com.lanvino.voip.ui.main.dialer.MultiStateViewHelper;
import com.lanvino.voip.ui.main.misc.EScreenList;
import com.lanvino.voip.ui.shared.helpers.TabletListSelectionHelper;
import com.kennyc.view.MultiStateView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Generic over the presenter type so a subclass can plug in a presenter subclass while reusing
 * this screen. It implements SectioningFinishedListener so the letter index can show itself once
 * its sections are built.
 */
@Layout(R.layout.contacts_list_screen)
@Menu(R.menu.contact_list_menu)
public class ContactsListScreen<Presenter extends ContactsListPresenter> extends AbstractScreen<Presenter>
        implements SectioningFinishedListener {

    private static final String TAG = "ContactsListScreen";

    /**
     * Dialog ids passed to showDialog and resolved by the switch in createDialog. Each value must
     * differ from the others or the wrong dialog is built.
     */
    private static final int SURE_DELETE_DIALOG_ID = 1;
    private static final int REQUEST_XMPP_DIALOG_ID = 2;
    private static final int FAVORITE_CALL_DIALOG_ID = 3;
    /**
     * Id for the dialog that hosts the contact edit screen in tablet mode. Its only rule is that
     * it stays distinct from the other ids handled in createDialog.
     */
    private static final int CONTACT_EDIT_OVERLAY = 13500418;

    /**
     * Keys for the per-filter LinearLayoutManager scroll state written by saveLayoutState and read
     * by restoreLayoutState. Each filter type has its own key, so switching tabs does not
     * overwrite another list's position.
     */
    private static final String CONTACTS_STATE = "CONTACTS_STATE";
    private static final String FRIENDS_STATE = "FRIENDS_STATE";
    private static final String BUDDIES_STATE = "BUDDIES_STATE";
    private static final String FAVORITES_STATE = "FAVORITES_STATE";
    /**
     * Keys in the onSaveState bundle. SEARCH_STATE is also the key for the search view state kept
     * through save and restore, and UiStorage clears it when the screen finishes.
     */
    private static final String ADAPTER_STATE = "CONTACTS_ADAPTER_STATE";
    private static final String SEARCH_STATE = "CONTACTS_SEARCH_STATE";

    /**
     * Delayed search interval used only for the LDAP filter. setupSearchSettings sets the interval
     * to 0 for buddies and contacts.
     */
    protected static final int DELAY_IN_MS = 1500;
    /**
     * How long, in milliseconds, the undo bar stays up after a favorite is removed.
     */
    private static final int UNDO_DELAY = 3000;

    /**
     * Bundle keys read in createDialog from the data of SHOW_REQUEST_PROMPT and
     * FAV_CALL_OPTIONS_REQUIRED events. They are public so the code that builds those bundles can
     * use the same names.
     */
    public static final String KEY_FAVORITE_ITEM = "KEY_FAVORITE_ITEM";
    public static final String KEY_FAVORITE_NUMBERS = "KEY_FAVORITE_NUMBERS";
    public static final String KEY_BUDDY_REQUEST = "KEY_BUDDY_REQUEST";

    /**
     * Null until initAdapter picks an adapter, and set back to null for filter types it does not
     * handle. Every use is therefore null-checked or type-checked.
     */
    @Nullable
    protected AbstractRecyclerAdapter mAdapter;
    /**
     * Wraps the MultiStateView that switches between error, loading, empty and content states. The
     * recycler list and the letter index are both taken from it in onCreate.
     */
    private MultiStateViewHelper mMultiStateHelper;
    protected RecyclerView mPersonsList;
    private IndexLettersView mIndexLetterScroller;
    protected LinearLayoutManager mLinearLayoutManager;

    /**
     * Pixel sizes read once in onCreate and used by the drag listener to place the floating letter
     * bubble.
     */
    private int mTouchedIndexLetterPaddingInPixels;
    private int mTouchedIndexLetterSizeInPixels;

    @Inject(id = R.id.contacts_list_screen_tabs)
    private TabLayout mTabWidget;

    @Inject(col = false, id = R.id.contacts_list_screen_search_view)
    protected CustomSearchView mSearchView;

    @Inject(col = false, id = R.id.contacts_list_screen_requests_buttons)
    private LinearLayout mBuddyRequestsButtons;

    /**
     * Bubble showing the letter under the finger while the index is dragged. The touch listener
     * shows it on ACTION_DOWN and hides it again on ACTION_UP or ACTION_CANCEL.
     */
    @Inject(back = ESetting.ColorBrandTint, id = R.id.contacts_list_screen_touched_letter, inv = true, tag = 9)
    private TextView mTouchedIndexLetter;

    @Inject(col = false, id = R.id.screen_toolbar_left_spinner)
    private AppCompatSpinner mSpinner;

    @Inject(back = ESetting.ColorBrandTint, id = R.id.contacts_list_screen_accept_all, inv = true, tag = 9)
    @Clickable
    private TextView mButtonAcceptAll;

    @Inject(back = ESetting.ColorBrandTint, id = R.id.contacts_list_screen_decline_all, inv = true, tag = 9)
    @Clickable
    private TextView mButtonDeclineAll;

    /**
     * A single instance handles both click and long click for every adapter. reloadList attaches
     * it whenever an adapter is put on the list.
     */
    @NonNull
    private PersonOnClickListener mPersonItemClickListener = new PersonOnClickListener();

    /**
     * Keeps the selected row in step with the list in tablet mode. It reads its flags in onCreate,
     * is updated on LIST_LOADED, and is destroyed in onDestroy.
     */
    @NonNull
    private TabletListSelectionHelper mTabletListSelectionHelper = new TabletListSelectionHelper();

    /**
     * Holds the add-button debounce timer. onStop clears it, which cancels a pending timer, and
     * onDestroy disposes it for good.
     */
    @NonNull
    private final CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    /**
     * Debounce flag for the add menu items. It is false for 500 ms after a click, and onStart sets
     * it back to true in case onStop cancelled the timer.
     */
    private boolean mAddPersonEnabled = true;

    /**
     * Ignores events whose type is not a ContactsListPresenter.Events. Several cases cast
     * getData() to a Bundle, Boolean, int, String or FavoriteDataItem, so each event must carry
     * that exact type.
     */
    @Override
    public void onPresenterEvent(@NonNull IPresenterEvent presenterEvent) {
        if (presenterEvent.getType() instanceof ContactsListPresenter.Events) {
            ContactsListPresenter.Events event = (ContactsListPresenter.Events) presenterEvent.getType();
            Log.i(TAG, "Presenter Event: " + event.name());
            switch (event) {
                case TAB_VISIBILITY_CHANGED:
                    updateTabs();
                    break;

                case FILTER_TYPE_CHANGED:
                    // For the contacts filter without READ_CONTACTS while the screen is visible,
                    // this stops before search settings, adapter and spinner are rebuilt. Without
                    // the permission the list has nothing to load.
                    if (getPresenter().getActiveFilterType() == EContactsFilterType.CONTACTS &&
                            !checkPermission(Manifest.permission.READ_CONTACTS) &&
                            isVisible()) {
                        break;
                    }
                    setupSearchSettings();
                    // fall through

                case SUBFILTER_TYPE_CHANGED:
                    // The old sections belong to the previous data set, so indexing is stopped and
                    // the scroller hidden. reloadIndexes rebuilds them when INDEXES_READY arrives.
                    mIndexLetterScroller.stopIndexing();
                    mIndexLetterScroller.setVisibility(View.GONE);

                    // An empty tag makes updateMenuItems take its toolbar branch, which recomputes
                    // the items for the new filter.
                    postInvalidateMenu("");

                    // setupAdapter only creates the adapter and gives it a data provider.
                    // reloadList attaches it to the RecyclerView when LIST_LOADED comes.
                    setupAdapter();
                    setupSpinner();
                    break;

                case LIST_LOADED:
                    // The Boolean payload says whether the saved scroll position should be
                    // restored. In tablet mode the selection is reapplied only for multi-select
                    // adapters, and only for contacts when READ_CONTACTS is granted.
                    reloadList((Boolean) presenterEvent.getData());
                    if (isInTabletMode() && mAdapter instanceof AbstractMultiSelectRecyclerAdapter
                            && checkPermission(Manifest.permission.READ_CONTACTS)) {
                        mTabletListSelectionHelper.updateSelection(mPersonsList,
                                ((AbstractMultiSelectRecyclerAdapter) mAdapter), mPersonItemClickListener);
                    }
                    break;
                case LIST_UPDATED:
                    // The popup is anchored to a row that may have changed, so it is closed before
                    // the data refresh. When the requests list is on screen, the presenter is also
                    // told the requests were seen.
                    dismissPopup();
                    if (mAdapter != null) {
                        mAdapter.notifyDataChanged();
                    }
                    if (getPresenter().isRequestsAdapter() && isVisible()) {
                        getPresenter().markRequestsSeen();
                    }
                    break;

                case LOADING_STATE:
                    // Re-evaluates the error, loading, empty and content state of the list.
                    setVisibilities();
                    break;

                case SHOW_INFO_LONG:
                    toastLong((String) presenterEvent.getData());
                    break;

                case SHOW_INFO_SHORT:
                    toastShort((String) presenterEvent.getData());
                    break;

                case SHOW_ITEM_OPTIONS:
                    showPopupWithOptions();
                    break;

                case SHOW_CONTACT_DETAILS_SCREEN:
                    // Navigation events carry a Bundle that is handed straight to the coordinator
                    // flow as the next screen's arguments.
                    mCoordinator.flow((Bundle) presenterEvent.getData()).goTo(EScreenList.CONTACT_DISPLAY);
                    break;

                case SHOW_BUDDY_DETAILS_SCREEN:
                    mCoordinator.flow((Bundle) presenterEvent.getData()).goTo(EScreenList.BUDDY_DISPLAY);
                    break;

                case SHOW_ACCOUNTS_CHOOSER:
                    if (isVisible()) {
                        // This chooser opens as a bottom sheet. The reply comes back through
                        // onNewMessage as ACCOUNT_SELECT.
                        showScreenForResult(EScreenList.ACCOUNT_SELECT, ScreenHolderDialog.DIALOG_BOTTOM_SHEET, getPresenter().getAccountSelectData());
                    }
                    break;

                case CHECK_WRITE_CONTACTS_PERMISSION:
                    // If write access is granted, the presenter goes on at once. If the user chose
                    // never to be asked, only a toast is shown. Otherwise a request is made, and
                    // its answer comes back through onRequestPermissionsResult with this request
                    // code.
                    if (checkPermission(Manifest.permission.WRITE_CONTACTS)) {
                        getPresenter().screenAction(EScreenActions.WRITE_CONTACTS_PERMISSION_GRANTED);
                    } else {
                        if (isPermissionNeverAskChecked(Manifest.permission.WRITE_CONTACTS)) {
                            toastLong(getString(R.string.tContactsNoPermission));
                        } else {
                            requestPermission(Manifest.permission.WRITE_CONTACTS, PermissionRequestCode.CP_PERMISSION_WRITE_CONTACTS_FROM_CONTACTS_LIST,
                                    getActivity().getString(R.string.tPermissionContacts));
                        }
                    }
                    break;

                case SHOW_ADD_XMPP_BUDDY_SCREEN:
                    mCoordinator.flow((Bundle) presenterEvent.getData()).goTo(EScreenList.XMPP_BUDDY_ADD);
                    break;

                case SHOW_CONTACT_EDIT_SCREEN:
                    // Chooses between a dialog overlay on tablets and a full screen on phones.
                    goToContactEdit((Bundle) presenterEvent.getData());
                    break;

                case SHOW_DELETE_SURE_PROMPT:
                    showDialog(SURE_DELETE_DIALOG_ID);
                    break;

                case ACTIVE_ITEM_DELETED:
                    if (mAdapter != null) {
                        // The payload is the adapter position of the removed row, so only that row
                        // is animated out.
                        mAdapter.notifyDataRemoved((int) presenterEvent.getData());
                    }
                    break;

                case SHOW_REQUEST_PROMPT:
                    showDialog(REQUEST_XMPP_DIALOG_ID, (Bundle) presenterEvent.getData());
                    break;

                case SHOW_IM_CONVERSATION:
                    mCoordinator.flow((Bundle) presenterEvent.getData()).goTo(EScreenList.CONVERSATION);
                    break;

                case INDEXES_READY:
                    reloadIndexes();
                    break;

                // The listener captures this exact FavoriteDataItem, so pressing undo asks the
                // presenter to restore the removed entry itself.
                case FAV_REMOVE_SUCCESS:
                    final FavoriteDataItem favorite = (FavoriteDataItem) presenterEvent.getData();
                    String message = getString(R.string.tFavoriteRemoveSuccess, favorite.name);
                    getUndoAction()
                            .setButtonText(R.string.undo_action)
                            .setDuration(UNDO_DELAY)
                            .setListener(new UndoActionView.UndoActionAdapter() {
                                @Override
                                public void onUndoClicked() {
                                    getPresenter().undoFavoriteRemove(favorite);
                                }
                            })
                            .setMessageText(message)
                            .show(UndoActionView.POSITION_HIGH);
                    break;

                case FAV_CALL_OPTIONS_REQUIRED:
                    // The bundle must hold KEY_FAVORITE_ITEM and KEY_FAVORITE_NUMBERS. Otherwise
                    // createDialog returns null.
                    showDialog(FAVORITE_CALL_DIALOG_ID, (Bundle) presenterEvent.getData(), true);
                    break;

                case SHOW_FAVORITES_PICKER:
                    showScreenForResult(EScreenList.FAVORITES_PICKER);
                    break;

                case SETUP_SPINNER:
                    setupSpinner();
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    @MainThread
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The order matters here. Views and listeners come first, then the tab from the bundle,
        // then the data load, because getActiveFilterType below must already reflect the chosen
        // tab when it picks initContacts or initData.
        super.onCreate(savedInstanceState);
        ContactsListScreen currentScreen = this;

        mMultiStateHelper = new MultiStateViewHelper(getLayout());
        mPersonsList = mMultiStateHelper.getRecyclerView();
        mIndexLetterScroller = mMultiStateHelper.getIndexLettersView();
        mLinearLayoutManager = new LinearLayoutManager(getActivity());
        mPersonsList.setLayoutManager(mLinearLayoutManager);

        mTouchedIndexLetterPaddingInPixels = getActivity().getResources().getDimensionPixelSize(R.dimen.spacing_normal);
        mTouchedIndexLetterSizeInPixels = getActivity().getResources().getDimensionPixelSize(R.dimen.icon_size_normal);

        // progress is the touch height as a fraction of the index height. It maps to both a letter
        // and a list position, and nothing is done until an adapter exists.
        mIndexLetterScroller.setDragListener(progress -> {
            if (currentScreen.mAdapter == null) {
                return;
            }

            //calculate index for touch position
            int touchedLetterIndex = (int) Math.floor(currentScreen.mIndexLetterScroller.getAlphabet().length() * progress);
            // Clamps the progress-1.0 case. For a 27-character alphabet, floor(27 × 1.0) = 27 is
            // out of range, so it becomes 26. Progress 0.5 gives floor(13.5) = 13.
            if (touchedLetterIndex >= currentScreen.mIndexLetterScroller.getAlphabet().length()) {
                touchedLetterIndex = currentScreen.mIndexLetterScroller.getAlphabet().length() - 1;
            }

            //set position for touched letter piece
            RelativeLayout.LayoutParams layoutParams =
                    new RelativeLayout.LayoutParams(mTouchedIndexLetterSizeInPixels, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // Centers the bubble on the finger, then clamps it inside the list. With an index 1000
            // px high, progress 0.3 and an 80 px bubble, yTop = 300 − 40 = 260. A negative result
            // becomes 0, and anything past listHeight − 80 is pulled back.
            int yTop = (int) Math.floor(currentScreen.mIndexLetterScroller.getHeight() * progress) - (mTouchedIndexLetter.getHeight() / 2);
            // Places the bubble just left of the index with a gap. A 1080 px list, a 96 px bubble,
            // a 48 px index and 16 px padding give xLeft = 1080 − 96 − 48 − 16 = 920.
            int xLeft = mPersonsList.getWidth() - mTouchedIndexLetter.getWidth() - currentScreen.mIndexLetterScroller.getWidth() -
                    mTouchedIndexLetterPaddingInPixels;
            if (yTop < 0) {
                yTop = 0;
            } else if (yTop > mPersonsList.getHeight() - mTouchedIndexLetter.getHeight()) {
                yTop = mPersonsList.getHeight() - mTouchedIndexLetter.getHeight();
            }
            layoutParams.setMargins(xLeft, yTop, 0, 0);
            mTouchedIndexLetter.setLayoutParams(layoutParams);

            char touchedLetter = currentScreen.mIndexLetterScroller.getAlphabet().charAt(touchedLetterIndex);
            mTouchedIndexLetter.setText(Character.toString(touchedLetter));

            // Lets the index map the same progress to an adapter position, so the list jumps to
            // the section under the finger.
            mLinearLayoutManager.scrollToPosition(currentScreen.mIndexLetterScroller.getPositionForHeight(progress));
        });

        // Only toggles the bubble and the pager interception, then returns false, so the event is
        // not consumed and the index view still handles the drag itself.
        mIndexLetterScroller.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        //show touched letter before layout is prepared on drag
                        mTouchedIndexLetter.setVisibility(View.VISIBLE);
                        // Draws the bubble above the list and index, which share its parent
                        // layout.
                        mTouchedIndexLetter.bringToFront();
                        intercept(true);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        mTouchedIndexLetter.setVisibility(View.GONE);
                        intercept(false);
                        break;
                }
                return false;
            }

            // Walks up from the bubble to the nearest ViewPager ancestor and asks it not to
            // intercept touches while the finger is down, so a drag on the index is not taken as a
            // page swipe. Without such an ancestor, nothing changes.
            private void intercept(boolean bIntercept) {
                ViewParent parent = mTouchedIndexLetter.getParent();
                while (parent != null && !(parent instanceof ViewPager)) {
                    parent = parent.getParent();
                }

                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(bIntercept);
                }
            }
        });

        // A BUDDIES contact type or a buddy display origin in the bundle can preselect the buddies
        // or team tab. Any other bundle leaves the presenter's current tab as it is.
        Optional<ContactsListPresenter.ETabs> tabToSelect = parseTabToSelect(savedInstanceState);
        if (tabToSelect.getHasValue()) {
            getPresenter().setActiveTab(tabToSelect.getValue());
        }

        if (getPresenter().getActiveFilterType() == EContactsFilterType.CONTACTS) {
            getPresenter().initContacts();
        } else {
            getPresenter().initData();
        }

        // Lets the tablet selection helper read its flags from the same bundle before the list
        // loads.
        mTabletListSelectionHelper.checkForFlags(savedInstanceState);

        updateTabs();
        initSearchView();

        // State 1 is RecyclerView.SCROLL_STATE_DRAGGING. The popup is closed as soon as the user
        // starts dragging, because its anchor row moves away.
        mPersonsList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == 1) {
                    dismissPopup();
                }
            }
        });

        initRequestPermissionButton();
    }

    /**
     * Puts the missing-permission layout into the error state. setVisibilities uses that state
     * only when READ_CONTACTS is missing. A grant from the button comes back under
     * CP_PERMISSION_INIT_CONTACTS, which reloads contacts.
     */
    private void initRequestPermissionButton() {
        MultiStateView multiStateView = mMultiStateHelper.getMultiStateView();
        multiStateView.setViewForState(R.layout.missing_permission_error_state, MultiStateView.VIEW_STATE_ERROR);
        View errorView = multiStateView.getView(MultiStateView.VIEW_STATE_ERROR);
        // If the error view is null, no text or button is set up.
        if (errorView != null) {
            TextView textView = errorView.findViewById(R.id.missing_permission_error_state_text_view);
            textView.setText(getString(R.string.tContactsListPermissionError));
            Button requestButton = errorView.findViewById(R.id.missing_permission_error_state_request_button);
            requestButton.setOnClickListener(v ->
                            requestPermission(
                                    Manifest.permission.READ_CONTACTS,
                                    PermissionRequestCode.CP_PERMISSION_INIT_CONTACTS,
                                    getString(R.string.tContactsListPermissionRequestExplanation))
                    );
        }
    }

    @Override
    @MainThread
    public void onStart(@Nullable Bundle savedInstanceState) {
        super.onStart(savedInstanceState);
        // Events from the presenter reach onPresenterEvent only while subscribed, which lasts from
        // here until onStop.
        getPresenter().subscribe(this);
        // onStop clears the timer that re-enables the add item, so it is enabled again here.
        mAddPersonEnabled = true;
    }

    @Override
    @MainThread
    public void onStop(boolean isFinishing) {
        // The debounce timer is cancelled, and the current filter's scroll position and search
        // state are saved. When finishing, the search state and query are thrown away and the
        // search handler is detached. The presenter is unsubscribed last, after these calls have
        // used it.
        super.onStop(isFinishing);

        mCompositeDisposable.clear();
        saveLayoutState();
        if (isFinishing) {
            UiStorage.get().clear(SEARCH_STATE);
            getPresenter().clearSearchAllQuery();
            mSearchView.close();
            mSearchView.setEventHandler(null);
        }

        getPresenter().unsubscribe();
    }

    @Override
    @MainThread
    public void onResume() {
        super.onResume();
        // Runs first so the permission or loading state is right before data reloads. Contacts are
        // reloaded when READ_CONTACTS is granted or when the screen is not visible. LDAP only
        // rebuilds the tabs.
        setVisibilities();
        EContactsFilterType filterType = getPresenter().getActiveFilterType();
        if (filterType == EContactsFilterType.CONTACTS) {
            if (!isVisible() ||
                    checkPermission(Manifest.permission.READ_CONTACTS)) {
                getPresenter().initContacts();
            }
        } else if (filterType == EContactsFilterType.LDAP) {
            updateTabs();
        }

        if (isVisible() && getPresenter().isRequestsAdapter()) {
            getPresenter().markRequestsSeen();
        }
    }

    @Override
    @MainThread
    public void onDestroy(boolean isFinishing) {
        super.onDestroy(isFinishing);
        // After dispose, RxJava disposes anything later added to this container at once, so no
        // debounce timer can outlive the screen.
        mCompositeDisposable.dispose();
        mTabletListSelectionHelper.destroy();
    }

    @Override
    @MainThread
    public void onSaveState(@NonNull Bundle outState) {
        // Only multi-select adapters have selection state to save. The search view's state is
        // always saved.
        if (mAdapter instanceof AbstractMultiSelectRecyclerAdapter) {
            outState.putBundle(ADAPTER_STATE, ((AbstractMultiSelectRecyclerAdapter) mAdapter).saveState());
        }
        outState.putBundle(SEARCH_STATE, mSearchView.saveState());
        super.onSaveState(outState);
    }

    @Override
    @MainThread
    public void onRestoreState(@NonNull Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);
        // The saved selection is restored only if a multi-select adapter already exists at this
        // point. Otherwise it is dropped.
        if (mAdapter instanceof AbstractMultiSelectRecyclerAdapter) {
            Bundle adapterState = savedInstanceState.getBundle(ADAPTER_STATE);
            if (adapterState != null) {
                ((AbstractMultiSelectRecyclerAdapter) mAdapter).restoreState(adapterState);
            }
        }
        mSearchView.restoreState(savedInstanceState.getBundle(SEARCH_STATE));
    }

    @Override
    @MainThread
    public void onNewMessage(@NonNull Bundle newIntent, @NonNull IScreenEnum fromScreen) {
        super.onNewMessage(newIntent, fromScreen);
        if (fromScreen == EScreenList.ACCOUNT_SELECT) {
            // A missing ACCOUNT_ID arrives at the presenter as −1.
            int selectedAccountId = newIntent.getInt("ACCOUNT_ID", -1);
            getPresenter().finishAccountSelection(selectedAccountId);
        }
    }

    protected final void updateTabs() {
        // The listener is removed while tabs are rebuilt and selected, so neither addTab nor
        // select() in updateSelectedTab fires onTabSelected. That callback would save layout state
        // and reset the presenter's active tab.
        getTabWidget().removeAllTabs();
        getTabWidget().removeOnTabSelectedListener(getTabListener());
        for (TabLayout.Tab tab : createTabs()) {
            // false keeps TabLayout from selecting the first tab added. updateSelectedTab picks
            // the presenter's active tab instead.
            getTabWidget().addTab(tab, false);
        }
        recolorTabs();
        updateSelectedTab();
        getTabWidget().addOnTabSelectedListener(getTabListener());
    }

    /**
     * Tabs come in a fixed order: team, contacts, buddies, directory, favorites. Each is added
     * only if the presenter reports its filter as visible, and each is tagged with its ETabs value
     * so the listener and updateSelectedTab can map it back. The result is empty if no filter is
     * visible.
     */
    protected List<TabLayout.Tab> createTabs() {
        List<TabLayout.Tab> tabs = new ArrayList<>(5);

        if (getPresenter().getFilterVisibility(getPresenter().getFilterForTab(ETabs.TEAM_TAB))) {
            tabs.add(getTabWidget().newTab()
                    .setText(getPresenter().getTabName(ETabs.TEAM_TAB))
                    .setTag(ETabs.TEAM_TAB));
        }

        if (getPresenter().getFilterVisibility(getPresenter().getFilterForTab(ETabs.CONTACTS_TAB))) {
            tabs.add(getTabWidget().newTab()
                    .setText(getPresenter().getTabName(ETabs.CONTACTS_TAB))
                    .setTag(ETabs.CONTACTS_TAB));
        }

        if (getPresenter().getFilterVisibility(getPresenter().getFilterForTab(ETabs.BUDDIES_TAB))) {
            tabs.add(getTabWidget().newTab()
                    .setText(getPresenter().getTabName(ETabs.BUDDIES_TAB))
                    .setTag(ETabs.BUDDIES_TAB));
        }

        if (getPresenter().getFilterVisibility(getPresenter().getFilterForTab(ETabs.DIRECTORY_TAB))) {
            tabs.add(getTabWidget().newTab()
                    .setText(getPresenter().getTabName(ETabs.DIRECTORY_TAB))
                    .setTag(ETabs.DIRECTORY_TAB));
        }

        if (getPresenter().getFilterVisibility(getPresenter().getFilterForTab(ETabs.FAVORITES_TAB))) {
            tabs.add(getTabWidget().newTab()
                    .setText(getPresenter().getTabName(ETabs.FAVORITES_TAB))
                    .setTag(ETabs.FAVORITES_TAB));
        }

        return tabs;
    }

    /**
     * Matches tab tags to the active ETabs by identity. If the active tab's filter is hidden, no
     * tab is selected.
     */
    private void updateSelectedTab() {
        ETabs activeTab = getPresenter().getActiveTab();
        for (int i = 0; i < getTabWidget().getTabCount(); i++) {
            TabLayout.Tab currentTab = getTabWidget().getTabAt(i);
            if (currentTab != null && currentTab.getTag() == activeTab &&
                    !currentTab.isSelected()) {
                currentTab.select();
            }
        }
    }

    /**
     * Applies the branding colors to the TabLayout, including the tabs just added by updateTabs.
     */
    private void recolorTabs() {
        AbstractCustomizer customizer = Coloring.get().getCustomizer(TabLayout.class);
        customizer.setTarget(getTabWidget());
        customizer.applyChanges();
    }

    protected void hideTabWidget() {
        // A single tab, or none, is left in place. With more tabs the bar slides up by its own
        // height and is made invisible after the animation. onClosed reverses this under the same
        // tab-count check.
        if (getNoOfVisibleTabs() > 1) {
            Bundle flags = new Bundle();
            flags.putBoolean(AnimationUtils.FLAG_MAKE_INVISIBLE_AFTER_ANIMATION, true);
            AnimationUtils.animateViewUp(getTabWidget(), -getTabWidget().getHeight(), flags);
        }
    }

    /**
     * While search is open, onOpened hides the tabs and restores the last query from the
     * presenter. onClosed stores the query back, so reopening shows it again. Each callback ends
     * with setVisibilities, which recomputes the list state.
     */
    private void initSearchView() {
        mSearchView.setEventHandler(new CustomSearchView.EventHandler() {
            @Override
            public void searchFor(String query) {
                if (mPersonsList != null) {
                    // Stops a running fling so the list does not keep scrolling over results that
                    // are about to change.
                    mPersonsList.stopScroll();
                }
                getPresenter().initSearch(query);
                setVisibilities();
            }

            @Override
            public void onClosed() {
                getPresenter().setSearchQuery(mSearchView.getSearchString());
                debug("onClosed: ");
                if (getNoOfVisibleTabs() > 1) {
                    getTabWidget().setVisibility(View.VISIBLE);
                    AnimationUtils.animateViewDown(getTabWidget(), -getTabWidget().getHeight());
                }
                setVisibilities();
            }

            @Override
            public void onOpened() {
                mSearchView.setSearchString(getPresenter().getSearchQuery());
                debug("onOpened: ");
                hideTabWidget();
                setVisibilities();
            }

            @Override
            public void onClear() {
                // Clearing the text resets the directory data provider held by the presenter.
                getPresenter().clearDirectoryDataProvider();
            }
        });

        // Applies the per-filter search interval and open state for the filter active at startup.
        setupSearchSettings();
    }

    @Override
    public void updateMenuItems(@NonNull android.view.Menu menu, String inflatorTag) {
        super.updateMenuItems(menu, inflatorTag);
        EContactsFilterType filterType = getPresenter().getActiveFilterType();

        if (TextUtils.isEmpty(inflatorTag)
                || "MENU_INFLATION_NORMAL".equals(inflatorTag)
                || "MENU_INFLATION_UPDATE".equals(inflatorTag)) {
            if (filterType != EContactsFilterType.FAVORITES) {
                menu.removeItem(R.id.mi_favorites_clear);
            } else {
                if (!getPresenter().hasFavorites()) {
                    menu.removeItem(R.id.mi_favorites_clear);
                }
                menu.removeItem(R.id.mi_search);
            }

            if (filterType == EContactsFilterType.CONTACTS &&
                    !checkPermission(Manifest.permission.READ_CONTACTS)) {
                menu.removeItem(R.id.mi_search);
            }

            if (filterType == EContactsFilterType.BUDDIES) {
                menu.removeItem(R.id.mi_add_contact);
            } else {
                menu.removeItem(R.id.mi_add_buddy);
            }

            if (getPresenter().isRequestsAdapter()) {
                menu.removeItem(R.id.mi_search);
                menu.removeItem(R.id.mi_add_contact);
            }

            if (filterType == EContactsFilterType.LDAP) {
                menu.removeItem(R.id.mi_add_contact);
            }

        } else {
            // Per filter, the popup is left with: contacts keep view, edit, delete, im when
            // allowed, and one of add or remove favorite. Favorites keep call and remove favorite.
            // Buddies keep view, edit, delete and im. LDAP keeps only view.
            if (filterType == EContactsFilterType.CONTACTS) {
                menu.removeItem(R.id.contact_option_call);
                menu.removeItem(R.id.contact_option_sms);

                if (!getPresenter().canSendIm()) {
                    menu.removeItem(R.id.contact_option_im);
                }

                if (!getPresenter().isContactFavorite()) {
                    menu.removeItem(R.id.contact_option_remove_favorite);
                } else {
                    menu.removeItem(R.id.contact_option_add_favorite);
                }
                menu.removeItem(R.id.contact_option_add_friend);
            }

            if (filterType == EContactsFilterType.FAVORITES) {
                menu.removeItem(R.id.contact_option_view);
                menu.removeItem(R.id.contact_option_edit);
                menu.removeItem(R.id.contact_option_delete);
                menu.removeItem(R.id.contact_option_add_favorite);
                menu.removeItem(R.id.contact_option_sms);
                menu.removeItem(R.id.contact_option_im);
                menu.removeItem(R.id.contact_option_add_friend);
            }

            if (filterType == EContactsFilterType.BUDDIES) {
                menu.removeItem(R.id.contact_option_call);
                menu.removeItem(R.id.contact_option_sms);
                menu.removeItem(R.id.contact_option_remove_favorite);
                menu.removeItem(R.id.contact_option_add_favorite);

                menu.removeItem(R.id.contact_option_add_friend);
            }

            if (filterType == EContactsFilterType.LDAP) {
                menu.removeItem(R.id.contact_option_call);
                menu.removeItem(R.id.contact_option_sms);
                menu.removeItem(R.id.contact_option_remove_favorite);
                menu.removeItem(R.id.contact_option_add_favorite);

                menu.removeItem(R.id.contact_option_add_friend);

                menu.removeItem(R.id.contact_option_im);

                menu.removeItem(R.id.contact_option_edit);
                menu.removeItem(R.id.contact_option_delete);
            }
        }
    }

    @Override
    @MainThread
    public boolean onMenuItemClick(MenuItem item) {
        // Only search returns at once. Add, clear and the popup actions all go on to the base
        // class after their own work.
        if (item.getItemId() == R.id.mi_search) {
            debug("onMenuItemClick: Search");
            mSearchView.open(true);
            return true;

        } else if (item.getItemId() == R.id.mi_add_contact ||
                item.getItemId() == R.id.mi_add_buddy) {
            // Ignore repeated clicks for a short period of time.
            if (mAddPersonEnabled) {
                mAddPersonEnabled = false;
                ContactsListScreen currentScreen = this;
                // The timer is kept in the composite so onStop can cancel it. That is why onStart
                // sets the flag back to true.
                mCompositeDisposable.add(Observable.timer(500, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                        .subscribe(
                                tick -> {
                                    currentScreen.mAddPersonEnabled = true;
                                },
                                err -> Log.d(TAG, "Error", err)
                        )
                );

                addPerson();
            }

        } else if (item.getItemId() == R.id.mi_favorites_clear) {
            // When clearing fails, a toast is shown and the click counts as handled.
            if (!getPresenter().clearFavorites()) {
                toastShort(R.string.tFavoritesClearFailed);
                return true;
            }
        } else if (item.getItemId() == R.id.contact_option_view) {
            getPresenter().viewContact();
        } else if (item.getItemId() == R.id.contact_option_edit) {
            getPresenter().screenAction(EScreenActions.EDIT);
        } else if (item.getItemId() == R.id.contact_option_delete) {
            getPresenter().screenAction(EScreenActions.DELETE_PROMPT);
        } else if (item.getItemId() == R.id.contact_option_sms) {
            getPresenter().screenAction(EScreenActions.SEND_SMS);
        } else if (item.getItemId() == R.id.contact_option_im) {
            getPresenter().screenAction(EScreenActions.SEND_IM);
        } else if (item.getItemId() == R.id.contact_option_call) {
            getPresenter().screenAction(EScreenActions.FAV_CALL_OPTIONS);
        } else if (item.getItemId() == R.id.contact_option_add_favorite) {
            getPresenter().screenAction(EScreenActions.FAV_SHORT_ADD);
        } else if (item.getItemId() == R.id.contact_option_remove_favorite) {
            getPresenter().screenAction(EScreenActions.FAV_REMOVE);
        }
        return super.onMenuItemClick(item);
    }

    /**
     * Only contacts, buddies and favorites have an add action. The other filter types do nothing,
     * apart from a debug-mode toast naming the filter.
     */
    protected void addPerson() {
        EContactsFilterType filter = getPresenter().getActiveFilterType();
        switch (filter) {
            case LDAP:
            case BROADWORKS:
            case DIRECTORY:
            case FRIENDS:
            case TEAM:
            case UNKNOWN:
                if (ClientConfig.get().isDebugMode()) {
                    ErrorToast.showShort(getActivity(), "Unknown filter type: " + filter);
                }
                break;

            case CONTACTS:
                getPresenter().addNewContact();
                break;

            case BUDDIES:
                getPresenter().addNewBuddy();
                break;

            case FAVORITES:
                getPresenter().addNewFavorites();
                break;
        }
    }

    /**
     * Equals the number of visible filters, since createTabs adds only tabs whose filter is
     * visible.
     */
    private int getNoOfVisibleTabs() {
        return getTabWidget().getTabCount();
    }

    @Nullable
    @Override
    protected Dialog createDialog(int dialogId, @Nullable Bundle bundle) {
        // The REQUEST_XMPP and FAVORITE_CALL cases return null when their bundle or its required
        // entries are missing, so no dialog is shown.
        switch (dialogId) {
            case SURE_DELETE_DIALOG_ID:
                debug("createDialog: SURE_DELETE_DIALOG_ID");
                ContactsListScreen<Presenter> currentScreen = this;
                // Not cancelable, so the presenter always gets either the accepted or the
                // dismissed action.
                return new AlertDialog.Builder(getActivity())
                        .setMessage(R.string.tAreYouSureDialog)
                        .setCancelable(false)
                        .setPositiveButton(R.string.tYes,
                                (dialog, which) -> currentScreen.getPresenter().screenAction(EScreenActions.DELETE_PROMPT_ACCEPTED))
                        .setNegativeButton(R.string.tNo,
                                (dialog, which) -> currentScreen.getPresenter().screenAction(EScreenActions.DELETE_PROMPT_DISMISSED))
                        .create();

            case REQUEST_XMPP_DIALOG_ID:
                if (bundle == null) return null;

                final BuddyRequest request = bundle.getParcelable(KEY_BUDDY_REQUEST);
                if (request == null) return null;

                // A plain dialog with no title that can be closed by back or by a touch outside.
                // Closing it that way sends no response for the request.
                final Dialog dialog = new Dialog(getActivity());
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.buddy_request_chooser_xmpp);
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(true);

                TextView txtDisplayName = (TextView) dialog.findViewById(R.id.buddy_request_chooser_xmpp_display_name);

                // Falls back to the request URI when the display name is empty.
                if (TextUtils.isEmpty(request.getDisplayName())) {
                    txtDisplayName.setText(request.getUri());
                } else {
                    txtDisplayName.setText(request.getDisplayName());
                }

                TextView btnAccept = (TextView) dialog.findViewById(R.id.buddy_request_chooser_xmpp_accept);
                TextView btnIgnore = (TextView) dialog.findViewById(R.id.buddy_request_chooser_xmpp_ignore);
                TextView btnBlock = (TextView) dialog.findViewById(R.id.buddy_request_chooser_xmpp_block);

                // One listener serves all three buttons. It sends the matching response type for
                // the captured request and then dismisses the dialog.
                View.OnClickListener requestListener = (v) -> {
                    switch (v.getId()) {
                        case R.id.buddy_request_chooser_xmpp_accept:
                            getPresenter().handleRequestResponse(request, IBuddyRequest.EXmppResponseType.Accept);
                            dialog.dismiss();
                            break;
                        case R.id.buddy_request_chooser_xmpp_block:
                            getPresenter().handleRequestResponse(request, IBuddyRequest.EXmppResponseType.Block);
                            dialog.dismiss();
                            break;
                        case R.id.buddy_request_chooser_xmpp_ignore:
                            getPresenter().handleRequestResponse(request, IBuddyRequest.EXmppResponseType.Ignore);
                            dialog.dismiss();
                            break;
                        default:
                            break;
                    }
                };

                btnAccept.setOnClickListener(requestListener);
                btnIgnore.setOnClickListener(requestListener);
                btnBlock.setOnClickListener(requestListener);

                return dialog;

            case FAVORITE_CALL_DIALOG_ID:
                if (bundle == null) return null;

                FavoriteDataItem favoriteDataItem = bundle.getParcelable(KEY_FAVORITE_ITEM);
                ArrayList<ArrayListItem> favItems = bundle.getParcelableArrayList(KEY_FAVORITE_NUMBERS);
                // Both the favorite and its number list are needed to build the call options.
                if (favoriteDataItem == null || favItems == null) return null;

                return createFavoritesDialog(favoriteDataItem, favItems);

            // Shows the contact edit screen inside a full-size dialog, passing along the event's
            // bundle. goToContactEdit uses this in tablet mode.
            case CONTACT_EDIT_OVERLAY:
                return ScreenHolderDialog.builder(getActivity())
                        .screen(EScreenList.CONTACT_EDIT)
                        .style(ScreenHolderDialog.DIALOG_MAX_SIZE_NO_MARGIN)
                        .bundle(bundle)
                        .build();

            default:
                return super.createDialog(dialogId, bundle);
        }
    }

    @Override
    protected ScreenHolderDialog createDialogForResult(@NonNull IScreenEnum screenEnum, @NonNull Bundle bundle) {
        ScreenHolderDialog dialog;
        EScreenList screen = (EScreenList) screenEnum;
        // On tablets the favorites picker opens as a popup anchored to the add-contact toolbar
        // item, with its arrow and background in the toolbar color. On phones it is a full-size
        // dialog. Other screens are left to the base class.
        switch (screen) {
            case FAVORITES_PICKER:
                if (isInTabletMode()) {
                    int color = Coloring.get().decodeColor(getPresenter().getToolbarColor());
                    dialog = ScreenHolderDialog.builder(getActivity())
                            .screen(EScreenList.FAVORITES_PICKER)
                            .anchorView(getToolbar().findViewById(R.id.mi_add_contact))
                            .gravity(Gravity.BOTTOM)
                            .arrowColor(color)
                            .backgroundColor(color)
                            .bundle(bundle)
                            .build();
                } else {
                    dialog = ScreenHolderDialog.builder(getActivity())
                            .screen(EScreenList.FAVORITES_PICKER)
                            .style(ScreenHolderDialog.DIALOG_MAX_SIZE_NO_MARGIN)
                            .bundle(bundle)
                            .build();
                }
                return dialog;
            default:
                return super.createDialogForResult(screenEnum, bundle);
        }
    }

    /**
     * The remember box starts checked when the favorite already has a preferred action. The
     * dismiss listener reports the close through dismissDialog even when the user cancels without
     * picking a number.
     */
    private Dialog createFavoritesDialog(@NonNull final FavoriteDataItem favItem, @NonNull final List<ArrayListItem> numbers) {
        Dialog dialog = new AppCompatDialog(getActivity());
        dialog.setTitle(R.string.tFavoriteCallOptions);
        dialog.setContentView(R.layout.dialog_favorites_call_options);
        ContactsListScreen<Presenter> currentScreen = this;
        dialog.setCancelable(true);
        dialog.setOnDismissListener((d) -> currentScreen.dismissDialog(FAVORITE_CALL_DIALOG_ID));

        final CheckBox rememberCheckBox = (CheckBox) dialog.findViewById(R.id.fav_call_options_remember);
        if (favItem.preferredAction != FavoriteDataItem.ACTION_TYPE_NONE) {
            rememberCheckBox.setChecked(true);
        }

        RecyclerView list = (RecyclerView) dialog.findViewById(R.id.fav_call_options_list);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        final ArrayListAdapter adapter = new ArrayListAdapter(list, numbers);
        // The dialog is closed first. The number is read from the clicked row's secondaryText, the
        // choice and the remember flag are saved, and only then is the call placed.
        adapter.setOnItemClickListener((view, position) -> {
            currentScreen.dismissDialog(FAVORITE_CALL_DIALOG_ID);
            String number = numbers.get(position).secondaryText;
            currentScreen.getPresenter().updateFavoriteCallChoice(favItem, number, rememberCheckBox.isChecked());
            currentScreen.getPresenter().directlyCallFavorite(favItem, number);
        });
        list.setAdapter(adapter);

        return dialog;
    }

    private void goToContactEdit(Bundle bundle) {
        if (isInTabletMode()) {
            showDialog(CONTACT_EDIT_OVERLAY, bundle);
        } else {
            mCoordinator.flow(bundle).goTo(EScreenList.CONTACT_EDIT);
        }
    }

    @Override
    @MainThread
    public void onClick(@NonNull View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.contacts_list_screen_accept_all:
                getPresenter().acceptAllBuddyRequests();
                break;
            case R.id.contacts_list_screen_decline_all:
                getPresenter().declineAllBuddyRequests();
                break;
            default:
                break;
        }
    }

    @Override
    @MainThread
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only the first result is checked, since each request here is for one permission. An
        // empty result array, as for an interrupted request, does nothing.
        switch (requestCode) {
            case PermissionRequestCode.CP_PERMISSION_INIT_CONTACTS:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    debug("CP_PERMISSION_INIT_CONTACTS Granted");
                    // After a grant, contacts are loaded and the screen reloaded, which replaces
                    // the error view shown by setVisibilities.
                    getPresenter().initContacts();
                    getPresenter().reloadScreen();
                }
                break;

            case PermissionRequestCode.CP_PERMISSION_WRITE_CONTACTS_FROM_CONTACTS_LIST:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    debug("CP_PERMISSION_WRITE_CONTACTS Granted");
                    getPresenter().screenAction(EScreenActions.WRITE_CONTACTS_PERMISSION_GRANTED);
                } else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    debug("CP_PERMISSION_WRITE_CONTACTS Not Granted");
                    getPresenter().screenAction(EScreenActions.WRITE_CONTACTS_PERMISSION_DENIED);
                }
                break;
        }
    }

    /**
     * Buddies get the buddy list or the request list, depending on the presenter's mode. If
     * neither mode is set, mAdapter is left unchanged. A contacts adapter that already exists is
     * reused, so its image and presence loaders are not recreated. The other filters always get a
     * new adapter.
     */
    protected void initAdapter() {
        debug("initAdapter " + getPresenter().getActiveFilterType());
        switch (getPresenter().getActiveFilterType()) {
            case BUDDIES:
                if (getPresenter().isBuddyAdapter()) {
                    debug("isBuddyAdapter: true");
                    mAdapter = new BuddyListAdapter(mPersonsList, R.layout.buddy_list_item_new);
                    // In tablet mode single selection is set, so one row can stay marked as the
                    // one shown beside the list.
                    if (isInTabletMode()) {
                        ((AbstractMultiSelectRecyclerAdapter) mAdapter).setSelectionMode(AbstractMultiSelectRecyclerAdapter.SelectionMode.Single);
                    }
                } else if (getPresenter().isRequestsAdapter()) {
                    debug("isRequestsAdapter: true");
                    mAdapter = new BuddyRequestsListAdapter(mPersonsList, R.layout.buddy_request_list_item_new);
                }
                break;
            case CONTACTS:
                if (!(mAdapter instanceof ContactSearchListAdapter)) {
                    mAdapter = new ContactSearchListAdapter(
                            mPersonsList,
                            LoaderFactory.createContactImageLoader(getActivity()),
                            LoaderFactory.createPresenceLoader(getActivity()));
                    if (isInTabletMode()) {
                        ((AbstractMultiSelectRecyclerAdapter) mAdapter).setSelectionMode(AbstractMultiSelectRecyclerAdapter.SelectionMode.Single);
                    }
                }
                break;
            case FAVORITES:
                mAdapter = new FavoriteListAdapter(mPersonsList, new FavoriteListAdapter.FavoritePhotoLoader(getActivity()));
                break;

            case LDAP:
                mAdapter = new LdapListAdapter(mPersonsList);
                break;

            default:
                mAdapter = null;
                break;
        }
    }

    /**
     * The adapter is not attached to the RecyclerView here. With no adapter or no data provider,
     * the step stops after a warning, and reloadList later attaches whatever mAdapter holds.
     */
    protected void setupAdapter() {
        initAdapter();
        if (mAdapter == null) {
            Log.w(TAG, "setupAdapter: adapter is null");
            return;
        }

        ISimpleDataProvider dataProvider = getPresenter().getDataProvider();
        if (dataProvider == null) {
            Log.w(TAG, "setupAdapter: data provider is null");
            return;
        }

        mAdapter.setDataProvider(dataProvider);
    }

    /**
     * Only the first matching state is shown: error for missing READ_CONTACTS, then loading, then
     * empty, then content. When the user has chosen never to be asked, the error state is skipped
     * and the list falls through to the loading or empty state.
     */
    private void setVisibilities() {
        mBuddyRequestsButtons.setVisibility(getPresenter().areRequestsButtonsVisible() ? View.VISIBLE : View.GONE);
        mSpinner.setVisibility(getPresenter().isSpinnerVisible() ? View.VISIBLE : View.GONE);

        // If current filter type is CONTACTS or FAVORITES and the READ_CONTACTS permission isn't granted.
        EContactsFilterType filterType = getPresenter().getActiveFilterType();
        // Favorites also need READ_CONTACTS here, not only the contacts filter.
        Boolean missingPermission = (filterType == EContactsFilterType.CONTACTS || filterType == EContactsFilterType.FAVORITES) &&
                !checkPermission(Manifest.permission.READ_CONTACTS);

        boolean permissionAlreadyRequested = isPermissionNeverAskChecked(Manifest.permission.READ_CONTACTS);

        if (missingPermission && !permissionAlreadyRequested) {
            debug("setVisibilities: no Permission");
            mMultiStateHelper.getMultiStateView().setViewState(MultiStateView.VIEW_STATE_ERROR);
        } else if (getPresenter().isLoading()) {
            debug("setVisibilities: Still Loading");
            mMultiStateHelper.getMultiStateView().setViewState(MultiStateView.VIEW_STATE_LOADING);
            // The no-data text view doubles as the loading message.
            mMultiStateHelper.getNoDataView().setText(getPresenter().getLoadingString());
        } else {
            if (getPresenter().getItemsCount() == 0) {
                debug("setVisibilities: Loaded, empty");
                mMultiStateHelper.getMultiStateView().setViewState(MultiStateView.VIEW_STATE_EMPTY);

                // An empty LDAP result shows the presenter's extended error description instead of
                // the generic no-data text.
                if (filterType == EContactsFilterType.LDAP) {
                    mMultiStateHelper.getNoDataView().setText(getPresenter().getExtendedErrorDescription());
                } else {
                    mMultiStateHelper.getNoDataView().setText(getPresenter().getNoDataString());
                }
            } else {
                debug("setVisibilities: Loaded and Present");
                mMultiStateHelper.getMultiStateView().setViewState(MultiStateView.VIEW_STATE_CONTENT);

                // The index is shown only when its sections are built and no search query is
                // active. That matches reloadIndexes, which skips indexing while searching.
                final boolean indexerReady =
                        mIndexLetterScroller.isSectionsReady() && TextUtils.isEmpty(getPresenter().getSearchQuery());
                mIndexLetterScroller.setVisibility(indexerReady ? View.VISIBLE : View.GONE);

                if (indexerReady) {
                    mIndexLetterScroller.bringToFront();
                }

                if (mAdapter != null) {
                    ContactsListScreen currentScreen = this;
                    // The refresh is posted so it runs after the state switch above has been
                    // applied to the views.
                    post(() -> currentScreen.mAdapter.notifyDataChanged());
                }
            }
        }
    }

    /**
     * The spinner position is passed as the sub-filter type: 0 is all buddies, 1 is online only,
     * and 2 is requests, which appears only when requests are available.
     */
    protected void setupSpinner() {
        if (getPresenter().isRequestAvailable()) {
            SpinnerUtils.populateSpinner(mSpinner,
                    getString(R.string.tDisplayAllBuddies),
                    getString(R.string.tDisplayOnlyOnlineBuddies),
                    getString(R.string.tDisplayOnlyBuddyRequests));
        } else {
            SpinnerUtils.populateSpinner(mSpinner,
                    getString(R.string.tDisplayAllBuddies),
                    getString(R.string.tDisplayOnlyOnlineBuddies));
        }

        SpinnerUtils.setSpinnerListener(mSpinner, new SpinnerUtils.OnItemSelectedAdapter() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                debug("onItemSelected: ");
                if (mAdapter != null) {
                    mAdapter.notifyDataChanged();
                }

                // The scroll position of the list being left is saved under the current filter key
                // before the presenter changes the sub-filter.
                saveLayoutState();
                getPresenter().setSubFilterType(position);
            }
        });

        int spinnerOptionsCount = mSpinner.getAdapter().getCount();
        int restoredOption = getPresenter().getSubFilterType();
        // Restores the presenter's sub-filter only if it is a valid position that differs from the
        // current selection. For example, a stored 2 is ignored when only two options exist.
        if (restoredOption >= 0 && restoredOption < spinnerOptionsCount &&
                getPresenter().getSubFilterType() != mSpinner.getSelectedItemPosition() &&
                mSpinner.getSelectedItemPosition() != restoredOption) {
            mSpinner.setSelection(restoredOption);
        }
    }

    private void reloadIndexes() {
        Log.d(TAG, "reloadIndexes");

        // The listener is registered on every call, even when indexing is skipped below, so
        // onSectionsReady can still show the index later.
        mIndexLetterScroller.setFinishedListener(this);

        // There is no index during a search or on the requests list. Indexing is scheduled only
        // when the presenter reports its index data as ready.
        if (!TextUtils.isEmpty(getPresenter().getSearchQuery()) || getPresenter().isRequestsAdapter()) {
            return;
        }

        ISimpleDataProvider dataProvider = getPresenter().getIndexLetterDataProvider();
        if (getPresenter().isIndexerDataReady()) {
            mIndexLetterScroller.scheduleIndexing(dataProvider);
        }
    }

    protected void setupSearchSettings() {
        // Buddies and contacts search at once, with interval 0, unless the requests list is shown,
        // in which case search is closed. LDAP waits DELAY_IN_MS and opens the search view. Any
        // other filter keeps the settings left by the previous one.
        switch (getPresenter().getActiveFilterType()) {
            case BUDDIES:
            case CONTACTS:
                if (getPresenter().isRequestsAdapter()) {
                    mSearchView.close();
                } else {
                    mSearchView.setDelayedSearchInterval(0);
                }
                break;
            case LDAP:
                mSearchView.setDelayedSearchInterval(DELAY_IN_MS);
                mSearchView.open(false);
                break;
        }
    }

    protected void showPopupWithOptions() {
        // The requests list has no item popup. Otherwise the popup is anchored to the row stored
        // by the click listener.
        if (getPresenter().isRequestsAdapter()) {
            android.util.Log.i(TAG, "showPopupWithOptions: create buddy menu");
            return;
        }
        showPopupMenu(R.menu.contact_list_operations, getActiveItemView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
    }

    /**
     * A click stores the position and filter type in the presenter and keeps the row as the popup
     * anchor before opening its details. A long click asks for item options on phones always, and
     * on tablets only in favorites.
     */
    private class PersonOnClickListener implements OnRecyclerItemClickListener, OnRecyclerItemLongClickListener {
        @Override
        public void onItemClick(View view, int index) {
            getPresenter().setActiveItemPosition(index);
            getPresenter().setActiveItemFilterType(getPresenter().getActiveFilterType());
            setActiveItemView(view);
            getPresenter().viewContact();
        }

        @Override
        public void onItemLongClick(View view, int position) {
            if (!isInTabletMode() || getPresenter().getActiveFilterType() == EContactsFilterType.FAVORITES) {
                setActiveItemView(view);
                getPresenter().itemOptionsEvent(position);
            }
        }
    }

    /**
     * reloadIndexes runs first. The adapter is attached only when it differs from the current one,
     * so a reload with the same adapter keeps the list as it is. The saved scroll position is
     * restored last, after the adapter and visibility are set.
     */
    private void reloadList(boolean restoreState) {
        Log.d("BRACE-11972", "reloadList: restoreState = " + restoreState);

        reloadIndexes();

        if (mAdapter != null && mPersonsList.getAdapter() != mAdapter) {
            Log.d("BRACE-11972", "reloadList: update adapter");

            mPersonsList.setAdapter(mAdapter);
            final ContactsListScreen currentScreen = this;
            post(() -> currentScreen.mAdapter.notifyDataChanged());
            // Listeners are set only when an adapter is attached, so a reused adapter keeps the
            // ones it already has.
            mAdapter.setOnItemClickListener(mPersonItemClickListener);
            mAdapter.setOnItemLongClickListener(mPersonItemClickListener);
        }

        Log.d("BRACE-11972", "reloadList: setVisibilities");
        setVisibilities();

        if (restoreState) {
            restoreLayoutState();
        }
    }

    /**
     * Saves the LinearLayoutManager state under the active filter's key. LDAP and unlisted filters
     * keep no scroll position. Search view state is saved on every call.
     */
    protected void saveLayoutState() {
        Parcelable state = mLinearLayoutManager.onSaveInstanceState();

        switch (getPresenter().getActiveFilterType()) {
            case CONTACTS:
                save(CONTACTS_STATE, state);
                break;
            case BUDDIES:
                save(BUDDIES_STATE, state);
                break;

            case FAVORITES:
                save(FAVORITES_STATE, state);
                break;
            case FRIENDS:
                save(FRIENDS_STATE, state);
                break;

            case LDAP:
            default:
                break;
        }

        save(SEARCH_STATE, mSearchView.saveState());
    }

    /**
     * Applies the saved scroll position for the active filter, if any. The saved search state is
     * cleared after use, so it is applied only once.
     */
    protected void restoreLayoutState() {
        Parcelable state = null;

        switch (getPresenter().getActiveFilterType()) {
            case CONTACTS:
                state = (Parcelable) restore(CONTACTS_STATE);
                break;
            case FRIENDS:
                state = (Parcelable) restore(FRIENDS_STATE);
                break;
            case BUDDIES:
                state = (Parcelable) restore(BUDDIES_STATE);
                break;
            case FAVORITES:
                state = (Parcelable) restore(FAVORITES_STATE);
                break;

            case LDAP:
            default:
                state = null;
                break;
        }

        if (state != null) {
            mLinearLayoutManager.onRestoreInstanceState(state);
        }
        mSearchView.restoreState((Bundle) restore(SEARCH_STATE));

        save(SEARCH_STATE, null);
    }

    @Override
    public void onSectionsReady(@NonNull BiMap<Character, Integer> sections) {
        debug("onSectionsReady");
        mIndexLetterScroller.setVisibility(View.VISIBLE);
    }

    @Override
    @NonNull
    public Class<Presenter> getPresenterClass() {
        // The cast goes through the raw Class because Class<ContactsListPresenter> cannot be cast
        // straight to Class<Presenter>. The cast is unchecked.
        return (Class<Presenter>) (Class) ContactsListPresenter.class;
    }

    @Override
    public String getTitle() {
        return getActivity().getString(R.string.tContacts);
    }

    /**
     * The same listener instance must be returned each time, so updateTabs can remove the one it
     * added earlier.
     */
    private TabLayout.OnTabSelectedListener getTabListener() {
        return mTabListener;
    }

    protected TabLayout getTabWidget() {
        return mTabWidget;
    }

    /**
     * Selecting a tagged tab saves the current filter's scroll position before the presenter
     * switches filters. Tabs without a tag are ignored, and reselect and unselect do nothing.
     */
    private TabLayout.OnTabSelectedListener mTabListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            if (tab.getTag() != null) {
                saveLayoutState();
                getPresenter().setActiveTab((ETabs) tab.getTag());
            }
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {}

        @Override
        public void onTabReselected(TabLayout.Tab tab) {}
    };

    /**
     * Anchor view for the item popup, set by the click and long-click handlers before the
     * presenter is asked for options.
     */
    public View getActiveItemView() {
        return mActiveItemView;
    }

    public void setActiveItemView(View activeItemView) {
        mActiveItemView = activeItemView;
    }

    private View mActiveItemView;

    @Override
    public void onSoftKeyboardClosed() {
        super.onSoftKeyboardClosed();
        // Passes the keyboard-closed notice on to the search view.
        mSearchView.softKeyboardClosed();
    }

    /**
     * Returns missing for a null bundle, or for one with neither a BUDDIES contact type nor a
     * buddy display origin. For those two cases it chooses the team tab only when KEY_BUDDY_ID
     * names a buddy the controller knows and the teams module reports as a team member, and the
     * buddies tab otherwise.
     */
    private Optional<ContactsListPresenter.ETabs> parseTabToSelect(Bundle args) {
        if (null != args) {
            if (args.containsKey("CONTACT_TYPE")) {
                Serializable contactType = args.getSerializable("CONTACT_TYPE");
                if (contactType instanceof EContactsFilterType) {
                    if ((EContactsFilterType) contactType == EContactsFilterType.BUDDIES) {
                        final String buddyId = args.getString("KEY_BUDDY_ID", "");
                        final boolean fromTeam;
                        if (!TextUtils.isEmpty(buddyId)) {
                            final Buddy buddy = BriaGraph.INSTANCE.getBuddyCtrl().getBuddy(buddyId);
                            // Select team tab only if we know about the buddy being a team member.
                            fromTeam = buddy != null && BriaGraph.INSTANCE.getTeams().isBuddyFromTeam(buddy);
                        } else {
                            fromTeam = false;
                        }

                        return (fromTeam) ?
                                Optional.fromNullable(ETabs.TEAM_TAB) :
                                Optional.fromNullable(ETabs.BUDDIES_TAB);
                    }
                }
            } else if (args.containsKey("KEY_ORIGIN_SCREEN")) {
                // Without a contact type, coming from the buddy display screen still selects a buddy tab.
                Serializable originScreen = args.getSerializable("KEY_ORIGIN_SCREEN");
                // Only a Class value equal to BuddyDisplayScreen counts. Any other origin gives
                // missing.
                if (originScreen instanceof Class<?>) {
                    Class<?> screenClass = (Class<?>) originScreen;
                    if (screenClass == BuddyDisplayScreen.class) {
                        Optional<ContactsListPresenter.ETabs> tabToSet = Optional.strict(ETabs.BUDDIES_TAB);

                        final String buddyId = args.getString("KEY_BUDDY_ID", "");
                        if (!TextUtils.isEmpty(buddyId)) {
                            final Buddy buddy = BriaGraph.INSTANCE.getBuddyCtrl().getBuddy(buddyId);
                            // Select team tab only if we know about the buddy being a team member.
                            if (buddy != null && BriaGraph.INSTANCE.getTeams().isBuddyFromTeam(buddy)) {
                                tabToSet = Optional.strict(ETabs.TEAM_TAB);
                            }
                        }
                        return tabToSet;
                    }
                }
            }
        }

        return Optional.missing();
    }
}
