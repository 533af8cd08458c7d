/*
 * Resolves a chip id by scanning the provider's fullResults cursor row by row, building an item
 * from each row until one's id matches.
 */
package com.lanvino.common.uireusable.dataprovider

import com.lanvino.common.util.t9.ContactDataItem

class ContactDataChipsProvider(private val contactDataProvider: ContactDataProvider) : IChipsViewDataProvider<ContactDataItem> {

	override fun getItemById(id: String): ContactDataItem? {
		val cursor = contactDataProvider.fullResults
		if (cursor.moveToFirst()) {
			do {
				val item = ContactDataProvider.constructDataObject(cursor)
				if (item.id == id) return item
			} while (cursor.moveToNext())
		}

		// Reached when the cursor is empty or no row's id matches.
		return null
	}
}
