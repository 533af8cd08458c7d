/*
 * Supplies a filterable list holding only the buddies that belong to a team. The full set is the
 * sorted buddy list from the injected controller, narrowed to online buddies when the global
 * filter type is ONLINE, then kept only where the teams module confirms team membership. A text
 * query narrows that set further by first and last name. While a listener is attached, buddy-list,
 * presence and filter events from the observable all trigger a refilter.
 */
package com.lanvino.voip.ui.main.contacts

import com.lanvino.common.controller.Controllers
import com.lanvino.common.controller.buddy.BuddyAvailability
import com.lanvino.common.controller.contacts.buddy.Buddy
import com.lanvino.common.controller.contacts.buddy.IBuddyCtrlEvents
import com.lanvino.common.controller.contacts.buddy.IBuddyCtrlObserver
import com.lanvino.common.teams.TeamsModule
import com.lanvino.common.uireusable.dataprovider.AbstractFilterableListDataProvider
import com.lanvino.common.uireusable.dataprovider.FilterQueryMatcher
import com.lanvino.common.uireusable.dataprovider.IFilterableDataProvider
import com.lanvino.common.util.IObservable

class BriaXContactsListTeamBuddiesDataProvider(
        private val buddyCtrl: IBuddyCtrlEvents,
        private val buddyCtrlObservable: IObservable<IBuddyCtrlObserver>,
        private val teamsModule: TeamsModule
) : AbstractFilterableListDataProvider<Buddy>() {

    /**
     * Every event simply reruns refilter, whichever buddy or filter changed.
     */
    private var mBuddyCtrlObserver: IBuddyCtrlObserver = object: IBuddyCtrlObserver {
        override fun onBuddyListUpdated() {
            refilter()
        }

        override fun onBuddyPresenceChanged(buddy: Buddy?) {
            refilter()
        }

        override fun onBuddyFilterChanged(buddyFilterType: IBuddyCtrlEvents.EBuddyFilterType?) {
            refilter()
        }
    }

    override fun attachWeakListener(dataProviderListener: IFilterableDataProvider.DataProviderListener) {
        super.attachWeakListener(dataProviderListener)
        // refilter runs once on attach, before observing starts, so data is computed even if no
        // controller event follows.
        refilter()
        buddyCtrlObservable.attachWeakObserver(mBuddyCtrlObserver)
    }

    override fun detachWeakListener(dataProviderListener: IFilterableDataProvider.DataProviderListener) {
        super.detachWeakListener(dataProviderListener)
        buddyCtrlObservable.detachObserver(mBuddyCtrlObserver)
    }

    override fun provideFullDataSet(): List<Buddy> {
        val buddy = Controllers.get().buddy
        // The filter type comes from the global Controllers buddy controller, while the list
        // itself comes from the injected buddyCtrl. For example, ONLINE maps to Online, and any
        // other value maps to All.
        val availability = if(buddy.buddyFilterType == IBuddyCtrlEvents.EBuddyFilterType.ONLINE) BuddyAvailability.Online else BuddyAvailability.All
        return buddyCtrl.getListOfBuddiesSorted(Buddy.EBuddyType.ALL, availability).filter {
            teamsModule.isBuddyFromTeam(it)
        }
    }

    override fun provideFilteredDataSet(fullDataSet: List<Buddy>, query: String): List<Buddy> {
        // Each buddy is kept when the matcher accepts its first or last name for the query. The
        // result is returned as a mutable list.
        val matcher = FilterQueryMatcher(query)

        return fullDataSet.filter {
            matcher.isMatch(it.firstName, it.lastName)
        }.toMutableList()
    }
}
