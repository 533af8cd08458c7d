/*
 * Encodes and decodes the integer status of chat messages that carry file or image transfers. The
 * high byte (status and 0xff00) picks the transfer kind and the low byte holds a state code; for
 * incoming transfers, bit 0 of the low byte is a read flag kept apart from the state. The moveTo
 * functions rewrite the state of an InstantMessageData while keeping its prefix, and some also
 * keep its read bit. The same masks are repeated for Message, MessageListItemData and
 * FileTransferNotificationData, so each type answers the same questions from its own status field.
 * The MessageListItemData helpers turn a state into row visibility flags, icons and strings.
 */
package com.lanvino.common.controller.im.refactoring.db.entities

import com.lanvino.common.R
import com.lanvino.common.controller.im.refactoring.db.entities.ImStatusData.INCOMING_COLLAB_UNREAD
import com.lanvino.common.controller.im.refactoring.db.entities.ImStatusData.INCOMING_FLAG_RECEIVED
import com.lanvino.common.controller.im.refactoring.db.entities.ImStatusData.INCOMING_FLAG_RECEIVED_CHECKED
import com.lanvino.common.controller.im.refactoring.db.entities.ImStatusData.INCOMING_FLAG_RECEIVING
import com.lanvino.common.controller.im.refactoring.db.entities.ImStatusData.INCOMING_FLAG_WAITING_FOR_USER_PROMPT
import com.lanvino.common.controller.im.refactoring.db.entities.ImStatusData.INCOMING_FLAG_WAITING_FOR_USER_PROMPT_SHOW_INFO
import com.lanvino.common.controller.im.refactoring.db.entities.ImStatusData.INCOMING_FT_PREFIX
import com.lanvino.common.controller.im.refactoring.db.entities.ImStatusData.INCOMING_FT_RECEIVED_UNREAD
import com.lanvino.common.controller.im.refactoring.db.entities.ImStatusData.INCOMING_IMAGE_TRANSFER_PREFIX
import com.lanvino.common.controller.im.refactoring.db.entities.ImStatusData.INCOMING_READ
import com.lanvino.common.controller.im.refactoring.db.entities.ImStatusData.INCOMING_UNREAD
import com.lanvino.common.controller.im.refactoring.db.entities.ImStatusData.OUTGOING_FLAG_PENDING
import com.lanvino.common.controller.im.refactoring.db.entities.ImStatusData.OUTGOING_FLAG_SENDING
import com.lanvino.common.controller.im.refactoring.db.entities.ImStatusData.OUTGOING_FLAG_SENT
import com.lanvino.common.controller.im.refactoring.db.entities.ImStatusData.OUTGOING_FLAG_UNKNOWN_ERROR
import com.lanvino.common.controller.im.refactoring.db.entities.ImStatusData.OUTGOING_FT_PREFIX
import com.lanvino.common.controller.im.refactoring.db.entities.ImStatusData.OUTGOING_IMAGE_TRANSFER_PREFIX
import com.lanvino.common.controller.im.refactoring.roomdb.entities.Message
import com.lanvino.common.notification.FileTransferNotificationData
import com.lanvino.common.uireusable.datatypes.MessageListItemData
import java.io.File
import java.util.Locale

/**
 * Sets progress to 100 and the state to 7 while keeping the prefix. For example, 0x101 becomes
 * 0x107 (263), which the description table names OUTGOING_FT_SENT. Because 7 has bit 0 set, an
 * incoming prefix would also get its read bit set.
 */
fun InstantMessageData.moveToSentStatus() {
    fileTransferState = 100
    status = getStatusPrefix() or 7
}

/**
 * State 0xa replaces the whole low byte, so any read bit is dropped. For example, 0x100 becomes
 * 266, OUTGOING_FT_NOT_EXISTS. isLocalCancel also treats state 10 as a local cancel.
 */
fun InstantMessageData.moveToNotExists() {
    fileTransferState = 0
    status = getStatusPrefix() or 0xa
}

/**
 * State 6 with progress reset. For example, prefix 0x200 gives 518,
 * OUTGOING_IMAGE_TRANSFER_FAIL_TO_SEND. The outgoing list helpers show a retry icon and a failure
 * text for this state.
 */
fun InstantMessageData.moveToFailToSend() {
    fileTransferState = 0
    status = getStatusPrefix() or 6
}

/**
 * Keeps bit 0 of the old status, so the read flag survives. For example, 0x303 (771, receiving
 * read) becomes 0x300 or 1 or 4 = 0x305 (773, failed to receive read).
 */
fun InstantMessageData.moveToFailToReceive() {
    fileTransferState = 0
    status = (getStatusPrefix() or (status and 1)
            or 4)
}

/**
 * State 8 is what isLocalCancel and the list helpers read as a local cancel.
 */
fun InstantMessageData.moveToLocalCancel() {
    fileTransferState = 0
    status = (getStatusPrefix() or 8)
}

/**
 * State 9 is what MessageListItemData.isRejected tests for outgoing transfers. For example, prefix
 * 0x100 gives 265, OUTGOING_FT_REMOTE_CANCEL.
 */
fun InstantMessageData.moveToRemoteCancel() {
    fileTransferState = 0
    status = (getStatusPrefix() or 9)
}

/**
 * For an outgoing prefix, state 2 counts as a failed send in isOutgoingFailToSend and
 * getStatusBottomText (258 is OUTGOING_FT_FAIL_TO_SEND_ONCE). For an incoming prefix, the same
 * value reads as receiving.
 */
fun InstantMessageData.moveToRetried() {
    fileTransferState = 0
    status = (getStatusPrefix() or 2)
}

/**
 * State 0xb (11) is mapped to the retry icon and retry text for outgoing transfers.
 */
fun InstantMessageData.moveToUnknownError() {
    fileTransferState = 0
    status = (getStatusPrefix() or 0xb)
}

/**
 * State 0x12 (18) with the read bit kept. For example, 0x300 with the read bit set becomes 0x313
 * (787), INCOMING_FT_WAITING_FOR_USER_PROMPT_SHOW_INFO_READ.
 */
fun InstantMessageData.moveToShowInfo() {
    fileTransferState = 0
    status = (getStatusPrefix() or 0x12
            or (status and 1))
}

/**
 * Leaves fileTransferState untouched, so the caller keeps updating progress. Incoming transfers
 * move to state 2 and keep the read bit (0x301 becomes 0x303). Outgoing transfers move to state 1,
 * which drops any other low bits.
 */
fun InstantMessageData.moveToProgress() {
    if (isIncomingFT()) {
        status = (getStatusPrefix() or 2
                or (status and 1))
    } else {
        status = getStatusPrefix() or 1
    }
}

/**
 * Looks up the full status, prefix and read bit included, in the private table below. Any value
 * not listed there gives UNKNOWN_STATUS.
 */
fun InstantMessageData.getStatusDescription(): String {
    return getStatusDescription(status)
}

// The high byte of the status tells the kind of transfer, the low byte its state.
fun InstantMessageData.getStatusPrefix(): Int {
    // For example, 0x307 gives 0x300, and a plain chat status such as 10 gives 0.
    return status and 0xff00
}

/**
 * Checks no direction, so it is true for state 1 or 2 under any prefix.
 */
fun InstantMessageData.isInProgress(): Boolean {
    return isOutgoingTransferSending() || isIncomingReceiving()
}

fun InstantMessageData.isIncomingFT(): Boolean {
    // Plain chat statuses have prefix 0 and so never count as incoming transfers.
    return getStatusPrefix() in intArrayOf(INCOMING_FT_PREFIX, INCOMING_IMAGE_TRANSFER_PREFIX)
}

fun InstantMessageData.isOutgoingFT(): Boolean {
    return getStatusPrefix() in intArrayOf(OUTGOING_FT_PREFIX, OUTGOING_IMAGE_TRANSFER_PREFIX)
}

fun InstantMessageData.isOutgoingImage(): Boolean {
    return getStatusPrefix() == OUTGOING_IMAGE_TRANSFER_PREFIX
}

// For incoming transfers the lowest bit is the read flag and is masked out.
fun InstantMessageData.getStatusWithoutPrefix(): Int {
    // For example, 0x303 gives 2 because the read bit is masked off, while outgoing 0x107 gives 7.
    return status and (if (isIncomingFT()) 0x00fe else 0x00ff)
}

fun InstantMessageData.isOutgoingTransferSending(): Boolean {
    // Tests only the masked state and not the direction.
    return getStatusWithoutPrefix() == 1
}

fun InstantMessageData.isIncomingReceiving(): Boolean {
    return getStatusWithoutPrefix() == 2
}

fun InstantMessageData.isTransfer(): Boolean {
    return getStatusPrefix() in intArrayOf(INCOMING_FT_PREFIX, INCOMING_IMAGE_TRANSFER_PREFIX,
            OUTGOING_FT_PREFIX, OUTGOING_IMAGE_TRANSFER_PREFIX)
}

/**
 * True for any status whose masked state is 0, with no prefix check. That includes an incoming
 * 0x300 and plain statuses with a zero low byte.
 */
fun InstantMessageData.isOutgoingPending(): Boolean {
    return getStatusWithoutPrefix() == 0
}

fun InstantMessageData.isIncomingReceived(): Boolean {
    // Accepts both the received state and the checked state, with the read bit already masked off.
    return isIncomingFT() && (getStatusWithoutPrefix() == INCOMING_FLAG_RECEIVED
            || getStatusWithoutPrefix() == INCOMING_FLAG_RECEIVED_CHECKED)
}

fun InstantMessageData.isLocalCancel(): Boolean {
    // 8 is the local-cancel state. 10 is what moveToNotExists writes, and the incoming value 778
    // (0x30a) is named INCOMING_FT_LOCAL_CANCEL in the table.
    return getStatusWithoutPrefix() == 8
            || getStatusWithoutPrefix() == 10
}

fun InstantMessageData.isTransferValidForForwarding(): Boolean {
    // An outgoing transfer qualifies in any state, but an incoming one only after it has been
    // fully received.
    return isTransfer() && (isOutgoing || isIncomingReceived())
}

/**
 * Setting bit 0 more than once has no further effect, so repeated calls are harmless. Plain chat
 * statuses move only from the two unread values to INCOMING_READ; all other statuses are left as
 * they are.
 */
fun InstantMessageData.markRead() {
    if (isIncomingFT()) {
        status = status or 1
    } else if (status == INCOMING_UNREAD || status == INCOMING_COLLAB_UNREAD) {
        status = INCOMING_READ
    }
}

/**
 * Unread means bit 0 is clear. For example, 0x306 is unread and 0x307 is read.
 */
fun InstantMessageData.isFileTransferUnread(): Boolean {
    return isIncomingFT() && (status and 1) == 0
}

/**
 * Same 0xff00 mask as the InstantMessageData version, applied to a Message's status.
 */
fun Message.getStatusPrefix(): Int {
    return status and 0xff00
}

fun Message.isTransfer(): Boolean {
    return getStatusPrefix() in intArrayOf(INCOMING_FT_PREFIX, INCOMING_IMAGE_TRANSFER_PREFIX,
            OUTGOING_FT_PREFIX, OUTGOING_IMAGE_TRANSFER_PREFIX)
}

fun Message.isIncomingFT(): Boolean {
    return getStatusPrefix() in intArrayOf(INCOMING_FT_PREFIX, INCOMING_IMAGE_TRANSFER_PREFIX)
}

/**
 * Same bit-0 read rule, applied to a Message.
 */
fun Message.isFileTransferUnread(): Boolean {
    return isIncomingFT() && (status and 1) == 0
}

/**
 * Same bit-0 read rule, applied to a list row.
 */
fun MessageListItemData.isFileTransferUnread(): Boolean {
    return isIncomingFT() && (status and 1) == 0
}

fun MessageListItemData.isTransfer(): Boolean {
    return getStatusPrefix() in intArrayOf(INCOMING_FT_PREFIX, INCOMING_IMAGE_TRANSFER_PREFIX,
            OUTGOING_FT_PREFIX, OUTGOING_IMAGE_TRANSFER_PREFIX)
}

fun MessageListItemData.isIncomingFT(): Boolean {
    return getStatusPrefix() in intArrayOf(INCOMING_FT_PREFIX, INCOMING_IMAGE_TRANSFER_PREFIX)
}

fun MessageListItemData.isOutgoingFT(): Boolean {
    return getStatusPrefix() in intArrayOf(OUTGOING_FT_PREFIX, OUTGOING_IMAGE_TRANSFER_PREFIX)
}

fun MessageListItemData.isOutgoingFile(): Boolean {
    return getStatusPrefix() == OUTGOING_FT_PREFIX
}

fun MessageListItemData.isIncomingFile(): Boolean {
    return getStatusPrefix() == INCOMING_FT_PREFIX
}

fun MessageListItemData.isOutgoingImage(): Boolean {
    return getStatusPrefix() == OUTGOING_IMAGE_TRANSFER_PREFIX
}

fun MessageListItemData.isIncomingImage(): Boolean {
    return getStatusPrefix() == INCOMING_IMAGE_TRANSFER_PREFIX
}

fun MessageListItemData.isIncomingReceived(): Boolean {
    return isIncomingFT() && (getStatusWithoutPrefix() == INCOMING_FLAG_RECEIVED
            || getStatusWithoutPrefix() == INCOMING_FLAG_RECEIVED_CHECKED)
}

fun MessageListItemData.isIncomingReceiving(): Boolean {
    // Unlike the InstantMessageData version, this requires an incoming prefix.
    return isIncomingFT() && getStatusWithoutPrefix() == INCOMING_FLAG_RECEIVING
}

fun MessageListItemData.isOutgoingTransferPending(): Boolean {
    return isOutgoingFT() && getStatusWithoutPrefix() == OUTGOING_FLAG_PENDING
}

fun MessageListItemData.isOutgoingTransferSending(): Boolean {
    // Requires an outgoing prefix, so an incoming status with state 1 does not match.
    return isOutgoingFT() && getStatusWithoutPrefix() == OUTGOING_FLAG_SENDING
}

fun MessageListItemData.isOutgoingTransferSent(): Boolean {
    return isOutgoingFT() && getStatusWithoutPrefix() == OUTGOING_FLAG_SENT
}

fun MessageListItemData.getStatusPrefix(): Int {
    return status and 0xff00
}

fun MessageListItemData.getStatusWithoutPrefix(): Int {
    // Same masking as the InstantMessageData version, so state numbers mean the same thing for
    // list rows.
    return status and (if (isIncomingFT()) 0x00fe else 0x00ff)
}

fun MessageListItemData.isFileTransferMessageIsNotChecked(): Boolean {
    // Compares the whole status, so a copy with the read bit set does not match. Only the exact
    // received-unread value does.
    return status == INCOMING_FT_RECEIVED_UNREAD
}

fun MessageListItemData.shouldShowImage(): Boolean {
    // True for every outgoing image in any state, but for received transfers only in the exact
    // received-unread value.
    return getStatusPrefix() == OUTGOING_IMAGE_TRANSFER_PREFIX
            || isFileTransferMessageIsNotChecked()
}

fun MessageListItemData.isInProgress(): Boolean {
    // Both helpers check direction here, so an outgoing status in state 2 is not counted as
    // receiving.
    return isOutgoingTransferSending() || isIncomingReceiving()
}

fun MessageListItemData.getStatusDescription(): String {
    return getStatusDescription(status)
}

fun MessageListItemData.isOutgoingFailToSend(): Boolean {
    // 6 is a failed send and 2 is what moveToRetried writes; both count as a send failure.
    return isOutgoingFT() && getStatusWithoutPrefix() in intArrayOf(6, 2)
}

fun MessageListItemData.isOutgoingUnknown(): Boolean {
    return isOutgoingFT() && getStatusWithoutPrefix() == OUTGOING_FLAG_UNKNOWN_ERROR
}

fun MessageListItemData.isRejected(): Boolean {
    return isOutgoingFT() && getStatusWithoutPrefix() == 9
}

fun MessageListItemData.isImageTransfer(): Boolean {
    return getStatusPrefix() in intArrayOf(INCOMING_IMAGE_TRANSFER_PREFIX, OUTGOING_IMAGE_TRANSFER_PREFIX)
}

fun MessageListItemData.isStatusIconVisible(): Boolean {
    // An incoming transfer shows an icon only while receiving, so the user can cancel it. An
    // outgoing file or image shows one in states 0, 1, 6 and 8 to 11, so a sent (7) or retried (2)
    // transfer shows none.
    return (isIncomingFT()
            && getStatusWithoutPrefix() in intArrayOf(2))//show cancel progress button
            || (isOutgoingFile()
            && getStatusWithoutPrefix() in intArrayOf(0, 1, 6,
            8, 9, 10,
            11))
            || (isOutgoingImage()
            && getStatusWithoutPrefix() in intArrayOf(0, 1, 6,
            8, 9, 10,
            11))
}

fun MessageListItemData.isStatusTextVisible(): Boolean {
    // Incoming images never show status text, because their list of states is empty. Outgoing
    // images show it only while pending or after a failure.
    return (isIncomingFile() && getStatusWithoutPrefix() in intArrayOf(2, 6,
            8, 10, 12,
            14, 16))
            || (isIncomingImage() && getStatusWithoutPrefix() in intArrayOf())
            || (isOutgoingFile() && getStatusWithoutPrefix() in intArrayOf(0, 1,
            6, 7, 8,
            9, 10, 11))
            || (isOutgoingImage() && getStatusWithoutPrefix() in intArrayOf(0, 6))
}

/**
 * Should be read together with isStatusIconVisible, which decides whether this icon is shown at
 * all. Every incoming state, and the else branch of each outgoing case, falls back to the cancel
 * icon.
 */
fun MessageListItemData.getStatusIcon(): Int {
    if (isIncomingFT()) {
        return when (getStatusWithoutPrefix()) {
            2 -> R.drawable.ic_cancel_transfer
            else -> R.drawable.ic_cancel_transfer
        }
    } else if (isOutgoingImage()) {
        return when (getStatusWithoutPrefix()) {
            0 -> R.drawable.ic_waiting_file
            1 -> R.drawable.ic_cancel_transfer
            6,
            11 -> R.drawable.ic_retry_transfer
            8,
            9,
            10 -> R.drawable.ic_transfer_declined
            else -> R.drawable.ic_cancel_transfer
        }
    } else if (isOutgoingFile()) {
        return when (getStatusWithoutPrefix()) {
            0 -> R.drawable.ic_waiting_file
            1 -> R.drawable.ic_cancel_transfer
            6,
            11 -> R.drawable.ic_retry_transfer
            // Only outgoing files map 7 (sent) to the accept icon; an outgoing image in state 7
            // falls to the else branch.
            7 -> R.drawable.ic_accept_file
            8,
            9 -> R.drawable.ic_transfer_declined
            10 -> R.drawable.ic_transfer_declined
            else -> R.drawable.ic_cancel_transfer
        }
    }
    // Reached only for statuses with no transfer prefix.
    return R.drawable.ic_accept_file
}

fun MessageListItemData.isProgressBarVisible(): Boolean {
    // Visible while receiving (state 2) or sending (state 1). The image-specific terms repeat what
    // the first and third terms already cover.
    return (isIncomingFT() && getStatusWithoutPrefix() == 2)
            || (isIncomingImage() && getStatusWithoutPrefix() in intArrayOf(2))
            || (isOutgoingFT() && getStatusWithoutPrefix() == 1)
            || (isOutgoingImage() && getStatusWithoutPrefix() in intArrayOf(1))
}

/**
 * Reads strings through the row's context. Unmatched states and non-transfer statuses give an
 * empty string, not null.
 */
fun MessageListItemData.getStatusText(): String {
    if (isIncomingFT()) {
        return when (getStatusWithoutPrefix()) {
            2 -> context.getString(R.string.tCancel)
            // For incoming transfers, masked state 6 comes from 774/775, the received values in
            // the description table.
            6,
            16 -> context.getString(R.string.tTransferComplete)
            8,
            10,
            12,
            14 -> context.getString(R.string.tTransferRejected)
            else -> ""
        }
    } else if (isOutgoingFT()) {
        // Outgoing state 10 (not exists) offers a retry, like failures 6 and 11.
        return when (getStatusWithoutPrefix()) {
            0 -> context.getString(R.string.tWaitingStatus)
            1 -> context.getString(R.string.tCancel)
            7 -> context.getString(R.string.tTransferComplete)
            6,
            11 -> context.getString(R.string.tRetryTransfer)
            8,
            9 -> context.getString(R.string.tTransferDeclined)
            10 -> context.getString(R.string.tRetryTransfer)
            else -> ""
        }
    }
    return ""
}

fun MessageListItemData.isBottomStatusVisible(): Boolean {
    // The image terms add states to those allowed for the FT terms. For example, an outgoing image
    // in state 7 shows a bottom line, but an outgoing file in state 7 does not.
    return (isIncomingFT() && getStatusWithoutPrefix() in intArrayOf(4))
            || (isIncomingImage() && getStatusWithoutPrefix() in intArrayOf(2))
            || (isOutgoingFT() && getStatusWithoutPrefix() in intArrayOf(6, 2, 11))
            || (isOutgoingImage() && getStatusWithoutPrefix() in intArrayOf(7, 9, 8,
            6, 2))
}

/**
 * Paired with isBottomStatusVisible. Incoming transfers only report a failure (state 4), while
 * outgoing images also report completion and decline.
 */
fun MessageListItemData.getStatusBottomText(): String {
    if (isIncomingFT()) {
        return when (getStatusWithoutPrefix()) {
            4 -> context.getString(R.string.tTransferFailed)
            else -> ""
        }
    } else if (isOutgoingFile()) {
        return when (getStatusWithoutPrefix()) {
            2,
            6,
            11 -> context.getString(R.string.tTransferFailed)
            else -> ""
        }
    } else if (isOutgoingImage()) {
        return when (getStatusWithoutPrefix()) {
            2,
            11,
            6 -> context.getString(R.string.tTransferFailed)
            7 -> context.getString(R.string.tTransferComplete)
            8,
            9 -> context.getString(R.string.tTransferDeclined)
            else -> ""
        }
    }
    return ""
}

fun MessageListItemData.getIconByFileType(): Int {
    // The extension is lowercased, so "PDF" matches "pdf". A null or unlisted extension gives the
    // generic file icon.
    return when (fileExtension?.lowercase(Locale.getDefault())) {
        "doc" -> R.drawable.ic_filetype_word
        "pdf" -> R.drawable.ic_filetype_pdf
        "xls" -> R.drawable.ic_filetype_excel
        "docx" -> R.drawable.ic_filetype_word
        "xlsx" -> R.drawable.ic_filetype_excel
        else -> R.drawable.ic_file_24dp
    }
}

fun InstantMessageData.isWaitingForUserPrompt(): Boolean {
    // Matches both prompt states; the second is the one moveToShowInfo writes.
    return isIncomingFT()
            && (getStatusWithoutPrefix() == INCOMING_FLAG_WAITING_FOR_USER_PROMPT
            || getStatusWithoutPrefix() == INCOMING_FLAG_WAITING_FOR_USER_PROMPT_SHOW_INFO)
}

fun MessageListItemData.isWaitingForUserPrompt(): Boolean {
    return isIncomingFT()
            && (getStatusWithoutPrefix() == INCOMING_FLAG_WAITING_FOR_USER_PROMPT
            || getStatusWithoutPrefix() == INCOMING_FLAG_WAITING_FOR_USER_PROMPT_SHOW_INFO)
}

fun FileTransferNotificationData.isWaitingForUserPrompt(): Boolean {
    // Same prompt check as above, applied to the notification data's status.
    return isIncomingFT()
            && (getStatusWithoutPrefix() == INCOMING_FLAG_WAITING_FOR_USER_PROMPT
            || getStatusWithoutPrefix() == INCOMING_FLAG_WAITING_FOR_USER_PROMPT_SHOW_INFO)
}

fun FileTransferNotificationData.isIncomingFT(): Boolean {
    return getStatusPrefix() in intArrayOf(INCOMING_FT_PREFIX, INCOMING_IMAGE_TRANSFER_PREFIX)
}

fun FileTransferNotificationData.getStatusPrefix(): Int {
    return status and 0xff00
}

fun FileTransferNotificationData.getStatusWithoutPrefix(): Int {
    // Same masking as the other types, so a notification sees the same state numbers as a list
    // row.
    return status and (if (isIncomingFT()) 0x00fe else 0x00ff)
}

fun FileTransferNotificationData.isInProgress(): Boolean {
    // Like the InstantMessageData version, this has no prefix check.
    return isOutgoingTransferSending() || isIncomingReceiving()
}

fun FileTransferNotificationData.isOutgoingTransferSending(): Boolean {
    return getStatusWithoutPrefix() == 1
}

fun FileTransferNotificationData.isIncomingReceiving(): Boolean {
    return getStatusWithoutPrefix() == 2
}

fun FileTransferNotificationData.isTransfer(): Boolean {
    return getStatusPrefix() in intArrayOf(INCOMING_FT_PREFIX, INCOMING_IMAGE_TRANSFER_PREFIX,
            OUTGOING_FT_PREFIX, OUTGOING_IMAGE_TRANSFER_PREFIX)
}

fun FileTransferNotificationData.isIncomingReceived(): Boolean {
    // Same received check as the other types, applied to the notification data's status.
    return isIncomingFT() && (getStatusWithoutPrefix() == INCOMING_FLAG_RECEIVED
            || getStatusWithoutPrefix() == INCOMING_FLAG_RECEIVED_CHECKED)
}

fun MessageListItemData.isTransferActionInfoVisible(): Boolean {
    // Only the show-info prompt state shows the info text, while both prompt states show the
    // accept and decline buttons.
    return isIncomingFT() && getStatusWithoutPrefix() == INCOMING_FLAG_WAITING_FOR_USER_PROMPT_SHOW_INFO
}

fun MessageListItemData.isAcceptDeclineVisible(): Boolean {
    return isWaitingForUserPrompt()
}

fun MessageListItemData.isTimeVisible(): Boolean {
    // Time is shown only once a transfer has finished: incoming received or checked, or outgoing
    // sent.
    return (isIncomingFT()
            && getStatusWithoutPrefix() in intArrayOf(INCOMING_FLAG_RECEIVED, INCOMING_FLAG_RECEIVED_CHECKED))
            || (isOutgoingFT() && getStatusWithoutPrefix() in intArrayOf(OUTGOING_FLAG_SENT))
}

fun MessageListItemData.isJoinedLeavedLocalMessage(): Boolean {
    // Local messages use the form "TYPE|rest". For example, "JOINED|bob" gives true, while
    // "JOINED" with no separator, or "|x", gives false.
    var retVal = false
    if (msgType == MessageListItemData.MESSAGE_TYPE_LOCAL) {
        var firstSeparatorChar = message.indexOf("|")
        var messageType = ""
        if (firstSeparatorChar != -1) {
            messageType = message.substring(0, firstSeparatorChar)
            if (messageType.isEmpty()) {
                return false
            }
            if (messageType == "JOINED"
                || messageType == "LEFT") {
                retVal = true
            }
        }
    }
    return retVal
}

fun File.getDataType(): String {
    when (extension) {
        "doc" -> return "application/msword"
        "docx" -> return "application/msword"
        "pdf" -> return "application/pdf"
        "wav" -> return "audio/x-wav"
        "mp3" -> return "audio/x-wav"
        "mp4" -> return "video/*"
        "avi" -> return "video/*"
        "mpg" -> return "video/*"
        "mpe" -> return "video/*"
        "mpeg" -> return "video/*"
        "3gp" -> return "video/*"
        "jpg" -> return "image/jpeg"
        "jpeg" -> return "image/jpeg"
        "gif" -> return "image/gif"
        "png" -> return "image/jpeg"
        "txt" -> return "text/plain"
        "xls" -> return "application/vnd.ms-excel"
        "xlsx" -> return "application/vnd.ms-excel"
        "rtf" -> return "application/rtf"
        "zip" -> return "application/zip"
        "rar" -> return "application/zip"
        "ppt" -> return "application/vnd.ms-powerpoint"
        "pptx" -> return "application/vnd.ms-powerpoint"
        else -> return "*/*"
    }
}

/**
 * Maps full status values, prefix and read bit included, to readable names. The statuses written
 * by the moveTo functions can be checked against it. For example, 0x305 = 773 is
 * INCOMING_FT_FAILED_TO_RECEIVE_READ.
 */
private fun getStatusDescription(status: Int): String {
    return when (status) {
        1 -> "OUTGOING_PENDING"
        2 -> "OUTGOING_SENT"
        3 -> "OUTGOING_SENDING_FAILED"
        5 -> "OUTGOING_NOT_DELIVERED"
        4 -> "OUTGOING_DELIVERED"
        6 -> "OUTGOING_SEEN"
        10 -> "INCOMING_UNREAD"
        11 -> "INCOMING_READ"
        12 -> "INCOMING_COLLAB_UNREAD"
        256 -> "OUTGOING_FT_PENDING"
        257 -> "OUTGOING_FT_SENDING"
        258 -> "OUTGOING_FT_FAIL_TO_SEND_ONCE"
        259 -> "OUTGOING_FT_FAIL_TO_SEND_TWICE"
        262 -> "OUTGOING_FT_FAIL_TO_SEND"
        264 -> "OUTGOING_FT_LOCAL_CANCEL"
        265 -> "OUTGOING_FT_REMOTE_CANCEL"
        266 -> "OUTGOING_FT_NOT_EXISTS"
        263 -> "OUTGOING_FT_SENT"
        267 -> "OUTGOING_FT_UNKNOWN_ERROR"
        522 -> "OUTGOING_IMAGE_TRANSFER_NOT_EXISTS"
        512 -> "OUTGOING_IMAGE_TRANSFER_PENDING"
        513 -> "OUTGOING_IMAGE_TRANSFER_SENDING"
        514 -> "OUTGOING_IMAGE_TRANSFER_FAIL_TO_SENT_ONCE"
        515 -> "OUTGOING_IMAGE_TRANSFER_FAIL_TO_SENT_TWICE"
        518 -> "OUTGOING_IMAGE_TRANSFER_FAIL_TO_SEND"
        519 -> "OUTGOING_IMAGE_TRANSFER_SENT"
        520 -> "OUTGOING_IMAGE_TRANSFER_LOCAL_CANCEL"
        521 -> "OUTGOING_IMAGE_TRANSFER_REMOTE_CANCEL"
        523 -> "OUTGOING_IMAGE_TRANSFER_UNKNOWN_ERROR"
        768 -> "INCOMING_FT_WAITING_FOR_USER_PROMPT_UNREAD"
        769 -> "INCOMING_FT_WAITING_FOR_USER_PROMPT_READ"
        770 -> "INCOMING_FT_RECEIVING_UNREAD"
        771 -> "INCOMING_FT_RECEIVING_READ"
        772 -> "INCOMING_FT_FAILED_TO_RECEIVE_UNREAD"
        773 -> "INCOMING_FT_FAILED_TO_RECEIVE_READ"
        774 -> "INCOMING_FT_RECEIVED_UNREAD"
        775 -> "INCOMING_FT_RECEIVED_READ"
        784 -> "INCOMING_FT_RECEIVED_CHECKED_UNREAD"
        785 -> "INCOMING_FT_RECEIVED_CHECKED_READ"
        786 -> "INCOMING_FT_WAITING_FOR_USER_PROMPT_SHOW_INFO_UNREAD"
        787 -> "INCOMING_FT_WAITING_FOR_USER_PROMPT_SHOW_INFO_READ"
        777 -> "INCOMING_FT_REJECTED_READ"
        778 -> "INCOMING_FT_LOCAL_CANCEL_UNREAD"
        779 -> "INCOMING_FT_LOCAL_CANCEL_READ"
        780 -> "INCOMING_FT_REMOTE_CANCEL_UNREAD"
        781 -> "INCOMING_FT_REMOTE_CANCEL_READ"
        782 -> "INCOMING_FT_UNKNOWN_ERROR_UNREAD"
        783 -> "INCOMING_FT_UNKNOWN_ERROR_READ"
        1040 -> "INCOMING_IMAGE_TRANSFER_RECEIVED_UNREAD"
        1041 -> "INCOMING_IMAGE_TRANSFER_RECEIVED_READ"
        20 -> "LOCAL"
        else -> "UNKNOWN_STATUS"
    }
}
