/*
 * Supplies the accounts controller's observable for IAccountsCtrlObserver listeners, read from the
 * first emitted controller set.
 */
package com.lanvino.common.modules

import com.lanvino.common.controller.ControllerObservable
import com.lanvino.common.controller.accounts.IAccountsCtrlObserver
import com.lanvino.common.util.IObservable

internal object AccountsObservableProvider : () -> IObservable<IAccountsCtrlObserver> {
    override fun invoke(): IObservable<IAccountsCtrlObserver> {
        // The caller blocks until the controller observable emits.
        return ControllerObservable.getObservable().blockingFirst().accountsCtrl.observable
    }
}
