/*
 * Looks up presence for an address-book contact by scanning all buddies for the first SipBuddy
 * whose contactId equals the given id. The same scan feeds both the raw BuddyPresence and the
 * icon-and-note pair shown in the UI.
 */
package com.lanvino.common.controller.presence

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.Pair

import com.lanvino.common.controller.contacts.buddy.IBuddyCtrlEvents
import com.lanvino.common.controller.contacts.buddy.SipBuddy

class ContactPresenceMatcher(val context: Context,
                             val buddyCtrlEvents: IBuddyCtrlEvents) : IPresenceMatcher {

    override fun getPresence(id: String): BuddyPresence? {
        // Each call walks the whole buddy list, and a SipBuddy with a null contactId never matches
        // because id is non-null.
        val buddy = buddyCtrlEvents.allBuddies.filter { it is SipBuddy }
            .firstOrNull { TextUtils.equals((it as SipBuddy).contactId, id) }

        return buddy?.presence
    }

    override fun getPresenceResources(id: String): Pair<Drawable?, String?> {
        val buddy = buddyCtrlEvents.allBuddies.filter { it is SipBuddy }
            .firstOrNull { TextUtils.equals((it as SipBuddy).contactId, id) }

        buddy?.let {
            it.presence?.let { presence ->
                presence.status?.let { status ->
                    return Pair(status.getIcon(context), presence.getPresenceNote(context))
                }
                return Pair(null, null)
            }
            return Pair(null, null)
        }
        return Pair(null, null)
    }


}
