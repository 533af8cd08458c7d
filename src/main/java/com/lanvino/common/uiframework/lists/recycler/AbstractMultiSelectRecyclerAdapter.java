package com.lanvino.common.uiframework.lists.recycler;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v7.content.res.AppCompatResources;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.lanvino.common.R;
import com.lanvino.common.controller.Controllers;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.uiframework.coloring.Coloring;
import com.lanvino.common.uireusable.dataprovider.ISimpleDataProvider;
import com.lanvino.common.uireusable.datatypes.IdentifiableDataItem;
import com.lanvino.common.util.AndroidUtils;
import com.lanvino.common.util.CrashInDebug;
import com.lanvino.common.util.LogUtils;
import com.lanvino.common.util.Optional;
import com.lanvino.common.util.kotlin.ListUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Abstract multi selection recycler adapter
 * <p>
 * Controlling recycler adapter with multi selection support mode
 */
public abstract class AbstractMultiSelectRecyclerAdapter<DataType extends IdentifiableDataItem, VH extends AbstractRecyclerAdapter.AbstractViewHolder> extends
        AbstractRecyclerAdapter<DataType, VH> {

    private static final String TAG = AbstractMultiSelectRecyclerAdapter.class.getSimpleName();

    private static final int UNLIMITED_NUMBER_OF_SELECTIONS = -1;

    private List<RecyclerSelectedItem> mSelectedIds = new ArrayList<>();

    private int mSelectionsMaximum = UNLIMITED_NUMBER_OF_SELECTIONS;
    private SelectionMode mSelectionMode = SelectionMode.None;

    private static final String MAXIMUM_NUMBER_OF_SELECTIONS = "adapter_max_number";
    private static final String SELECTED_STATE_INDEXES = "adapter_selected_state_indexes";
    private static final String SELECTED_STATE_IDS = "adapter_selected_state_ids";
    private static final String SELECTION_MODE = "adapter_selection_mode_";
    private int mBrandColor;
    private String mMaximumReachedMessage;

    /**
     * Constructor
     *
     * @param recycler     [in] the control in which the adapter data items are presented
     * @param dataProvider [in] the provider of the data items
     * @param layouts      [in] the adapter data item presentation layouts
     */
    public AbstractMultiSelectRecyclerAdapter(RecyclerView recycler,
                                              ISimpleDataProvider<DataType> dataProvider,
                                              int... layouts) {
        super(recycler, dataProvider, layouts);
        // The brand color is read once here; later changes to the setting are not picked up by
        // getBrandColor.
        mBrandColor = Coloring.get()
                              .decodeColor(Controllers.get().settings.getStr(ESetting.ColorBrandDefault));
        // Default message for the selection limit; setMaximumReachedMessage replaces it.
        mMaximumReachedMessage = mContext.get().getString(R.string.tMaxGCParticipantsReached);
    }

    /**
     * Constructor without a data provider
     *
     * @param recycler  [in] the control in which the adapter data items are presented
     * @param layoutRes [in] the adapter data item presentation layout
     */
    public AbstractMultiSelectRecyclerAdapter(RecyclerView recycler, int layoutRes) {
        // Without a data provider most selection methods log and return early until a provider
        // exists.
        this(recycler, null, layoutRes);
    }

    @Override
    public final void onItemClick(View view, int position) {
        // The base click handling runs only when the selection was accepted; a click refused
        // because the Multi maximum is reached is swallowed here.
        if (selectByIndex(position)) {
            super.onItemClick(view, position);
        }
    }

    /** Sets the {@link SelectionMode} for multi selection. */
    public void setSelectionMode(SelectionMode selectionMode) {
        deselectAllUponExitingSelectableMode(selectionMode);
        mSelectionMode = selectionMode;
    }

    /** Gets the {@link SelectionMode} for multi selection. */
    public SelectionMode getSelectionMode(){
        return mSelectionMode;
    }

    /**
     * Reads whether the adapter's data items are selectable or not
     * <p>
     * The selection may be done with {@link #selectById(String)} or {@link #selectByIndex(int)}<br>
     * When adapter items are in selectable mode {@link #isSelected(int)} should return <code>true</code> for some
     * items
     * @return <code>true</code> if the data items in this adapter can be selected, <code>false</code> otherwise
     */
    public boolean isSelectable() {
        return mSelectionMode == SelectionMode.Multi || mSelectionMode == SelectionMode.Single;
    }

    /**
     * Reads whether the item at index is selected
     *
     * @param index [in] the index of the adapter's data item which selection status should be read
     *
     * @return <code>true</code> if the data item is selected, <code>false</code> otherwise
     */
    public boolean isSelected(int index) {
        if (getDataProvider() == null) {
            LogUtils.debug(this, "The data provider is null. Cannot read whether item is selected.");
            return false;
        }
        int itemCount = getItemCount();
        if (index >= 0 && index < itemCount) {
            if (!isSelectable()) {
                return false;
            }
            RecyclerSelectedItem selectedItem = ListUtils.firstOrNull(mSelectedIds, selected -> selected.getIndex().getHasValue() &&
                    selected.getIndex().getValue() == index);
            if (selectedItem == null) {
                return false;
            }
            // A stored index can be stale after the data shifts; the identifier check makes a
            // different item now sitting at that position read as unselected.
            String identifier = getDataProvider().getItemAt(index).getUniqueIdentifier();
            return TextUtils.equals(identifier, selectedItem.getIdentifier());
        } else {
            LogUtils.debug(this, "The index [" + index + "] is out of bounds [0, " + (itemCount - 1)
                    + "]. Cannot read whether item is selected.");
            return false;
        }
    }

    /**
     * Selects the data item at index
     * <p>
     * In {@link SelectionMode#Multi} an already selected item is deselected instead.
     *
     * @param index [in] the index of the data item which should be selected
     *
     * @return <code>false</code> only when the maximum number of selections has been reached
     */
    @SuppressWarnings("UnusedReturnValue")
    public boolean selectByIndex(int index) {
        // Returns true when selection is off or there is no provider, so onItemClick still
        // forwards the click as a plain click.
        if (getDataProvider() == null || !isSelectable()) {
            LogUtils.debug(this, "The data provider is null. Cannot mark item as selected.");
            return true;
        }
        int itemCount = getItemCount();
        if (index >= 0 && index < itemCount) {
            String identifier = getDataProvider().getItemAt(index).getUniqueIdentifier();
            if (mSelectionMode == SelectionMode.Single) {
                if (isSelected(index)) {
                    return true;
                }
                // Clears with per-item notifications so only the previously selected row and the
                // new one are rebound, not the whole list.
                deselectAll(true);
                mSelectedIds.add(new RecyclerSelectedItem(identifier, Optional.strict(index)));
            } else {
                if (isSelected(index)) {
                    deselectByIndex(index);
                    return true;
                }
                // Checked only for new selections; deselecting an item in Multi is allowed even at
                // the maximum.
                if (maximumReached()) {
                    return false;
                }
                mSelectedIds.add(new RecyclerSelectedItem(identifier, Optional.strict(index)));
            }
            notifyDataChanged(index);
        } else {
            LogUtils.debug(this, "The index [" + index + "] is out of bounds [0, " + (itemCount - 1)
                    + "]. Cannot mark item as selected.");
        }
        return true;
    }

    /**
     * Selects the data item with identifier
     * <p>
     * The identifiers of recycler items can be read at {@link ISimpleDataProvider#getItemAt(int)}
     *
     * @param identifier [in] the identifier of the data item which should be selected
     */
    public void selectById(String identifier) {
        // An unknown identifier gives -1, which selectByIndex logs as out of bounds and ignores.
        int index = getItemIndex(identifier);
        selectByIndex(index);
    }

    /** Deselects the recycler's data item at index */
    public void deselectByIndex(int index) {
        if (isSelected(index)) {
            RecyclerSelectedItem toRemove = ListUtils.firstOrNull(mSelectedIds, s -> s.getIndex().getHasValue() &&
                    s.getIndex().getValue() == index);
            if (toRemove != null) {
                mSelectedIds.remove(toRemove);
                notifyDataChanged(index);
            }
        }
    }

    /** Deselects the recycler's data item with identifier */
    public void deselectById(String identifier) {
        // Matches by identifier, so this also removes selections that have no resolved index; only
        // those with an index trigger a row rebind.
        RecyclerSelectedItem current = ListUtils.firstOrNull(mSelectedIds, s -> TextUtils.equals(identifier, s.getIdentifier()));

        if (current != null) {
            mSelectedIds.remove(current);
            if (current.getIndex().getHasValue()) {
                notifyDataChanged(current.getIndex().getValue());
            }
        }
    }

    @Override
    public void notifyDataChanged() {
        // Indexes must be re-resolved before the base notification so that rebinding views see
        // positions that match the new data.
        updateIndicesOfSelectedIds();
        super.notifyDataChanged();
    }

    /**
     * Sets the maximum number of selections for the adapter
     * <p>
     * This method is useful in the case the Recycler is set to {@link SelectionMode#Multi}.<br>
     * Setting the maximum number of selections to any integer less or equal to <code>0</code> will set the maximum
     * number of selections to {@value #UNLIMITED_NUMBER_OF_SELECTIONS}
     */
    public void setMaximumNumberOfSelections(int maximum) {
        // Zero and negative values both mean unlimited, stored as -1.
        mSelectionsMaximum = maximum <= 0 ? UNLIMITED_NUMBER_OF_SELECTIONS : maximum;
    }

    /**
     * Reads the identifiers of adapter's selected items
     * <p>
     * The identifiers of recycler items can be read at {@link ISimpleDataProvider#getItemAt(int)}
     *
     * @return list of selected items identifiers
     */
    public List<String> getSelectedIds() {
        return ListUtils.map(mSelectedIds, RecyclerSelectedItem::getIdentifier);
    }

    /**
     * Reads the index of selected data element
     * <p>
     * This method works only in {@link SelectionMode#Single}
     *
     * @return the index of selected data item or <code>-1</code> when no selected item exists
     */
    @Override
    public int getSelectedIndex() {
        if (mSelectionMode != SelectionMode.Single || mSelectedIds.size() == 0) {
            return -1;
        }
        // More than one entry means Single mode was entered with selections kept from Multi or set
        // by identifier; the first entry is still returned.
        if (mSelectedIds.size() > 1) {
            CrashInDebug.with(TAG, "More than one item is selected in single select mode!");
        }
        Optional<Integer> index = mSelectedIds.get(0).getIndex();
        // The selected identifier may not be in the current data, in which case there is no index
        // to report.
        if (!index.getHasValue()) {
            return -1;
        }
        return index.getValue();
    }

    @NonNull
    public Bundle saveState() {
        Bundle bundle = new Bundle();
        ArrayList<Integer> indices = new ArrayList<>(mSelectedIds.size());
        ArrayList<String> identifiers = new ArrayList<>(mSelectedIds.size());
        for (int i = 0; i < mSelectedIds.size(); i++) {
            RecyclerSelectedItem selectedItem = mSelectedIds.get(i);
            // A missing index is written as -1 because the bundle list cannot hold an empty
            // Optional; restoreState maps it back.
            indices.add(selectedItem.getIndex().getHasValue() ? selectedItem.getIndex().getValue() : -1);
            identifiers.add(selectedItem.getIdentifier());
        }
        bundle.putIntegerArrayList(SELECTED_STATE_INDEXES, indices);
        bundle.putStringArrayList(SELECTED_STATE_IDS, identifiers);
        bundle.putSerializable(SELECTION_MODE, mSelectionMode);
        bundle.putInt(MAXIMUM_NUMBER_OF_SELECTIONS, mSelectionsMaximum);
        return bundle;
    }

    public void restoreState(@NonNull Bundle savedInstanceState) {
        // A bundle without this key yields null, which falls back to None.
        mSelectionMode = (SelectionMode) savedInstanceState.getSerializable(SELECTION_MODE);
        if (mSelectionMode == null) {
            mSelectionMode = SelectionMode.None;
        }
        mSelectionsMaximum = savedInstanceState.getInt(MAXIMUM_NUMBER_OF_SELECTIONS,
                UNLIMITED_NUMBER_OF_SELECTIONS);
        ArrayList<Integer> indices = savedInstanceState.getIntegerArrayList(SELECTED_STATE_INDEXES);
        ArrayList<String> identifiers = savedInstanceState.getStringArrayList(SELECTED_STATE_IDS);

        mSelectedIds.clear();
        // Index and identifier lists are paired by position, so a missing list or a length
        // mismatch restores no selections at all.
        int size = (indices != null && identifiers != null && indices.size() == identifiers.size()) ? indices.size() : 0;
        for (int i = 0; i < size; i++) {
            // A saved index of -1 stands for a selection whose item was not in the data when
            // saved; it is restored as a missing index.
            mSelectedIds.add(new RecyclerSelectedItem(identifiers.get(i), indices.get(i) >= 0 ?
                    Optional.strict(indices.get(i)) : Optional.missing()));
        }

        // Re-resolves the restored identifiers against the current data, since saved indexes may
        // be out of date.
        notifyDataChanged();
    }

    /**
     * Sets the selected items identifiers
     * <p>
     * The indexes of the selected identifiers are not provided here; they are resolved when the adapter data
     * is changed. In case the indexes are immediately available selection can be done with
     * {@link #selectByIndex(int)}
     *
     * @param ids [in] array of the unique identifiers of the adapter's data items which should
     *                 be selected
     */
    public void setSelectedIds(String[] ids) {
        if (ids == null) {
            return;
        }

        for (int i = 0; i < ids.length; i++) {
            // Appends without clearing or checking duplicates, the maximum or the mode; indexes
            // stay missing until the next full data change.
            mSelectedIds.add(new RecyclerSelectedItem(ids[i], Optional.<Integer>missing()));
        }
    }

    /**
     * Clears the selected items by this adapter
     * <p>
     * The data items will not be deselected from the data provider but only from the list with
     * selected objects
     */
    public void clearSelections() {
        deselectAll(false);
    }

    public void setMaximumReachedMessage(@StringRes final int messageRes) {
        final Context context = mContext.get();
        if (context != null) {
            mMaximumReachedMessage = context.getString(messageRes);
        }
    }

    protected int getBrandColor() {
        return mBrandColor;
    }

    protected Bitmap createCheckMark(int size) {
        return createCheckMark(size, size);
    }

    protected Bitmap createCheckMark(int width, int height) {
        // The tint is read on every call, unlike the brand color cached in the constructor.
        int colorTint = Coloring.get()
                            .decodeColor(Controllers.get().settings.getStr(ESetting.ColorBrandTint));
        Drawable drawable =
                AppCompatResources.getDrawable(mContext.get(), R.drawable.ic_checkmark);
        drawable = Coloring.get()
                           .colorDrawable(drawable, colorTint);
        return AndroidUtils.drawableToBitmap(drawable, width, height);

    }

    /** When going out of selectable mode, all selected items should be cleared. */
    private void deselectAllUponExitingSelectableMode(SelectionMode newSelectionMode) {
        // Leaving for None drops all selections; switching between Single and Multi keeps them, so
        // Single may briefly hold several items.
        if (newSelectionMode != mSelectionMode && newSelectionMode == SelectionMode.None) {
            deselectAll(false);
        }
    }

    /**
     * With useNotifyItem, the list is copied first so it can be cleared before each row is
     * rebound, making isSelected already read false during the rebind.
     */
    private void deselectAll(boolean useNotifyItem) {
        if (useNotifyItem) {
            List<RecyclerSelectedItem> deselected = ListUtils.copy(mSelectedIds);
            mSelectedIds.clear();
            for (int i = 0; i < deselected.size(); i++) {
                Optional<Integer> index = deselected.get(i).getIndex();
                if (index.getHasValue()) {
                    notifyDataChanged(index.getValue());
                }
            }
        } else {
            mSelectedIds.clear();
            notifyDataChanged();
        }
    }

    private int getItemIndex(String identifier) {
        int itemCount = getItemCount();
        for (int i = 0; i < itemCount; i++) {
            IdentifiableDataItem item = mDataProvider.getItemAt(i);
            // Null items are skipped so a sparse provider does not stop the search.
            if (item == null) {
                continue;
            }
            String uniqueId = item.getUniqueIdentifier();
            // Called on the item's identifier, so an item whose identifier is null would throw
            // here; a null argument simply never matches.
            if (uniqueId.equals(identifier)) {
                return i;
            }
        }
        return -1;
    }

    private boolean maximumReached() {
        // Uses equality, not "at least", so the unlimited value of -1 never matches a real size.
        // Selections added through setSelectedIds or restoreState bypass this check, and a count
        // already past the maximum is not caught here.
        if (mSelectedIds.size() == mSelectionsMaximum) {
            final Context context = mContext.get();
            // Without a context no message can be shown, but the limit still applies.
            if (context == null) {
                return true;
            }
            Toast.makeText(context, mMaximumReachedMessage, Toast.LENGTH_SHORT).show();
            return true;
        }
        return false;
    }

    /**
     * Rebuilds every selection from its identifier against the current data, so stored indexes
     * follow items that moved. Identifiers no longer present are kept with a missing index rather
     * than dropped, so they can reappear selected if the item comes back.
     */
    private void updateIndicesOfSelectedIds() {
        List<RecyclerSelectedItem> copy = ListUtils.copy(mSelectedIds);
        mSelectedIds.clear();
        for (int i = 0; i < copy.size(); i++) {
            String identifier = copy.get(i).getIdentifier();
            int index = getItemIndex(identifier);
            if (index != -1) {
                mSelectedIds.add(new RecyclerSelectedItem(identifier, Optional.strict(index)));
            } else {
                mSelectedIds.add(new RecyclerSelectedItem(identifier, Optional.missing()));
            }
        }
    }

    /**
     * The selection mode in a recycler adapter
     * <p>
     * All cases are exclusive meaning if an adapter has selection mode
     * {@link #Single} it will have at most a single selected item while with
     * selection mode {@link #Multi} it may have several selected items.<br>
     * If the adapter has selection mode {@link #None} no selected items will
     * exist.
     */
    public enum SelectionMode {
        /**
         * The adapter is not in selectable mode. Thus when an adapter's data
         * item is clicked no status is saved
         */
        None,
        /**
         * Exactly one data item in the adapter can be selected
         */
        Single,
        /**
         * More than one data item in the adapter can be selected
         */
        Multi
    }
}
