/*
 * Contract for providers that load items, filter them by a text query, report whether data is
 * loading or empty, and notify weakly attached listeners. initialize, filterData and refilter are
 * marked for the UI thread, and RefilteringNeeded tags setters whose change calls for a refilter.
 */
package com.lanvino.common.uireusable.dataprovider;

import android.support.annotation.NonNull;
import android.support.annotation.UiThread;

public interface IFilterableDataProvider<DataType> extends ISimpleDataProvider<DataType> {
    boolean isEmpty();

    interface DataProviderListener {
        void onDataLoading();

        void onDataLoaded(boolean isEmpty);
    }

    @NonNull
    String getSearchQuery();

    @UiThread
    void initialize();

    @UiThread
    void filterData(@NonNull CharSequence query);

    boolean isDataLoading();

    @UiThread
    void refilter();

    void attachWeakListener(@NonNull DataProviderListener dataLostListener);

    void detachWeakListener(@NonNull DataProviderListener dataLostListener);

    boolean isDestroyed();

    @interface RefilteringNeeded {}
}
