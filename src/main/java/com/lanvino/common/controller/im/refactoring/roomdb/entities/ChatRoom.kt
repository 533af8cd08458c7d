/*
 * Represents a chat room as one row of the Room "rooms" table. Participant sets, password, state,
 * notification level and anonymous mode are stored beside plain text, flag and time columns. Room
 * generates the id when it is left at 0 on insert. The helpers answer questions from the stored
 * fields, and the companion builds initials from any name.
 */
package com.lanvino.common.controller.im.refactoring.roomdb.entities

import android.arch.persistence.room.ColumnInfo
import android.arch.persistence.room.Entity
import android.arch.persistence.room.Ignore
import android.arch.persistence.room.PrimaryKey
import com.lanvino.common.util.TextBoundaries
import com.lanvino.common.util.im.ParticipantsSet

/**
 * Every constructor parameter has a default, so a ChatRoom can be made with no arguments. Some
 * defaults are not zero, such as type -10, color -1 and persistent true.
 */
@Entity(tableName = "rooms")
data class ChatRoom(

        @PrimaryKey(autoGenerate = true)
        @ColumnInfo(name = "id")
        var id: Long = 0,

        @ColumnInfo(name = "type")
        var type: Long = -10,

        @ColumnInfo(name = "chatKey")
        var chatKey: String = "",

        @ColumnInfo(name = "jid")
        var jid: String = "",

        @ColumnInfo(name = "name")
        var name: String = "",

        @ColumnInfo(name = "description")
        var description: String = "",

        @ColumnInfo(name = "owners")
        var owners: ParticipantsSet = ParticipantsSet(),

        @ColumnInfo(name = "members")
        var members: ParticipantsSet = ParticipantsSet(),

        @ColumnInfo(name = "invited")
        var invited: ParticipantsSet = ParticipantsSet(),

        @ColumnInfo(name = "password")
        var password: ChatRoomPassword = ChatRoomPassword(""),

        @ColumnInfo(name = "color")
        var color: Int = -1,

        /** User's accountId **/
        @ColumnInfo(name = "accountId")
        var accountId: String = "",

        /** Not invite only if true. False by default. */
        @ColumnInfo(name = "publicRoom")
        var publicRoom: Boolean = false,

        @ColumnInfo(name = "modTime")
        var modTime: Long = 0L,

        @ColumnInfo(name = "creationTime")
        var creationTime: Long = 0L,

        @ColumnInfo(name = "state")
        var state: ChatRoomState = ChatRoomState.ACTIVE,

        @ColumnInfo(name = "joinTime")
        var joinTime: Long = 0L,

        @ColumnInfo(name = "topic")
        var topic: String = "",

        @ColumnInfo(name = "notificationsLevel")
        var notificationsLevel: ChatRoomNotificationLevel = ChatRoomNotificationLevel.ALL,

        @ColumnInfo(name = "isOpen")
        var open: Boolean = true,

        @ColumnInfo(name = "isModerated")
        var moderated: Boolean = false,

        @ColumnInfo(name = "isPersistent")
        var persistent: Boolean = true,

        @ColumnInfo(name = "roomCreator")
        var roomCreator: String = "",

        @ColumnInfo(name = "anonymousMode")
        var anonymousMode: ChatRoomAnonymousMode = ChatRoomAnonymousMode.NON_ANONYMOUS
) {

    /** Not persisted; not part of equality or copy. */
    @Ignore
    var lastViewedMessage: Long = 0L

    fun isUserOwner(): Boolean {
        // The answer depends on which account's id the row holds.
        return owners.containsRemoteAddress(accountId)
    }

    fun getJoinTimeInSec(): Long {
        // Integer division drops the remainder, so 1999 milliseconds gives 1 second.
        return joinTime/1000
    }

    // 14 is the collaboration room type
    fun isCollab(): Boolean =
        type == 14L


    fun isOffline(): Boolean {
        // Only REMOTELY_DELETED and OFFLINE count as offline.
        return state == ChatRoomState.REMOTELY_DELETED || state == ChatRoomState.OFFLINE
    }

    fun getInitials(): String {
        return getInitials(name)
    }

    companion object {
        fun getInitials(chatRoomName: String): String {
            // The name is trimmed and split on single spaces, and the filter drops the empty
            // pieces left by runs of spaces, so "  ab  cd " becomes ["AB", "CD"].
            val wordsOfName = chatRoomName
                    .toUpperCase()
                    .trim()
                    .split(" ")
                    .filter { it.isNotBlank() }

            return when (wordsOfName.size) {
                // A blank or empty name gives an empty string.
                0 -> ""
                1 -> {
                    val firstWord = wordsOfName.first()
                    TextBoundaries.findGraphemesAndFlags(firstWord).first()
                }
                else -> {
                    val firstWord = wordsOfName.first()
                    // Only the first two words count, so "john doe smith" takes the first element
                    // from "JOHN" and from "DOE" and ignores "SMITH".
                    val secondWord = wordsOfName.drop(1).first()
                    TextBoundaries.findGraphemesAndFlags(firstWord).firstOrNull() + TextBoundaries.findGraphemesAndFlags(secondWord).firstOrNull()
                }
            }
        }
    }
}
