/*
 * Resolves a chip id to the first buddy in the controller's allBuddies whose uniqueIdentifier
 * matches, or to null when none matches.
 */
package com.lanvino.common.uireusable.dataprovider

import com.lanvino.common.controller.contacts.buddy.Buddy
import com.lanvino.common.controller.contacts.buddy.IBuddyCtrlEvents

class BuddyPickerChipsProvider(private val buddyController: IBuddyCtrlEvents) : IChipsViewDataProvider<Buddy> {

	override fun getItemById(id: String): Buddy? {
		return buddyController.allBuddies.firstOrNull { it.uniqueIdentifier == id }
	}
}
