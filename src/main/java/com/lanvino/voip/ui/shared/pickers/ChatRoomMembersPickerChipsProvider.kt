/*
 * Resolves a chip id to a buddy by scanning all of the controller's buddies and keeping XMPP ones
 * matching that unique identifier.
 */
package com.lanvino.voip.ui.shared.pickers

import com.lanvino.common.controller.contacts.buddy.Buddy
import com.lanvino.common.controller.contacts.buddy.IBuddyCtrlEvents
import com.lanvino.common.uireusable.dataprovider.IChipsViewDataProvider

class ChatRoomMembersPickerChipsProvider(
    private val buddyController: IBuddyCtrlEvents
) : IChipsViewDataProvider<Buddy> {

    /**
     * Returns null when no XMPP buddy has the id, and the first match when several do.
     */
    override fun getItemById(id: String): Buddy? {
        return buddyController.allBuddies
                .filter { it.buddyType == Buddy.EBuddyType.XMPP }
                .firstOrNull { it.uniqueIdentifier == id }
    }
}
