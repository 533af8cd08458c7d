/*
 * Combines the chip, indexed-item and unique-identifier contracts into one type.
 */
package com.lanvino.common.uireusable.datatypes;

import com.lanvino.common.customelements.internal.views.indexer.IndexedItem;
import com.seraphim.chips.ChipEntry;

public interface IdentifiableChipEntry extends IdentifiableDataItem, ChipEntry, IndexedItem {
}
