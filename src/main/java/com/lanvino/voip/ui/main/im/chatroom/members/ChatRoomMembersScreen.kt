/*
 * Shows the members of one chat room in a searchable list and turns presenter events into screen
 * changes. onCreate subscribes to the presenter and passes it the room id from the bundle. It then
 * builds the adapter from the presenter's settings, data provider and adapter state, plus two
 * inner handlers for adapter queries and row actions. Search text goes to presenter.filterBy. The
 * presenter answers through onPresenterEvent, which switches between the progress bar, the list
 * and the info text, and opens other screens or dialogs. The list scroll position and the search
 * view state are saved in onSaveState and restored in onCreate.
 */
package com.lanvino.voip.ui.main.im.chatroom.members

import android.app.Dialog
import android.os.Bundle
import android.os.Parcelable
import android.support.annotation.MainThread
import android.support.design.widget.FloatingActionButton
import android.support.v7.app.AlertDialog
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.MenuItem
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView

import com.lanvino.common.controller.contacts.buddy.XmppBuddy
import com.lanvino.common.controller.im.ImpsUtils
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.ui.CreateDialogThreadCheck
import com.lanvino.common.uiframework.annotations.Clickable
import com.lanvino.common.uiframework.annotations.Inject
import com.lanvino.common.uiframework.annotations.Layout
import com.lanvino.common.uiframework.annotations.Menu
import com.lanvino.common.uiframework.dialogs.ScreenHolderDialog
import com.lanvino.common.uiframework.presenters.IPresenterEvent
import com.lanvino.common.uiframework.screens.AbstractScreen
import com.lanvino.common.uiframework.screens.IScreenEnum
import com.lanvino.common.uireusable.CustomSearchView
import com.lanvino.common.util.Log
import com.lanvino.voip.R
import com.lanvino.voip.ui.main.misc.EScreenList
import com.lanvino.voip.ui.shared.helpers.setVisible

@Layout(R.layout.chat_room_members_screen)
@Menu(R.menu.chat_room_members_menu)
class ChatRoomMembersScreen
    : AbstractScreen<ChatRoomMembersPresenter>()
{

    // TAG labels log lines. The two private keys name entries in the saved state bundle and must
    // match between onSaveState and onCreate.
    companion object {
        private const val TAG = "ChatRoomMembersScreen"
        private const val LINEAR_LAYOUT_STATE = "LINEAR_LAYOUT_STATE"
        private const val SEARCH_STATE = "SEARCH_STATE"

        /**
         * Public so that whoever opens this screen can put the room id in its bundle. parseBundle
         * reads it with getLong.
         */
        const val KEY_CHAT_ROOM_ID = "KEY_CHAT_ROOM_ID"
    }

    // Visible only between DATA_LOADING and DATA_LOADED.
    @Inject(fore = ESetting.ColorBrandTint, id = R.id.chat_room_members_progress_bar)
    private lateinit var mProgressBar: ProgressBar

    @Inject(col = false, id = R.id.chat_room_members_screen_search_view)
    private lateinit var mSearchView: CustomSearchView

    @Inject(R.id.chat_room_members_screen_recycler_view)
    private lateinit var mRecyclerView: RecyclerView

    // Replaces the list when loaded data is empty. Its text depends on whether the search view is
    // open at that moment.
    @Inject(R.id.chat_room_members_screen_info)
    private lateinit var mInfo: TextView

    // Its clicks reach onClick below, which matches this view's id.
    @Inject(back = ESetting.ColorBrandDefault, id = R.id.chat_room_members_screen_add_member)
    @Clickable
    private lateinit var mAddMember: FloatingActionButton

    // Both are assigned in onCreate. onSaveState reads the layout manager, so saving before
    // onCreate would fail on the uninitialised lateinit.
    private lateinit var mLinearLayoutManager: LinearLayoutManager
    private lateinit var mAdapter: ChatRoomMembersAdapter

    override fun getPresenterClass(): Class<ChatRoomMembersPresenter> {
        return ChatRoomMembersPresenter::class.java
    }

    override fun getTitle(): String? {
        return getString(R.string.tChatRoomMembers)
    }

    override fun onCreate(stateBundle: Bundle?) {
        super.onCreate(stateBundle)
        presenter.subscribe(this)
        // On first creation the bundle carries KEY_CHAT_ROOM_ID. The same bundle is then used
        // below to restore saved view state.
        parseBundle(stateBundle)
        mLinearLayoutManager = LinearLayoutManager(activity)
        mRecyclerView.setLayoutManager(mLinearLayoutManager)
        mAdapter = ChatRoomMembersAdapter(
                presenter.settings,
                mRecyclerView,
                QueriesHandlerImpl(),
                ActionsHandlerImpl(),
                presenter.dataProvider,
                presenter.adapterState
        )
        mRecyclerView.adapter = mAdapter
        // Restoring only happens with a bundle. A missing layout entry yields null and is skipped
        // by the let.
        if (stateBundle != null) {
            val layoutState = stateBundle.getParcelable<Parcelable>(LINEAR_LAYOUT_STATE)
            layoutState?.let { mLinearLayoutManager.onRestoreInstanceState(it) }
            mSearchView.restoreState(stateBundle.getBundle(SEARCH_STATE))
        }
        // Only searchFor acts: each search string, possibly null, becomes a presenter filter.
        // Open, close and clear do nothing here.
        mSearchView.setEventHandler(
                object : CustomSearchView.EventHandler {
                    override fun onOpened() {}
                    override fun onClosed() {}
                    override fun onClear() {}
                    override fun searchFor(searchString: String?) {
                        presenter.filterBy(searchString)
                    }
                }
        )
        // A zero interval sets no delay between typing and the searchFor call.
        mSearchView.setDelayedSearchInterval(0)
    }

    // A new configuration bundle can carry a room id again, so it is re-parsed the same way as in
    // onCreate.
    override fun onNewConfig(stateBundle: Bundle?) {
        super.onNewConfig(stateBundle)
        parseBundle(stateBundle)
    }

    // A null bundle, or one without the room id key, leaves the presenter's room unchanged.
    private fun parseBundle(stateBundle: Bundle?) {
        val stateBundle = stateBundle ?: return
        if (stateBundle.containsKey(KEY_CHAT_ROOM_ID)) {
            presenter.initForRoom(stateBundle.getLong(KEY_CHAT_ROOM_ID))
        }
    }

    // Unsubscribing before the superclass teardown undoes the subscribe made in onCreate.
    override fun onDestroy(needDestroyView: Boolean) {
        presenter.unsubscribe()
        super.onDestroy(needDestroyView)
    }

    override fun onStart(stateBundle: Bundle?) {
        super.onStart(stateBundle)
    }

    override fun onStop(needDestroyView: Boolean) {
        // This only runs when the view is being destroyed. The search view is closed and no longer
        // holds the anonymous handler, which refers to this screen's presenter.
        if (needDestroyView) {
            mSearchView.close()
            mSearchView.setEventHandler(null)
        }
        super.onStop(needDestroyView)
    }

    override fun onSaveState(outBundle: Bundle) {
        // These entries are what onCreate reads back under LINEAR_LAYOUT_STATE and SEARCH_STATE.
        outBundle.putParcelable(LINEAR_LAYOUT_STATE, mLinearLayoutManager.onSaveInstanceState())
        outBundle.putBundle(SEARCH_STATE, mSearchView.saveState())
        super.onSaveState(outBundle)
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause(needDestroyView: Boolean) {
        super.onPause(needDestroyView)
    }

    // screen stuff

    private val PHONE_ITEM_ACTIONS_DIALOG = 13631493

    // Receives the answer of the number chooser opened for SHOW_NUMBER_CHOOSER_FOR_CALL. Either
    // string may be null if the key is absent. The superclass is called for every screen, handled
    // or not.
    override fun onNewMessage(resultBundle: Bundle, screen: IScreenEnum) {
        when(screen) {
            EScreenList.CHOOSE_NUMBER_OF_XMPP_BUDDY -> {
                val buddyKey = resultBundle.getString("RESULT_BUDDY_KEY")
                val selectedNumber = resultBundle.getString("RESULT_SELECTED_NUMBER")
                presenter.callXmppNumber(buddyKey, selectedNumber)
            }
        }
        super.onNewMessage(resultBundle, screen)
    }

    // Builds the dialog that hosts the number chooser started by showScreenForResult. It is a
    // minimum-size dialog without a title, and the caller's bundle is forwarded so the chooser
    // gets IN_BUDDY_KEY.
    override fun createDialogForResult(screen: IScreenEnum, stateBundle: Bundle): ScreenHolderDialog? {
        if (screen === EScreenList.CHOOSE_NUMBER_OF_XMPP_BUDDY) {

            val builder = ScreenHolderDialog.builder(activity)
                    .screen(EScreenList.CHOOSE_NUMBER_OF_XMPP_BUDDY)
                    .style(ScreenHolderDialog.DIALOG_MIN_SIZE)
                    .showTitle(false)
                    .bundle(stateBundle)
            return builder.build()
        }
        return super.createDialogForResult(screen, stateBundle)
    }

    // The id comes from showPhoneItemActionsDialog. Its bundle, holding KEY_CONTACT_NAME and
    // KEY_PHONE_NUMBER, is handed to the PHONE_ACTION_SELECT screen shown as a bottom sheet.
    @MainThread
    protected override fun createDialog(id: Int, stateBundle: Bundle?): Dialog? {
        when (id) {

            PHONE_ITEM_ACTIONS_DIALOG -> {

                val builder = ScreenHolderDialog.builder(activity)
                        .screen(EScreenList.PHONE_ACTION_SELECT)
                        .bottomSheet()
                        .bundle(stateBundle)

                return builder.build()
            }

        }
        return super.createDialog(id, stateBundle)
    }


    // menu
    override fun onMenuItemClick(item: MenuItem?): Boolean {
        // A null item gives a null itemId, which falls to the else branch and the superclass.
        when (item?.itemId) {
            R.id.chat_room_members_mi_search -> {
                mSearchView.open(true)
            }

            else -> return super.onMenuItemClick(item)
        }
        // True marks the search item as handled.
        return true
    }


    override fun onClick(view: View) {
        when (view.id) {

            R.id.chat_room_members_screen_add_member -> {
                CreateDialogThreadCheck.check()
                AlertDialog.Builder(activity)
                        .setMessage("What to do, what to do...")
                        .setNeutralButton("OK", null)
                        .create()
                        .show()
            }

            else -> {}
        }
        // The superclass sees every click, including the add-member one.
        super.onClick(view)
    }

    override fun onPresenterEvent(event: IPresenterEvent<*, *>) {
        // Every event from this presenter must carry a ChatRoomMembersPresenter.Events type,
        // otherwise the cast throws.
        val eventType = event.type as ChatRoomMembersPresenter.Events
        Log.d(TAG, "OnPresenterEvent ${eventType.name}")
        when (eventType) {

            // While loading, only the progress bar shows.
            ChatRoomMembersPresenter.Events.DATA_LOADING -> {
                mProgressBar.setVisible(true)
                mRecyclerView.setVisible(false)
                mInfo.setVisible(false)
            }

            // The event data is read as an "empty" flag. If it is null, only the progress bar is
            // hidden and the list and info keep their previous visibility. Example: empty is true
            // and search is open, so the info shows tNoResults; with search closed it shows
            // tChatRoomNoMembers.
            ChatRoomMembersPresenter.Events.DATA_LOADED -> {
                mProgressBar.setVisible(false)
                (event.data as Boolean?)?.let { empty ->
                    if (empty) {
                        mRecyclerView.setVisible(false)
                        mInfo.setVisible(true)
                        if (mSearchView.isOpen) {
                            mInfo.text = getString(R.string.tNoResults)
                        } else {
                            mInfo.text = getString(R.string.tChatRoomNoMembers)
                        }
                    } else {
                        mRecyclerView.setVisible(true)
                        mInfo.setVisible(false)
                        // The adapter is refreshed only when there is something to show.
                        mAdapter.notifyDataChanged()
                    }
                }
            }

            ChatRoomMembersPresenter.Events.GO_UP -> {
                mCoordinator.flow().goUp()
            }

            // The buddy's uniqueIdentifier goes out as IN_BUDDY_KEY. The chosen number returns
            // through onNewMessage.
            ChatRoomMembersPresenter.Events.SHOW_NUMBER_CHOOSER_FOR_CALL -> {
                val buddy = event.data as XmppBuddy
                val bundle = Bundle()
                bundle.putString("IN_BUDDY_KEY", buddy.uniqueIdentifier)
                showScreenForResult(EScreenList.CHOOSE_NUMBER_OF_XMPP_BUDDY, bundle)
            }

            ChatRoomMembersPresenter.Events.GO_TO_IM_CONVERSATION -> {
                // The presenter prepares the conversation bundle; this screen only forwards it to
                // the flow.
                val bundle = event.data as Bundle
                mCoordinator.flow(bundle).goTo(EScreenList.CONVERSATION)
            }

            ChatRoomMembersPresenter.Events.SHOW_MESSAGE_LONG -> {
                val message = event.data as String
                toastLong(message)
            }

            ChatRoomMembersPresenter.Events.SHOW_PHONE_ITEM_ACTIONS_DIALOG -> {
                showPhoneItemActionsDialog(event)
            }

            ChatRoomMembersPresenter.Events.SHOW_SNACK -> {
                val message = event.data as String
                showSnack(message)
            }

            else -> {}
        }
    }

    // Converts the presenter's PhoneActionsDialogParams into the bundle keys that createDialog
    // passes on to PHONE_ACTION_SELECT.
    private fun showPhoneItemActionsDialog(event: IPresenterEvent<*, *>) {
        val dialogParams = event.data as ChatRoomMembersPresenter.PhoneActionsDialogParams
        val stateBundle = Bundle()
        stateBundle.putString("KEY_CONTACT_NAME", dialogParams.contactName)
        stateBundle.putParcelable("KEY_PHONE_NUMBER", dialogParams.phoneNumber)
        showDialog(
                PHONE_ITEM_ACTIONS_DIALOG,
                stateBundle
        )
    }


    inner class QueriesHandlerImpl : ChatRoomMembersAdapter.QueriesHandler {
        override fun amIOwner(): Boolean {
            TODO()
        }
    }

    // Row callbacks from the adapter. A buddy click navigates directly to BUDDY_DISPLAY with the
    // key from ImpsUtils.getBuddyKey. Message, call, remove and resend go to the presenter, which
    // replies through onPresenterEvent.
    inner class ActionsHandlerImpl : ChatRoomMembersAdapter.ActionsHandler {
        override fun onBuddyClicked(buddy: XmppBuddy) {
            val stateBundle = Bundle()
            stateBundle.putString("KEY_BUDDY_ID", ImpsUtils.getBuddyKey(buddy))
            mCoordinator.flow()
                    .withBundle(stateBundle)
                    .goTo(EScreenList.BUDDY_DISPLAY)
        }

        override fun onMessageClicked(buddy: XmppBuddy) {
            // The presenter's reply can be a GO_TO_IM_CONVERSATION event carrying the bundle used
            // above.
            presenter.sendMessageTo(buddy)
        }

        override fun onCallClicked(buddy: XmppBuddy) {
            // A call may come back as SHOW_NUMBER_CHOOSER_FOR_CALL when the buddy's number must be
            // picked first.
            presenter.call(buddy)
        }

        override fun onRemoveClicked(buddy: XmppBuddy) {
            presenter.removeFromChatRoom(buddy)
        }

        override fun onResendInvitationClicked(buddy: XmppBuddy) {
            presenter.resendInvitation(buddy)
        }
    }

}
