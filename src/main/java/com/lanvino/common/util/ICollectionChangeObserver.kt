/*
 * Callbacks for observing a collection: whole-collection changes plus per-item add, remove and
 * change.
 */
package com.lanvino.common.util

interface ICollectionChangeObserver<T> {

    fun collectionChanged()

    fun itemAdded(item: T)

    fun itemRemoved(item: T)

    fun itemChanged(item: T)
}
