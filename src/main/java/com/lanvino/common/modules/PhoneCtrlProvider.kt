/*
 * Returns the phone controller's event interface, read from the first emitted Controller.
 */
package com.lanvino.common.modules

import com.lanvino.common.controller.Controller
import com.lanvino.common.controller.ControllerObservable
import com.lanvino.common.controller.phone.IPhoneCtrlEvents

internal object PhoneCtrlProvider : () -> IPhoneCtrlEvents? {
    override operator fun invoke(): IPhoneCtrlEvents? {
        // blockingFirst holds the calling thread until emission; the events may be null.
        return (ControllerObservable.getObservable().blockingFirst() as Controller).phoneCtrl.events
    }
}
