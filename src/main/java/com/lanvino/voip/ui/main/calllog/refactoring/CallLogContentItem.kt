/*
 * Holds one call-log entry's call details and Boolean display flags for forwarding, date coloring,
 * duration, recording and save controls, as a CallLogItemModel that is never a group.
 */
package com.lanvino.voip.ui.main.calllog.refactoring

import com.lanvino.common.controller.calllog.db.CallType

/**
 * Data-class equality, hashCode and copy cover every constructor property, including the mutable
 * externalId.
 */
data class CallLogContentItem(
    override val id: String,
    val callType: CallType,
    val date: Long,
    val durationSeconds: Int,
    val recordFileName: String,
    val forwardedTo: String,
    val isCallForwardedInfoVisible: Boolean,
    val isCallDateColored: Boolean,
    val isCallDurationVisible: Boolean,
    val isRecordInfoVisible: Boolean,
    val isSaveButtonVisible: Boolean,
    val remoteName: String,
    val hostedCollab: Boolean,
    var externalId: String): CallLogItemModel() {
    /**
     * A single content item is never a group, so this is always false.
     */
    override val isGroup: Boolean = false
}
