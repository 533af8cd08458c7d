/*
 * Full description of one chat room, identified in lists by its cleaned JID. Description,
 * anonymous mode and hasInfo have defaults and stay mutable.
 */
package com.lanvino.common.controller.im.refactoring.roomdb

import com.lanvino.common.controller.im.refactoring.roomdb.entities.ChatRoomAnonymousMode
import com.lanvino.common.uireusable.datatypes.IdentifiableDataItem

/***
 * Holds a full description of a room.
 */
data class LocalRoomInfo(val name: String, val accId: String, val cleanedJid: String, var description: String = "",
                         var anonymousMode: ChatRoomAnonymousMode = ChatRoomAnonymousMode.NON_ANONYMOUS, var hasInfo: Boolean = false,
                         var creationTime: Long) : IdentifiableDataItem {
    /**
     * The identifier is the cleaned JID alone, so name and account do not affect it.
     */
    override fun getUniqueIdentifier(): String = cleanedJid

    /**
     * Declared in the body, so topic is left out of equals, hashCode, toString and copy.
     */
    var topic = ""
}
