/*
 * Returns the presence controller's event interface, read from the first emitted Controller.
 */
package com.lanvino.common.modules

import com.lanvino.common.controller.Controller
import com.lanvino.common.controller.ControllerObservable
import com.lanvino.common.controller.presence.IPresenceCtrlEvents

internal object PresenceControllerProvider : () -> IPresenceCtrlEvents? {
    override operator fun invoke(): IPresenceCtrlEvents? {
        // Blocks until a Controller is emitted; a value of another type fails the cast here.
        return (ControllerObservable.getObservable().blockingFirst() as Controller).presenceCtrl.events
    }
}
