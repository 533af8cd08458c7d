/*
 * Runs a list picker screen with three parts: a recycler list filled from the presenter's data
 * provider, a chips view that holds the chosen entries and also serves as the search box, and an
 * index-letter bar for fast scrolling. Presenter events switch between the progress view and the
 * list, and text typed in the chips view filters the data. A row click adds or removes a chip in
 * multi-choice mode; in single-choice mode it sends the clicked entry straight to the presenter.
 * The done menu item or the IME done action sends all chips, under a progress dialog that gives up
 * after five seconds. Selections and search text survive saved state.
 */
package com.lanvino.voip.ui.shared.pickers.generic;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.customelements.internal.views.indexer.IndexLettersView;
import com.lanvino.common.uiframework.annotations.Inject;
import com.lanvino.common.uiframework.lists.recycler.AbstractMultiSelectRecyclerAdapter;
import com.lanvino.common.uiframework.lists.recycler.OnRecyclerItemClickListener;
import com.lanvino.common.uiframework.presenters.IPresenterEvent;
import com.lanvino.common.uiframework.presenters.IPresenterEventTypeEnum;
import com.lanvino.common.uiframework.screens.AbstractScreen;
import com.lanvino.common.uireusable.RecyclerSingleTouchListener;
import com.lanvino.common.uireusable.dataprovider.IChipsViewDataProvider;
import com.lanvino.common.uireusable.datatypes.IdentifiableChipEntry;
import com.lanvino.common.util.CrashInDebug;
import com.lanvino.common.util.Log;
import com.lanvino.common.util.LogUtils;
import com.lanvino.voip.R;
import com.seraphim.chips.Chip;
import com.seraphim.chips.ChipsListener;
import com.seraphim.chips.ChipsView;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Picker screen modification for custom adapter. One which involves all the logic, especially the selection logic.
 *
 * <p>There are two modes - single-choice and multi-choice. Default value is multi-choice. To change
 * it pass the {@value #MAX_NUMBER_OF_CHOICES} key set to 1 in the screen's bundle.</p>
 */
public abstract class AbstractPickerScreen<
        Presenter extends AbstractPickerPresenter<DataType>,
        DataType extends IdentifiableChipEntry>
        extends AbstractScreen<Presenter>
        implements ChipsListener<DataType>, OnRecyclerItemClickListener {

    private static final String TAG = "AbstractPickerScreen";

    /**
     * Keys under which onSaveState stores the adapter selection and the search text; restoreState
     * reads them back from the bundle given to onCreate.
     */
    private static final String ADAPTER_STATE = "PICKER_SCREEN_ADAPTER_STATE";
    private static final String CHIPS_VIEW_TEXT_STATE = "CHIPS_VIEW_TEXT_STATE";

    /**
     * Bundle key read by getMaximumNumberOfSelections: 1 selects single-choice mode, other
     * positive values cap multi-choice mode, and zero or negative values remove the cap.
     */
    public static final String MAX_NUMBER_OF_CHOICES = "max_number_of_choices";
    protected static final int STANDARD_LIMIT = 20;
    /**
     * Bundle key for a String array of entry IDs to preselect; restoreState uses it only when no
     * saved adapter state is present.
     */
    public static final String INITIALLY_SELECTED_IDS = "initially_selected_ids";

    @Inject(R.id.picker_screen_text)
    protected TextView mText;

    @Inject(R.id.screen_toolbar_left_spinner)
    protected AppCompatSpinner mSpinner;

    @Inject(R.id.picker_screen_chips_view)
    protected ChipsView<DataType> mChipsView;

    @Inject(R.id.picker_screen_recycler_view)
    protected RecyclerView mRecyclerView;

    @Inject(back = ESetting.ColorBrandTint, id = R.id.picker_screen_index_letters, inv = true, tag = 9)
    protected IndexLettersView mIndexLettersView;

    @Inject(fore = ESetting.ColorBrandTint, id = R.id.picker_progress_bar_fullscreen)
    protected ProgressBar mProgressBar;

    @Inject(R.id.app_bar_layout)
    private AppBarLayout mAppBarLayout;

    private ProgressDialog mProgressDialog;
    /**
     * Five-second timer that closes the progress dialog; it is disposed when DATA_PROCESSED
     * arrives or the screen stops.
     */
    private Disposable mDisposable;
    protected AbstractMultiSelectRecyclerAdapter<DataType, ?> mAdapter;
    /**
     * Pending background lookup that turns selected IDs into chips; it is disposed before a new
     * lookup starts and on stop.
     */
    private Disposable mLoadChipsBySelection;
    protected Bundle mBundle;
    /**
     * Stays -1 until setChoiceMode runs in onCreate. After that it holds 1 in single-choice mode,
     * the bundle value, or Integer.MAX_VALUE when the value is zero or negative.
     */
    private int mMaximumNumberOfSelections = -1;

    // **********************
    // Initialization methods
    // **********************

    @MainThread
    @Override
    public void onCreate(@Nullable Bundle mSavedState) {
        super.onCreate(mSavedState);

        // The adapter must exist before setChoiceMode and restoreState below, which configure it
        // and fill in its selection.
        mAdapter = createAdapter();
        mAdapter.setOnItemClickListener(this);

        // A drag callback that always refuses stops the user from collapsing the app bar by
        // dragging the bar itself.
        AppBarLayout.Behavior mAppBarLayoutBehavior = new AppBarLayout.Behavior();
        mAppBarLayoutBehavior.setDragCallback(new AppBarLayout.Behavior.DragCallback() {
            @Override
            public boolean canDrag(@NonNull AppBarLayout appBarLayout) {
                return false;
            }
        });
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) mAppBarLayout.getLayoutParams();
        params.setBehavior(mAppBarLayoutBehavior);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.addOnItemTouchListener(new RecyclerSingleTouchListener());
        mRecyclerView.setAdapter(mAdapter);
        mChipsView.setMode(ChipsView.Mode.ONLY_SUGGESTIONS);
        mChipsView.setHint(getActivity().getString(R.string.tSearch));
        mChipsView.setChipsListener(this);

        // Maps a touch height on the letter bar to a list position and scrolls the list there.
        mIndexLettersView.setDragListener(yCoordinate -> {
            int firstPosition = mIndexLettersView.getPositionForHeight(yCoordinate);
            linearLayoutManager.scrollToPosition(firstPosition);
        });

        // The bar is hidden on DATA_LOADING and shown again only when indexing of the new data
        // finishes.
        mIndexLettersView.setFinishedListener(dataProvider -> mIndexLettersView.setVisibility(View.VISIBLE));

        // Consume clicks on the text view
        mText.setOnClickListener(v -> {});
        // setChoiceMode runs first, so the adapter already has its selection mode and cap when
        // restoreState applies the selected IDs.
        setChoiceMode(mSavedState);
        setBundle(mSavedState);
        restoreState(mSavedState);
    }

    private void restoreState(@Nullable Bundle savedState) {
        // Saved adapter state takes precedence over INITIALLY_SELECTED_IDS, so the preselection
        // from the bundle is applied only while no adapter state has been saved.
        if(savedState != null) {
            Bundle adapterState = savedState.getBundle(ADAPTER_STATE);
            if(adapterState != null) {
                mAdapter.restoreState(adapterState);
                loadChipsBySelection();
            } else {
                if(savedState.containsKey(INITIALLY_SELECTED_IDS)) {
                    String[] initiallySelectedIds = savedState.getStringArray(INITIALLY_SELECTED_IDS);
                    if(initiallySelectedIds != null) {
                        mAdapter.setSelectedIds(initiallySelectedIds);
                        loadChipsBySelection();
                    }
                }
            }
            if(savedState.containsKey(CHIPS_VIEW_TEXT_STATE)) {
                // The restored text stays in place, because loadChipsBySelection detaches the
                // chips listener while it adds chips later.
                mChipsView.setText(savedState.getString(CHIPS_VIEW_TEXT_STATE, ""));
            }
        }
    }

    @MainThread
    @Override
    public void onStart(@Nullable Bundle mSavedState) {
        super.onStart(mSavedState);
        // Subscribing before initialize lets the screen receive the DATA_LOADING and DATA_LOADED
        // events that initialize can trigger.
        getPresenter().subscribe(this);
        getPresenter().initialize();
        // onStop cancelled the timeout of a dialog still showing, so it is reopened with a new one.
        if(mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
            showProgressDialog();
        }
    }

    @MainThread
    @Override
    public void onSaveState(@NonNull Bundle savedState) {
        savedState.putBundle(ADAPTER_STATE, mAdapter.saveState());
        savedState.putString(CHIPS_VIEW_TEXT_STATE, mChipsView.getText());
        super.onSaveState(savedState);
    }

    @MainThread
    @Override
    public void onStop(boolean isFinishing) {
        super.onStop(isFinishing);
        // No events are received while the screen is stopped; onStart subscribes again and calls
        // initialize.
        getPresenter().unsubscribe();
        if(mDisposable != null) {
            mDisposable.dispose();
        }
        dispose(mLoadChipsBySelection);
    }

    @MainThread
    @Override
    public void onDestroy(boolean isFinishing) {
        super.onDestroy(isFinishing);
        mIndexLettersView.setFinishedListener(null);
        mIndexLettersView.stopIndexing();
        mIndexLettersView.setDragListener(null);
        dismissProgressDialog();
        // During a configuration change the presenter is kept rather than destroyed, so the next
        // screen instance reuses it.
        if(!getActivity().isChangingConfigurations()) {
            destroyPresenter();
        }
    }

    // *********************
    // Event handling methods
    // *********************

    @Override
    public void onPresenterEvent(@NonNull IPresenterEvent event) {

        IPresenterEventTypeEnum type = event.getType();
        
        if(type == AbstractPickerPresenter.PickerPresenterEvents.DATA_LOADING) {
            debug("onPresenterEvent(): Data loading");
            // Freezing the layout stops the list from laying out or scrolling while its data is
            // being replaced; DATA_LOADED unfreezes it.
            mRecyclerView.setLayoutFrozen(true);
            showProgressView();
            mIndexLettersView.setVisibility(View.GONE);
        } else if(type == AbstractPickerPresenter.PickerPresenterEvents.DATA_LOADED) {
            debug("onPresenterEvent(): Data loaded");
            mAdapter.notifyDataChanged();
            mRecyclerView.setLayoutFrozen(false);
            // The event data is the isEmpty flag passed to the presenter's onDataLoaded; it
            // decides between showing the list and showing the empty-state text.
            dismissProgressView((Boolean) event.getData());
            // Re-indexes the letter bar against the fresh data; the bar's finished listener makes
            // it visible again.
            mIndexLettersView.scheduleIndexing(getPresenter().getDataProvider());
        } else if(event.getType() == AbstractPickerPresenter.PickerPresenterEvents.DATA_PROCESSED) {
            // Also dismisses any dialog opened by showProgressDialog and stops its 5-second
            // timeout.
            dispose(mDisposable);
            dismissProgressDialog();
            onDataProcessed(event.getData());
        }
    }

    /**
     * Fill up chips view using selected data entries IDs provided by adapter.
     */
    private void loadChipsBySelection() {
        dispose(mLoadChipsBySelection);
        IChipsViewDataProvider<DataType> dataProvider = getPresenter().getChipsDataProvider();
        mLoadChipsBySelection = Single
                .fromCallable(() -> {
                    // Runs on the computation scheduler, so the ID-to-entry lookups stay off the
                    // main thread. IDs the chips provider returns no entry for are dropped.
                    List<String> selectedIds = mAdapter.getSelectedIds();
                    List<DataType> entries = new ArrayList<>();
                    for (String selectedId : selectedIds) {
                        DataType chipEntry = dataProvider.getItemById(selectedId);
                        if(chipEntry != null) {
                            entries.add(chipEntry);
                        }
                    }
                    return entries;
                })
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(entries -> {
                    // The listener is detached while chips are added and reattached afterwards.
                    // This keeps onChipAdded from clearing the search text, for example text just
                    // restored from saved state.
                    mChipsView.setChipsListener(null);
                    for (DataType entry : entries) {
                        mChipsView.addChip(entry);
                    }
                    mChipsView.setChipsListener(this);
                }, e -> CrashInDebug.with(TAG, e));
    }

    // ********************************************
    // Implementation methods of ChipsListener
    // ********************************************

    @Override
    public void onChipAdded(Chip<DataType> chip) {
        // Adding a chip clears any search text typed to find it.
        if(!TextUtils.isEmpty(mChipsView.getText())) {
            mChipsView.setText("");
        }
    }

    @Override
    public void onChipDeleted(Chip<DataType> chip) {
        if(chip != null && chip.getEntry() != null) {
            // Chips and adapter rows are matched by unique identifier, so removing a chip also
            // clears the selection of its row.
            mAdapter.deselectById(chip.getEntry().getUniqueIdentifier());
        }
    }

    @Override
    public void onTextChanged(CharSequence text) {
        // Filtering goes through the adapter's advanced provider; when there is none, typed text
        // does not filter the list.
        if(mAdapter.getAdvancedDataProvider() != null) {
            LogUtils.debug(this, "Filtering data by: " + text);
            mAdapter.getAdvancedDataProvider().filterData(text);
        } else {
            LogUtils.debug(this, "Not filtering data. Data provider is null.");
        }
    }

    // ********************************************
    // Implementation methods of OnRecyclerItemClickListener
    // ********************************************

    @Override
    public void onItemClick(View v, int pos) {
        if(mAdapter.getDataProvider() != null) {
            int adapterSize = mAdapter.getItemCount();
            // These checks reject a click position that no longer matches the adapter's data, for
            // example position 5 after a reload has shrunk the list to 3 rows.
            if (adapterSize == 0) {
                Log.w(TAG, "The index is " + pos + " but size is 0. Possibly the data invalidation issue.");
                return;
            }
            if (pos < 0 || adapterSize <= pos) {
                Log.w(TAG, "The index [" + pos + "] is out of bounds [0.." +  (adapterSize-1) + "]. Possibly the data invalidation issue.");
                return;
            }
            DataType item = mAdapter.getDataProvider().getItemAt(pos);
            if (item == null) {
                Log.w(TAG, "The item by pos [" + pos + "] is null! Possibly the data invalidation issue.");
                return;
            }

            // Single-choice mode has no done item, so a click submits the entry at once, wrapped
            // as a one-chip list because processData takes chips.
            if(isInSingleChoiceMode()) {
                processData(constructFakeList(item));
            } else {
                // In multi-choice mode a click toggles the entry: if it is already among the chips
                // it is removed by unique ID; otherwise it is added unless the cap is reached.
                boolean adapterContains = getPresenter().contains(mChipsView.getChips(), item);
                if(adapterContains) {
                    mChipsView.removeChipBy(item, (dataType, t1) -> dataType.getUniqueIdentifier().equals(t1.getUniqueIdentifier()));
                } else {
                    // With a cap of 20 and 20 chips, a click on a new entry adds no chip;
                    // selectByIndex is called on the clicked row and a toast reports the limit.
                    if( mChipsView.getChips().size() == mMaximumNumberOfSelections ) {
                        mAdapter.selectByIndex(pos);
                        toastShort(R.string.tMaxGCParticipantsReached);
                    } else {
                        mChipsView.addChip(item);
                    }
                }
            }
        }
    }

    protected boolean isInSingleChoiceMode() {
        // A missing adapter counts as single-choice mode.
        return mAdapter == null || mAdapter.getSelectionMode() == AbstractMultiSelectRecyclerAdapter.SelectionMode.Single;
    }

    // *****************
    // Specific methods
    // *****************

    protected abstract AbstractMultiSelectRecyclerAdapter<DataType, ?> createAdapter();

    protected abstract void onDataProcessed(@Nullable Object processedData);

    /**
     * Return maximum number of selections provided by {@link #MAX_NUMBER_OF_CHOICES} key in the given bundle.
     *
     * @return maximum number of selections or {@link #STANDARD_LIMIT}, if the bundle or value is missing.
     */
    protected int getMaximumNumberOfSelections(@Nullable Bundle savedState) {
        // Example: no bundle or no key gives 20; a key set to 1 gives 1, which setChoiceMode turns
        // into single-choice mode.
        if(savedState == null) {
            return STANDARD_LIMIT;
        }
        return savedState.getInt(MAX_NUMBER_OF_CHOICES, STANDARD_LIMIT);
    }

    private void setChoiceMode(@Nullable Bundle savedState) {
        int choiceMode = getMaximumNumberOfSelections(savedState);

        // A value of 1 also removes the done menu item, because the row click itself submits the
        // choice.
        if(choiceMode == 1) {
            mMaximumNumberOfSelections = choiceMode;
            mAdapter.setSelectionMode(AbstractMultiSelectRecyclerAdapter.SelectionMode.Single);
            getToolbar().getMenu().removeItem(R.id.picker_screen_menu_item_done);
        } else {
            mAdapter.setSelectionMode(AbstractMultiSelectRecyclerAdapter.SelectionMode.Multi);
            if(choiceMode > 0) {
                mMaximumNumberOfSelections = choiceMode;
                mAdapter.setMaximumNumberOfSelections(choiceMode);
            } else {
                // With Integer.MAX_VALUE the chip count in onItemClick never matches the cap, and
                // the adapter is given no limit.
                mMaximumNumberOfSelections = Integer.MAX_VALUE;
            }
        }
    }

    protected void processData(List<Chip<DataType>> chips) {
        // The dialog is shown before the presenter starts background processing; DATA_PROCESSED or
        // the timeout closes it.
        showProgressDialog();
        getPresenter().processData(chips);
    }

    @NonNull
    private List<Chip<DataType>> constructFakeList(DataType item) {
        List<Chip<DataType>> chips = new ArrayList<>();
        // The chip's first argument is null; the presenter's processData reads only getEntry from
        // each chip.
        chips.add(new Chip<>(null, item));
        return chips;
    }

    private void showProgressView() {
        mRecyclerView.setVisibility(View.INVISIBLE);
        mProgressBar.setVisibility(View.VISIBLE);
        mText.setVisibility(View.GONE);
    }

    private void dismissProgressView(boolean isEmpty) {
        if(isEmpty) {
            // An empty result with no search text means there is no data at all; an empty result
            // with search text means the filter matched nothing.
            if (TextUtils.isEmpty(mChipsView.getText())) {
                mText.setText(getNoDataString());
            } else {
                mText.setText(getNoMatchesFoundString());
            }
            mText.setVisibility(View.VISIBLE);
        } else {
            mRecyclerView.setVisibility(View.VISIBLE);
        }
        mProgressBar.setVisibility(View.GONE);
    }

    /**
     * @return string which will be set to the text view in case the data set is empty and no filter text is entered.
     */
    protected abstract @StringRes int getNoDataString();

    /**
     * @return hint for the user, when this screen's data is empty due to filtering.
     * Might be overridden to set custom filter hints. By default returns {@link R.string#tNoMatchesFound} string ID.
     */
    protected @StringRes int getNoMatchesFoundString() {
        return R.string.tNoMatchesFound;
    }

    private void showProgressDialog() {
        // A dialog that is already showing is kept, so a second call neither stacks dialogs nor
        // restarts the timeout.
        if(mProgressDialog == null || !mProgressDialog.isShowing()) {
            mProgressDialog = new ProgressDialog(getActivity());
            mProgressDialog.setCancelable(false);
            mProgressDialog.setMessage(getString(R.string.tPleaseWait));
            mProgressDialog.show();
            // If no DATA_PROCESSED arrives within five seconds, the dialog is closed and a toast
            // asks the user to try again.
            mDisposable = Completable.timer(5, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                    .subscribe(() -> {
                        dismissProgressDialog();
                        toastLong(R.string.tSomethingWrongTryAgain);
                    }, e -> Log.e(TAG, "Throwable " + e.getMessage()));
        }
    }

    private void dismissProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    protected void submitData() {
        // With no chips, a snackbar is shown and no processing starts.
        if(getPresenter().noSelections(mChipsView.getChips())) {
            Snackbar.make(getLayout(), R.string.tPleaseSelectAContact, Snackbar.LENGTH_SHORT).show();
            return;
        }
        processData(mChipsView.getChips());
    }


    public void setBundle(@Nullable Bundle mSavedState) {
        // Keeps a non-null bundle for subclasses, falling back to an empty one when none is given.
        mBundle = mSavedState == null ? new Bundle() : mSavedState;
    }

    @Override
    public void updateMenuItems(@NonNull Menu menu, @Nullable String inflatorTag) {
        super.updateMenuItems(menu, inflatorTag);
        if(isInSingleChoiceMode()) {
            menu.removeItem(R.id.picker_screen_menu_item_done);
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            submitData();
        }
        // Returning false leaves the default handling of the action in place, even after
        // submitData runs.
        return false;
    }

    @MainThread
    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        if (menuItem.getItemId() == R.id.picker_screen_menu_item_done) {
            submitData();
            return true;
        }
        return super.onMenuItemClick(menuItem);
    }
}
