/*
 * Creates the NotificationsHandler from the application context, the controller observable and the
 * graph's notification manager.
 */
package com.lanvino.common.modules

import android.content.Context

import com.lanvino.common.controller.ControllerObservable
import com.lanvino.common.notification.NotificationsHandler

internal object NotificationsHandlerProvider : () -> NotificationsHandler {
    override operator fun invoke(): NotificationsHandler {
        // The handler gets the controller observable itself rather than a Controller, so nothing
        // blocks here; NotificationsHandlerShutdown destroys it at graph shutdown.
        return BriaGraph.registerForShutdown(
                NotificationsHandler(
                        BriaGraph.application as Context,
                        ControllerObservable.getObservable(),
                        BriaGraph.notificationManager
                ),
                NotificationsHandlerShutdown
        )
    }
}
