/*
 * Identifies a file-transfer notification and holds its text, with mutable progress and a status
 * that starts at -1.
 */
package com.lanvino.common.notification

data class FileTransferNotificationData (val id: Long, val conversationId: Long, val text: String) {
    var fileTransferProgress = 0
    var status = -1
}
