/*
 * Resolves a chip id by scanning the recipients provider's fullResults cursor from its first row,
 * building each row's item until its id matches.
 */
package com.lanvino.common.uireusable.dataprovider

import com.lanvino.common.util.t9.ContactDataItem

class SmsRecipientChipsProvider(private val smsRecipientsDataProvider: SmsRecipientsDataProvider) : IChipsViewDataProvider<ContactDataItem> {

	override fun getItemById(id: String): ContactDataItem? {
		val cursor = smsRecipientsDataProvider.fullResults
		if (cursor.moveToFirst()) {
			do {
				val item = SmsRecipientsDataProvider.constructDataObject(cursor)
				if (item.id == id) {
					return item
				}
			} while (cursor.moveToNext())
		}

		// Reached when the cursor is empty or no row matched.
		return null
	}
}
