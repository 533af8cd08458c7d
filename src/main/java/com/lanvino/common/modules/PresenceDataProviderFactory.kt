/*
 * Each call creates a PresenceDataProvider over the graph's presence statuses.
 */
package com.lanvino.common.modules

import com.lanvino.common.controller.presence.PresenceDataProvider

internal object PresenceDataProviderFactory : () -> PresenceDataProvider {
    override operator fun invoke(): PresenceDataProvider {
        return PresenceDataProvider(BriaGraph.presenceStatuses)
    }
}
