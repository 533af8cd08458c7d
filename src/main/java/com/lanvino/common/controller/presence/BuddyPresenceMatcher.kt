/*
 * Resolves a buddy's presence from its key through IBuddyCtrlEvents, returning either the
 * BuddyPresence itself or a pair of status icon and note text ready for display. Keys naming
 * neither SIP nor XMPP skip the lookup and come back as plain text.
 */
package com.lanvino.common.controller.presence

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.Pair

import com.lanvino.common.controller.contacts.buddy.IBuddyCtrlEvents
import com.lanvino.common.controller.contacts.buddy.repository.EBuddyType

class BuddyPresenceMatcher(val context: Context,
                           val buddyCtrlEvents: IBuddyCtrlEvents) : IPresenceMatcher {

    /**
     * Returns null both when no buddy matches the key and when the matched buddy has no presence.
     */
    override fun getPresence(id: String?): BuddyPresence? {
        val buddy = buddyCtrlEvents.getBuddyByNewKey(id)
        return buddy?.presence
    }

    /**
     * The protocol check is case-sensitive, so a key must hold the enum name SIP or XMPP spelled
     * exactly as declared, or no lookup is done.
     */
    override fun getPresenceResources(id: String): Pair<Drawable?, String?> {
        //Detecting protocol
        if (id.contains(EBuddyType.SIP.name, false) || id.contains(EBuddyType.XMPP.name, false)) {
            //Matching
            buddyCtrlEvents.getXmppBuddyByPhoneNumber(id)
            val buddy = buddyCtrlEvents.getBuddyByNewKey(id)
            buddy?.let {
                it.presence?.let { presence ->
                    presence.status?.let { status ->
                        return Pair(status.getIcon(context), presence.getPresenceNote(context))
                    }
                    // A presence without a status yields neither icon nor note, even though a note
                    // could exist.
                    return Pair(null, null)
                }

                return Pair(null, null)
            }

            return Pair(null, null)
        } else {
            // A key of any other protocol is handed back as the text with no icon, so for example
            // a plain number is shown as it is.
            return Pair(null, id)
        }
    }
}
