/*
 * Supplies the buddy list to a filterable list view. The full set comes from the buddy controller
 * already sorted, with team members removed. A text query then narrows that set by first and last
 * name.
 */
package com.lanvino.common.controller.contacts.buddy.v2

import com.lanvino.common.controller.Controllers
import com.lanvino.common.controller.buddy.BuddyAvailability
import com.lanvino.common.controller.contacts.buddy.Buddy
import com.lanvino.common.controller.contacts.buddy.IBuddyCtrlEvents
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.uireusable.dataprovider.AbstractFilterableListDataProvider
import com.lanvino.common.uireusable.dataprovider.FilterQueryMatcher

/**
 * Data provider for buddies that are not team members
 */
class BuddyDataProvider : AbstractFilterableListDataProvider<Buddy>() {

    override fun provideFullDataSet(): List<Buddy> {
        // Only the controller's ONLINE filter maps to Online; any other filter type, null
        // included, shows all buddies.
        val currentFilter = if (Controllers.get().buddy.buddyFilterType == IBuddyCtrlEvents.EBuddyFilterType.ONLINE) {
            BuddyAvailability.Online
        } else {
            BuddyAvailability.All
        }
        return Controllers.get().buddy
                .getListOfBuddiesSorted(Buddy.EBuddyType.ALL, currentFilter)
                .filterNot {
                    // Buddies that the teams graph reports as team members are dropped after
                    // sorting, so the controller's order is kept.
                    BriaGraph.teams.isBuddyFromTeam(it)
                }
    }

    override fun provideFilteredDataSet(fullDataSet: List<Buddy>, query: String): MutableList<Buddy> {
        val filterQueryMatcher = FilterQueryMatcher(query)
        return fullDataSet
                .filter {
                    filterQueryMatcher.isMatch(it.firstName, it.lastName)
                }.toMutableList()
    }
}
