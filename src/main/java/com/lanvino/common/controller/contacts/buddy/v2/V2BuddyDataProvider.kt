/*
 * Supplies non-team buddies to a filterable person list, narrowed by availability and by a name
 * query. It observes the buddy controller from construction. Buddy list updates and availability
 * changes rebuild the data through refilter, while presence changes notify the listener about one
 * row. attachWeakListenerV2 must run before a presence update matches a shown buddy, because the
 * listener field is set only there.
 */
package com.lanvino.common.controller.contacts.buddy.v2

import com.lanvino.common.controller.buddy.BuddyAvailability
import com.lanvino.common.controller.contacts.buddy.Buddy
import com.lanvino.common.controller.contacts.buddy.IBuddyCtrlEvents
import com.lanvino.common.controller.contacts.buddy.IBuddyCtrlObserver
import com.lanvino.common.controller.contacts.buddy.IExtendedBuddyCtrlObserver
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.uireusable.dataprovider.AbstractFilterableListDataProvider
import com.lanvino.common.uireusable.dataprovider.FilterQueryMatcher
import com.lanvino.common.uireusable.dataprovider.IContactActionDataProvider
import com.lanvino.common.uireusable.dataprovider.IExtendedFilterableDataProvider
import com.lanvino.common.uireusable.datatypes.IPersonListItem
import com.lanvino.common.util.IObservable

/**
 * Data provider for buddies that are not team members, filterable by availability
 */
class V2BuddyDataProvider(
        val iBuddyCtrlEvents: IBuddyCtrlEvents,
        val iBuddyObservable: IObservable<IBuddyCtrlObserver>) : AbstractFilterableListDataProvider<IPersonListItem>(),
        IExtendedBuddyCtrlObserver,
        IContactActionDataProvider<IPersonListItem> {

    /**
     * This availability is passed to the controller on every full reload; change it through
     * filterDataProvider(BuddyAvailability) so the list is rebuilt.
     */
    var buddyFilterType = BuddyAvailability.All
    private lateinit var iBuddyDataProviderListener: IExtendedFilterableDataProvider

    init {
        iBuddyObservable.attachWeakObserver(this)
    }

    override fun removeActiveItem(position: Int?) {
        // A null position throws here; removeItemAt below is what runs.
        removeItemAt(position!!)
    }

    override fun initializeLoadingData() {
        initialize()
    }

    override fun provideFullDataSet(): List<IPersonListItem> {
        // The controller does the sorting and the availability cut; team members are then removed
        // without changing that order.
        return iBuddyCtrlEvents.getListOfBuddiesSorted(Buddy.EBuddyType.ALL, buddyFilterType)
                .filterNot {
                    BriaGraph.teams.isBuddyFromTeam(it)
                }
    }

    override fun provideFilteredDataSet(fullDataSet: MutableList<IPersonListItem>, query: String): MutableList<IPersonListItem> {
        val filterQueryMatcher = FilterQueryMatcher(query)
        return fullDataSet
                .filter {
                    filterQueryMatcher.isMatch(it.firstName, it.lastName)
                }.toMutableList()
    }

    fun removeItemAt(position: Int) {
        // Positions at or past the item count are ignored; for example, position 5 with five items
        // does nothing.
        if (itemsCount > position) {
            val buddy: Buddy = getItemAt(position) as Buddy
            if (buddy.buddy != null) {
                // This does not change mDisplayedData itself; the row stays until a refilter, such
                // as one from onBuddyListUpdated.
                iBuddyCtrlEvents.removeBuddy(buddy.accountNickname, buddy.buddy.imAddress, true)
            }
        }
    }

    override fun onBuddyRemoved(buddy: Buddy) {
        TODO("not implemented")
    }

    override fun onBuddyPresenceChanged(buddy: Buddy?) {
        mDisplayedData.firstOrNull {
            // A null buddy compares identifiers against false, so it matches no row and nothing is
            // notified.
            it.uniqueIdentifier == (buddy?.uniqueIdentifier ?: false)
        }?.let {
            // Only the changed row is reported, by its index in the displayed filtered list rather
            // than in the full set.
            iBuddyDataProviderListener.updatedItem(mDisplayedData.indexOf(it))
        }
    }

    override fun onBuddyFilterChanged(aBuddyFilterType: IBuddyCtrlEvents.EBuddyFilterType?) {
    }

    override fun onBuddyListUpdated() {
        refilter()
    }

    override fun attachWeakListenerV2(iExtendedFilterableDataProvider: IExtendedFilterableDataProvider) {
        attachWeakListener(iExtendedFilterableDataProvider)
        iBuddyDataProviderListener = iExtendedFilterableDataProvider
    }

    override fun filterDataProvider(query: CharSequence) {
        filterData(query)
    }

    override fun filterDataProvider(buddyAvailability: BuddyAvailability) {
        // The new availability is stored before refilter so the reload uses it.
        buddyFilterType = buddyAvailability
        refilter()
    }
}
