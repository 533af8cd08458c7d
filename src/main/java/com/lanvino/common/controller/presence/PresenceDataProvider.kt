/*
 * Adapts the current PresenceStatuses list to the simple data-provider interface used by reusable
 * UI lists.
 */
package com.lanvino.common.controller.presence

import com.lanvino.common.controller.presence.refactoring.EPresenceStatus
import com.lanvino.common.uireusable.dataprovider.ISimpleDataProvider

class PresenceDataProvider(private val presenceStatuses: PresenceStatuses) : ISimpleDataProvider<EPresenceStatus> {
    override fun getItemsCount(): Int {
        return presenceStatuses.list.size
    }

    override fun getItemAt(position: Int): EPresenceStatus {
        // The list can be replaced on account changes, so a position is valid only against the
        // count read just before.
        return presenceStatuses.list[position]
    }

    override fun clean() {
    }
}
