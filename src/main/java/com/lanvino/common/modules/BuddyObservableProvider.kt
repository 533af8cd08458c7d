/*
 * Supplies the buddy controller's observable for IBuddyCtrlObserver listeners, read from the first
 * emitted controller set, so the caller blocks until one is emitted.
 */
package com.lanvino.common.modules

import com.lanvino.common.controller.ControllerObservable
import com.lanvino.common.controller.contacts.buddy.IBuddyCtrlObserver
import com.lanvino.common.util.IObservable

internal object BuddyObservableProvider : () -> IObservable<IBuddyCtrlObserver> {
    override fun invoke(): IObservable<IBuddyCtrlObserver> {
        return ControllerObservable.getObservable().blockingFirst().buddyCtrl.observable
    }
}
