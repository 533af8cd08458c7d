/*
 * Chooses which comm-log controller's observable to return, based on two settings read again on
 * every call.
 */
package com.lanvino.common.modules

import com.lanvino.common.controller.ControllerObservable
import com.lanvino.common.controller.commlog.ICommLogCtrlObserver
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.util.IObservable

internal object CallLogObservableProvider : () -> IObservable<ICommLogCtrlObserver> {
    override fun invoke(): IObservable<ICommLogCtrlObserver> {
        // Both flags must be true to pick the BroadWorks controller, so BroadWorksEnabled true
        // with FeatureBroadWorks false falls through to the local controller.
        return if (BriaGraph.settings.getBool(ESetting.BroadWorksEnabled) &&
            BriaGraph.settings.getBool(ESetting.FeatureBroadWorks)
        ) {
            ControllerObservable.getObservable().blockingFirst().broadWorksCommLogCtrl.observable
        } else {
            ControllerObservable.getObservable().blockingFirst().localCommLogCtrl.observable
        }
    }
}
