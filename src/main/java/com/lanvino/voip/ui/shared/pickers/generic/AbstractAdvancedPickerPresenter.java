/*
 * Gives a picker presenter a filterable data provider that is created on first request and torn
 * down on destroy. The presenter registers itself as the provider's weak listener. It turns the
 * provider's loading callbacks into DATA_LOADING and DATA_LOADED presenter events and tracks
 * whether a load is in progress. Calling initialize creates the provider if needed and starts a
 * filter pass.
 */
package com.lanvino.voip.ui.shared.pickers.generic;

import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.lanvino.common.uireusable.dataprovider.IFilterableDataProvider;
import com.lanvino.common.uireusable.datatypes.IdentifiableChipEntry;
import com.lanvino.common.util.LogUtils;

/**
 * Extension of {@link AbstractPickerPresenter} with optional search functionality support.
 *
 * <p>Implements {@link IFilterableDataProvider.DataProviderListener} to listen to data provider
 * events and fire events related to loading progress.</p>
 *
 * @param <DataType> is the type of the data entries to process
 */
public abstract class AbstractAdvancedPickerPresenter<DataType extends IdentifiableChipEntry>
        extends AbstractPickerPresenter<DataType>
        implements IFilterableDataProvider.DataProviderListener {

    /**
     * Null until getDataProvider first runs, and null again after onDestroy; refilter does nothing
     * while it is null.
     */
    @Nullable
    protected IFilterableDataProvider<DataType> mDataProvider;

    private boolean mIsDataLoading;

    @NonNull
    @Override
    public IFilterableDataProvider<DataType> getDataProvider() {
        // The listener is attached only here, once for each created provider, so repeated calls
        // don't register it twice.
        if (mDataProvider == null) {
            mDataProvider = createDataProvider();
            mDataProvider.attachWeakListener(this);
        }
        return mDataProvider;
    }

    @MainThread
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mDataProvider != null) {
            mDataProvider.clean();
            // Clearing the field means a later getDataProvider call builds a fresh provider and
            // listens to it.
            mDataProvider = null;
        }
    }

    @Override
    public void initialize() {
        getDataProvider().refilter();
    }

    /**
     * Create data provider instance.
     */
    protected abstract IFilterableDataProvider<DataType> createDataProvider();

    @Override
    public void onDataLoaded(boolean isEmpty) {
        LogUtils.debug(this, "onDataLoaded(): Data is empty: " + isEmpty);
        firePresenterEvent(PickerPresenterEvents.DATA_LOADED, isEmpty);
        // The flag is cleared after the event fires, so isDataLoading still returns true while
        // DATA_LOADED handlers run.
        mIsDataLoading = false;
    }

    @Override
    public void onDataLoading() {
        LogUtils.debug(this, "onDataLoading()");
        // Set before the event so that DATA_LOADING handlers already see isDataLoading return
        // true.
        mIsDataLoading = true;
        firePresenterEvent(PickerPresenterEvents.DATA_LOADING);
    }

    public void refilter() {
        if (mDataProvider != null) {
            mDataProvider.refilter();
        }
    }

    public boolean isDataLoading() {
        return mIsDataLoading;
    }
}
