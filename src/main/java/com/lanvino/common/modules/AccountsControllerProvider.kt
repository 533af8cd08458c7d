/*
 * Supplies the accounts controller's events object, taken from the first controller set that the
 * controller observable emits.
 */
package com.lanvino.common.modules

import com.lanvino.common.controller.ControllerObservable
import com.lanvino.common.controller.accounts.IAccountsCtrlActions

internal object AccountsControllerProvider : () -> IAccountsCtrlActions {
    override fun invoke(): IAccountsCtrlActions {
        // blockingFirst holds the calling thread until that first value is emitted.
        return ControllerObservable.getObservable().blockingFirst().accountsCtrl.events
    }
}
