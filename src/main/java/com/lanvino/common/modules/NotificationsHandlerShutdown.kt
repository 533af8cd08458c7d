/*
 * Shutdown callback that releases a NotificationsHandler through destroy.
 */
package com.lanvino.common.modules

import com.lanvino.common.notification.NotificationsHandler

internal object NotificationsHandlerShutdown : (NotificationsHandler) -> Unit {
    override operator fun invoke(it: NotificationsHandler) {
        it.destroy()
    }
}
