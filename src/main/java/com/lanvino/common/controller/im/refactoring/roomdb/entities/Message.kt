/*
 * Room entity for one chat message row; the status integer decides how the helper methods classify
 * it, and serverId with syncRev record whether it has reached the server.
 */
package com.lanvino.common.controller.im.refactoring.roomdb.entities

import android.arch.persistence.room.ColumnInfo
import android.arch.persistence.room.Entity
import android.arch.persistence.room.Ignore
import android.arch.persistence.room.Index
import android.arch.persistence.room.PrimaryKey

/**
 * The unique index on externalId means inserting a second row with an equal externalId conflicts.
 */
@Entity(tableName = "messages", indices = [Index(value = ["externalId"], unique = true)])
data class Message(
        @PrimaryKey(autoGenerate = true)
        @ColumnInfo(name = "id")
        var id: Long = 0,

        @ColumnInfo(name = "chatId")
        var chatId: Long = 0,

        @ColumnInfo(name = "status")
        var status: Int = 0,

        @ColumnInfo(name = "creationTime")
        var creationTime: Long = 0,

        @ColumnInfo(name = "modificationTime")
        var modificationTime: Long = 0,

        @ColumnInfo(name = "text")
        var text: String = "",

        @ColumnInfo(name = "externalId")
        var externalId: String = "",

        @ColumnInfo(name = "xmppThreadId")
        var xmppThreadId: Long = 0,

        @ColumnInfo(name = "error")
        var error: Int = 0,

        @ColumnInfo(name = "deleted")
        var deleted: Boolean = false,

        @ColumnInfo(name = "read")
        var readState: MessageReadState = MessageReadState.UNREAD_NOT_SWIPED,

        @ColumnInfo(name = "serverId")
        var serverId: Long = 0,

        @ColumnInfo(name = "syncRev")
        var syncRev: Long = 0,

        @ColumnInfo(name = "remoteAddress")
        var remoteAddress: String = "",

        @ColumnInfo(name = "filePath")
        var filePath: String = "",

        @ColumnInfo(name = "fileSize")
        var fileSize: Long = 0,

        @ColumnInfo(name = "fileProgress")
        var fileProgress: Int = 0)
{
    // Status codes that mark a message as sent by the local user
    @Ignore
    private val outgoingList = listOf(2, 3, 6, 1, 4, 5)

    // Status codes that mark a message as received from a remote party
    @Ignore
    private val incomingList = listOf(11, 10, 12)

    /**
     * A status that is in neither list and is not 20 fails every classification check below.
     */
    fun isOutgoing() = status in outgoingList

    fun isIncoming() = status in incomingList

    fun isLocal() = status == 20

    /**
     * True for every incoming status and for the outgoing statuses 4, 2 and 6; outgoing 1, 3 and 5
     * and local 20 give false.
     */
    fun isSyncable() = isIncoming() || status == 4 || status == 2 || status == 6

    /**
     * Status 12 is also in incomingList, so a collab message is incoming and syncable as well.
     */
    fun isCollab() = status == 12

    /**
     * Both values must be nonzero; for example, serverId 7 with syncRev 0 still counts as not
     * synced.
     */
    fun isAlreadySynced() = serverId != 0L && syncRev != 0L
}
