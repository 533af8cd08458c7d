/*
 * Shows the messaging conversation list with IM, SMS and chat room tabs, and routes the user from
 * it to pickers, dialogs and conversation screens. The presenter owns the data and the current
 * filter type; this screen renders it, forwards clicks and scroll positions, and reacts to
 * presenter events in onPresenterEvent and to picker results in onNewMessage. Lifecycle order
 * matters: the presenter is subscribed in onStart and unsubscribed in onStop, while Rx click
 * streams are added in onResume and cleared in onPause. Tablet mode changes most choices: the
 * new-conversation action moves from the floating button to a toolbar item, pickers open as
 * anchored popups, and long-press menus are off.
 */
package com.lanvino.voip.ui.main.im;

import android.Manifest;
import android.animation.Animator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Parcelable;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvino.common.controller.im.refactoring.db.entities.ImConversationData;
import com.lanvino.common.controller.settings.EAccountSetting;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.branding.EAccountType;
import com.lanvino.common.customelements.internal.views.Toolbar;
import com.lanvino.common.permission.PermissionRequestCode;
import com.lanvino.common.uiframework.annotations.Clickable;
import com.lanvino.common.uiframework.annotations.Inject;
import com.lanvino.common.uiframework.annotations.Layout;
import com.lanvino.common.uiframework.annotations.Menu;
import com.lanvino.common.uiframework.branding.AbstractCustomizer;
import com.lanvino.common.uiframework.coloring.Coloring;
import com.lanvino.common.uiframework.dialogs.ScreenHolderDialog;
import com.lanvino.common.uiframework.lists.recycler.AbstractMultiSelectRecyclerAdapter;
import com.lanvino.common.uiframework.lists.recycler.OnRecyclerItemClickListener;
import com.lanvino.common.uiframework.lists.recycler.OnRecyclerItemLongClickListener;
import com.lanvino.common.uiframework.lists.recycler.ScrollLinearLayoutManager;
import com.lanvino.common.uiframework.presenters.IPresenterEvent;
import com.lanvino.common.uiframework.screens.AbstractScreen;
import com.lanvino.common.uiframework.screens.IScreenEnum;
import com.lanvino.common.uireusable.CustomSearchView;
import com.lanvino.common.uireusable.adapters.ConversationListAdapter;
import com.lanvino.common.util.CrashInDebug;
import com.lanvino.common.util.Log;
import com.lanvino.common.util.im.Participant;
import com.lanvino.voip.R;
import com.lanvino.voip.ui.main.misc.EScreenList;
import com.lanvino.voip.ui.shared.helpers.TabletListSelectionHelper;
import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * The Presenter type parameter lets subclasses use a richer presenter, but getPresenterClass
 * always returns ConversationListPresenter, so a subclass with another presenter must override it.
 */
@Layout(R.layout.conversation_list_screen)
@Menu(R.menu.conversation_list_menu)
public class ConversationListScreen<Presenter extends ConversationListPresenter> extends AbstractScreen<Presenter> {

    private static final String     TAG                     = "ConversationListScreen";
    /**
     * The three per-tab keys below are used with save and restore in saveLayoutState and
     * restoreLayoutState, so each filter type gets its own stored scroll position across onStop
     * and onStart.
     */
    private static final String     CHAT_ROOMS_STATE        = "CHAT_ROOMS_STATE";
    private static final String     IM_STATE                = "IM_STATE";
    private static final String     SMS_STATE               = "SMS_STATE";
    private static final String     SEARCH_STATE            = "CONV_LIST_SEARCH_STATE";

    /**
     * Keys for the state bundle in onSaveState and onRestoreState, which, unlike the save/restore
     * pair, survives the screen being recreated.
     */
    private static final String KEY_LAYOUT_STATE_SMS_TAB            = "SMS_LAYOUT_STATE";
    private static final String KEY_LAYOUT_STATE_IM_TAB             = "IM_LAYOUT_STATE";
    private static final String KEY_LAYOUT_STATE_CHAT_ROOMS_TAB     = "CHAT_ROOMS_LAYOUT_STATE";
    private static final String     KEY_ADAPTER_STATE       = "ADAPTER_STATE";
    private static final String 	KEY_POPUP_INDEX = "POPUP_INDEX";
    private static final String 	KEY_MESSAGE_ID = "KEY_MESSAGE_ID";
    private static final String     KEY_ACTIVE_ITEM_AT = "KEY_ACTIVE_ITEM_AT";

    private static final String     KEY_SELECTED_ITEM       = "SELECTED_ITEM";
    /**
     * Boolean flag in an incoming bundle; when true, onStart and onNewConfig open the buddy picker
     * carrying that whole bundle so shared text can reach the new conversation.
     */
    public static final String      KEY_SHARE_TEXT          = "KEY_SHARE_TEXT";
    /**
     * The text to share, read in onNewMessage from the bundle wrapped under
     * KEY_OPAQUE_PAYLOAD_BUNDLE and forwarded as KEY_TEXT_FOR_TEXT_EDIT.
     */
    public static final String      KEY_SHARE_TEXT_VALUE    = "KEY_SHARE_TEXT_VALUE";

    @Inject(id = R.id.screen_toolbar_left)
    private Toolbar                 mToolbar;

    @Inject(id = R.id.conversation_list_screen_tabs)
    private TabLayout               mTabWidget;

    @Inject(id = R.id.conversation_list_screen_recycler_view)
    private RecyclerView            mRecyclerList;

    @Inject(id = R.id.conversation_list_screen_swipe_refresh)
    private SwipeRefreshLayout  mSwipeRefreshLayout;

    /**
     * Main floating action button; its clicks go through a throttled Rx stream in onResume, and in
     * the chat room tab it toggles the room menu instead of opening a picker.
     */
    @Inject(back = ESetting.ColorBrandDefault, id = R.id.conversation_list_new_fab)
    @Clickable
    private FloatingActionButton    mNewConversationFab;

    /**
     * The two room buttons below stay hidden until showFabMenu slides them in and are hidden again
     * in hideFabMenu.
     */
    @Inject(back = ESetting.ColorBrandDefault, id = R.id.conversation_list_create_room)
    @Clickable
    private FloatingActionButton    mCreateRoomFab;

    @Inject(back = ESetting.ColorBrandDefault, id = R.id.conversation_list_join_room)
    @Clickable
    private FloatingActionButton    mJoinRoomFab;

    @Inject(col = false, id = R.id.conversation_list_search_view)
    private CustomSearchView        mSearchView;

    /**
     * Dimming layer behind the open room menu; tapping it closes the menu through onClick.
     */
    @Inject(id = R.id.conversation_list_fab_overlay)
    @Clickable
    private ImageView               mFabOverlay;

    @Inject(col = false, id = R.id.conversation_list_screen_list_info)
    private TextView                mListInfo;

    @Inject(col = false, id = R.id.conversation_list_join_desc)
    private TextView                mJoinDesc;

    @Inject(col = false, id = R.id.conversation_list_create_desc)
    private TextView                mCreateDesc;

    private ConversationListAdapter mAdapter;
    private ScrollLinearLayoutManager mLayoutManager;

    /**
     * Gate for the toolbar's new-conversation item: set false on a click and set true again by a
     * 500 ms timer, so a second tap within that time is ignored.
     */
    private boolean                 mNewConversationEnabled = true;
    /**
     * True while the chat room menu is open; hideFabMenu and onBackPressed read it to decide
     * whether there is a menu to close.
     */
    private boolean                 mFabMenuVisible         = false;

    private static final int BUDDIES_POPUP = 10;
    private TabletListSelectionHelper mTabletListSelectionHelper = new TabletListSelectionHelper();
    /**
     * Holds the Rx subscriptions made in onResume and onMenuItemClick; clear in onPause keeps it
     * usable for the next onResume, while dispose in onDestroy ends it for good.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Dialog ids handed to showDialog and matched in createDialog; each must stay distinct, or the
     * switch there would build the wrong dialog.
     */
    private static final int CONTACT_EDIT_OVERLAY = 851969;
    private static final int DELETE_DIALOG = 851970;
    private static final int ARCHIVE_DIALOG = 851973;
    private static final int CHAT_ROOM_OVERLAY = 13631493;
    private static final int DIALOG_WIFI_WARNING = 13631492;

    /**
     * Adapter position of the item whose long-press menu is open, or -1 when none; the popup menu,
     * the delete and archive dialogs and the contact picker result all read it.
     */
    private int                     mPopupConversationListIndex = -1;

    @Override
    @MainThread
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A saved state holding the FAST_SHORTCUT_ACTION_MESSAGE key opens the buddy picker right
        // away, even before the list is set up.
        if (savedInstanceState != null && savedInstanceState.containsKey("FAST_SHORTCUT_ACTION_MESSAGE")) {
            showBuddyPicker(null);
        }

        Log.d(TAG, "toolbar is null: " + (mToolbar == null));

        // The adapter reads rows straight from the presenter's data provider, so the presenter,
        // not this screen, decides what each position holds.
        mAdapter = new ConversationListAdapter(mRecyclerList, R.layout.conversation_list_item);
        mAdapter.setDataProvider(getPresenter().getDataProvider());
        mAdapter.setOnItemClickListener(new OnItemClickListener());
        mAdapter.setOnItemLongClickListener(new OnItemLongClickListener());

        // In tablet mode the list marks one active conversation at a time, matching the selectById
        // and clearSelections calls in onNewMessage.
        if (isInTabletMode())
            mAdapter.setSelectionMode(AbstractMultiSelectRecyclerAdapter.SelectionMode.Single);

        mLayoutManager = new ScrollLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);

        mRecyclerList.setAdapter(mAdapter);
        mRecyclerList.setLayoutManager(mLayoutManager);
        mRecyclerList.setHasFixedSize(true);
        // Every scroll reports the last visible position to the presenter, which can use it to
        // load or mark items near the bottom of the list.
        mRecyclerList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(final RecyclerView recyclerView, final int dx, final int dy) {
                super.onScrolled(recyclerView, dx, dy);

                final int lastVisibleItemPosition = mLayoutManager.findLastVisibleItemPosition();
                getPresenter().updateLastVisibleItem(lastVisibleItemPosition);
            }
        });

        // setupTabs runs after updateNewConversationFab but before the first updateConversations,
        // so the tab matching the presenter's filter type is already selected when data arrives.
        mTabletListSelectionHelper.checkForFlags(savedInstanceState);
        updateNewConversationFab();

        setupTabs();

        getPresenter().updateConversations();

        // A search string kept by the presenter reopens the search view with that text, so a
        // recreated screen keeps showing the filtered rooms.
        final String activeSearchString = getPresenter().getActiveSearchString();
        if (!activeSearchString.isEmpty()) {
            mSearchView.setSearchString(activeSearchString);
            mSearchView.open(true);
        }

        mSearchView.setEventHandler(new CustomSearchView.EventHandler() {
            @Override
            public void onOpened() {
            }

            @Override
            public void onClosed() {
            }

            @Override
            public void searchFor(String searchString) {
                // Both a new search string and a clear go to searchForRooms; clearing sends the
                // empty string, which the presenter takes as no filter.
                getPresenter().searchForRooms(searchString);
            }

            @Override
            public void onClear() {
                getPresenter().searchForRooms("");
            }
        });
        mSearchView.setDelayedSearchInterval(0);
    }

    @Override
    @MainThread
    public void onNewConfig(@Nullable final Bundle savedInstanceState) {
        super.onNewConfig(savedInstanceState);
        // Same shortcut handling as in onCreate, for when the screen already exists and gets a new
        // bundle.
        if (savedInstanceState != null && savedInstanceState.containsKey("FAST_SHORTCUT_ACTION_MESSAGE")) {
            showBuddyPicker(null);
        }

        // Wraps the incoming bundle under KEY_OPAQUE_PAYLOAD_BUNDLE so the picker carries it and
        // onNewMessage can pull the shared text back out.
        if (savedInstanceState != null && savedInstanceState.getBoolean(KEY_SHARE_TEXT, false)) {
            Bundle bundle = new Bundle();
            bundle.putBundle("KEY_OPAQUE_PAYLOAD_BUNDLE", savedInstanceState);
            showBuddyPicker(bundle);

        }
    }

    @Override
    @MainThread
    public void onStart(@Nullable final Bundle savedInstanceState) {
        Log.d(TAG, "onStart");
        super.onStart(savedInstanceState);

        // Subscribing first means presenter events raised during the rest of onStart already reach
        // onPresenterEvent.
        getPresenter().subscribe(this);

        // Restores the scroll position for whatever filter type is current, which must match the
        // key saveLayoutState used when the screen stopped.
        restoreLayoutState();

        // Same share-text path as in onNewConfig, so shared text arriving with a start also opens
        // the buddy picker.
        if (savedInstanceState != null && savedInstanceState.getBoolean(KEY_SHARE_TEXT, false)) {
            Bundle bundle = new Bundle();
            bundle.putBundle("KEY_OPAQUE_PAYLOAD_BUNDLE", savedInstanceState);
            showBuddyPicker(bundle);
        }

        updateSwipeToRefreshLayout();
    }

    @Override
    @MainThread
    public void onStop(final boolean isFinishing) {
        super.onStop(isFinishing);

        // Saving runs before unsubscribing, while getCurrentFilterType still picks the key for the
        // tab on screen.
        saveLayoutState();

        // Only when finishing is the search view closed and its handler removed, so a plain stop
        // keeps the search open for onStart.
        if (isFinishing) {
            mSearchView.close();
            mSearchView.setEventHandler(null);
        }

        getPresenter().unsubscribe();
    }

    @SuppressLint("RxSubscribeOnError")
    @Override
    @MainThread
    public void onResume() {
        super.onResume();

        // throttleFirst passes the first click and drops the rest for 500 ms; clicks at 0, 200 and
        // 600 ms start newImAction at 0 and 600 ms only.
        disposables.add(RxView.clicks(mNewConversationFab)
                .throttleFirst(500, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .subscribe(v -> newImAction()));

        disposables.add(RxView.clicks(mCreateRoomFab)
                .throttleFirst(500, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .subscribe(v -> {
                    // Both room buttons check canCreateChatRoom first and show a not-ready message
                    // otherwise; either way the menu closes afterwards.
                    if (getPresenter().canCreateChatRoom()) {
                        showCreateChatRoomScreen();
                    }
                    else {
                        showSnack(R.string.tServiceNotReady);
                    }
                    hideFabMenu();
                }));

        disposables.add(RxView.clicks(mJoinRoomFab)
                .throttleFirst(500, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .subscribe(v -> {
                    if (getPresenter().canCreateChatRoom()) {
                        showScreenForResult(EScreenList.JOIN_CHAT_ROOM_SCREEN);
                    }
                    else {
                        showSnack(R.string.tServiceNotReady);
                    }
                    hideFabMenu();
                }));

        // distinctUntilChanged rebuilds the tabs only when SMS tab visibility actually flips, not
        // on every repeated value.
        disposables.add(getPresenter().getIsSmsTabVisibleObservable()
                .distinctUntilChanged()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(v -> setupTabs(), e -> CrashInDebug.with(TAG, e)));

        getPresenter().updateConversations();

        updateToolbarAndFilter();

        if (getPresenter().isWifiOnlyRegistration() && getPresenter().noWiFiConnectivity()) {
            checkWiFiWarning();
        }

        // The flag is set true here because onPause cleared the timer that would have reset it,
        // which could leave the toolbar item disabled.
        updateNewConversationFab();
        mNewConversationEnabled = true;
    }

    private void showCreateChatRoomScreen() {
        // Tablets show the room configuration as an overlay dialog over the list; phones open it
        // as a screen whose result comes back to onNewMessage.
        if (isInTabletMode()) {
            showDialog(CHAT_ROOM_OVERLAY);
        }
        else {
            showScreenForResult(EScreenList.CHAT_ROOM_CONF_SCREEN, new Bundle());
        }
    }

    @Override
    @MainThread
    public void onDestroy(final boolean isFinishing) {
        super.onDestroy(isFinishing);
        // dispose, unlike the clear in onPause, leaves the composite unable to hold new
        // subscriptions, so nothing may be added after this.
        disposables.dispose();

        mTabletListSelectionHelper.destroy();
    }

    @Override
    @MainThread
    public void onPause(final boolean isFinishing) {
        super.onPause(isFinishing);

        // Clearing drops the click and visibility streams made in onResume, so the next onResume
        // does not double them.
        disposables.clear();
    }

    @Override
    public void onClick(@NonNull final View v) {
        super.onClick(v);
        if (v.getId() == R.id.conversation_list_fab_overlay) {
            hideFabMenu();
        }
    }

    protected void saveLayoutState() {
        // The scroll position goes under the key for the current filter type; any other filter
        // type matches no case and stores nothing.
        final Parcelable layoutState = mLayoutManager.onSaveInstanceState();
        switch (getPresenter().getCurrentFilterType()) {
            case IM:
                save(IM_STATE, layoutState);
                break;
            case SMS:
                save(SMS_STATE, layoutState);
                break;
            case CHAT_ROOM:
                save(CHAT_ROOMS_STATE, layoutState);
                break;
        }
    }

    protected void restoreLayoutState() {
        final Parcelable layoutState;
        // A filter type with no stored state, or none of the three, leaves the scroll position as
        // it is.
        switch (getPresenter().getCurrentFilterType()) {
            case IM:
                layoutState = (Parcelable) restore(IM_STATE);
                break;
            case SMS:
                layoutState = (Parcelable) restore(SMS_STATE);
                break;
            case CHAT_ROOM:
                layoutState = (Parcelable) restore(CHAT_ROOMS_STATE);
                break;
            default:
                layoutState = null;
                break;
        }

        if (layoutState != null) {
            mLayoutManager.onRestoreInstanceState(layoutState);
        }
    }

    @NonNull
    @Override
    public Class<Presenter> getPresenterClass() {
        //noinspection unchecked
        return (Class<Presenter>) ((Class<?>) ConversationListPresenter.class);
    }

    @Override
    public String getTitle() {
        // On tablets the title is always the fixed messaging string; on phones the presenter
        // decides it, and it can vary with filter or presence.
        if (isInTabletMode()) {
            return getString(R.string.tMessaging);
        }
        return getPresenter().getTitle();
    }

    @Nullable
    @Override
    protected Dialog createDialog(final int dialogId, @Nullable final Bundle bundle) {
        switch (dialogId) {
            case CONTACT_EDIT_OVERLAY:
                return ScreenHolderDialog.builder(getActivity()).screen(EScreenList.CONTACT_EDIT)
                        .style(ScreenHolderDialog.DIALOG_MAX_SIZE_NO_MARGIN)
                        .bundle(bundle)
                        .build();
            // The message defaults to the generic confirm text; the chat room delete path sets
            // KEY_MESSAGE_ID to use the room-specific text instead.
            case DELETE_DIALOG:     // delete session dialog
                int messageId = bundle.getInt(KEY_MESSAGE_ID, R.string.tAreYouSureDialog);
                return new AlertDialog.Builder(getActivity())
                        .setMessage(messageId)
                        .setCancelable(false)
                        .setPositiveButton(R.string.tYes, (dialog, which) -> getPresenter().deleteSession(bundle.getInt(KEY_ACTIVE_ITEM_AT)))
                        .setNegativeButton(R.string.tNo, (dialog, which) -> dismissDialog(DELETE_DIALOG))
                        .create();
            // Also used by the leave chat room item; Yes calls leaveSession on the stored
            // position.
            case ARCHIVE_DIALOG:     // archive chat room dialog
                return new AlertDialog.Builder(getActivity())
                        .setMessage(R.string.tAreYouSureArchiveChatRoomDialog)
                        .setCancelable(false)
                        .setPositiveButton(R.string.tYes, (dialog, which) -> getPresenter().leaveSession(bundle.getInt(KEY_ACTIVE_ITEM_AT)))
                        .setNegativeButton(R.string.tNo, (dialog, which) -> dismissDialog(ARCHIVE_DIALOG))
                        .create();
            case CHAT_ROOM_OVERLAY:
                return ScreenHolderDialog.builder(getActivity()).screen(EScreenList.CHAT_ROOM_CONF_SCREEN)
                        .style(ScreenHolderDialog.DIALOG_MAX_SIZE_NO_MARGIN)
                        .showTitle(false)
                        .build();
        }
        // Ids not handled here, such as DIALOG_WIFI_WARNING, are left to the base class.
        return super.createDialog(dialogId, bundle);
    }

    @Override
    protected ScreenHolderDialog createDialogForResult(@NonNull IScreenEnum pickerView, @NonNull Bundle extra) {
        // The four picker screens below share one rule: phones get a full-size dialog, tablets get
        // a popup anchored under the toolbar's new-conversation item and tinted with the toolbar
        // color.
        if (pickerView == EScreenList.SMS_PICKER) {
            if (!isInTabletMode()) {
                return ScreenHolderDialog.builder(getActivity()).screen(pickerView)
                        .style(ScreenHolderDialog.DIALOG_MAX_SIZE_NO_MARGIN).bundle(extra).build();
            }
            else {
                // decodeColor turns the presenter's stored toolbar color into the int the popup
                // needs for both its arrow and its background.
                int toolbarColorIntValue = Coloring.get().decodeColor(getPresenter().getToolbarColor());
                return ScreenHolderDialog.builder(getActivity()).screen(pickerView)
                        .anchorView(getToolbar().findViewById(R.id.conversation_list_new))
                        .gravity(Gravity.BOTTOM)
                        .arrowColor(toolbarColorIntValue)
                        .backgroundColor(toolbarColorIntValue)
                        .bundle(extra)
                        .build();
            }
        }
        else if (pickerView == EScreenList.BUDDY_PICKER) {
            if (!isInTabletMode()) {
                return ScreenHolderDialog.builder(getActivity()).screen(pickerView)
                        .style(ScreenHolderDialog.DIALOG_MAX_SIZE_NO_MARGIN).bundle(extra).build();
            }
            else {
                int toolbarColorIntValue = Coloring.get().decodeColor(getPresenter().getToolbarColor());
                return ScreenHolderDialog.builder(getActivity()).screen(EScreenList.BUDDY_PICKER)
                        .anchorView(getToolbar().findViewById(R.id.conversation_list_new))
                        .gravity(Gravity.BOTTOM)
                        .arrowColor(toolbarColorIntValue)
                        .backgroundColor(toolbarColorIntValue)
                        .bundle(extra)
                        .build();
            }
        }
        else if (pickerView == EScreenList.JOIN_CHAT_ROOM_SCREEN) {
            if (!isInTabletMode()) {
                return ScreenHolderDialog.builder(getActivity()).screen(pickerView)
                        .style(ScreenHolderDialog.DIALOG_MAX_SIZE_NO_MARGIN).bundle(extra).build();
            }
            else {
                int toolbarColorIntValue = Coloring.get().decodeColor(getPresenter().getToolbarColor());
                return ScreenHolderDialog.builder(getActivity()).screen(EScreenList.JOIN_CHAT_ROOM_SCREEN)
                        .anchorView(getToolbar().findViewById(R.id.conversation_list_new))
                        .gravity(Gravity.BOTTOM)
                        .arrowColor(toolbarColorIntValue)
                        .backgroundColor(toolbarColorIntValue)
                        .bundle(extra)
                        .build();
            }
        }
        else if (pickerView == EScreenList.CHAT_ROOM_CONF_SCREEN) {
            if (!isInTabletMode()) {
                return ScreenHolderDialog.builder(getActivity()).screen(pickerView)
                        .style(ScreenHolderDialog.DIALOG_MAX_SIZE_NO_MARGIN).bundle(extra).build();
            }
            else {
                int toolbarColorIntValue = Coloring.get().decodeColor(getPresenter().getToolbarColor());
                return ScreenHolderDialog.builder(getActivity()).screen(EScreenList.CHAT_ROOM_CONF_SCREEN)
                        .anchorView(getToolbar().findViewById(R.id.conversation_list_new))
                        .gravity(Gravity.BOTTOM)
                        .arrowColor(toolbarColorIntValue)
                        .backgroundColor(toolbarColorIntValue)
                        .bundle(extra)
                        .build();
            }
        }
        // Screens other than the four pickers get the base class dialog.
        return super.createDialogForResult(pickerView, extra);
    }

    @Override
    public void onPresenterEvent(@NonNull final IPresenterEvent event) {
        // Every presenter event is cast to ConversationListPresenter.Events, so the presenter must
        // only send types from that enum.
        final ConversationListPresenter.Events eventType = (ConversationListPresenter.Events) event.getType();
        Log.d(TAG, "onPresenterEvent: " + eventType.toString());
        switch (eventType) {
            case OPEN_PRESENCE_CHANGE_SCR:
                mCoordinator.flow().goTo(EScreenList.PRESENCE_CHANGE);
                break;
            case PRESENCE_UPDATE:
                updateToolbarAndFilter();
                break;
            case SHOW_ERROR:
                final Toast errorToast = Toast.makeText(getActivity(), (String) event.getData(), Toast.LENGTH_SHORT);
                errorToast.show();

                // The toast is shown again roughly once per second for errorTime milliseconds, and
                // once more when the timer ends, to keep a short toast on screen longer; with 0 or
                // less it is shown just once.
                final int errorTime = getPresenter().getMessageDelFailedErrorTime();
                if (errorTime > 0) {
                    new CountDownTimer(errorTime, 1000) {

                        public void onTick(long millisUntilFinished) {
                            errorToast.show();
                        }

                        public void onFinish() {
                            errorToast.show();
                        }
                    }.start();
                }
                break;
            case MESSAGE_RECEIVED:
                // New messages move their conversation to the top, so the list scrolls to position
                // 0; an empty list has no position 0 to scroll to.
                if (mAdapter.getItemCount() > 0) {
                    mLayoutManager.scrollToPosition(0);
                }
                break;
            case GO_TO_SESSION_DETAILS:
                mCoordinator.flow((Bundle) event.getData()).goTo(EScreenList.CONVERSATION);
                break;
            case SESSIONS_UPDATED:
                // The no-results text shows only for an empty list with an active search; with 0
                // items and an empty search box it stays hidden.
                final boolean showListInfo = mAdapter.getItemCount() == 0 && !mSearchView.isEmpty();
                mListInfo.setText(R.string.tNoResults);
                mListInfo.setVisibility(showListInfo ? View.VISIBLE : View.GONE );
                mAdapter.notifyDataChanged();
                // Closing the popup after a refresh keeps it from acting on a position that may
                // now hold another conversation.
                dismissPopup();
                // This stops the pull-to-refresh spinner as soon as data arrives, ahead of the
                // timed stop in updateSwipeToRefreshLayout.
                mSwipeRefreshLayout.setRefreshing(false);
                break;
            case SHOW_XMPP_BUDDY_DISPLAY:
                mCoordinator.flow((Bundle) event.getData()).goTo(EScreenList.BUDDY_DISPLAY);
                break;
            case SHOW_CONTACT_DISPLAY:
                mCoordinator.flow((Bundle) event.getData()).goTo(EScreenList.CONTACT_DISPLAY);
                break;
            case SHOW_CONTACT_SELECTOR:
                showSMSPicker();
                break;
            case FILTER_TYPE_CHANGED:
                // A filter change closes the search, then refreshes the button, the
                // pull-to-refresh rule and the menu for the new tab.
                mSearchView.close();
                updateNewConversationFab();
                updateSwipeToRefreshLayout();
                invalidateMenu();
                break;
            case GO_TO_CONTACT_EDIT_SCREEN:
                if (event.getData() != null) {
                    goToAddSipBuddy((Bundle) event.getData());
                }
                break;
            case GO_TO_ADD_XMPP_BUDDY_SCREEN:
                if (event.getData() != null) {
                    mCoordinator.flow((Bundle) event.getData()).goTo(EScreenList.XMPP_BUDDY_ADD);
                }
                break;
            case SHOW_TOAST:
                if (event.getData() instanceof String) {
                    toastLong((String)event.getData());
                } else if (event.getData() instanceof Integer) {
                    toastLong(getString((Integer) event.getData()));
                }
                break;
            case GO_TO_CHAT_ROOM_SCREEN:
                final Bundle args = new Bundle(1);
                // The event data must be a Long room id; it is unboxed into the CHAT_ROOM argument
                // of the conversation screen.
                args.putLong("CHAT_ROOM", (Long) event.getData());
                mCoordinator.flow().withBundle(args).goTo(EScreenList.CONVERSATION);
                break;
            case UPDATE_FAB:
                updateNewConversationFab();
                break;
        }
    }

    private void updateSwipeToRefreshLayout() {
        mSwipeRefreshLayout.setRefreshing(false);
        // Pull-to-refresh is enabled only for chat room sessions; in other tabs the gesture does
        // nothing.
        mSwipeRefreshLayout.setEnabled(getPresenter().isSessionTypeChatRoom());
        mSwipeRefreshLayout.setOnRefreshListener(() -> {
            Log.d(TAG, "onRefresh: ");
            // The spinner is set to stop via post with 2000, so it stops even if no
            // SESSIONS_UPDATED event follows the refresh.
            post(() -> mSwipeRefreshLayout.setRefreshing(false), 2000);
            getPresenter().refreshConversations();
        });
    }

    private void updateNewConversationFab() {
        // The button hides only in tablet mode outside the chat room tab; updateMenuItems keeps
        // the toolbar new item exactly in that case, so one of the two is always offered.
        mNewConversationFab.setVisibility(isInTabletMode() && getPresenter().getCurrentFilterType()
                != ConversationListDataProvider.FilterType.CHAT_ROOM ? View.GONE : View.VISIBLE);
    }

    /**
     * Runs for both the floating button and the toolbar item, picking the new-conversation flow by
     * the current tab.
     */
    protected void newImAction() {
        switch (getPresenter().getCurrentFilterType()) {
            case IM:
                showBuddyPicker(null);
                break;
            case SMS:
                // With Wi-Fi-only registration and no Wi-Fi, SMS cannot start, so the warning
                // dialog shows and nothing else happens.
                if (getPresenter().isWifiOnlyRegistration() && getPresenter().noWiFiConnectivity()) {
                    showDialog(DIALOG_WIFI_WARNING);
                    return;
                }
                // 0 accounts gives a toast, 1 opens the contact picker once contacts may be read,
                // 2 or more first asks which account to use via ACCOUNT_SELECT.
                final int smsCount = getPresenter().getNoOfSMSAccounts();
                if (smsCount == 0) {
                    Toast.makeText(getActivity(), R.string.tNoActiveSmsAccount, Toast.LENGTH_LONG).show();
                } else if (smsCount == 1) {
                    if (checkPermission(Manifest.permission.READ_CONTACTS)) {
                        showSMSPicker();
                    } else {
                        // Request code 139 is matched in onRequestPermissionsResult, which then
                        // opens the SMS picker.
                        requestPermission(Manifest.permission.READ_CONTACTS,
                                139,
                                getActivity().getString(R.string.tPermissionContacts));
                    }
                } else {
                    showScreenForResult(EScreenList.ACCOUNT_SELECT, ScreenHolderDialog.DIALOG_BOTTOM_SHEET, getPresenter().getSelectSMSAccountData());
                }
                break;
            case CHAT_ROOM:
                // In the chat room tab the main button toggles the room menu instead of opening a
                // picker.
                if (mFabMenuVisible) {
                    mFabMenuVisible = false;
                }
                else {
                    mFabMenuVisible = true;
                    showFabMenu();
                }
                break;
        }
    }

    private void showFabMenu() {
        // Sets the flag itself as well, so callers other than newImAction also mark the menu open.
        mFabMenuVisible = true;
        // The overlay fades in from its current alpha and is made visible on start so it can catch
        // taps while fading.
        mFabOverlay.animate().alpha(1.0f)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(final Animator animation) {
                        mFabOverlay.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(final Animator animation) {
                    }

                    @Override
                    public void onAnimationCancel(final Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(final Animator animation) {

                    }
                });
        // The join button slides up by one list item height; at start the main button is replaced
        // by the two room buttons, and their labels appear only after the slide ends.
        mJoinRoomFab.animate().translationY(-getResources().getDimension(R.dimen.list_item_size))
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(final Animator animation) {
                        mNewConversationFab.setVisibility(View.GONE);
                        mJoinRoomFab.setVisibility(View.VISIBLE);
                        mCreateRoomFab.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(final Animator animation) {
                        mJoinDesc.setVisibility(View.VISIBLE);
                        mCreateDesc.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationCancel(final Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(final Animator animation) {

                    }
                });
    }

    private void hideFabMenu() {
        // Does nothing if the menu is already closed, so repeat calls from clicks, tab changes or
        // back presses are harmless.
        if (mFabMenuVisible) {
            mFabMenuVisible = false;
            // Reverses showFabMenu: labels hide at the start, then at the end the room buttons
            // hide and updateNewConversationFab decides whether the main button returns.
            mJoinRoomFab.animate().translationY(0f)
                    .setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(final Animator animation) {
                            mFabOverlay.setVisibility(View.VISIBLE);
                            mJoinDesc.setVisibility(View.GONE);
                            mCreateDesc.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationEnd(final Animator animation) {
                            mFabOverlay.setVisibility(View.GONE);
                            mJoinRoomFab.setVisibility(View.GONE);
                            mCreateRoomFab.setVisibility(View.GONE);
                            updateNewConversationFab();
                        }

                        @Override
                        public void onAnimationCancel(final Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(final Animator animation) {

                        }
                    });
            // The overlay fades out and is set GONE at the end, so it no longer blocks taps on the
            // list.
            mFabOverlay.animate().alpha(0f)
                    .setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(final Animator animation) {
                        }

                        @Override
                        public void onAnimationEnd(final Animator animation) {
                            mFabOverlay.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationCancel(final Animator animation) {
                        }

                        @Override
                        public void onAnimationRepeat(final Animator animation) {

                        }
                    });
        }
    }

    @Override
    @MainThread
    public void onNewMessage(@NonNull final Bundle bundle, @NonNull final IScreenEnum fromScreen) {
        super.onNewMessage(bundle, fromScreen);

        if (fromScreen.equals(EScreenList.BUDDY_PICKER)) {
            final ArrayList<String> buddies = bundle.getStringArrayList("chosen");
            // The presenter checks the chosen ids first; a rejected list ends with a toast and no
            // conversation.
            if (!getPresenter().isBuddyListValid(buddies)) {
                Toast.makeText(getActivity(), R.string.tUnableToCreateSessionForBuddies, Toast.LENGTH_SHORT).show();
                return;
            }

            final Bundle args = new Bundle();
            args.putStringArrayList("BUDDY_IDS", buddies);

            if (buddies == null || buddies.isEmpty()) {
                return;
            }

            // The conversation type is taken from the first buddy only: one SIP id gives IM_SIP,
            // three XMPP ids give GROUPCHAT_XMPP, and a type other than SIP or XMPP leaves it at
            // -1.
            final Participant.EParticipantType type = new Participant(buddies.get(0)).getType();
            if (type == null) {
                return;
            }

            int conversationType = -1;
            if (buddies.size() == 1) {
                if (type == Participant.EParticipantType.SIP) {
                    conversationType = ImConversationData.IM_SIP;
                } else if (type == Participant.EParticipantType.XMPP) {
                    conversationType = ImConversationData.IM_XMPP;
                }
            } else {
                if (type == Participant.EParticipantType.SIP) {
                    conversationType = ImConversationData.GROUPCHAT_SIP;
                    Log.e(TAG, "SIP Group chat not supported");
                } else if (type == Participant.EParticipantType.XMPP) {
                    conversationType = ImConversationData.GROUPCHAT_XMPP;
                }
            }
            args.putSerializable("CONVERSATION_TYPE", conversationType);


            // KEY_OPAQUE_PAYLOAD_BUNDLE is the key onStart and onNewConfig used to hand the share
            // bundle to the picker; its text prefills the conversation's input field.
            Bundle opaqueBundle = bundle.getBundle("KEY_OPAQUE_PAYLOAD_BUNDLE");
            if (opaqueBundle != null) {
                String text = opaqueBundle.getString(KEY_SHARE_TEXT_VALUE);
                if (!TextUtils.isEmpty(text)) {
                    args.putString("KEY_TEXT_FOR_TEXT_EDIT", text);
                }
            }

            mCoordinator.flow(args).goTo(EScreenList.CONVERSATION);
        }
        else if (fromScreen.equals(EScreenList.SMS_PICKER)) {
            // Accounts may have gone away while the picker was open, so the count is checked again
            // before building the SMS conversation.
            if (getPresenter().getNoOfSMSAccounts() > 0) {

                final Bundle args = new Bundle();

                // SmsApi accounts open an SMS_API conversation; any other account type opens a
                // plain SMS one.
                if (getPresenter().getSMSAccount().getType() == EAccountType.SmsApi) {
                    args.putInt("CONVERSATION_TYPE", ImConversationData.SMS_API);
                } else {
                    args.putInt("CONVERSATION_TYPE", ImConversationData.SMS);
                }

                args.putString("KEY_ACCOUNT", getPresenter().getSMSAccount().getStr(EAccountSetting.Nickname));

                // Both the picked contact ids and the raw numbers are passed on, so the
                // conversation can use whichever the picker filled.
                args.putStringArrayList("SMS_CONTACT_IDS", bundle.getStringArrayList("contacts_ids"));
                args.putParcelableArrayList("RAW_SMS_NUMBERS", bundle.getParcelableArrayList("selected_numbers"));

                mCoordinator.flow(args).goTo(EScreenList.CONVERSATION);

            } else {
                toastLong(getString(R.string.tNoActiveSmsAccount));
            }
        }
        else if (fromScreen == EScreenList.ACCOUNT_SELECT) {
            final int accountId = bundle.getInt("ACCOUNT_ID", -1);
            // A result without ACCOUNT_ID passes -1 to the presenter.
            getPresenter().finishAccountSelection(accountId);
        }
        else if (fromScreen == EScreenList.CONVERSATION) {
            if (bundle.containsKey("SESSION_TYPE")) {
                final ConversationListDataProvider.FilterType filterType = (ConversationListDataProvider.FilterType) bundle.getSerializable("SESSION_TYPE");
                // Selecting the tab fires mTabListener, which updates the presenter's filter type;
                // it is skipped if that tab is already current or not shown.
                if (filterType != null && getPresenter().getCurrentFilterType() != filterType) {
                    final TabLayout.Tab tab = getTabByFilterType(filterType);
                    if (tab != null) {
                        tab.select();
                    }
                }
            }
            if (bundle.containsKey("ACTION")) {
                // Tablet selection sync: the conversation screen asks to mark its conversation as
                // active, or to clear all marks when it closes.
                if (bundle.getString("ACTION").equals("SELECT_ACTIVE_CONVERSATION")) {
                    final long id = bundle.getLong("CONVERSATION_ID");
                    Log.d(TAG, "selectById: " + id);
                    mAdapter.selectById(String.valueOf(id));
                } else if (bundle.getString("ACTION").equals("DESELECT_ALL_CONVERSATIONS")) {
                    mAdapter.clearSelections();
                    Log.d(TAG, "clear all conversations");
                }
            }
        }
        else if (fromScreen.equals(EScreenList.CONTACT_PICKER)) {
            final ArrayList<String> buddies = bundle.getStringArrayList("contacts_ids");
            if (buddies != null && !buddies.isEmpty()) {
                // Uses the long-pressed position kept since the menu click, since the
                // add-to-existing item does not reset it; it is reset only after use.
                getPresenter().handleAddToExisting(buddies.get(0), mPopupConversationListIndex);
                mPopupConversationListIndex = -1;
            }
        }
        else if (fromScreen.equals(EScreenList.JOIN_CHAT_ROOM_SCREEN)) {
            final ArrayList<String> jids = bundle.getStringArrayList("JOINED_ROOMS");
            if (jids != null && !jids.isEmpty()) {
                getPresenter().joinSelectedRooms(jids);
            }
        }
    }

    @Override
    public void updateMenuItems(@NonNull final android.view.Menu menu, final String inflatorTag) {
        super.updateMenuItems(menu, inflatorTag);
        // Normal and update inflation trim the toolbar: the new item is kept only in tablet mode
        // outside the chat room tab, and search only for chat room sessions.
        if (TextUtils.isEmpty(inflatorTag) || "MENU_INFLATION_NORMAL".equals(inflatorTag) || "MENU_INFLATION_UPDATE".equals(inflatorTag)) {
            if (!isInTabletMode() || getPresenter().getCurrentFilterType() == ConversationListDataProvider.FilterType.CHAT_ROOM) {
                menu.removeItem(R.id.conversation_list_new);
            }

            if (!getPresenter().isSessionTypeChatRoom()) {
                menu.removeItem(R.id.conversation_list_search);
            }
        }
        // Popup inflation builds the long-press menu; each option is removed unless a conversation
        // is chosen (index not -1) and the presenter allows that option for it.
        if ("MENU_INFLATION_POPUP".equals(inflatorTag)) {
            // View, archive and force offline are always removed from the popup, whatever the
            // presenter says.
            menu.removeItem(R.id.chat_option_view);

            if (mPopupConversationListIndex == -1 || !getPresenter().isSessionTypeIM()) {
                menu.removeItem(R.id.chat_option_delete_im);
            }

            if (mPopupConversationListIndex == -1 || !getPresenter().isSessionTypeSMS()) {
                menu.removeItem(R.id.chat_option_delete_sms);
            }

            if (mPopupConversationListIndex == -1 || !getPresenter().shouldShowDeleteChatRoom(mPopupConversationListIndex)) {
                menu.removeItem(R.id.chat_option_delete_chat_room);
            }

            menu.removeItem(R.id.chat_option_archive_chat_room);

            if (mPopupConversationListIndex == -1 || !getPresenter().shouldShowLeaveChatRoom(mPopupConversationListIndex)) {
                menu.removeItem(R.id.chat_option_leave_chat_room);
            }

            if (mPopupConversationListIndex == -1 || !getPresenter().canSaveBuddy(mPopupConversationListIndex)) {
                menu.removeItem(R.id.chat_option_add_buddy);
            }

            if (mPopupConversationListIndex == -1 || !getPresenter().canSaveContact(mPopupConversationListIndex)) {
                menu.removeItem(R.id.chat_option_add_contact);
            }

            if (mPopupConversationListIndex == -1 || !getPresenter().canAddToExisting(mPopupConversationListIndex)) {
                menu.removeItem(R.id.chat_option_add_to_existing);
            }

            menu.removeItem(R.id.chat_option_force_offline);
        }
    }

    @SuppressLint("RxSubscribeOnError")
    @Override
    @MainThread
    public boolean onMenuItemClick(final MenuItem item) {
        if (item.getItemId() == R.id.chat_option_delete_im
                || item.getItemId() == R.id.chat_option_delete_sms
                || item.getItemId() == R.id.chat_option_delete_chat_room) {
            // The position is copied into the dialog bundle before being reset to -1, so the
            // dialog's Yes button still knows which item to act on.
            final Bundle bundle = new Bundle(1);
            bundle.putInt(KEY_ACTIVE_ITEM_AT, mPopupConversationListIndex);
            if (item.getItemId() == R.id.chat_option_delete_chat_room) {
                bundle.putInt(KEY_MESSAGE_ID, R.string.tChatRoomAreYouSureYouWantToDeleteThisRoom);
            }
            showDialog(DELETE_DIALOG, bundle);
            mPopupConversationListIndex = -1;
            return true;
        } else if (item.getItemId() == R.id.chat_option_archive_chat_room) {
            final Bundle bundle = new Bundle(1);
            bundle.putInt(KEY_ACTIVE_ITEM_AT, mPopupConversationListIndex);
            showDialog(ARCHIVE_DIALOG, bundle);
            mPopupConversationListIndex = -1;
            return true;
        } else if (item.getItemId() == R.id.chat_option_leave_chat_room) {
            final Bundle bundle = new Bundle(1);
            bundle.putInt(KEY_ACTIVE_ITEM_AT, mPopupConversationListIndex);
            // Leaving a chat room reuses ARCHIVE_DIALOG, whose Yes button calls leaveSession.
            showDialog(ARCHIVE_DIALOG, bundle);
            mPopupConversationListIndex = -1;
            return true;
        } else if (item.getItemId() == R.id.chat_option_view) {
            getPresenter().viewContactForSession(mPopupConversationListIndex);
            mPopupConversationListIndex = -1;
            return true;
        } else if (item.getItemId() == R.id.conversation_list_new) {
            // The flag is dropped now and raised by a 500 ms timer, so a second tap inside that
            // window is ignored; onResume raises it too.
            if (mNewConversationEnabled) {
                mNewConversationEnabled = false;
                disposables.add(Observable.timer(500, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                        .subscribe(t -> mNewConversationEnabled = true));

                newImAction();
            }
        } else if (item.getItemId() == R.id.conversation_list_search) {
            mSearchView.open(true);
            return true;
        } else if (item.getItemId() == R.id.chat_option_add_buddy) {
            // These three items do not return here and fall through to the base class result, and
            // they leave the popup index set.
            getPresenter().handleSaveBuddy(mPopupConversationListIndex);
        } else if (item.getItemId() == R.id.chat_option_add_contact) {
            getPresenter().handleSaveContact(mPopupConversationListIndex);
        } else if (item.getItemId() == R.id.chat_option_add_to_existing) {
            // If contacts permission is missing, the picker opens later from
            // onRequestPermissionsResult once it is granted.
            if (checkOrRequestContactsPermission(PermissionRequestCode.CP_PERMISSION_UPDATE_CONTACT_FROM_CONVERSATIONS_LIST)) {
                showContactPicker();
            }
        } else if (item.getItemId() == R.id.chat_option_force_offline) {
            getPresenter().forceOffline(mPopupConversationListIndex);
        }
        return super.onMenuItemClick(item);
    }

    private void goToAddSipBuddy(Bundle bundle) {
        // Tablets edit the contact in an overlay dialog; phones move to the full contact edit
        // screen.
        if (isInTabletMode()) {
            showDialog(CONTACT_EDIT_OVERLAY, bundle);
        }
        else {
            mCoordinator.flow(bundle).goTo(EScreenList.CONTACT_EDIT);
        }
    }

    private boolean checkOrRequestContactsPermission(final int code) {
        // Returns true when write access to contacts is already granted; otherwise it asks for it
        // under the given code and returns false.
        if (checkPermission(Manifest.permission.WRITE_CONTACTS)) {
            return true;
        } else {
            requestPermission(Manifest.permission.WRITE_CONTACTS, code,
                    getString(R.string.tPermissionContacts));
            return false;
        }
    }

    private void showContactPicker() {
        final Bundle args = new Bundle(1);
        // One choice only, matching onNewMessage, which reads just the first returned id.
        args.putInt("max_number_of_choices", 1);

        showScreenForResult(EScreenList.CONTACT_PICKER,
                ScreenHolderDialog.DIALOG_MAX_SIZE_NO_MARGIN,
                args);
    }

    private void updateToolbarAndFilter() {
        Log.d(TAG, "updateToolbarAndFilter");
        // Filter tabs show or hide as the presenter says; presence icon 0 means none, and tablets
        // never show one here.
        mTabWidget.setVisibility(getPresenter().isFilterBarVisible() ? View.VISIBLE : View.GONE);

        int presenceIcon = getPresenter().getPresenceIcon();
        if (presenceIcon == 0 || isInTabletMode()) {
            hidePresenceIcon();
        } else {
            showPresenceIcon(presenceIcon);
        }

        updateTitle();

        recolorToolbar();
    }

    TabLayout.OnTabSelectedListener getTabListener() {
        return mTabListener;
    }

    /**
     * Selecting a tab hands its FilterType tag to the presenter; leaving the chat room tab also
     * closes the room menu.
     */
    private TabLayout.OnTabSelectedListener mTabListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(final TabLayout.Tab tab) {
            final ConversationListDataProvider.FilterType type = (ConversationListDataProvider.FilterType) tab.getTag();
            // Tabs built in setupTabs always carry a FilterType tag, so null points to a tab added
            // elsewhere.
            if (type == null) {
                CrashInDebug.with(TAG, "Filter type is null.");
                return;
            }
            switch (type) {
                case IM:
                    hideFabMenu();
                    break;
                case SMS:
                    hideFabMenu();
                    break;
                case CHAT_ROOM:
                    break;
                default:
                    CrashInDebug.with(TAG, "Unexpected filter type: " + type);
                    break;
            }
            getPresenter().setCurrentFilterType(type);
            invalidateMenu();
            updateNewConversationFab();
        }

        @Override
        public void onTabUnselected(final TabLayout.Tab tab) {

        }

        @Override
        public void onTabReselected(final TabLayout.Tab tab) {
        }
    };

    protected void setupTabs() {
        // The listener is removed before tabs are added, because adding the first tab selects it,
        // which would otherwise push that tab's type to the presenter and overwrite the current
        // filter.
        getTabWidget().removeAllTabs();
        getTabWidget().removeOnTabSelectedListener(getTabListener());

        if (getPresenter().isImTabVisible()) {
            final TabLayout.Tab tab = getTabWidget().newTab().setText(getString(R.string.tPeople)).setTag(ConversationListDataProvider.FilterType.IM);
            getTabWidget().addTab(tab);
            // The tab matching the presenter's current filter is selected by hand; if that tab is
            // hidden, the first added tab stays selected while the presenter keeps its filter
            // type.
            if (getPresenter().getCurrentFilterType() == ConversationListDataProvider.FilterType.IM) {
                tab.select();
            }
        }
        if (getPresenter().isSMSTabVisible()) {
            final TabLayout.Tab tab = getTabWidget().newTab().setText(getString(R.string.tSMS)).setTag(ConversationListDataProvider.FilterType.SMS);
            getTabWidget().addTab(tab);
            if (getPresenter().getCurrentFilterType() == ConversationListDataProvider.FilterType.SMS) {
                tab.select();
            }
        }
        if (getPresenter().isChatRoomTabVisible()) {
            final TabLayout.Tab tab = getTabWidget().newTab().setText(getString(R.string.tRooms)).setTag(ConversationListDataProvider.FilterType.CHAT_ROOM);
            getTabWidget().addTab(tab);
            if (getPresenter().getCurrentFilterType() == ConversationListDataProvider.FilterType.CHAT_ROOM) {
                tab.select();
            }
        }
        recolorTabs();

        // Reattached last, so only user selections and calls such as tab.select in onNewMessage
        // reach the presenter.
        getTabWidget().addOnTabSelectedListener(getTabListener());
    }

    void recolorTabs() {
        // Colors are applied after tabs are rebuilt, since new tab views would otherwise miss the
        // brand coloring.
        final AbstractCustomizer cm = Coloring.get().getCustomizer(TabLayout.class);
        cm.setTarget(getTabWidget());
        cm.applyChanges();
    }

    @Nullable
    private TabLayout.Tab getTabByFilterType(@NonNull ConversationListDataProvider.FilterType type) {
        // Returns the first tab whose tag is the given type, or null when that tab is not shown.
        for (int i = 0; i < mTabWidget.getTabCount(); i++) {
            final TabLayout.Tab tab = mTabWidget.getTabAt(i);
            if (tab != null && tab.getTag() == type) {
                return tab;
            }
        }
        return null;
    }

    TabLayout getTabWidget() {
        return mTabWidget;
    }

    protected void showSMSPicker() {
        final Bundle extraArgs = new Bundle();
        extraArgs.putInt("max_number_of_choices", 1);

        showScreenForResult(EScreenList.SMS_PICKER, extraArgs);
    }

    protected void showBuddyPicker(Bundle params) {
        // When the room tab exists, the buddy picker is limited to one choice, creating a bundle
        // if none was given; otherwise params passes through unchanged.
        if (getPresenter().isChatRoomTabVisible()) {
            if (params == null) {
                params = new Bundle();
            }
            params.putInt("max_number_of_choices", 1);
        }
        showScreenForResult(EScreenList.BUDDY_PICKER, params);
    }

    private void hidePresenceIcon() {
        Log.d(TAG, "hidePresenceIcon");
        // Removing the icon, the up arrow and the click listener together leaves the toolbar with
        // no presence control.
        mToolbar.setNavigationIcon(null);
        if (getActivity().getSupportActionBar() != null) {
            getActivity().getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }
        mToolbar.setNavigationOnClickListener(null);
    }

    @Override
    public boolean onBackPressed(final boolean overrulePrevented) {
        // With the room menu open, back closes the menu and is consumed instead of leaving the
        // screen.
        if (mFabMenuVisible) {
            hideFabMenu();
            return true;
        }

        return super.onBackPressed(overrulePrevented);
    }

    private void showPresenceIcon(final int resId) {
        Log.d(TAG, "showPresenceIcon");
        if (getActivity().getSupportActionBar() != null) {
            getActivity().getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // The listener is set before the icon, so a tap right after it appears already reaches
        // presenceIconClicked.
        mToolbar.setNavigationOnClickListener(v -> getPresenter().presenceIconClicked());
        mToolbar.setNavigationIcon(resId);
        mToolbar.setNavigationContentDescription(R.string.tChangeYourPresenceStatus);
    }

    @Override
    @MainThread
    public void onSaveState(@NonNull final Bundle bundle) {
        // Only the IM and SMS tabs put their scroll position here; for CHAT_ROOM the switch writes
        // no layout state.
        switch (getPresenter().getCurrentFilterType()) {
            case IM:
                bundle.putParcelable(KEY_LAYOUT_STATE_IM_TAB, mLayoutManager.onSaveInstanceState());
                break;
            case SMS:
                bundle.putParcelable(KEY_LAYOUT_STATE_SMS_TAB, mLayoutManager.onSaveInstanceState());
                break;
        }
        bundle.putBundle(KEY_ADAPTER_STATE, mAdapter.saveState());
        // The popup index is saved so a long-press menu, or a contact picker opened from it, still
        // targets the same row after recreation.
        bundle.putInt(KEY_POPUP_INDEX, mPopupConversationListIndex);
        bundle.putBundle(SEARCH_STATE, mSearchView.saveState());
        super.onSaveState(bundle);
    }

    @Override
    @MainThread
    public void onRestoreState(@NonNull final Bundle bundle) {
        super.onRestoreState(bundle);
        Parcelable listState = null;
        // The key is chosen by the presenter's filter type at restore time, so it must be the same
        // one that was current when onSaveState ran.
        switch (getPresenter().getCurrentFilterType()) {
            case IM:
                listState = bundle.getParcelable(KEY_LAYOUT_STATE_IM_TAB);
                break;
            case SMS:
                listState = bundle.getParcelable(KEY_LAYOUT_STATE_SMS_TAB);
                break;
        }
        if (listState != null) {
            mLayoutManager.onRestoreInstanceState(listState);
        }
        Bundle adapterState = bundle.getBundle(KEY_ADAPTER_STATE);
        if (adapterState != null) {
            mAdapter.restoreState(adapterState);
        }
        mSearchView.restoreState(bundle.getBundle(SEARCH_STATE));
        // A bundle without the key restores -1, meaning no row is chosen.
        mPopupConversationListIndex = bundle.getInt(KEY_POPUP_INDEX, -1);
    }

    @Override
    @MainThread
    public void onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions, @NonNull final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // An empty result means the request was cancelled, so nothing follows.
        if (grantResults.length == 0) {
            return;
        }

        // 139 is the READ_CONTACTS request from newImAction's single-account SMS path.
        if (requestCode == 139) {
            showSMSPicker();
        }

        // The contact picker opens only when the write-contacts request from
        // checkOrRequestContactsPermission was granted.
        if (grantResults[0] == PackageManager.PERMISSION_GRANTED
                && requestCode == PermissionRequestCode.CP_PERMISSION_UPDATE_CONTACT_FROM_CONVERSATIONS_LIST) {
            showContactPicker();
        }
    }


    class OnItemClickListener implements OnRecyclerItemClickListener {
        @Override
        public void onItemClick(final View view, final int position) {
            // A tap only reports the position; the presenter decides where it leads, often through
            // GO_TO_SESSION_DETAILS or GO_TO_CHAT_ROOM_SCREEN.
            getPresenter().listItemClicked(position);
        }
    }

    class OnItemLongClickListener implements OnRecyclerItemLongClickListener {
        @Override
        public void onItemLongClick(final View view, final int position) {
            // The long-press menu is phone only; the position stored here is what updateMenuItems
            // and onMenuItemClick act on.
            if (!isInTabletMode()) {
                mPopupConversationListIndex = position;
                showPopupMenu(R.menu.chat_list_operations, view, Gravity.BOTTOM);
            }
        }
    }
}
