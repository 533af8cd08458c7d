/*
 * Looks up a chip id in the genbandContact controller's friendsList, fetched from Controllers on
 * each call, and returns the first uniqueIdentifier match or null.
 */
package com.lanvino.common.uireusable.dataprovider

import com.lanvino.common.controller.Controllers
import com.lanvino.common.controller.contacts.genband.GenbandFriendDataObject

class FriendPickerChipsProvider : IChipsViewDataProvider<GenbandFriendDataObject> {

	override fun getItemById(id: String): GenbandFriendDataObject? {
		val genbandController = Controllers.get().genbandContact
		return genbandController.friendsList.firstOrNull { it.uniqueIdentifier == id }
	}
}
