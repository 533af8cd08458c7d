/*
 * Models one grouped call-log row: a number with its call types, child content items, contact and
 * account details.
 */
package com.lanvino.voip.ui.main.calllog.refactoring

import android.graphics.Bitmap
import com.lanvino.common.controller.calllog.db.CallType

/**
 * Equality and hashCode use every constructor property, mutable lists and vars included, so
 * mutating one changes the hash.
 */
data class CallLogGroupItem(
    override val id: String,
    val number: String,
    var numberType: String = "",
    var displayName: String = "",
    val date: Long,
    var contactId: String = "",
    var buddyKey: String? = null,
    var contactPhoto: Bitmap? = null,
    var isContactInfoDeprecated: Boolean = true,
    var isCallButtonVisible: Boolean = true,
    val callTypes: MutableList<CallType> = mutableListOf(),
    val items: MutableList<CallLogContentItem> = mutableListOf(),
    val accountId: Int,
    val accountDomain: String,
    val remoteDomain: String,
    val hostedCollab: Boolean,
    var externalId: String = ""
) : CallLogItemModel() {
    /**
     * Declared in the body, so it is outside equals and copy.
     */
    override val isGroup: Boolean = true

    // UI state, kept out of equals/hashCode/copy
    var isExpanded: Boolean = false
    var isSelected: Boolean = false

    companion object {
        const val TAG = "CallLogGroupItem"
    }
}
