package com.lanvino.common.uireusable.dataprovider;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * Abstract implementation of {@link IFilterableDataProvider} which uses underlying collection representing the data.
 * Maintains filtering functionality provided by {@link AbstractFilterableDataProvider}.
 *
 * @param <DataType> Type of underlying data objects which will be returned by actual data provider.
 */
public abstract class AbstractFilterableListDataProvider<DataType> extends AbstractFilterableDataProvider<DataType, List<DataType>> {

    protected final List<DataType> mDisplayedData;

    public AbstractFilterableListDataProvider() {
        // The list instance is final and is refilled in place, so outside references to it see
        // each swap.
        mDisplayedData = new ArrayList<>();
    }

    @Override
    public int getItemsCount() {
        synchronized (mLock) {
            return mDisplayedData.size();
        }
    }

    @Override
    public DataType getItemAt(int position) {
        synchronized (mLock) {
            // Unlike the cursor provider, an out-of-range position throws from the list rather
            // than returning null.
            return mDisplayedData.get(position);
        }
    }

    @Override
    public void clean() {
        synchronized (mLock) {
            mDisplayedData.clear();
        }
    }

    @Override
    protected void swapData(@Nullable List<DataType> backingData) {
        synchronized (mLock) {
            // A null result clears the list, leaving the provider empty instead of keeping old
            // items.
            mDisplayedData.clear();
            if (backingData != null) {
                mDisplayedData.addAll(backingData);
            }
        }
    }

    @Override
    protected List<DataType> getFullResults() {
        return provideFullDataSet();
    }

    @Override
    protected List<DataType> getFilteredResults(@NonNull String query) {
        // Filtering always starts from a fresh full data set, so filtered results reflect the
        // current source rather than the displayed list.
        List<DataType> originalData = provideFullDataSet();
        return provideFilteredDataSet(originalData, query);
    }

    @Override
    public boolean isDestroyed() {
        // List providers never report destruction; clean() only empties the list and the provider
        // stays usable.
        return false;
    }

    /**
     * Should provide full set of the data items to be displayed. Is guaranteed to be called from non-UI thread.
     * @return A new list of data items which represents the full set of data items for data provider. Must not return <b>null</b>. Caching should be handled
     * internally and explicitly invalidated when needed.
     */
    protected abstract @NonNull List<DataType> provideFullDataSet();

    /**
     * Provides a filtered sub-list of the provided original data list.
     * @param originalData Full set of data that will be filtered.
     * @param searchQuery A query string that should be used for filtering. This data will be already pre-sanitized if this functionality is used internally.
     * @return A new list of data items which represents the filtered set of data items for data provider. Must not return <b>null</b>. Any caching of filter results should
     * be handled internally and explicitly invalidated when needed.
     */
    protected abstract @NonNull List<DataType> provideFilteredDataSet(@NonNull List<DataType> originalData, @NonNull String searchQuery);
}
