/*
 * Supplies the buddy controller's events object from the first emitted controller set, blocking
 * the caller until it arrives.
 */
package com.lanvino.common.modules

import com.lanvino.common.controller.ControllerObservable
import com.lanvino.common.controller.contacts.buddy.IBuddyCtrlEvents

internal object BuddyCtrlProvider : () -> IBuddyCtrlEvents {
    override fun invoke(): IBuddyCtrlEvents {
        return ControllerObservable.getObservable().blockingFirst().buddyCtrl.events
    }
}
