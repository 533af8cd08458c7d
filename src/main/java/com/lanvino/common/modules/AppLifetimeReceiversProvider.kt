/*
 * Builds an AppLifetimeReceivers from the graph's application object and two receivers.
 */
package com.lanvino.common.modules

import com.lanvino.common.modules.android.AppLifetimeReceivers
import com.lanvino.common.modules.android.BackgroundForegroundScreenOffReceiver

internal object AppLifetimeReceiversProvider : () -> AppLifetimeReceivers {
    override fun invoke(): AppLifetimeReceivers {
        // Every call creates a fresh BackgroundForegroundScreenOffReceiver, while the screen
        // on/off receiver is read from the graph's screenOnOffReceiver property.
        return AppLifetimeReceivers(
            BriaGraph.application,
            BackgroundForegroundScreenOffReceiver(),
            BriaGraph.screenOnOffReceiver
        )
    }
}
