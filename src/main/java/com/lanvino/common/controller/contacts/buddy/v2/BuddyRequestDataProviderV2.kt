/*
 * Feeds pending buddy requests from the presence controller into a filterable person list. It
 * registers as a presence observer when it is built. It rebuilds the list with refilter whenever
 * the request count changes, and its other presence callbacks do nothing. Both the full set and
 * the filtered set read the controller's request list directly, so a text query returns the same
 * list as no query.
 */
package com.lanvino.common.controller.contacts.buddy.v2

import com.lanvino.common.controller.buddy.BuddyAvailability
import com.lanvino.common.controller.presence.IPresenceCtrlEvents
import com.lanvino.common.controller.presence.IPresenceCtrlObserver
import com.lanvino.common.controller.presence.OwnPresence
import com.lanvino.common.controller.presence.refactoring.EPresenceStatus
import com.lanvino.common.uireusable.dataprovider.AbstractFilterableListDataProvider
import com.lanvino.common.uireusable.dataprovider.IContactActionDataProvider
import com.lanvino.common.uireusable.dataprovider.IExtendedFilterableDataProvider
import com.lanvino.common.uireusable.datatypes.IPersonListItem
import com.lanvino.common.util.IObservable

class BuddyRequestDataProviderV2(
        val mIPresenceCtrlEvents: IPresenceCtrlEvents,
        val mIPresenceCtrlObserver: IObservable<IPresenceCtrlObserver>) : AbstractFilterableListDataProvider<IPersonListItem>(),
        IContactActionDataProvider<IPersonListItem>, IPresenceCtrlObserver {

    init {
        // Registration happens in the constructor, so each instance gets presence callbacks from
        // the moment it exists.
        mIPresenceCtrlObserver.attachWeakObserver(this)
    }

    override fun removeActiveItem(position: Int?) {
        TODO("not implemented")
    }

    override fun initializeLoadingData() {
        initialize()
    }

    override fun attachWeakListenerV2(iExtendedFilterableDataProvider: IExtendedFilterableDataProvider) {
        // Passes the listener straight to the base registration and, unlike V2BuddyDataProvider,
        // keeps no reference of its own.
        super.attachWeakListener(iExtendedFilterableDataProvider)
    }

    override fun provideFullDataSet(): List<IPersonListItem> {
        return mIPresenceCtrlEvents.buddyRequestsList
    }

    override fun provideFilteredDataSet(fullDataSet: MutableList<IPersonListItem>, query: String): List<IPersonListItem> {
        return mIPresenceCtrlEvents.buddyRequestsList
    }

    override fun filterDataProvider(query: CharSequence) {

    }

    override fun filterDataProvider(subFilter: BuddyAvailability?) {
    }

    override fun onPresenceUpdate(presence: OwnPresence?, previousPresence: OwnPresence?) {

    }

    override fun onRemoteEndPresenceChanged(accId: String?, remoteAddr: String?, presenceStatus: EPresenceStatus?, presenceMsg: String?) {

    }

    override fun onSubscriptionRequest() {

    }

    override fun onBuddyRequestNumberChanged(newRequestCount: Int, allRequestsCount: Int) {
        // Any change in the request counts reloads the whole list through the base class rather
        // than updating single rows.
        refilter()
    }
}
