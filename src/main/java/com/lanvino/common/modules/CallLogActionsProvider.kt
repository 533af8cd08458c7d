/*
 * Supplies the local comm-log controller's events object, blocking until a controller set is
 * emitted; unlike CallLogObservableProvider, it never switches to the BroadWorks controller.
 */
package com.lanvino.common.modules

import com.lanvino.common.controller.ControllerObservable
import com.lanvino.common.controller.commlog.ICommLogCtrlEvents

internal object CallLogActionsProvider : () -> ICommLogCtrlEvents {
    override fun invoke(): ICommLogCtrlEvents {
        return ControllerObservable.getObservable().blockingFirst().localCommLogCtrl.events
    }
}
