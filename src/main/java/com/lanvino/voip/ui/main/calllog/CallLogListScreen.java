/*
 * Shows the call log as a tabbed, filterable list and turns taps, long presses, context menu
 * picks, dialog buttons and option-menu items into calls on CallLogListPresenter, which owns the
 * data and the actions. The presenter talks back through onPresenterEvent, and those events
 * refresh the adapter, switch tabs, open dialogs or launch conference links. Tab changes flow out
 * through setFilterType and come back as FILTER_TYPE_CHANGED, where the scroll position saved for
 * that filter is restored. Name lookup for list entries is restarted for the visible row range on
 * resume, when scrolling goes idle, and one second after a filter change, and it is stopped while
 * the list scrolls.
 */
package com.lanvino.voip.ui.main.calllog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.lanvino.common.analytics.BIAnalytics;
import com.lanvino.common.controller.Controllers;
import com.lanvino.common.controller.collaboration.rx.impl.ParticipantManager;
import com.lanvino.common.permission.PermissionRequestCode;
import com.lanvino.common.ui.CreateDialogThreadCheck;
import com.lanvino.common.uiframework.annotations.Inject;
import com.lanvino.common.uiframework.annotations.Layout;
import com.lanvino.common.uiframework.annotations.Menu;
import com.lanvino.common.uiframework.branding.AbstractCustomizer;
import com.lanvino.common.uiframework.coloring.Coloring;
import com.lanvino.common.uiframework.dialogs.ScreenHolderDialog;
import com.lanvino.common.uiframework.lists.recycler.AbstractMultiSelectRecyclerAdapter;
import com.lanvino.common.uiframework.lists.recycler.ContextMenuRecyclerView;
import com.lanvino.common.uiframework.lists.recycler.OnRecyclerItemClickListener;
import com.lanvino.common.uiframework.lists.recycler.OnRecyclerItemLongClickListener;
import com.lanvino.common.uiframework.presenters.IPresenterEvent;
import com.lanvino.common.uiframework.screens.IScreenEnum;
import com.lanvino.common.uireusable.adapters.CallLogsListAdapter;
import com.lanvino.common.util.AndroidUtils;
import com.lanvino.common.util.Log;
import com.lanvino.voip.R;
import com.lanvino.voip.service.BriaVoipService;
import com.lanvino.voip.ui.main.misc.EScreenList;
import com.lanvino.voip.ui.shared.helpers.TabletListSelectionHelper;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

// --== BEGIN: List<CallLog> ==--

@Layout(R.layout.call_log_list_screen_p)
@Menu(R.menu.call_log_list_menu)
public class CallLogListScreen<Presenter extends CallLogListPresenter>
        extends AbstractCallLogScreen<Presenter>
        implements
        OnRecyclerItemClickListener,
        OnRecyclerItemLongClickListener,
        CallLogsListAdapter.OnItemButtonsClickListener
{
    /**
     * Log tag used for presenter event, context menu and menu-click messages.
     */
    private static final String TAG = "CallLogListScreen";

    // State keys
    private static final String KEY_ITEM_POSITION = "KEY_ITEM_POSITION";
    /**
     * Bundle key under which the adapter's own saved state is stored and read back across save and
     * restore.
     */
    private static final String KEY_ADAPTER_STATE = "CALL_LOG_ADAPTER_STATE";
    /**
     * Bundle key carrying the conference link from the CONFERENCE_CALL_DIALOG event into the
     * participant confirmation dialog built in createDialog.
     */
    private static final String VCCS_LINK = "VCCS_LINK";
    /**
     * The three layout-state keys hold one saved LinearLayoutManager state per filter tab, so each
     * tab keeps its own scroll position when the user switches between them.
     */
    private static final String KEY_LAYOUT_STATE_ALL_TAB = "KEY_LAYOUT_STATE_ALL_TAB";
    private static final String KEY_LAYOUT_STATE_MISSED_TAB = "KEY_LAYOUT_STATE_MISSED_TAB";
    private static final String KEY_LAYOUT_STATE_CONFERENCE_TAB = "KEY_LAYOUT_STATE_CONFERENCE_TAB";

    // Listeners
    @NonNull
    private OnContextMenuListener mContextMenuListener = new OnContextMenuListener();
    /**
     * Builds the long-press context menu and remembers the last item position, which
     * onRequestPermissionsResult later reuses.
     */
    @NonNull
    private OnListViewScrollListener mListViewScrollListener = new OnListViewScrollListener();
    /**
     * Stops name lookup while the list is moving and restarts it for the new visible range once
     * scrolling stops.
     */
    @NonNull
    private TabletListSelectionHelper mTabletListSelectionHelper = new TabletListSelectionHelper();

    // Views
    @Inject(R.id.call_log_list_screen_list_view)
    private RecyclerView mListView;
    /**
     * Shown in place of the list when the presenter reports no entries; the two views are kept
     * mutually exclusive by updateVisibilities.
     */
    @Inject(R.id.call_log_list_screen_empty_view)
    private TextView mEmptyView;
    @Inject(id = R.id.call_log_list_screen_tabs)
    protected TabLayout mTabWidget;

    // Adapters
    private CallLogsListAdapter mAdapter;

    /**
     * Kept as a field so saveLayoutState and restoreLayoutState can read and apply scroll state
     * directly without casting.
     */
    private LinearLayoutManager mLinearLayoutManager;

    /**
     * Holds the pending one-second timer started by filterTypeChanged; it is disposed before a new
     * one starts and in onDestroy, so at most one delayed restart is pending at a time.
     */
    @Nullable
    private Disposable mUpdateEntryNamesDisposable;

    /**
     * The cast is unchecked because the generic Presenter type is erased at runtime, so the base
     * class's Class object must be returned as the type parameter.
     */
    @Override
    @NonNull
    public Class<Presenter> getPresenterClass() {
        //noinspection unchecked
        return (Class<Presenter>) CallLogListPresenter.class;
    }

    // --== BEGIN: Screen Implementation ==--

    @Override
    @MainThread
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Injected views are expected to be available after super.onCreate, since every line below
        // uses mListView.
        super.onCreate(savedInstanceState);

        // Declaring a fixed size lets the RecyclerView skip relayout of itself when adapter
        // contents change.
        mListView.setHasFixedSize(true);
        mLinearLayoutManager = new LinearLayoutManager(getActivity());
        mListView.setLayoutManager(mLinearLayoutManager);

        // The adapter reads rows from the presenter's data provider rather than holding its own
        // list.
        mAdapter = new CallLogsListAdapter(mListView);
        mAdapter.setDataProvider(getPresenter().getDataProvider());
        // On tablets a list row stays highlighted as the current detail item, so only one row may
        // be selected at a time.
        if (isInTabletMode())
            mAdapter.setSelectionMode(AbstractMultiSelectRecyclerAdapter.SelectionMode.Single);
        mListView.setAdapter(mAdapter);
        mListView.setOnCreateContextMenuListener(mContextMenuListener);
        mAdapter.setOnItemClickListener(this);
        mAdapter.setOnItemLongClickListener(this);
        mAdapter.setOnItemButtonsClickListener(this);

        // Lets the tablet selection helper pick up any flags from the saved state before the first
        // data refresh uses it.
        mTabletListSelectionHelper.checkForFlags(savedInstanceState);

        // Tabs are built after the adapter so that the initial tab selection can safely refer to
        // the presenter's current filter.
        setupTabs();
        handleReminder(savedInstanceState);
    }

    /**
     * Shows any pending call reminder again when the screen receives a new configuration bundle,
     * not only on first creation.
     */
    @Override
    @MainThread
    public void onNewConfig(@Nullable Bundle savedInstanceState) {
        super.onNewConfig(savedInstanceState);
        handleReminder(savedInstanceState);
    }

    /**
     * Shows the call reminder dialog only when the bundle carries both a reminder name and a date;
     * a missing bundle or a missing key shows nothing. The composed text is stored under the
     * dialog's persistence key so createDialog can read it back as the message.
     */
    private void handleReminder(@Nullable Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("KEY_CALL_REMINDER_NAME") && savedInstanceState.containsKey("KEY_CALL_REMINDER_DATE")) {
                    String reminderText = getString(R.string.tCallReminderDisplayText, savedInstanceState.getString("KEY_CALL_REMINDER_NAME"), savedInstanceState.getString("KEY_CALL_REMINDER_DATE"));
                    Bundle reminderData = new Bundle(1);
                    reminderData.putString(getDialogPersistenceKey(DialogID.CALL_REMINDER_DIALOG_ID), reminderText);
                    showDialog(DialogID.CALL_REMINDER_DIALOG_ID, reminderData);
            }
        }
    }

    /**
     * The scroll listener is added here and removed in onStop, so it is active only while the
     * screen is started.
     */
    @Override
    @MainThread
    public void onStart(@Nullable Bundle savedInstanceState) {
        super.onStart(savedInstanceState);
        mListView.addOnScrollListener(mListViewScrollListener);
    }

    /**
     * Tells the presenter whether the screen is visible, and refreshes entry names for the rows on
     * screen only when it is.
     */
    @Override
    @MainThread
    public void onResume() {
        super.onResume();
        getPresenter().resume(isVisible());
        if (isVisible())
            restartUpdateEntryNames();
    }

    /**
     * Scrolling is halted before the listener is removed so no fling keeps running without the
     * listener, and the current tab's scroll position is saved for restoreLayoutState.
     */
    @Override
    @MainThread
    public void onStop(boolean isFinishing) {
        super.onStop(isFinishing);
        mListView.stopScroll();
        mListView.removeOnScrollListener(mListViewScrollListener);
        saveLayoutState();
    }

    /**
     * The pending delayed restart is disposed before super.onDestroy so the timer cannot fire on a
     * destroyed screen.
     */
    @Override
    @MainThread
    public void onDestroy(boolean isFinishing) {
        mTabletListSelectionHelper.destroy();
        dispose(mUpdateEntryNamesDisposable);
        super.onDestroy(isFinishing);
    }

    /**
     * The adapter's selection state is saved next to the base class's own state under
     * KEY_ADAPTER_STATE.
     */
    @Override
    @MainThread
    public void onSaveState(@NonNull Bundle outState) {
        // Adapter state
        outState.putBundle(KEY_ADAPTER_STATE, mAdapter.saveState());
        super.onSaveState(outState);
    }

    /**
     * After the base state is restored, the adapter state is applied if present and the tab strip
     * is re-synced to the presenter's filter.
     */
    @Override
    @MainThread
    public void onRestoreState(@NonNull Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);
        // Adapter state
        Bundle adapterState = savedInstanceState.getBundle(KEY_ADAPTER_STATE);
        if (adapterState != null)
            mAdapter.restoreState(adapterState);
        updateSelectedTab();
    }

    /**
     * Refreshes names only for the rows currently on screen: it stops any running lookup and then
     * starts a new one for the first through last visible positions. LinearLayoutManager reports
     * NO_POSITION (-1) for both when nothing is laid out. It does nothing if the controllers are
     * already destroyed.
     */
    private void restartUpdateEntryNames() {
        if (Controllers.isDestroyed()){
            debug("Something went wrong, Controllers is destroyed here");
            return;
        }
        getPresenter().stopUpdateEntryNames();
        // The cast relies on onCreate having installed a LinearLayoutManager on the list.
        int firstVisibleItem = ((LinearLayoutManager) mListView.getLayoutManager()).findFirstVisibleItemPosition();
        int lastVisibleItem = ((LinearLayoutManager) mListView.getLayoutManager()).findLastVisibleItemPosition();
        getPresenter().startUpdateEntryNames(firstVisibleItem, lastVisibleItem);
    }

    // --== END: Screen Implementation ==--

    // --== BEGIN: Presenter Interface Implementation ==--

    @Override
    public void onPresenterEvent(@NonNull IPresenterEvent presenterEvent) {
        // The base class handles its own events first; only CallLogListPresenter.Events are
        // handled below, and other event types return early.
        super.onPresenterEvent(presenterEvent);

        if (!(presenterEvent.getType() instanceof CallLogListPresenter.Events)) {
            return;
        }

        CallLogListPresenter.Events eventType = (CallLogListPresenter.Events) presenterEvent.getType();
        Log.i(TAG, "Presenter Event: " + eventType.name());

        switch (eventType) {
            // The presenter supplies a Bundle describing the selected call, which is passed
            // unchanged into the flow that opens the call log display screen.
            case GO_TO_CALL_LOG_DETAILS:
                Bundle callData = (Bundle) presenterEvent.getData();
                mCoordinator.flow(callData).goTo(EScreenList.CALL_LOG_DISPLAY);
                break;

            // A deleted selection and a general list update both need the same adapter, visibility
            // and tablet-selection refresh.
            case SELECTED_ITEM_DELETED:
            case LIST_UPDATED:
                updateData();
                break;

            case FILTER_TYPE_CHANGED:
                filterTypeChanged();
                break;

            // The event data is the list index; it is stored under the dialog's persistence key so
            // createDialog can read it back when it builds the action dialog.
            case SHOW_CALL_ACTION_DIALOG:
                int selectedIndex = (int) presenterEvent.getData();
                Bundle actionData = new Bundle(1);
                actionData.putInt(getDialogPersistenceKey(DialogID.CALL_ACTION_DIALOG_ID), selectedIndex);
                showDialog(DialogID.CALL_ACTION_DIALOG_ID, actionData);
                break;

            // Opens the entry's conference link in whatever activity handles ACTION_VIEW for that
            // URI; if none can handle it, nothing happens.
            case CONFERENCE_CALL:
                int positionConference = (int) presenterEvent.getData();
                String vccsLink = getPresenter().getVccsLink(positionConference);
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(vccsLink));
                if (AndroidUtils.canHandleIntent(intent, getActivity())) {
                    getActivity().startActivity(intent);
                }
                break;


            // If a conference call is already active on the same link, the existing call UI is
            // brought up instead of joining again; otherwise the user must confirm, with the link
            // passed to the dialog under VCCS_LINK.
            case CONFERENCE_CALL_DIALOG:
                int positionCall = (int) presenterEvent.getData();

                String link = getPresenter().getVccsLink(positionCall);
                if (getPresenter().hasConferenceCall() && getPresenter().equalsVccsLink(link)) {
                    BriaVoipService.get().showCallUi("COLLABORATION_CALL_ORIGIN");
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString(VCCS_LINK, link);
                    showDialog(DialogID.DIALOG_VCCS_PARTICIPANT_CONFIRM, bundle);
                }
                break;

            // A user who is already moderator returns to the call UI; anyone else must confirm
            // before a new hosted conference starts.
            case HOST_CONFERENCE_CALL:
                if (ParticipantManager.isCurrentUserModerator()) {
                    BriaVoipService.get().showCallUi("COLLABORATION_CALL_ORIGIN");
                }
                else {
                    showDialog(DialogID.DIALOG_VCCS_HOST_CONFIRM);
                }
                break;

            default:
                Log.w(TAG, "onPresenterEvent: eventType [" + eventType + "] is not handled!");
                break;
        }

    }

    /**
     * Refreshes the adapter and the empty/list visibility. In tablet mode it also re-syncs the
     * highlighted row, since an update or a deletion may have moved or removed it.
     */
    private void updateData() {
        mAdapter.notifyDataChanged();
        updateVisibilities();

        if (isInTabletMode()) {
            mTabletListSelectionHelper.updateSelection(mListView, mAdapter, this);
        }
    }

    /**
     * Handles a filter change: it moves the tab strip to the new filter, restores that tab's saved
     * scroll position, stops name lookup and schedules a single restart one second later on the
     * main thread. Rapid switches dispose the earlier timer, so only the last one triggers a
     * lookup.
     */
    @SuppressLint("RxSubscribeOnError")
    private void filterTypeChanged() {
        updateSelectedTab();
        restoreLayoutState();

        getPresenter().stopUpdateEntryNames();
        dispose(mUpdateEntryNamesDisposable);
        mUpdateEntryNamesDisposable = Completable.timer(1, TimeUnit.SECONDS, AndroidSchedulers.mainThread()).subscribe(()-> restartUpdateEntryNames());
    }

    /**
     * Exactly one of the empty view and the list is shown; the menu is invalidated so
     * updateMenuItems re-checks which delete items to offer for the new contents.
     */
    private void updateVisibilities() {
        setViewVisibility(mEmptyView, getPresenter().isEmpty());
        setViewVisibility(mListView, !getPresenter().isEmpty());
        invalidateMenu();
    }

    /**
     * Null views are skipped; GONE rather than INVISIBLE means a hidden view takes no layout
     * space.
     */
    private void setViewVisibility(View view, boolean visible) {
        if (view != null) view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    // --== END: Presenter Interface Implementation ==--

    // --== BEGIN: Dialogs ==--

    private void saveLayoutState() {
        // Stores the current scroll state under the key for the filter now active, so it must run
        // before the filter changes; the tab listener and onStop both call it in that order.
        switch (getPresenter().getFilterType()) {
            case ALL:
                save(KEY_LAYOUT_STATE_ALL_TAB, mLinearLayoutManager.onSaveInstanceState());
                break;

            case MISSED:
                save(KEY_LAYOUT_STATE_MISSED_TAB, mLinearLayoutManager.onSaveInstanceState());
                break;

            case CONFERENCE:
                save(KEY_LAYOUT_STATE_CONFERENCE_TAB, mLinearLayoutManager.onSaveInstanceState());
                break;
        }
    }

    /**
     * Reads the saved scroll state for the now-active filter and then clears it, so each saved
     * position is applied at most once. With no saved state the list keeps whatever position the
     * manager has.
     */
    private void restoreLayoutState() {
        Parcelable state = null;
        switch (getPresenter().getFilterType()) {
            case ALL:
                state = (Parcelable) restore(KEY_LAYOUT_STATE_ALL_TAB);
                save(KEY_LAYOUT_STATE_ALL_TAB, null);
                break;

            case MISSED:
                state = (Parcelable) restore(KEY_LAYOUT_STATE_MISSED_TAB);
                save(KEY_LAYOUT_STATE_MISSED_TAB, null);
                break;

            case CONFERENCE:
                state = (Parcelable) restore(KEY_LAYOUT_STATE_CONFERENCE_TAB);
                save(KEY_LAYOUT_STATE_CONFERENCE_TAB, null);
                break;
        }

        if (state != null)
            mLinearLayoutManager.onRestoreInstanceState(state);
    }

    /**
     * Rebuilds the tab strip from scratch: All and Missed tabs always, plus a Conference tab only
     * when the conference feature is enabled. Each tab's tag holds its FilterType, which both
     * updateSelectedTab and the selection listener rely on.
     */
    private void setupTabs() {
        mTabWidget.removeAllTabs();
        TabLayout.Tab tabAll = mTabWidget.newTab().setText(getPresenter().getTabName(CallLogListPresenter.FilterType.ALL)).setTag(CallLogListPresenter.FilterType.ALL);
        TabLayout.Tab tabMissed = mTabWidget.newTab().setText(getPresenter().getTabName(CallLogListPresenter.FilterType.MISSED)).setTag(CallLogListPresenter.FilterType.MISSED);

        mTabWidget.addTab(tabAll);
        mTabWidget.addTab(tabMissed);

        if(getPresenter().isVccsFeatureEnabled()){
            TabLayout.Tab tabConference = mTabWidget.newTab().setText(getPresenter().getTabName(CallLogListPresenter.FilterType.CONFERENCE)).setTag(CallLogListPresenter.FilterType.CONFERENCE);
            mTabWidget.addTab(tabConference);
        }

        // Applies the branding customizer registered for TabLayout to this tab strip.
        AbstractCustomizer customizer = Coloring.get().getCustomizer(TabLayout.class);
        customizer.setTarget(mTabWidget);
        customizer.applyChanges();

        // The initial selection is made before the listener is attached, so it does not push a
        // filter change back to the presenter.
        updateSelectedTab();
        mTabWidget.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @SuppressLint("RxSubscribeOnError")
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tabs without a tag are ignored. Scrolling is stopped and the old filter's
                // position saved before setFilterType, because saveLayoutState keys off the
                // presenter's current filter.
                if (tab.getTag() != null) {
                    mListView.stopScroll();
                    saveLayoutState();
                    getPresenter().setFilterType((CallLogListPresenter.FilterType)tab.getTag());
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Selects the tab whose tag is the presenter's filter. Tags are compared by identity, which
     * works for enum constants, and already-selected tabs are skipped so the selection listener
     * does not fire again for them. If no tab matches, for example Conference with the feature
     * off, nothing is selected.
     */
    private void updateSelectedTab() {
        CallLogListPresenter.FilterType filterType = getPresenter().getFilterType();
        for (int i = 0; i < mTabWidget.getTabCount(); i++) {
            TabLayout.Tab tab = mTabWidget.getTabAt(i);
            if (tab != null && tab.getTag() == filterType && !tab.isSelected())
                tab.select();
        }
    }

    /**
     * Builds the dialogs for this screen's dialog IDs from their data bundles and defers any other
     * ID to the base class.
     */
    @Nullable
    @Override
    protected Dialog createDialog(int dialogId, @Nullable Bundle data) {
        Dialog result;
        switch (dialogId) {
            // call actions
            case DialogID.CALL_ACTION_DIALOG_ID:
                // Without data the index falls back to -1, which is passed to the presenter
                // unchanged.
                result = createCallActionDialog(data != null ? data.getInt(getDialogPersistenceKey(dialogId)) : -1);
                break;
            // call reminder
            case DialogID.CALL_REMINDER_DIALOG_ID:
                result = createCallReminderDialog(data != null ? data.getString(getDialogPersistenceKey(dialogId)) : null);
                break;
            // delete call recording confirmation
            case DialogID.DELETE_CALL_RECORD_CONFIRM_DIALOG_ID:
                // The record index is read from the bundle only when the user confirms, and
                // deletion goes through the presenter before the dialog is dismissed.
                result = createDeleteCallRecordConfirmDialog((dialog, which) -> {
                    int index = data != null ? data.getInt(getDialogPersistenceKey(dialogId)) : -1;
                    getPresenter().deleteCallRecord(index);
                    dismissDialog(DialogID.DELETE_CALL_RECORD_CONFIRM_DIALOG_ID);
                });
                break;
            // another conference confirmation, joining a link
            case DialogID.DIALOG_VCCS_PARTICIPANT_CONFIRM:
                // Without data the link falls back to an empty string.
                String link = data != null ? data.getString(VCCS_LINK) : "";
                result = new AlertDialog.Builder(getActivity())
                        .setTitle(R.string.tCollab_AnotherConferenceTitle)
                        .setMessage(R.string.tCollab_AnotherConferenceText)
                        .setPositiveButton(R.string.tCollab_AnotherConferencePositive, (dialog, id) -> {
                            // Confirming passes the entry's link to startCollabAsHost, while the
                            // host confirmation below passes null.
                            getPresenter().startCollabAsHost(link);
                            dismissScreenHolderDialog();
                            dismissDialog(DialogID.DIALOG_VCCS_HOST_CONFIRM);
                        })
                        .setNegativeButton(R.string.tCollab_AnotherConferenceNegative, (dialog, id) -> {
                            dismissScreenHolderDialog();
                            dismissDialog(DialogID.DIALOG_VCCS_HOST_CONFIRM);
                        })
                        .setCancelable(true)
                        .create();
                break;
            // another conference confirmation, hosting
            case DialogID.DIALOG_VCCS_HOST_CONFIRM:
                result = new AlertDialog.Builder(getActivity())
                        .setTitle(R.string.tCollab_AnotherConferenceTitle)
                        .setMessage(R.string.tCollab_AnotherConferenceText)
                        .setPositiveButton(R.string.tCollab_AnotherConferencePositive, (dialog, id) -> {
                            getPresenter().startCollabAsHost(null);
                            dismissScreenHolderDialog();
                            dismissDialog(DialogID.DIALOG_VCCS_HOST_CONFIRM);
                        })
                        .setNegativeButton(R.string.tCollab_AnotherConferenceNegative, (dialog, id) -> {
                            dismissScreenHolderDialog();
                            dismissDialog(DialogID.DIALOG_VCCS_HOST_CONFIRM);
                        })
                        .setCancelable(true)
                        .create();
                break;
            default:
                result = super.createDialog(dialogId, data);
                break;
        }
        return result;
    }

    /**
     * Builds a custom action dialog for one entry. Call is always wired; the video row is shown
     * only when video is enabled for the entry; the callback and prefix-call rows are revealed
     * only when the presenter enables them. Each click runs the presenter action and then
     * dismisses the dialog by ID.
     */
    @SuppressLint("SetTextI18n")
    private Dialog createCallActionDialog(int index) {
        // Runs the dialog thread check before any dialog is constructed.
        CreateDialogThreadCheck.check();

        final Dialog dialog;
        dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.call_log_actions_dialog);

        TextView itemNumber = (TextView)dialog.findViewById(R.id.call_log_action_call_number);
        TextView itemVideoNumber = (TextView)dialog.findViewById(R.id.call_log_action_video_number);
        // The same number labels each action row, so the user sees what will be dialled.
        String number = getPresenter().getItemOptionNumber(index);
        itemNumber.setText(getString(R.string.tCallNumber) + " " + number);
        itemVideoNumber.setText(getString(R.string.tVideoNumber) + " " + number);

        boolean isVideo = getPresenter().isOptionVideoEnabled(index);

        if(getPresenter().isOptionCallbackEnabled()) {
            dialog.findViewById(R.id.call_log_action_callback).setVisibility(View.VISIBLE);
            dialog.findViewById(R.id.call_log_action_divider_down).setVisibility(View.VISIBLE);
            TextView callbackNumber = (TextView)dialog.findViewById(R.id.call_log_action_callback_number);
            callbackNumber.setText(getString(R.string.tCallBack) + " " + number);
            // Callback is given the displayed number rather than the list index, unlike the other
            // actions.
            callbackNumber.setOnClickListener(v -> {
                getPresenter().itemOptionCallBack(number);
                dismissDialog(DialogID.CALL_ACTION_DIALOG_ID);
            });

            if(!isVideo) {
                dialog.findViewById(R.id.call_log_action_video).setVisibility(View.GONE);
                dialog.findViewById(R.id.call_log_action_divider_up).setVisibility(View.GONE);
            }
        }

        if(getPresenter().isOptionPrefixCallEnabled(index)) {
            dialog.findViewById(R.id.call_log_action_prefixCall).setVisibility(View.VISIBLE);
            dialog.findViewById(R.id.call_log_action_divider_last).setVisibility(View.VISIBLE);
            TextView prefixCallNumber = (TextView)dialog.findViewById(R.id.call_log_action_prefixCall_number);
            prefixCallNumber.setText(getString(R.string.tPrefixCall) + " " + number);
            prefixCallNumber.setOnClickListener(v -> {
                getPresenter().itemOptionPrefixCall(index);
                dismissDialog(DialogID.CALL_ACTION_DIALOG_ID);
            });
        }

        dialog.findViewById(R.id.call_log_action_call).setOnClickListener(v -> {
            getPresenter().itemOptionCall(index);
            BIAnalytics.get().reportUIClick("dial-from-CallLog-listing");
            dismissDialog(DialogID.CALL_ACTION_DIALOG_ID);
        });

        // Long-pressing the call row runs a separate presenter action and consumes the event, so
        // the plain click does not also fire.
        dialog.findViewById(R.id.call_log_action_call).setOnLongClickListener(v -> {
            getPresenter().itemOptionCallLongPress(index);
            return true;
        });

        if(!isVideo) {
            dialog.findViewById(R.id.call_log_action_video).setVisibility(View.GONE);
            dialog.findViewById(R.id.call_log_action_divider_up).setVisibility(View.GONE);
        } else {
            dialog.findViewById(R.id.call_log_action_video).setOnClickListener(v -> {
                getPresenter().itemOptionVideoCall(index);
                dismissDialog(DialogID.CALL_ACTION_DIALOG_ID);
            });

            dialog.findViewById(R.id.call_log_action_video).setOnLongClickListener(v -> {
                getPresenter().itemOptionVideoLongPress(index);
                return true;
            });
        }

        return dialog;
    }
    /**
     * Plain reminder dialog; a null body shows no message, and OK dismisses it through the dialog
     * ID so the screen's dialog tracking stays consistent.
     */
    private Dialog createCallReminderDialog(@Nullable String sBody) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.tCallReminder)
                .setMessage(sBody)
                .setCancelable(true)
                .setNeutralButton(R.string.tOk, (dialog, id) -> {
                    dismissDialog(DialogID.CALL_REMINDER_DIALOG_ID);
                })
                .create();
    }

    // --== END: Dialogs ==--

    // --== BEGIN: Contact Picker ==--

    private void showContactPicker(int itemPos) {
        // Limits the picker to one choice and puts the list position in the request bundle, so the
        // chosen contact can be linked to the right call log entry.
        final Bundle b = new Bundle();
        b.putInt("max_number_of_choices", 1);
        b.putInt(KEY_ITEM_POSITION, itemPos);
        showScreenForResult(EScreenList.CONTACT_PICKER, ScreenHolderDialog.DIALOG_MAX_SIZE_NO_MARGIN, b);
    }

    /**
     * Handles the contact picker's reply: the first returned contact ID and the stored position
     * (-1 if absent) go to the presenter. An empty or missing ID list does nothing.
     */
    @Override
    @MainThread
    public void onNewMessage(@NonNull Bundle msg, @NonNull IScreenEnum fromScreen) {
        super.onNewMessage(msg, fromScreen);

        if (fromScreen.equals(EScreenList.CONTACT_PICKER)) {

            ArrayList<String> result = msg.getStringArrayList("contacts_ids");
            int itemPos = msg.getInt(KEY_ITEM_POSITION, -1);
            if (result != null && !result.isEmpty()) {
                String contactId = result.get(0);
                getPresenter().existingContactSelected(contactId, itemPos);
            }
        }
    }

    @Override
    @MainThread
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Resumes a contact action that was waiting for permission, using the position remembered
        // by the context menu listener.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // An empty result array means the request was interrupted, so nothing is resumed.
        if (grantResults.length == 0)
            return;

        // -1 means no context menu item has been picked yet, so there is no entry to act on.
        if (mContextMenuListener.lastClickedItemPosition == -1)
            return;

        // Only the first grant result is checked; a denial silently drops the pending action.
        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            switch (requestCode) {
                // add contact
                case PermissionRequestCode.CP_PERMISSION_ADD_CONTACT_FROM_CALLLOG_LIST:
                    getPresenter().itemOptionAddContact(mContextMenuListener.lastClickedItemPosition);
                    break;

                // update existing contact
                case PermissionRequestCode.CP_PERMISSION_UPDATE_CONTACT_FROM_CALLLOG_LIST:
                    showContactPicker(mContextMenuListener.lastClickedItemPosition);
                    break;

                // view contact
                case PermissionRequestCode.CP_PERMISSION_VIEW_CONTACT_FROM_CALLLOG_LIST:
                    getPresenter().itemOptionViewContact(mContextMenuListener.lastClickedItemPosition);
                    break;
            }
        }
    }

    // --== END: Contact Picker ==--

    // --== BEGIN: Menus ==--

    @Override
    public void updateMenuItems(@NonNull android.view.Menu menu, String inflatorTag) {
        // Starts from the full inflated menu and removes each delete item the presenter does not
        // enable; updateVisibilities triggers this again through invalidateMenu.
        super.updateMenuItems(menu, inflatorTag);

        if (!getPresenter().isMenuDeleteAllEnabled()) {
            menu.removeItem(R.id.call_log_list_delete_all);
        }

        if (!getPresenter().isMenuDeleteMissedEnabled()) {
            menu.removeItem(R.id.call_log_list_delete_missed);
        }

        if (!getPresenter().isMenuDeleteConferenceEnabled()) {
            menu.removeItem(R.id.call_log_list_delete_conference);
        }
    }

    /**
     * The three delete items go to the presenter and are reported as handled; any other item goes
     * to the base class.
     */
    @Override
    @MainThread
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.call_log_list_delete_all:
                getPresenter().menuDeleteAll();
                return true;

            case R.id.call_log_list_delete_missed:
                getPresenter().menuDeleteMissed();
                return true;

            case R.id.call_log_list_delete_conference:
                getPresenter().menuDeleteConference();
                return true;

            default:
                return super.onMenuItemClick(item);
        }
    }

    // --== END: Menus ==--

    // --== BEGIN: OnRecyclerItemClickListener Implementation ==--

    @Override
    public void onItemClick(View view, int position) {
        // Single taps are handed to the presenter, which decides whether to show details or the
        // action dialog.
        getPresenter().listItemClicked(position);
    }

    /**
     * Phones open the row's context menu on long press; in tablet mode the long press does nothing
     * here. The cast requires the layout to inflate a ContextMenuRecyclerView.
     */
    @Override
    public void onItemLongClick(View view, int position) {
        if (!isInTabletMode()) {
            ((ContextMenuRecyclerView) mListView).openContextMenu(position);
        }
    }

    // --== END: OnRecyclerItemClickListener Implementation ==--

    // --== BEGIN: OnItemButtonsClickListener Implementation ==--

    @Override
    public void onCallButtonClicked(View view, int position) {
        // The row's call button goes straight to the presenter with the row position.
        getPresenter().itemCallButtonClicked(position);
    }

    /**
     * The row's transfer button uses the same presenter action as the Transfer context menu item.
     */
    @Override
    public void onTransferButtonClicked(View view, int groupPosition) {
        getPresenter().itemOptionTransfer(groupPosition);
    }

    // --== END: OnItemButtonsClickListener Implementation ==--

    private class OnContextMenuListener implements View.OnCreateContextMenuListener, MenuItem.OnMenuItemClickListener {
        /**
         * Menu item IDs used to tell apart the entries added in onCreateContextMenu when
         * onMenuItemClick runs.
         */
        private static final int MENU_ITEM_DELETE = 1;
        private static final int MENU_ITEM_CALL = 2;
        private static final int MENU_ITEM_ADD = 3;
        private static final int MENU_ITEM_VIEW = 4;
        private static final int MENU_ITEM_TRANSFER = 6;
        private static final int MENU_ITEM_UPDATE = 7;
        private static final int MENU_ITEM_VIDEO_CALL = 8;
        private static final int MENU_ITEM_DELETE_CALL_RECORDING = 12;
        private static final int MENU_ITEM_SEND_SMS = 13;
        private static final int MENU_ITEM_SEND_IM = 14;
        private static final int MENU_ITEM_FILE_TRANSFER = 15;
        private static final int MENU_ITEM_PREFIX_CALL = 16;
        private static final int MENU_ITEM_CONFERENCE_CALL = 17;
        private static final int MENU_ITEM_HOSTED_CONFERENCE_CALL = 18;

        /**
         * Position of the entry last shown or picked in the context menu, or -1 before any;
         * onRequestPermissionsResult uses it to finish actions that waited for permission.
         */
        int lastClickedItemPosition = -1;

        @Override
        public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
            ContextMenuRecyclerView.RecyclerContextMenuInfo cmi;
            try {
                cmi = (ContextMenuRecyclerView.RecyclerContextMenuInfo)menuInfo;
            } catch (ClassCastException e) {
                Log.e(TAG, "onCreateContextMenu: bad info", e);
                return;
            }
            if (cmi == null)
            {
                Log.e(TAG, "onCreateContextMenu: menuInfo is null");
                return;
            }
            // Saved before any items are added, so a permission result that arrives later still
            // knows which entry it belongs to.
            lastClickedItemPosition = cmi.position;

            getPresenter().prepareItemOptions(cmi.position);

            menu.setHeaderTitle(getPresenter().getOptionsTitle(cmi.position));

            String number = getPresenter().getItemOptionNumber(cmi.position);
            int callStatus = getPresenter().getItemCallStatus(cmi.position);

            // conference entry
            if(callStatus == 3) {
                // A hosted entry, marked by the literal number "#HostedCollab", offers to create a
                // new conference again; any other entry offers to join its own link. Both need the
                // conference feature.
                if(getPresenter().isVccsFeatureEnabled()) {
                    if(number.equals("#HostedCollab")) {
                        menu.add(0, MENU_ITEM_HOSTED_CONFERENCE_CALL, 0, getActivity().getText(R.string.tCollab_CreateNewConferenceAgain)).setOnMenuItemClickListener(this);
                    } else {
                        menu.add(0, MENU_ITEM_CONFERENCE_CALL, 0, getActivity().getText(R.string.comm_log_vccs_call) + " " + number).setOnMenuItemClickListener(this);
                    }
                }

                if (getPresenter().isOptionDeleteEnabled())
                    menu.add(0, MENU_ITEM_DELETE, 0, R.string.deletLog).setOnMenuItemClickListener(this);
                if (getPresenter().isOptionDeleteRecordEnabled(cmi.position))
                    menu.add(0, MENU_ITEM_DELETE_CALL_RECORDING, 0, R.string.tDeleteCallRecording).setOnMenuItemClickListener(this);
                // Returning here keeps the conference entry's menu to the conference and delete
                // options only, without the call, contact or messaging items below.
                return;
            }
            // For ordinary entries each option is added only when the presenter enables it, in a
            // fixed order, and labels show the entry's number where an action dials it.
            if (getPresenter().isOptionCallEnabled(cmi.position))
                menu.add(0, MENU_ITEM_CALL, 0, getActivity().getText(R.string.callLog) + " " + number).setOnMenuItemClickListener(this);
            if (getPresenter().isOptionPrefixCallEnabled(cmi.position))
                menu.add(0, MENU_ITEM_PREFIX_CALL, 0, getActivity().getText(R.string.tPrefixCall) + " " + number).setOnMenuItemClickListener(this);
            if (getPresenter().isOptionVideoEnabled(cmi.position))
                menu.add(0, MENU_ITEM_VIDEO_CALL, 0, getActivity().getText(R.string.videoCallLog) + " " + number).setOnMenuItemClickListener(this);
            if (getPresenter().isOptionTransferEnabled(cmi.position))
                menu.add(0, MENU_ITEM_TRANSFER, 0, getActivity().getText(R.string.callTransferLog) + " " + number).setOnMenuItemClickListener(this);
            if (getPresenter().isOptionDeleteEnabled())
                menu.add(0, MENU_ITEM_DELETE, 0, R.string.deletLog).setOnMenuItemClickListener(this);
            if (getPresenter().isOptionDeleteRecordEnabled(cmi.position))
                menu.add(0, MENU_ITEM_DELETE_CALL_RECORDING, 0, R.string.tDeleteCallRecording).setOnMenuItemClickListener(this);
            if (getPresenter().isOptionViewEnabled(cmi.position))
                menu.add(0, MENU_ITEM_VIEW, 0, R.string.viewLogContactDetails).setOnMenuItemClickListener(this);
            if (getPresenter().isOptionAddEnabled(cmi.position))
                menu.add(0, MENU_ITEM_ADD, 0, R.string.addLogToContacts).setOnMenuItemClickListener(this);
            if (getPresenter().isOptionUpdateEnabled(cmi.position))
                menu.add(0, MENU_ITEM_UPDATE, 0, R.string.updateExistingLogContactDetails).setOnMenuItemClickListener(this);
            if (getPresenter().isOptionSendSmsEnabled(cmi.position))
                menu.add(0, MENU_ITEM_SEND_SMS, 0, R.string.tSendSms).setOnMenuItemClickListener(this);
            if (getPresenter().isOptionSendImEnabled(cmi.position))
                menu.add(0, MENU_ITEM_SEND_IM, 0, R.string.tBuddySendIM).setOnMenuItemClickListener(this);
            if (getPresenter().isOptionFileTransferEnabled(cmi.position))
                menu.add(0, MENU_ITEM_FILE_TRANSFER, 0, R.string.tFileShare).setOnMenuItemClickListener(this);
        }

        @Override
        public boolean onMenuItemClick(MenuItem item) {
            ContextMenuRecyclerView.RecyclerContextMenuInfo cmi;
            try {
                cmi = (ContextMenuRecyclerView.RecyclerContextMenuInfo)item.getMenuInfo();
            } catch (ClassCastException e) {
                Log.e(TAG, "onMenuItemClick: bad info", e);
                return false;
            }

            // Refreshed on every pick so permission results map to the entry just chosen.
            lastClickedItemPosition = cmi.position;

            switch (item.getItemId()) {
                case MENU_ITEM_DELETE:
                    getPresenter().itemOptionDelete(cmi.position);
                    return true;

                case MENU_ITEM_CALL:
                    getPresenter().itemOptionCall(cmi.position);
                    BIAnalytics.get().reportUIClick("dial-from-CallLog-listing");
                    return true;

                case MENU_ITEM_ADD:
                    // When contacts permission is not yet granted, the add, view and update
                    // actions are finished later in onRequestPermissionsResult under the matching
                    // request code.
                    if (checkOrRequestContactsPermission(PermissionRequestCode.CP_PERMISSION_ADD_CONTACT_FROM_CALLLOG_LIST))
                        getPresenter().itemOptionAddContact(cmi.position);
                    return true;

                case MENU_ITEM_VIEW:
                    if (checkOrRequestContactsPermission(PermissionRequestCode.CP_PERMISSION_VIEW_CONTACT_FROM_CALLLOG_LIST)) {
                        getPresenter().itemOptionViewContact(cmi.position);
                    }
                    return true;

                case MENU_ITEM_TRANSFER:
                    getPresenter().itemOptionTransfer(cmi.position);
                    return true;

                case MENU_ITEM_UPDATE:
                    if (checkOrRequestContactsPermission(PermissionRequestCode.CP_PERMISSION_UPDATE_CONTACT_FROM_CALLLOG_LIST)) {
                        showContactPicker(cmi.position);
                    }
                    return true;

                case MENU_ITEM_VIDEO_CALL:
                    getPresenter().itemOptionVideoCall(cmi.position);
                    return true;

                case MENU_ITEM_DELETE_CALL_RECORDING:
                    // The position is stored under the confirm dialog's persistence key, where
                    // createDialog's confirm handler reads it back before deleting.
                    Bundle recordingData = new Bundle(1);
                    recordingData.putInt(getDialogPersistenceKey(DialogID.DELETE_CALL_RECORD_CONFIRM_DIALOG_ID), cmi.position);
                    showDialog(DialogID.DELETE_CALL_RECORD_CONFIRM_DIALOG_ID, recordingData, true);
                    return true;

                case MENU_ITEM_SEND_SMS:
                    getPresenter().itemOptionSendSms(cmi.position);
                    return true;

                case MENU_ITEM_SEND_IM:
                    getPresenter().itemOptionSendIm(cmi.position);
                    return true;

                case MENU_ITEM_FILE_TRANSFER:
                    getPresenter().itemOptionFileTransfer(cmi.position);
                    return true;

                case MENU_ITEM_PREFIX_CALL:
                    getPresenter().itemOptionPrefixCall(cmi.position);
                    return true;

                case MENU_ITEM_CONFERENCE_CALL:
                    // Unlike the CONFERENCE_CALL_DIALOG event, this path opens the link directly
                    // with no confirmation dialog when the user is not already in that conference.
                    String link = getPresenter().getVccsLink(cmi.position);
                    if (getPresenter().hasConferenceCall() && getPresenter().equalsVccsLink(link)) {
                        BriaVoipService.get().showCallUi("COLLABORATION_CALL_ORIGIN");
                    } else {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                        if (AndroidUtils.canHandleIntent(intent, getActivity())) {
                            getActivity().startActivity(intent);
                        }
                    }
                    return true;

                case MENU_ITEM_HOSTED_CONFERENCE_CALL:
                    // A moderator returns to the current call UI; anyone else starts a new hosted
                    // conference through the presenter without a confirmation dialog.
                    if (ParticipantManager.isCurrentUserModerator())
                        BriaVoipService.get().showCallUi("COLLABORATION_CALL_ORIGIN");
                    else
                        getPresenter().startHostedConference();
                    return true;

                default:
                    Log.w(TAG, "onMenuItemClick: Menu item ID [" + item.getItemId() + "] is not handled!");
                    return false;
            }
        }
    }

    /**
     * Any non-idle scroll state stops name lookup so it does not run for rows flying past;
     * returning to idle restarts it for the rows now visible.
     */
    private class OnListViewScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                getPresenter().stopUpdateEntryNames();
            } else {
                restartUpdateEntryNames();
            }
        }
    }

}

// --== END: List<CallLog> ==--
