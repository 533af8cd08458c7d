/*
 * Returns the IM controller's event interface, read from the first emitted Controller.
 */
package com.lanvino.common.modules

import com.lanvino.common.controller.Controller
import com.lanvino.common.controller.ControllerObservable
import com.lanvino.common.controller.im.IImCtrlEvents

internal object ImCtrlProvider : () -> IImCtrlEvents? {
    override operator fun invoke(): IImCtrlEvents? {
        // blockingFirst holds the calling thread until something is emitted; the returned events
        // may be null.
        return (ControllerObservable.getObservable().blockingFirst() as Controller).imCtrl.events
    }
}
