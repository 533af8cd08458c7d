/*
 * Minimal item access: a count, an item by index, and a clean-up call.
 */
package com.lanvino.common.uireusable.dataprovider;

public interface ISimpleDataProvider<DataType> {
    int getItemsCount();

    DataType getItemAt(int index);

    void clean();
}
