package com.lanvino.common.uireusable.dataprovider;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;
import android.widget.Filter;

import com.lanvino.common.util.Log;
import com.lanvino.common.util.SyncObservableDelegate;

/**
 * Abstract data provider containing boilerplate code necessary to implement filtering.
 * Implementing classes need to implement actual data provision which can be done by overriding
 * {@link #getFilteredResults(String)}, {@link #getFullResults()} and {@link #swapData(Object)} methods.
 *
 * @param <DataType> Type of underlying data objects which will be returned by actual data provider.
 * @param <BackingType> The actual data structure used internally by filtering mechanism which will be
 *                      used as a refresh result type to notify rest of the application about new data.
 *                      Can represent both full and filtered data set.
 */
public abstract class AbstractFilterableDataProvider<DataType, BackingType> extends Filter implements IFilterableDataProvider<DataType> {
    private static final String TAG = AbstractFilterableDataProvider.class.getSimpleName();

    /** A sync object which should be used whenever some actual data update is performed. */
    protected final Object mLock = new Object();
    /** A flag which indicates whether actual filtering operation is being performed by data provider. */
    protected boolean mDataLoading;

    private SyncObservableDelegate<DataProviderListener> mObservers = new SyncObservableDelegate<>();

    private String mSearchQuery = "";
    private String mInternalSearchQuery = "";
    private String mSanitizedSearchQuery = "";

    @Override
    public void initialize() {
        // An empty query loads the full data set through the same asynchronous filter path as a
        // search.
        this.filterData("");
    }

    @Override
    public boolean isEmpty() {
        return getItemsCount() == 0;
    }

    @Override
    public boolean isDataLoading() {
        return mDataLoading;
    }

    @Override
    public void attachWeakListener(@NonNull DataProviderListener listener) {
        mObservers.attachWeakObserver(listener);
    }

    @Override
    public void detachWeakListener(@NonNull DataProviderListener listener) {
        mObservers.detachObserver(listener);
    }

    @UiThread
    @Override
    public void filterData(@NonNull CharSequence query) {
        // The loading flag and onDataLoading notification happen before the asynchronous filter
        // starts, so listeners see loading before any result can be published.
        mDataLoading = true;
        mObservers.notifyObservers(DataProviderListener::onDataLoading);
        filter(query);
    }

    @Override
    public void refilter() {
        // Reuses the sanitized query, so sanitization is applied again to an already sanitized
        // string; a custom performQuerySanitization should give the same result when run twice.
        filterData(getSearchQuery());
    }

    public void dumpInfo(@NonNull String tag) {
        StringBuilder builder = new StringBuilder();
        builder.append("Object instance: ").append(toString());
        builder.append("\nItems inside: ");
        int count = getItemsCount();
        if (count == 0) {
            builder.append("None");
        } else {
            // Each getItemAt takes the lock separately, so the dump can be inconsistent if data is
            // swapped mid-loop.
            for (int i = 0; i < count; ++i) {
                builder.append("\n").append(getItemAt(i));
            }
        }
        Log.d(tag, builder.toString());
    }

    /**
     * Retrieves filtered data.
     * Executed on worker thread.
     * @param query Filtering parameter by which result of this method should be narrowed.
     * @return Actual full set of data after filtering has done.
     */
    @WorkerThread
    @Override
    protected FilterResults performFiltering(@NonNull CharSequence query) {
        final FilterResults results = new FilterResults();
        BackingType data;
        if (!TextUtils.isEmpty(query)) {
            // The raw query is recorded before loading so publishResults can recognise which run
            // is the latest; a newer run overwrites it and marks older results as stale.
            mInternalSearchQuery = query.toString();
            mSanitizedSearchQuery = performQuerySanitization(mInternalSearchQuery);
            data = getFilteredResults(mSanitizedSearchQuery);
        } else {
            // Both fields are reset together so an empty query leaves no sanitized text from a
            // previous search behind.
            mInternalSearchQuery = mSanitizedSearchQuery = "";
            data = getFullResults();
        }
        results.values = data;
        return results;
    }

    /**
     * Applies the filtering result.
     * Executed on UI thread
     * @param query Search query used to obtain given result filter results. Compared against
     *              internal-saved query to determine whether published result is up-to-date.
     * @param results The result of the filtering.
     */
    @UiThread
    @Override
    protected void publishResults(CharSequence query, FilterResults results) {
        // Only results whose query matches the most recently started run are applied; for example
        // after typing "a" then "ab", the late "a" results are discarded through closeUnused.
        if (TextUtils.equals(query, mInternalSearchQuery)) {
            swapData((BackingType)results.values);
            // The published search query is the sanitized form, not what the caller typed.
            mSearchQuery = mSanitizedSearchQuery;
            mDataLoading = false;
            // isEmpty() is evaluated after the swap so listeners see the count of the new data.
            mObservers.notifyObservers(listener -> listener.onDataLoaded(isEmpty()));
        } else {
            closeUnused((BackingType)results.values);
        }
    }

    @Override
    public @NonNull String getSearchQuery() {
        return mSearchQuery;
    }

    protected void fireOnDataLoaded(boolean isDataSetEmpty) {
        mObservers.notifyObservers(listener -> listener.onDataLoaded(isDataSetEmpty));
    }

    /**
     * Provides actual data which is narrowed by internal implementation.
     * It will be passed as {@link FilterResults#values} which in order will be transformed
     * in {@link #swapData(Object)}.
     * <p>
     * The results of the filtering operation must be a raw data set.
     * It will be applied and passed to filtered data provider listeners later.
     * <p>
     * This method must be thread safe.
     */
    protected abstract BackingType getFilteredResults(@NonNull String query);

    /**
     * Should provide full set of the data items to be displayed.
     * It will be passed as {@link FilterResults#values} which in order will be transformed
     * in {@link #swapData(Object)}.
     * <p>
     * The results of the filtering operation must be a raw data set.
     * It will be applied and passed to filtered data provider listeners later.
     * <p>
     * This method must be thread safe.
     * @return Unfiltered data representation.
     */
    protected abstract BackingType getFullResults();

    /**
     * Filter input query and make it appropriate for passing to filtering operation which is
     * performed by {@link #getFilteredResults(String)} method.
     * Invoked from {@link #performFiltering(CharSequence)} method.
     * By default returns same string as input one.
     * @param query An internally saved search query which passed to {@link #performFiltering(CharSequence)}.
     * @return A query string that should be used for filtering. It will be passed to {@link #getFilteredResults(String)} and used for data filtering.
     */
    protected String performQuerySanitization(@NonNull String query) {
        return query;
    }

    /**
     * Should close unused, outdated data when newer filtering task has been executed.
     * Might be useful in cases where some expensive resources were allocated and one need to ensure
     * potential memory leak safety. For example raw <code>android.database.Cursor</code> is managed
     * by this callback.
     * <p>
     * By default does nothing.
     */
    protected void closeUnused(@Nullable BackingType extraData) {
        // does nothing by default
    }

    /**
     * Should swap old data with the fresh one.
     * Invoked from {@link #publishResults(CharSequence, FilterResults)} method.
     * @param backingData A raw data set which is the result of actual filtering.
     */
    protected abstract void swapData(@Nullable BackingType backingData);
}
