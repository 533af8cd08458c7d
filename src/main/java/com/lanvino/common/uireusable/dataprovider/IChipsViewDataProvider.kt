/*
 * Maps a chip id back to its entry, or to null when nothing matches.
 */
package com.lanvino.common.uireusable.dataprovider

import com.lanvino.common.uireusable.datatypes.IdentifiableChipEntry

interface IChipsViewDataProvider<DataType : IdentifiableChipEntry> {
	fun getItemById(id: String): DataType?
}
