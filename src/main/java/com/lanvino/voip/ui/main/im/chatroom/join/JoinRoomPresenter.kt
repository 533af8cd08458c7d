/*
 * Lists server chat rooms, filters them by a search string and joins the user's selection using
 * the first XMPP account. The constructor subscribes to room-list changes, which re-run the
 * filter, and to chat-room errors, which end a pending join with an error event. joinSelectedRooms
 * stores the awaited room JIDs in waitingForJoin, then sends one join request for all rooms. For
 * several rooms it fires GO_UP at once; for one room it waits for the next room-added emission and
 * fires GO_TO with that room's id. Results reach the view only through firePresenterEvent.
 */
package com.lanvino.voip.ui.main.im.chatroom.join

import com.lanvino.common.controller.Controllers
import com.lanvino.common.controller.accounts.AccountsFilter
import com.lanvino.common.controller.settings.core.Settings
import com.lanvino.common.uiframework.presenters.AbstractPresenter
import com.lanvino.common.uiframework.presenters.IPresenterEventTypeEnum
import com.lanvino.common.uireusable.dataprovider.IFilterableDataProvider
import com.lanvino.common.util.Log
import com.lanvino.voip.R
import com.rendator.sdk.XmppAccount
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class JoinRoomPresenter : AbstractPresenter() {

    private var disposable: CompositeDisposable = CompositeDisposable()
    var title: String = getString(R.string.tJoinRooms)
    var activeFilter: String
    val dataProvider: JoinRoomsDataProvider
    var waitingForRoomCreation: String = ""
    /**
     * Holds the cleaned JIDs of rooms whose join is still pending; error events are matched
     * against it by chat key, and it is cleared once any outcome is reported.
     */
    val waitingForJoin: MutableList<String> = ArrayList()
    var adapterState: JoinRoomAdapter.State = JoinRoomAdapter.State()
        private set
    private val dataProviderListener: IFilterableDataProvider.DataProviderListener = object : IFilterableDataProvider.DataProviderListener {
        override fun onDataLoaded(isEmpty: Boolean) {
            firePresenterEvent(Events.DATA_LOADED, isEmpty)
        }

        override fun onDataLoading() {
        }
    }

    val settings: Settings
        get() = Settings.get(getContext())

    enum class Events : IPresenterEventTypeEnum {
        DATA_LOADED, DATA_LOADING, ERROR_JOINING_THE_ROOM, GO_UP, GO_TO;

        override fun getType(): IPresenterEventTypeEnum { return this }
    }

    init {
        dataProvider = JoinRoomsDataProvider(Controllers.get().im.imData.chatRoomRepo)

        // Sampling passes on at most the latest change in each two-second window, so a burst of
        // list updates causes a single refilter; stream errors are swallowed.
        disposable.add(Controllers.get().im.imData.chatRoomRepo.onServerRoomListChangedObservable
                .sample(2, TimeUnit.SECONDS, Schedulers.computation())
                .subscribe(
                        { dataProvider.refilter() },
                        {  })
        )

        disposable.add(Controllers.get().im.chatApi.chatRoomApi.onErrorEventObservable
                .subscribe(
                        {
                            // Only an error for a pending room is reported, and the whole set is
                            // cleared so further errors from the same batch do not fire again.
                            if(waitingForJoin.contains(it.chatKey)) {
                                waitingForJoin.clear()
                                firePresenterEvent(Events.ERROR_JOINING_THE_ROOM, it.chatKey)
                            }
                        },
                        {  })
        )
        dataProvider.attachWeakListener(dataProviderListener)
        activeFilter = ""
    }

    fun initialize() {
        // Resets the search; filterBy also turns a null search string into "" for activeFilter.
        filterBy("")
        adapterState = JoinRoomAdapter.State()
    }

    fun updateList() {
        Controllers.get().im.chatApi.updateRoomList(false)
    }

    fun filterBy(searchString: String?) {
        dataProvider.filter(searchString)
        activeFilter = searchString ?: ""
    }

    fun joinSelectedRooms(selectedRooms: List<String>) {
        // Only the first account matching the XMPP filter is used; with none, the whole method
        // does nothing.
        val xmppAccount: XmppAccount? = Controllers.get().accounts.getAccounts(AccountsFilter.XMPP)
                .getOrNull(0)
                ?.let { Controllers.get().im.chatApi.getXmppAccount(it) }

        if (xmppAccount != null) {
            val localRoomInfoList = selectedRooms
                    .mapNotNull { dataProvider.getByRoomKey(it) }
                    .toMutableList()
            waitingForJoin.addAll(localRoomInfoList.map { it.cleanedJid })
            Controllers.get().im.chatApi.chatRoomApi.joinRooms(localRoomInfoList, xmppAccount)
            // The branch counts selected keys, not resolved rooms: two keys with only one resolved
            // still go up without waiting.
            if (selectedRooms.size > 1) {
                waitingForJoin.clear()
                firePresenterEvent(Events.GO_UP)
            } else {
                disposable.add(Controllers.get().im.imData.chatRoomRepo.onRoomAddedObservable
                        .firstOrError()
                        .subscribe(
                                {
                                    if (it.isNotEmpty()) {
                                        Log.d(TAG, "OnRoomJoined: ${it[0].chatKey} name: ${it[0].name}")
                                        waitingForJoin.clear()
                                        firePresenterEvent(Events.GO_TO, it[0].id)
                                    } else {
                                        waitingForJoin.clear()
                                        firePresenterEvent(Events.GO_UP)
                                    }
                                },
                                {
                                    waitingForJoin.clear()
                                    firePresenterEvent(Events.GO_UP)
                                }
                        ))
            }
        }
    }

    fun getRoomInfoFor(accId: String, chatKey: String) {
        // The room info is not returned here; the call only asks chatRoomApi to fetch it.
        Controllers.get().im.chatApi.chatRoomApi.getRoomInfo(accId, chatKey)
    }

    companion object {
        private val TAG = "JoinRoomPresenter"
    }
}
