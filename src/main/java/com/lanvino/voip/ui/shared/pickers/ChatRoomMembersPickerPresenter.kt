/*
 * Drives the chat room member picker on top of the generic advanced picker presenter. It creates a
 * provider that lists and searches XMPP buddies, and a chips provider that maps chip ids back to
 * buddies. While subscribed, it listens to buddy and network events. Buddy list updates and
 * connection changes refilter the list. Presence changes either refilter or fire PRESENCE_CHANGED
 * for matching rows. Callers adjust the list through setOnlineStatusFilter and setMembers, whose
 * provider setters refilter.
 */
package com.lanvino.voip.ui.shared.pickers

import android.support.annotation.MainThread

import com.lanvino.common.controller.buddy.BuddyAvailability
import com.lanvino.common.controller.contacts.buddy.Buddy
import com.lanvino.common.controller.contacts.buddy.IBuddyCtrlEvents
import com.lanvino.common.controller.contacts.buddy.IBuddyCtrlObserver
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.network.INetworkObserver
import com.lanvino.common.uiframework.presenters.IPresenterEventTypeEnum
import com.lanvino.common.uireusable.dataprovider.IChipsViewDataProvider
import com.lanvino.common.uireusable.dataprovider.IFilterableDataProvider
import com.lanvino.voip.ui.shared.pickers.generic.AbstractAdvancedPickerPresenter

class ChatRoomMembersPickerPresenter : AbstractAdvancedPickerPresenter<Buddy>()
{
    private val mNetworkModule = BriaGraph.networkModule

    private val mBuddyCtrlObserver = BuddyCtrlObserver()
    private val mNetworkObserver = NetworkObserver()

    /**
     * Built on the first chips request and then reused.
     */
    private val mChatRoomMembersPickerChipsProvider: ChatRoomMembersPickerChipsProvider by lazy { ChatRoomMembersPickerChipsProvider(BriaGraph.buddyCtrl) }

    enum class ChatRoomMembersPickerPresenterEvents : IPresenterEventTypeEnum {
        NETWORK_CONNECTION_LOST,
        PRESENCE_CHANGED;

        override fun getType(): IPresenterEventTypeEnum {
            return this
        }
    }

    override fun createDataProvider(): IFilterableDataProvider<Buddy>? {
        return ChatRoomMembersPickerProvider()
    }

    override fun getChipsDataProvider(): IChipsViewDataProvider<Buddy> {
        return mChatRoomMembersPickerChipsProvider
    }

    /**
     * The cast throws ClassCastException if dataProvider is not the ChatRoomMembersPickerProvider
     * that createDataProvider returns.
     */
    private fun getSpecificDataProvider(): ChatRoomMembersPickerProvider {
        return dataProvider as ChatRoomMembersPickerProvider
    }

    /**
     * Observers are attached after super.onSubscribe and detached in onUnsubscribe, so events
     * arrive only while subscribed.
     */
    @MainThread
    override fun onSubscribe() {
        super.onSubscribe()
        mObservables.buddy.attachWeakObserver(mBuddyCtrlObserver)
        mNetworkModule.attachWeakObserver(mNetworkObserver)
    }

    @MainThread
    override fun onUnsubscribe() {
        super.onUnsubscribe()
        mObservables.buddy.detachObserver(mBuddyCtrlObserver)
        mNetworkModule.detachObserver(mNetworkObserver)
    }

    /**
     * Assigning onlineStatus refilters through the provider's setter.
     */
    fun setOnlineStatusFilter(onlineStatus: BuddyAvailability) {
        getSpecificDataProvider().onlineStatus = onlineStatus
    }

    /**
     * Ids in this set are removed from the full list, so existing members are not offered again.
     */
    fun setMembers(fixedMembers: Set<String>) {
        getSpecificDataProvider().setAlreadyPresentBuddyIds(fixedMembers)
    }

    /**
     * Returns the list unchanged, with no extra background work.
     */
    override fun processDataInBackground(data: List<Buddy>): Any {
        return data
    }

    /**
     * Reference inequality on an enum constant behaves the same as !=.
     */
    fun isNetworkAvailable(): Boolean
    {
        return mNetworkModule.connectionType !== INetworkObserver.ENetworkType.NONE
    }

    inner class BuddyCtrlObserver : IBuddyCtrlObserver {

        override fun onBuddyListUpdated() {
            refilter()
        }

        override fun onBuddyFilterChanged(aBuddyFilterType: IBuddyCtrlEvents.EBuddyFilterType?) {}

        /**
         * With the Online filter, a presence change can add or remove the buddy, so the whole list
         * is refiltered. With other filters, only the rows showing this buddy are notified, using
         * the row index as the event value. For example, a buddy at rows 2 and 5 yields two
         * events, with 2 and 5.
         */
        override fun onBuddyPresenceChanged(buddy: Buddy) {

            if (getSpecificDataProvider().onlineStatus === BuddyAvailability.Online) {
                refilter()
            } else {
                //send event for each cell that contains this buddy (if present)
                val provider = dataProvider
                // Checks every row, so a buddy appearing more than once gets one event per row.
                for (i in 0 until provider.itemsCount) {
                    if (buddy.uniqueIdentifier == (provider.getItemAt(i) as Buddy).uniqueIdentifier) {
                        firePresenterEvent(ChatRoomMembersPickerPresenterEvents.PRESENCE_CHANGED, i.toLong())
                    }
                }
            }
        }
    }

    inner class NetworkObserver : INetworkObserver {

        /**
         * Connect and disconnect both refilter, so the list follows the new network state.
         */
        override fun onNetworkConnected(conType: INetworkObserver.ENetworkType?, cellType: INetworkObserver.EMobileType?) {
            refilter()
        }

        override fun onNetworkDisconnected() {
            refilter()
        }

        override fun onPhoneStateChanged(status: INetworkObserver.EPhoneMonitoring?) {}
    }
}
