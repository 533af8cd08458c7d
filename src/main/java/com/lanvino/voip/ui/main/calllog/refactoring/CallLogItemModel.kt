/*
 * Base for call-log list entries: a non-group item by default, whose id doubles as its unique
 * identifier.
 */
package com.lanvino.voip.ui.main.calllog.refactoring

import com.lanvino.common.uireusable.datatypes.IdentifiableDataItem

abstract class CallLogItemModel : IdentifiableDataItem {

    open val isGroup: Boolean = false
    open val id: String = ""

    override fun getUniqueIdentifier(): String {
        return id
    }
}
