/*
 * Contract for building letter sections from a data provider in the background: schedule a run,
 * register who hears when it finishes, or stop it.
 */
package com.lanvino.common.customelements.internal.views.indexer;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.lanvino.common.uireusable.dataprovider.ISimpleDataProvider;

public interface SectionIndexer {
    void scheduleIndexing(@NonNull ISimpleDataProvider<? extends IndexedItem> dataProvider);
    void setFinishedListener(@Nullable SectioningFinishedListener listener);
    void stopIndexing();
}
