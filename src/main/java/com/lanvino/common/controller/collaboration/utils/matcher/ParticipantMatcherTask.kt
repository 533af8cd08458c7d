/*
 * Finds the first buddy whose imAddress exactly equals the given address, or null when the address
 * is null, empty or unmatched.
 */
package com.lanvino.common.controller.collaboration.utils.matcher

import com.lanvino.common.controller.contacts.buddy.Buddy

object ParticipantMatcherTaskKt {
    fun tryFindBuddyByAddress(allBuddies: Collection<Buddy>, jidOrSipRemoteAddress: String?): Buddy? {
        if (jidOrSipRemoteAddress.isNullOrEmpty()) {
            return null
        }

        return allBuddies.firstOrNull { it.imAddress == jidOrSipRemoteAddress }
    }
}
