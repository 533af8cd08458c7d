/*
 * Combines indexed item access and item removal with filtering by text or by availability, weak
 * listeners for item changes, and a call to start loading.
 */
package com.lanvino.common.uireusable.dataprovider;

import android.support.annotation.NonNull;

import com.lanvino.common.controller.buddy.BuddyAvailability;

public interface IContactActionDataProvider<DataType> extends ISimpleDataProvider<DataType>, ISimpleActionDataProvider {
    void filterDataProvider(CharSequence query);

    void filterDataProvider(BuddyAvailability availability);

    void attachWeakListenerV2(@NonNull IExtendedFilterableDataProvider listener);

    void initializeLoadingData();
}
