/*
 * Resolves presence for favorites the same way contacts are matched: the first SipBuddy whose
 * contactId equals the id supplies the presence. No state is kept, so every call reads the current
 * buddy list.
 */
package com.lanvino.common.controller.presence

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.Pair

import com.lanvino.common.controller.contacts.buddy.IBuddyCtrlEvents
import com.lanvino.common.controller.contacts.buddy.SipBuddy

class FavoritePresenceMatcher(val context: Context,
                              val iBuddyCtrlEvents: IBuddyCtrlEvents) : IPresenceMatcher {


    /**
     * Only SipBuddy entries are considered, so other buddy types with the same id are ignored and
     * the result is null.
     */
    override fun getPresence(id: String): BuddyPresence? {

        //Getting all contacts
        val buddy = iBuddyCtrlEvents.allBuddies.filter { it is SipBuddy }
            .firstOrNull { TextUtils.equals((it as SipBuddy).contactId, id) }

        return buddy?.presence
    }

    override fun getPresenceResources(id: String): Pair<Drawable?, String?> {
        //Getting all contacts
        val buddy = iBuddyCtrlEvents.allBuddies.filter { it is SipBuddy }
            .firstOrNull { TextUtils.equals((it as SipBuddy).contactId, id) }

        buddy?.let {
            it.presence?.let { presence ->
                presence.status?.let { status ->
                    return Pair(status.getIcon(context), presence.getPresenceNote(context))
                }
                // A status is required for both parts of the pair, so a presence without one gives
                // (null, null).
                return Pair(null, null)
            }
            return Pair(null, null)
        }

        return Pair(null, null)
    }

}
