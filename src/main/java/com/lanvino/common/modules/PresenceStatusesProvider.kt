/*
 * Builds PresenceStatuses from the graph settings, accounts controller and accounts observable,
 * and registers its shutdown.
 */
package com.lanvino.common.modules

import com.lanvino.common.controller.presence.PresenceStatuses
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.ISettingsReader

internal object PresenceStatusesProvider : () -> PresenceStatuses {
    override operator fun invoke(): PresenceStatuses {
        // Settings are cast to the read-only ISettingsReader; the ESetting argument is unchecked
        // at runtime. At graph shutdown, PresenceStatusesShutdown calls shutdown on this instance.
        return BriaGraph.registerForShutdown(
                PresenceStatuses(
                        BriaGraph.settings as ISettingsReader<ESetting>,
                        BriaGraph.accountsController,
                        BriaGraph.accountsObservable
                ),
                PresenceStatusesShutdown
        )
    }
}
