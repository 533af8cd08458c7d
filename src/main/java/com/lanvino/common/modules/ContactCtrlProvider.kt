/*
 * Supplies the contacts controller's events object from the first controller set emitted, blocking
 * the caller until it arrives.
 */
package com.lanvino.common.modules

import com.lanvino.common.controller.ControllerObservable
import com.lanvino.common.controller.contacts.local.IContactsCtrlEvents

internal object ContactCtrlProvider : () -> IContactsCtrlEvents {
    override fun invoke(): IContactsCtrlEvents {
        return ControllerObservable.getObservable().blockingFirst().contactsCtrl.events
    }
}
