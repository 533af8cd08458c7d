/*
 * Item access combined with Android's Filterable, so one provider can also supply a Filter.
 */
package com.lanvino.common.uireusable.dataprovider;

import android.widget.Filterable;

public interface IFilterableSimpleDataProvider<DataType> extends ISimpleDataProvider<DataType>, Filterable {
}
