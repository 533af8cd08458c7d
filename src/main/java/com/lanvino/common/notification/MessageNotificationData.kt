/*
 * Message notification payload whose time, conversation, address and status are set after
 * construction, defaulting to 0, -1 and empty.
 */
package com.lanvino.common.notification

import com.lanvino.common.controller.im.refactoring.db.entities.ImStatusData

data class MessageNotificationData (val id: Long, val text: String) {
    var time: Long = 0
    var conversationId: Long = -1
    var remoteAddress = ""
    var status = -1

    /**
     * Compares against the LOCAL status constant, so the default status of -1 reads as not local.
     */
    val isLocal: Boolean get() {
        return status == ImStatusData.LOCAL
    }
}
