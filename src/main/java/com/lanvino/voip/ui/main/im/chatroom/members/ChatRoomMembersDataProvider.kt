/*
 * Supplies a sorted, name-filterable list of chat room members and forwards buddy controller
 * changes to its own listeners. setBuddies stores the members and calls refilter, which is
 * inherited; the base class then uses the two overrides for the sorted full set and the
 * query-filtered subset. A buddy list update signals a full change, while a presence change
 * signals only the matching displayed row.
 */
package com.lanvino.voip.ui.main.im.chatroom.members

import com.lanvino.common.controller.contacts.ContactsSortBy
import com.lanvino.common.controller.contacts.buddy.Buddy
import com.lanvino.common.controller.contacts.buddy.BuddyComparator
import com.lanvino.common.controller.contacts.buddy.IBuddyCtrlEvents
import com.lanvino.common.controller.contacts.buddy.IBuddyCtrlObserver
import com.lanvino.common.controller.contacts.buddy.XmppBuddy
import com.lanvino.common.uireusable.dataprovider.AbstractFilterableListDataProvider
import com.lanvino.common.uireusable.dataprovider.FilterQueryMatcher
import com.lanvino.common.uireusable.dataprovider.IDataChangeListener
import com.lanvino.common.util.INotificationAction
import com.lanvino.common.util.IObservable
import com.lanvino.common.util.SyncObservableDelegate

class ChatRoomMembersDataProvider(
    private val buddyController: IBuddyCtrlEvents,
    private val contactsSortBy: ContactsSortBy,
    buddyObservable: IObservable<IBuddyCtrlObserver>
) : AbstractFilterableListDataProvider<XmppBuddy>() {

    /**
     * Listeners registered through getObservable receive the dataChanged and itemChanged
     * notifications raised below.
     */
    private val mObservers = SyncObservableDelegate<IDataChangeListener>()

    fun getObservable(): IObservable<IDataChangeListener> {
        return mObservers
    }

    /**
     * Declared before the init block, so it is already initialized when attached there, and this
     * field keeps a strong reference to it.
     */
    private val mBuddyCtrlObserver = object : IBuddyCtrlObserver {
        override fun onBuddyListUpdated() {
            mObservers.notifyObservers(INotificationAction<IDataChangeListener> { it.dataChanged() })
        }

        override fun onBuddyPresenceChanged(buddy: Buddy) {
            // Searches the displayed rows, not the stored list, so a member hidden by the query
            // gives -1 and sends no notification.
            val position: Int = mDisplayedData.indexOfFirst { (it as XmppBuddy).buddy == buddy }
            if (position >= 0) {
                mObservers.notifyObservers(INotificationAction<IDataChangeListener> { it.itemChanged(position) })
            }
        }

        override fun onBuddyFilterChanged(aBuddyFilterType: IBuddyCtrlEvents.EBuddyFilterType?) {}
    }

    private var buddies: List<XmppBuddy> = emptyList()

    init {
        buddyObservable.attachWeakObserver(mBuddyCtrlObserver)
    }

    fun setBuddies(buddies: List<XmppBuddy>) {
        this.buddies = buddies
        refilter()
    }

    override fun provideFullDataSet(): List<XmppBuddy> {
        // Returns a new sorted copy on each call and leaves the stored list unchanged.
        return buddies.sortedWith(BuddyComparator(contactsSortBy))
    }

    override fun provideFilteredDataSet(fullDataSet: List<XmppBuddy>, query: String): List<XmppBuddy> {
        val matcher = FilterQueryMatcher(query)
        return fullDataSet.filter {
            // A member is kept only when the matcher accepts its first and last name.
            matcher.isMatch(it.firstName, it.lastName)
        }.toMutableList()
    }
}
