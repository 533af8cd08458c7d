/*
 * Holds one row of a chat message list and works out its display values from a stored message. Two
 * constructors copy fields from InstantMessageData or Message, classify the row through
 * getTypeFromStatus, fill in file details when a file path is present, and end with
 * calculateDateFormat, which needs time to be set already. The third constructor, reached through
 * buildDateDivider, builds a date divider row whose message is its own date text. The article
 * preview fields start empty and are filled later by addArticleResult, and items sort by time
 * through compareTo.
 */
package com.lanvino.common.uireusable.datatypes

import android.content.Context
import android.graphics.Bitmap
import android.text.TextUtils
import android.text.format.DateUtils
import com.lanvino.common.controller.im.ImpsUtils
import com.lanvino.common.controller.im.articles.ArticleResult
import com.lanvino.common.controller.im.refactoring.db.entities.ImStatusData
import com.lanvino.common.controller.im.refactoring.db.entities.InstantMessageData
import com.lanvino.common.controller.im.refactoring.db.entities.getStatusPrefix
import com.lanvino.common.controller.im.refactoring.filetransfer.FileTransferUtils
import com.lanvino.common.controller.im.refactoring.roomdb.entities.Message
import com.lanvino.common.controller.im.refactoring.roomdb.entities.MessageReadState
import com.lanvino.common.controller.im.util.ImHelper
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date

class MessageListItemData : Comparable<MessageListItemData> {
    var id: Long = 0

    var msgType: Int = 0

    /**
     * message and context have no default, so every constructor must assign both.
     */
    var message: String
    var context: Context

    var jid: String = ""
    var participantName: String = ""
    var displayName: String? = null

    var dateString: String = ""

    var timeString: String = ""
    var avatar: Bitmap? = null

    var articleUrl: String = ""
    var articleTitle: String? = null
    var articleDetails: String? = null
    var articlePhotoUrl: String? = null
    var isVccsInviteLink: Boolean = false

    /**
     * Set to true once a row has had its article check: by addArticleResult, or at construction
     * when the row carries a file path.
     */
    var checkedForArticle: Boolean = false

    var isRead: Boolean = true
    var error: Boolean = false
    var selected: Boolean = false

    var externalId: String = ""

    var modTime: Long = 0
    var time: Long = 0
    /**
     * Stays -1 for divider rows, because the third constructor never sets it.
     */
    var conversationId: Long = -1

    var buddyVisible: Boolean = false

    var filePath: String? = ""
    var fileName: String? = ""
    var fileSize: String? = ""
    var fileExtension: String? = ""

    var fileTransferProgress: Int = 0
    /**
     * Stays -1 until a constructor copies a stored status, so divider rows keep -1.
     */
    var status: Int = -1

    var oldMessage: MessageListItemData? = null

    var deleted: Boolean = false

    var isRoom: Boolean = false

    constructor(imData: InstantMessageData, context: Context) {
        // Both id and conversationId are forced non-null with !!, so a record without them throws
        // NullPointerException here.
        id = imData.id!!
        conversationId = imData.conversationId!!
        status = imData.status
        msgType = getTypeFromStatus(imData.status)
        this.context = context
        time = imData.time
        modTime = imData.modTime
        message = imData.message
        participantName = imData.remoteAddress
        jid = imData.remoteAddress
        // Only the two failure statuses count as errors; any other outgoing status, pending
        // included, leaves error false.
        error = (imData.status == ImStatusData.OUTGOING_SENDING_FAILED) || (imData.status == ImStatusData.OUTGOING_NOT_DELIVERED)
        isRead = imData.isRead
        externalId = imData.externalId


        filePath = imData.filePath

        // For a path such as /x/photo.jpg this gives fileName photo.jpg and fileExtension jpg.
        // fileSize is formatted from the stored byte count, not read from disk.
        if (!TextUtils.isEmpty(filePath)) {
            val file = File(filePath)
            fileName = file.name
            fileExtension = file.extension
            fileSize = FileTransferUtils.readableFileSize(imData.fileSize)

            checkedForArticle = true
        }

        deleted = imData.deleted
        fileTransferProgress = imData.fileTransferState

        // Runs last because it formats the time field assigned above.
        calculateDateFormat()
    }

    constructor(imData: Message, context: Context) {
        this.context = context
        id = imData.id
        conversationId = imData.chatId
        status = imData.status
        msgType = getTypeFromStatus(imData.status)
        // Local rows have their text passed through ImHelper.formatLocalMessage with the context,
        // which is why this constructor assigns context first.
        if (msgType == MESSAGE_TYPE_LOCAL) {
            message = ImHelper.formatLocalMessage(context, imData.text)
        } else {
            message = imData.text
        }
        time = imData.creationTime
        modTime = imData.modificationTime
        participantName = imData.remoteAddress
        jid = imData.remoteAddress
        error = (imData.status == ImStatusData.OUTGOING_SENDING_FAILED) || (imData.status == ImStatusData.OUTGOING_NOT_DELIVERED)
        // The row counts as read only when readState is exactly READ; any other state marks it
        // unread.
        isRead = (imData.readState == MessageReadState.READ)
        externalId = imData.externalId

        filePath = imData.filePath
        if (!TextUtils.isEmpty(filePath)) {
            val file = File(filePath)
            fileName = file.name
            fileExtension = file.extension
            fileSize = FileTransferUtils.readableFileSize(imData.fileSize)

            checkedForArticle = true
        }

        deleted = imData.deleted
        fileTransferProgress = imData.fileProgress

        // Only rows built from Message are flagged as room rows.
        isRoom = true

        calculateDateFormat()
    }

    constructor(id: Long, time: Long, messageType: Int, context: Context) {
        this.id = id
        this.time = time
        msgType = messageType
        // Must run before message is set, since message copies dateString. jid, status and
        // conversationId keep their defaults.
        calculateDateFormat()
        message = dateString
        isRead = true
        this.context = context
    }

    private fun calculateDateFormat() {
        // timeString is the 24-hour clock time, so a local time of 14:05 gives 14:05. dateString
        // is day-level relative text measured against the current clock, so rebuilding the same
        // item later can give a different dateString.
        val sdf = SimpleDateFormat("HH:mm")
        dateString = DateUtils.getRelativeTimeSpanString(time, System.currentTimeMillis(), DateUtils.DAY_IN_MILLIS, DateUtils.FORMAT_SHOW_DATE) as String
        timeString = sdf.format(Date(time))
    }

    /**
     * True only when both url and title are non-empty; details and photo are not required.
     */
    fun containsArticle(): Boolean {
        return !TextUtils.isEmpty(articleUrl) && !TextUtils.isEmpty(articleTitle)
    }

    /**
     * Branches are checked in order: any status below 10, negative ones included, is outgoing, 10
     * through 19 is incoming, and then LOCAL. For example, 15 gives MESSAGE_TYPE_INCOMING.
     * Anything unmatched falls back to incoming.
     */
    private fun getTypeFromStatus(status: Int): Int {
        return if (status < 10) {
            MESSAGE_TYPE_OUTGOING
        } else if (status in 10..19) {
            MESSAGE_TYPE_INCOMING
        } else if (status == ImStatusData.LOCAL) {
            MESSAGE_TYPE_LOCAL
        } else if (getStatusPrefix() == ImStatusData.OUTGOING_FT_PREFIX) { // remaining statuses carry an attachment type prefix
            MESSAGE_TYPE_OUTGOING_FILE_TRANSFER
        } else if (getStatusPrefix() == ImStatusData.INCOMING_FT_PREFIX) {
            MESSAGE_TYPE_INCOMING_FILE_TRANSFER
        }else if (getStatusPrefix() == ImStatusData.OUTGOING_IMAGE_TRANSFER_PREFIX) {
            MESSAGE_TYPE_OUTGOING_IMAGE_TRANSFER
        }else if (getStatusPrefix() == ImStatusData.INCOMING_IMAGE_TRANSFER_PREFIX) {
            MESSAGE_TYPE_INCOMING_IMAGE_TRANSFER
        } else {
            MESSAGE_TYPE_INCOMING
        }
    }

    /**
     * Checked against exact status constants each time it is read, independent of msgType.
     */
    val isOutgoing: Boolean
        /**
         * Returns true if message was sent by current user.
         *
         * @return boolean - whether this message is outgoing
         */
        get() = status == ImStatusData.OUTGOING_SENT
                || status == ImStatusData.OUTGOING_SENDING_FAILED
                || status == ImStatusData.OUTGOING_SEEN
                || status == ImStatusData.OUTGOING_PENDING
                || status == ImStatusData.OUTGOING_DELIVERED
                || status == ImStatusData.OUTGOING_NOT_DELIVERED

    val isIncoming: Boolean
        /**
         * Returns true if message has been received by current user.
         *
         * @return boolean - whether this message is incoming
         */
        get() = status == ImStatusData.INCOMING_READ
                || status == ImStatusData.INCOMING_UNREAD
                || status == ImStatusData.INCOMING_COLLAB_UNREAD

    val isLocal: Boolean
        /**
         * Returns true if message is a local one.
         *
         * @return boolean - whether this message is local
         */
        get() = status == ImStatusData.LOCAL

    /**
     * Overwrites all four article fields with the result's values. isVccsInviteLink is only ever
     * raised here and never cleared.
     */
    fun addArticleResult(result: ArticleResult) {
        if (result.isVccs) {
            isVccsInviteLink = true
        }

        articleDetails = result.details
        articlePhotoUrl = result.photoUrl
        articleTitle = result.title
        articleUrl = result.url

        checkedForArticle = true
    }

    override fun compareTo(other: MessageListItemData): Int {
        var result = 0

        // Orders by time ascending, so 1000 against 2000 gives -1. Equal times give 0 whatever the
        // ids, so rows with the same millisecond compare equal.
        if (time > other.time) {
            result = 1
        } else if (time == other.time) {
            result = 0
        } else if (time < other.time) {
            result = -1
        }

        return result
    }

    override fun hashCode(): Int {
        // Uses the identity hash from Any, so two items built from the same stored message hash
        // differently.
        return super.hashCode()
    }

    companion object {
        /**
         * These are the values stored in msgType. getTypeFromStatus yields all of them except
         * COMPOSING and DATE_DIVIDER.
         */
        const val MESSAGE_TYPE_INCOMING: Int = 0

        const val MESSAGE_TYPE_OUTGOING: Int = 1

        const val MESSAGE_TYPE_LOCAL: Int = 3

        const val MESSAGE_TYPE_COMPOSING: Int = 4

        const val MESSAGE_TYPE_DATE_DIVIDER: Int = 5

        const val MESSAGE_TYPE_INCOMING_FILE_TRANSFER: Int = 6

        const val MESSAGE_TYPE_OUTGOING_FILE_TRANSFER: Int = 7

        const val MESSAGE_TYPE_INCOMING_IMAGE_TRANSFER: Int = 8

        const val MESSAGE_TYPE_OUTGOING_IMAGE_TRANSFER: Int = 9

        private const val TAG = "MessageListItemData"

        /**
         * Uses the value from ImpsUtils.getLocalMidnightTime as both id and time, so dividers
         * built for times that map to the same value share an id and time.
         */
        fun buildDateDivider(time: Long, context: Context): MessageListItemData {
            val dividerTime: Long = ImpsUtils.getLocalMidnightTime(time)
            return MessageListItemData(dividerTime, dividerTime, MESSAGE_TYPE_DATE_DIVIDER, context)
        }
    }
}
