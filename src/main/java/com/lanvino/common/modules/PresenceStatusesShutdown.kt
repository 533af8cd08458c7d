/*
 * Shutdown callback that stops a PresenceStatuses through shutdown, not destroy.
 */
package com.lanvino.common.modules

import com.lanvino.common.controller.presence.PresenceStatuses

internal object PresenceStatusesShutdown : (PresenceStatuses) -> Unit {
    override operator fun invoke(it: PresenceStatuses) {
        it.shutdown()
    }
}
