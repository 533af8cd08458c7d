/*
 * Listener that adds item added, removed and updated callbacks, keyed by roster id, to the load
 * callbacks.
 */
package com.lanvino.common.uireusable.dataprovider;

public interface IExtendedFilterableDataProvider extends IFilterableDataProvider.DataProviderListener {
    void addedItem();

    void removedItem(Integer rosterID);

    void updatedItem(Integer rosterID);
}
