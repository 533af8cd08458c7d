package com.lanvino.common.uireusable.dataprovider;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.lanvino.common.util.Preconditions;

import java.lang.ref.WeakReference;

/**
 * Abstract implementation of {@link IFilterableDataProvider} which uses underlying {@link Cursor}.
 * Maintains filtering functionality provided by {@link AbstractFilterableDataProvider}.
 *
 * @param <DataType> Type of underlying data objects which will be returned by actual data provider.
 */
public abstract class AbstractFilterableCursorDataProvider<DataType> extends AbstractFilterableDataProvider<DataType, Cursor> {

    protected @Nullable Cursor mDisplayedData;
    private   WeakReference<Context>  mContextRef;
    protected @Nullable ContentResolver mContentResolver;
    private boolean mIsDestroyed;

    public AbstractFilterableCursorDataProvider(Context context) {
        // Only the application context's resolver is held, and the passed context is kept weakly,
        // so a provider outliving an activity does not pin it in memory.
        mContentResolver = context.getApplicationContext().getContentResolver();
        mContextRef = new WeakReference<>(context);
    }

    protected final @Nullable Context getContext() {
        return mContextRef == null ? null : mContextRef.get();
    }

    @Override
    public int getItemsCount() {
        synchronized (mLock) {
            // A closed or absent cursor counts as empty rather than throwing, so callers may query
            // the count after clean() or before the first load.
            return mDisplayedData != null && !mDisplayedData.isClosed() ? mDisplayedData.getCount() : 0;
        }
    }

    @Override
    public DataType getItemAt(int position) {
        Preconditions.checkArgument(position >= 0, "Position must not be negative. Value: " + position);
        synchronized (mLock) {
            // Positions past the end yield null instead of an exception; the count check runs
            // under the same lock so the cursor cannot be swapped between check and read.
            return position >= getItemsCount() ? null : constructDataObject(mDisplayedData, position);
        }
    }

    @Override
    public boolean isDestroyed() {
        return mIsDestroyed;
    }

    @Override
    public void clean() {
        synchronized (mLock) {
            // The flag is set before closing so isDestroyed() reports true even while the cursor
            // is being released.
            mIsDestroyed = true;
            if (mDisplayedData != null && !mDisplayedData.isClosed()) {
                mDisplayedData.close();
            }
            mDisplayedData = null;
            // Dropping the resolver means a later getFullResults or getFilteredResults passes null
            // to the subclass; loads must not run after clean().
            mContentResolver = null;
        }
    }

    @Override
    protected void swapData(@Nullable Cursor backingData) {
        synchronized (mLock) {
            // The previous cursor is closed unconditionally on swap; the provider owns every
            // cursor it publishes, and passing the same cursor twice would close the one being
            // displayed.
            if (mDisplayedData != null) {
                mDisplayedData.close();
            }
            mDisplayedData = backingData;
        }
    }

    @Override
    protected Cursor getFullResults() {
        return provideFullDataSet(mContentResolver);
    }

    @Override
    protected Cursor getFilteredResults(@NonNull String query) {
        return provideFilteredDataSet(mContentResolver, query);
    }

    @Override
    protected void closeUnused(@Nullable Cursor extraData) {
        // Stale results from a superseded filter run are closed here so their cursor is not
        // leaked.
        if (extraData != null) {
            extraData.close();
        }
    }

    /**
     * Should construct concrete object of <b>DataType</b>. This cursor will be closed manually, so no need to worry about it.
     * @param cursor Cursor corresponding to full set of data.
     * @param dataPosition Position corresponding to data.
     * @return An actual data object created from data contained inside of a <b>cursor</b>.
     */
    protected abstract @NonNull DataType constructDataObject(@NonNull Cursor cursor, int dataPosition);

    /**
     * Should provide full set of the data items to be displayed. Is guaranteed to be called from non-UI thread.
     * @param contentResolver The {@link ContentResolver} object that can be used along contacts provider.
     * @return New pre-populated {@link Cursor} which represents the full set of data items for data provider. Must not return <b>null</b>.
     * It is data-provider's responsibility to close returned cursor and all cursors created on it's basis. Assume
     * that whenever data provider is destroyed it's final data set cursor should be closed.
     */
    protected abstract @NonNull Cursor provideFullDataSet(@NonNull ContentResolver contentResolver);

    /**
     * Provides filtered data set basing on search query. Is guaranteed to be called from non-UI thread.
     * @param contentResolver The {@link ContentResolver} object that can be used along contacts provider.
     * @param searchQuery A query string that should be used for filtering. This data will be already pre-sanitized internally.
     * @return New pre-populated {@link Cursor} which represents filtered data set. Must not return <b>null</b>. Any caching of filter results should
     * be handled internally and explicitly invalidated when needed. It is data-provider's responsibility to close returned cursor and all
     * cursors created on it's basis. Assume that whenever data provider is destroyed it's final data set cursor should be closed.
     */
    protected abstract @NonNull Cursor provideFilteredDataSet(@NonNull ContentResolver contentResolver, @NonNull String searchQuery);
}
