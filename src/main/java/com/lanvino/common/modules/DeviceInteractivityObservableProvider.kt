/*
 * Exposes the interactivity observable of the graph's screenOnOffReceiver, the same property that
 * AppLifetimeReceiversProvider reads.
 */
package com.lanvino.common.modules

import com.lanvino.common.modules.android.IDeviceInteractivityChanged
import com.lanvino.common.util.IObservable

internal object DeviceInteractivityObservableProvider : () -> IObservable<IDeviceInteractivityChanged> {
    override fun invoke(): IObservable<IDeviceInteractivityChanged> =
        BriaGraph.screenOnOffReceiver.deviceInteractivityObservable
}
