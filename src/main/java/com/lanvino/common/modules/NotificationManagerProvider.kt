/*
 * Returns the support library's NotificationManagerCompat for the application context.
 */
package com.lanvino.common.modules

import android.content.Context
import android.support.v4.app.NotificationManagerCompat

internal object NotificationManagerProvider : () -> NotificationManagerCompat {
    override operator fun invoke(): NotificationManagerCompat {
        return NotificationManagerCompat.from(BriaGraph.application as Context)
    }
}
