/*
 * Keeps the set of presence statuses a user may pick, rebuilt from feature settings and active IM
 * accounts whenever the accounts controller reports an account or status change. The list is built
 * once at construction, then an accounts observer is attached. Observers of this class are told
 * only when the rebuilt list differs from the previous one. Call shutdown to detach from account
 * events.
 */
package com.lanvino.common.controller.presence

import com.lanvino.common.controller.accounts.Account
import com.lanvino.common.controller.accounts.AccountsChangeInfo
import com.lanvino.common.controller.accounts.AccountsFilter
import com.lanvino.common.controller.accounts.IAccountsCtrlActions
import com.lanvino.common.controller.accounts.IAccountsCtrlObserver
import com.lanvino.common.controller.accounts.VoiceMail
import com.lanvino.common.controller.presence.refactoring.EPresenceStatus
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.ISettingsReader
import com.lanvino.common.util.IObservable
import com.lanvino.common.util.SyncObservableDelegate

/**
 * Class used to keep up-to-date info about currently available presence statuses.
 */
class PresenceStatuses(
    private val settings: ISettingsReader<ESetting>,
    private val accountsController: IAccountsCtrlActions,
    private val accountEvents: IObservable<IAccountsCtrlObserver>
) {

    /**
     * Replaced as a whole rather than changed in place, so a reader holding the old list keeps a
     * consistent snapshot.
     */
    private var mPresenceStatuses = emptyList<EPresenceStatus>()
    private val mObservable = SyncObservableDelegate<IPresenceStatusesObserver?>()

    fun shutdown() {
        accountEvents.detachObserver(mAccountsObserver)
    }

    val list: List<EPresenceStatus>
        get() = mPresenceStatuses

    val observable: IObservable<IPresenceStatusesObserver?>
        get() = mObservable

    /**
     * Settings are checked in priority order: Genband wins over passive presence, which wins over
     * having no active IM account. For example, with both features off and no active IM account,
     * the list is just Offline and DoNotDisturb.
     */
    private fun updatePresenceStatuses() {
        val genband = settings.getBool(ESetting.FeatureGenband)
        val passivePresence = settings.getBool(ESetting.FeaturePassivePresence)
        val noImAccounts = accountsController.getAccounts(AccountsFilter.ACTIVE_IM).isEmpty()
        val oldList = mPresenceStatuses

        if (genband) {
            mPresenceStatuses = listOf(
                EPresenceStatus.Connected,
                EPresenceStatus.Away,
                EPresenceStatus.OutToLunch,
                EPresenceStatus.Busy,
                EPresenceStatus.OnVacation,
                EPresenceStatus.DoNotDisturb,
                EPresenceStatus.AppearOffline
            )
        } else if (passivePresence) {
            mPresenceStatuses = listOf(
                EPresenceStatus.Available,
                EPresenceStatus.Away,
                EPresenceStatus.Busy,
                EPresenceStatus.DoNotDisturb,
                EPresenceStatus.AppearOffline
            )
        } else if (noImAccounts) {
            mPresenceStatuses = listOf(
                EPresenceStatus.Offline,
                EPresenceStatus.DoNotDisturb
            )
        } else {
            mPresenceStatuses = listOf(
                EPresenceStatus.Available,
                EPresenceStatus.Away,
                EPresenceStatus.Busy,
                EPresenceStatus.DoNotDisturb,
                EPresenceStatus.OnThePhone,
                EPresenceStatus.AppearOffline
            )
        }

        // List equality compares contents, so a repeated event that produces the same statuses
        // notifies no one.
        if (oldList != mPresenceStatuses) {
            mObservable.notifyObservers { it?.onPresenceListUpdated() }
        }
    }

    /**
     * Declared before the init block so it is already set when init attaches it; moving it below
     * init would attach an uninitialized observer.
     */
    private val mAccountsObserver: IAccountsCtrlObserver = object : IAccountsCtrlObserver {
        override fun onPrimaryAccountChanged(primaryAccount: Account?) {}
        override fun onAccountStatusChanged(account: Account?, isPushTunnel: Boolean) {
            updatePresenceStatuses()
        }

        override fun onAccountVMNumberChanged(voiceMail: VoiceMail?) {}
        override fun onAccountsChanged(changes: AccountsChangeInfo?) {
            updatePresenceStatuses()
        }

        override fun onServiceConnectionStatusChanged(connected: Boolean) {}
    }

    /**
     * Builds the first list before attaching, so the list is populated even if no account event
     * ever arrives. The observer is attached weakly and kept alive by this object's own field.
     */
    init {
        updatePresenceStatuses()
        this.accountEvents.attachWeakObserver(mAccountsObserver)
    }

    interface IPresenceStatusesObserver {
        fun onPresenceListUpdated()
    }
}
