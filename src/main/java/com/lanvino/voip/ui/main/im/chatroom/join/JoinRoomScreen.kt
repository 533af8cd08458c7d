/*
 * Shows a searchable list of chat rooms in which several can be selected, and publishes the
 * selected ids as the screen's result. In onCreate the screen subscribes to its presenter and
 * builds the adapter on the presenter's settings, data provider and adapter state. Presenter
 * events then switch between the list and an info text, or navigate. Search input is passed to the
 * presenter's filter. Search, adapter and scroll state are saved into the state bundle and
 * restored in onCreate once the adapter and layout manager exist.
 */
package com.lanvino.voip.ui.main.im.chatroom.join

import android.os.Bundle
import android.os.Parcelable
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.MenuItem
import android.view.View
import android.widget.TextView

import com.lanvino.common.uiframework.annotations.Inject
import com.lanvino.common.uiframework.annotations.Layout
import com.lanvino.common.uiframework.annotations.Menu
import com.lanvino.common.uiframework.lists.recycler.AbstractMultiSelectRecyclerAdapter
import com.lanvino.common.uiframework.lists.recycler.OnRecyclerItemClickListener
import com.lanvino.common.uiframework.presenters.IPresenterEvent
import com.lanvino.common.uiframework.screens.AbstractScreen
import com.lanvino.common.uireusable.CustomSearchView
import com.lanvino.common.util.Log
import com.lanvino.voip.R
import com.lanvino.voip.ui.main.misc.EScreenList

@Layout(R.layout.join_room_screen)
@Menu(R.menu.join_room_menu)
class JoinRoomScreen : AbstractScreen<JoinRoomPresenter>() ,
    OnRecyclerItemClickListener{


    @Inject(R.id.join_room_screen_info)
    private lateinit var mInfo: TextView

    @Inject(R.id.join_room_screen_recycler_view)
    private lateinit var mList: RecyclerView

    @Inject(col = false, id = R.id.join_room_screen_search_view)
    private lateinit var mSearchView: CustomSearchView

    private lateinit var mAdapter: JoinRoomAdapter

    private lateinit var mLinearLayoutManager: LinearLayoutManager


    /**
     * Adapter rows use this to request room details. It only forwards to the presenter, and
     * presenter is read each time a call arrives.
     */
    private val mJoinRoomAdapterCallback: JoinRoomAdapter.JoinRoomAdapterCallback =
        object : JoinRoomAdapter.JoinRoomAdapterCallback {

            override fun getRoomInfoFor(accId: String, chatKey: String) {
                presenter.getRoomInfoFor(accId, chatKey)
            }
        }

    override fun getPresenterClass(): Class<out JoinRoomPresenter> {
        return JoinRoomPresenter::class.java
    }


    override fun onPresenterEvent(e: IPresenterEvent<*, *>) {
        val event = e.type as JoinRoomPresenter.Events
        Log.d(TAG, "OnPresenterEvent " + event.name)
        when (event) {
            JoinRoomPresenter.Events.GO_UP -> mCoordinator.flow().goUp()
            // A failed join shows a toast and then leaves the screen.
            JoinRoomPresenter.Events.ERROR_JOINING_THE_ROOM ->{
                toastLong(R.string.tErrorJoiningChatRoom)
                mCoordinator.flow().goUp()
            }
            JoinRoomPresenter.Events.DATA_LOADING -> {
                mList.visibility = View.GONE
                mInfo.visibility = View.VISIBLE
                mInfo.text = getString(R.string.tLoading)
            }
            JoinRoomPresenter.Events.DATA_LOADED -> {
                // A DATA_LOADED event with null data leaves both views as they were.
                if (e.data != null) {
                    // data tells whether the loaded list is empty
                    if (e.data as Boolean) {
                        mList.visibility = View.GONE
                        mInfo.visibility = View.VISIBLE
                        // An empty result with no active filter means there are no rooms at all.
                        // With a filter such as "abc" it means the search matched nothing.
                        val infoTextId = if (presenter.activeFilter.isEmpty()) {
                            R.string.tEmptyRoomList
                        } else {
                            R.string.tNoResults
                        }
                        mInfo.text = getString(infoTextId)
                    } else {
                        Log.d(TAG, "DATA CHANGED!")
                        mList.visibility = View.VISIBLE
                        mInfo.visibility = View.GONE
                        // For a non-empty result the list is shown and the adapter is told to
                        // re-read the shared data provider.
                        mAdapter.notifyDataChanged()
                    }
                }
            }
            JoinRoomPresenter.Events.GO_TO -> {
                // The room id is passed as a Long under "CHAT_ROOM" to the conversation screen.
                val bundle = Bundle(1)
                bundle.putLong("CHAT_ROOM", e.data as Long)
                mCoordinator.flow()
                    .withBundle(bundle)
                    .goTo(EScreenList.CONVERSATION)
            }
        }
    }

    override fun onStart(args: Bundle?) {
        super.onStart(args)
        // The list is reloaded on every start, including after state was restored.
        presenter.updateList()
    }

    /**
     * Visibility here depends only on the provider's item count. The info text is not changed, so
     * whatever text the last event set stays.
     */
    fun updateVisibilities(){
        if (presenter.dataProvider.itemsCount > 0) {
            mList.visibility = View.VISIBLE
            mInfo.visibility = View.GONE
        } else {
            mList.visibility = View.GONE
            mInfo.visibility = View.VISIBLE
        }
    }

    override fun onRestoreState(stateBundle: Bundle) {
        super.onRestoreState(stateBundle)
    }

    override fun onCreate(args: Bundle?) {
        super.onCreate(args)
        // The presenter is initialized only when no adapter state was saved, so a recreated screen
        // skips it.
        if (args == null || !args.containsKey(ADAPTER_STATE)) {
            presenter.initialize()
        }
        // This subscription is paired with the unsubscribe in onDestroy.
        presenter.subscribe(this)

        mLinearLayoutManager = LinearLayoutManager(activity)
        mList.layoutManager = mLinearLayoutManager

        mAdapter = JoinRoomAdapter(
            presenter.settings,
            mList,
            mJoinRoomAdapterCallback,
            presenter.dataProvider,
            presenter.adapterState
        )

        mAdapter.selectionMode = AbstractMultiSelectRecyclerAdapter.SelectionMode.Multi
        mAdapter.setOnItemClickListener(this)
        mList.adapter = mAdapter
        // This call must come after mAdapter and mLinearLayoutManager are assigned, because
        // restoreState writes into both and lateinit fields throw if read unassigned.
        restoreState(args)

        mSearchView.setEventHandler(object : CustomSearchView.EventHandler {

            override fun searchFor(searchField: String?) {
                presenter.filterBy(searchField)
            }

            override fun onOpened() {
            }

            override fun onClear() {
                // Clearing the search resets the presenter's filter to the empty string.
                presenter.filterBy("")
            }

            override fun onClosed() {
            }

        })
        mSearchView.setDelayedSearchInterval(0)



    }

    fun restoreState(stateBundle: Bundle?){
        if (stateBundle != null) {
            var tmp = stateBundle.getBundle(SEARCH_STATE)
            if (tmp != null) {
                mSearchView.restoreState(tmp)
            }
            tmp = stateBundle.getBundle(ADAPTER_STATE)
            if (tmp != null) {
                mAdapter.restoreState(tmp)
            }
            // When no scroll state was saved, the key lookup returns null and that null is passed
            // to the layout manager.
            val linLayParcelable = stateBundle.getParcelable<Parcelable>(KEY_LINEAR_LAYOUT_STATE)
            mLinearLayoutManager.onRestoreInstanceState(linLayParcelable)
        }
    }

    override fun onDestroy(isTroyed: Boolean) {
        // The screen unsubscribes before the base teardown, so the presenter stops delivering
        // events to it first.
        presenter.unsubscribe()
        super.onDestroy(isTroyed)
    }

    override fun onSaveState(outState: Bundle) {
        super.onSaveState(outState)
        // These keys must match the ones read in restoreState and the ADAPTER_STATE check in
        // onCreate.
        outState.putBundle(ADAPTER_STATE, mAdapter.saveState())
        outState.putParcelable(KEY_LINEAR_LAYOUT_STATE, mLinearLayoutManager.onSaveInstanceState())
        outState.putBundle(SEARCH_STATE, mSearchView.saveState())
    }

    override fun onResume() {
        super.onResume()
        // On each resume, list or info visibility is recomputed from the current item count.
        updateVisibilities()
    }

    override fun onPause(isFinishing: Boolean) {
        super.onPause(isFinishing)

    }


    override fun onMenuItemClick(item: MenuItem?): Boolean {
        when (item?.itemId) {
            // With nothing selected, no result is published and a toast is shown instead. Either
            // way, this branch falls through to super.onMenuItemClick.
            R.id.join_room_mi_add -> if (mAdapter.getSelectedIds().size > 0) {
                val bundle = Bundle()
                // The selected ids are copied into an ArrayList because putStringArrayList only
                // accepts that type.
                bundle.putStringArrayList(JOINED_ROOMS, java.util.ArrayList(mAdapter.getSelectedIds()))
                publishResult(bundle);
                // The hosting dialog is closed only when the screen is shown inside one.
                if (isInsideDialog) {
                    dismissScreenHolderDialog()
                }
            }
            else {
                toastLong(getString(R.string.tNoRoomSelected))
            }
            // The search item returns true directly, unlike the add item, which goes on to the
            // base handler.
            R.id.join_room_mi_search -> {
                mSearchView.open(true)
                return true
            }
        }
        return super.onMenuItemClick(item)
    }

    override fun getTitle(): String? {
        return presenter.title
    }

    /**
     * Row taps do nothing in the screen itself.
     */
    override fun onItemClick(item: View?, index: Int) {

    }

    private companion object {

        private const val TAG = "JoinRoomScreen"

        private var SEARCH_STATE = "JOIN_ROOM_SCREEN_SEARCH_STATE"

        /**
         * This is the key under which the selected room ids are put in the published result
         * bundle.
         */
        const val JOINED_ROOMS = "JOINED_ROOMS"

        private const val KEY_LINEAR_LAYOUT_STATE = "LINEAR_LAYOUT_STATE"

        private const val ADAPTER_STATE = "ADAPTER_STATE"
    }





}
