/*
 * Gathers the services an IM status-change presenter needs into one object. Each property is a
 * getter that reads BriaGraph on every access and stores nothing, so a later read sees whatever
 * BriaGraph holds at that time.
 */
package com.lanvino.voip.ui.main.im

import com.lanvino.common.controller.accounts.IAccountsCtrlActions
import com.lanvino.common.controller.accounts.IAccountsCtrlObserver
import com.lanvino.common.controller.license.ILicenseCtrlActions
import com.lanvino.common.controller.presence.IPresenceCtrlEvents
import com.lanvino.common.controller.presence.PresenceStatuses
import com.lanvino.common.controller.presence.refactoring.EPresenceStatus
import com.lanvino.common.controller.settings.core.Settings
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.uireusable.dataprovider.ISimpleDataProvider
import com.lanvino.common.util.IObservable

class ImStatusChangePresenterDependencies {

    val presenceStatuses: PresenceStatuses
        get() = BriaGraph.presenceStatuses

    val presenceDataProvider: ISimpleDataProvider<EPresenceStatus>
        get() = BriaGraph.presenceDataProvider

    val settings: Settings
        get() = BriaGraph.settings

    val accountsController: IAccountsCtrlActions
        get() = BriaGraph.accountsController

    /**
     * This is the observable for accounts, where IAccountsCtrlObserver instances are registered;
     * it is separate from accountsController, which is typed for account actions.
     */
    val accountsObservable: IObservable<IAccountsCtrlObserver>
        get() = BriaGraph.accountsObservable

    val licenseController: ILicenseCtrlActions
        get() = BriaGraph.licenseController

    val presenceController: IPresenceCtrlEvents
        get() = BriaGraph.presenceController
}
