/*
 * Creates a ScreenOnOffReceiver with no arguments and registers no shutdown callback.
 */
package com.lanvino.common.modules

import com.lanvino.common.modules.android.ScreenOnOffReceiver

internal object ScreenOnOffReceiverProvider : () -> ScreenOnOffReceiver {
    override operator fun invoke(): ScreenOnOffReceiver {
        return ScreenOnOffReceiver()
    }
}
