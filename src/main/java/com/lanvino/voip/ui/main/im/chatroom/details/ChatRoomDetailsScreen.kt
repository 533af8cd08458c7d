/*
 * Shows the settings of one chat room (name, description, topic, creation info, notification
 * value) and routes the user to editing, member, notification and invite screens. Every value
 * shown comes from the presenter, and the presenter asks for a redraw through UPDATE_SCREEN
 * events. Those events only arrive between onStart's subscribe and onStop's unsubscribe. The room
 * id is saved under "CHAT_ROOM" and given back to the presenter when the screen is restored. The
 * invite picker opens as a dialog for a result, and its choice returns through onNewMessage to
 * presenter.inviteMembers.
 */
package com.lanvino.voip.ui.main.im.chatroom.details

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.support.annotation.MainThread
import android.support.v7.app.AlertDialog
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.lanvino.common.controller.Controllers
import com.lanvino.common.controller.buddy.BuddyAvailability
import com.lanvino.common.controller.contacts.buddy.Buddy
import com.lanvino.common.uiframework.annotations.Clickable
import com.lanvino.common.uiframework.annotations.Inject
import com.lanvino.common.uiframework.annotations.Layout
import com.lanvino.common.uiframework.coloring.Coloring
import com.lanvino.common.uiframework.dialogs.ScreenHolderDialog
import com.lanvino.common.uiframework.presenters.IPresenterEvent
import com.lanvino.common.uiframework.screens.AbstractScreen
import com.lanvino.common.uiframework.screens.ICoordinator
import com.lanvino.common.uiframework.screens.IScreenEnum
import com.lanvino.common.util.Log
import com.lanvino.voip.R
import com.lanvino.voip.ui.main.misc.EScreenList
import com.lanvino.voip.ui.shared.pickers.ChatRoomMembersPickerScreen

@Layout(R.layout.room_details_screen)
class ChatRoomDetailsScreen<Presenter : ChatRoomDetailsPresenter> : AbstractScreen<Presenter>() {
    @Inject(R.id.room_details_room_name)
    private lateinit var name: TextView

    @Inject(R.id.room_details_room_description_value)
    private lateinit var description: TextView

    @Inject(R.id.room_details_room_topic_value)
    private lateinit var topic: TextView

    @Inject(R.id.room_details_room_creation_info)
    private lateinit var creationInfo: TextView

    @Inject(R.id.room_details_notifications_value)
    private lateinit var notificationsValue: TextView

    @Clickable
    @Inject(R.id.room_details_edit)
    private lateinit var edit: Button

    @Clickable
    @Inject(R.id.room_details_add_members_text)
    private lateinit var addText: TextView

    /**
     * This overlay receives the add-members click; updateScreen shows or hides it together with
     * addText and addIcon.
     */
    @Clickable
    @Inject(R.id.room_details_add_members_overlay)
    private lateinit var add: ImageView

    @Clickable
    @Inject(R.id.room_details_add_members_icon)
    private lateinit var addIcon: ImageView

    @Clickable
    @Inject(R.id.room_details_members_overlay)
    private lateinit var members: ImageView

    @Clickable
    @Inject(R.id.room_details_notifications_overlay)
    private lateinit var notifications: ImageView

    @Clickable
    @Inject(R.id.room_details_leave_room_text)
    private lateinit var leaveText: TextView

    @Clickable
    @Inject(R.id.room_details_leave_room_icon)
    private lateinit var leaveIcon: ImageView

    @Clickable
    @Inject(R.id.room_details_leave_room_overlay)
    private lateinit var leave: ImageView

    override fun onCreate(savedState: Bundle?) {
        super.onCreate(savedState)
        // Restored without a known room: leave the screen
        if (savedState != null && savedState.getLong("CHAT_ROOM", -1L) == -1L
                && presenter.chatRoom == null) {
            // Navigation is queued with post rather than run inside onCreate, so the screen
            // finishes creating before it goes up.
            post { mCoordinator.flow().goUp() }
        }
    }

    override fun onStart(savedState: Bundle?) {
        super.onStart(savedState)
        // Subscribing before the first updateScreen lets later presenter events redraw the screen.
        presenter.subscribe(this)
        updateScreen()
        // This runs after updateScreen, so the first draw uses the presenter's current state; a
        // bundle without the key passes -1 to setChatId.
        if (savedState != null) {
            val chatId: Long = savedState.getLong("CHAT_ROOM", -1L)
            presenter.setChatId(chatId)
        }
    }

    override fun onSaveState(stateBundle: Bundle) {
        // The same "CHAT_ROOM" key is read back in onCreate and onStart.
        stateBundle.putLong("CHAT_ROOM", presenter.getId())
        super.onSaveState(stateBundle)
    }

    override fun onStop(finishing: Boolean) {
        super.onStop(finishing)
        // This pairs with the subscribe in onStart, so a stopped screen gets no events.
        presenter.unsubscribe()
    }

    override fun onDestroy(finishing: Boolean) {
        super.onDestroy(finishing)
        // The presenter is destroyed only when the screen is really finishing, so it survives a
        // non-finishing destroy.
        if (finishing) {
            destroyPresenter()
        }
    }

    override fun getTitle(): String? {
        return activity.getString(R.string.tRoomSettings)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.room_details_edit -> {
                getCoordinator().flow(presenter.getChatRoomData()).goTo(EScreenList.CHAT_ROOM_EDIT_SCREEN)
            }
            R.id.room_details_add_members_overlay -> {
                val args = Bundle()
                // Current active members are passed as fixed entries in the picker.
                args.putStringArrayList(ChatRoomMembersPickerScreen.FIXED_MEMBERS, ArrayList(presenter.getActiveMembers()))
                // Only XMPP buddies whose imAddress is among the tentative members are
                // preselected. For example, if the tentative members are "a@x" and "b@x" and only
                // "a@x" matches a buddy, only that buddy's uniqueIdentifier is sent. Addresses
                // with no matching buddy are dropped.
                val allBuddies = Controllers.get().buddy.getListOfBuddiesSorted(Buddy.EBuddyType.XMPP, BuddyAvailability.All)
                val initiallySelected = ArrayList<Buddy>()
                for (b in allBuddies) {
                    if (presenter.getTentativeMembers().contains(b.imAddress)) {
                        initiallySelected.add(b)
                    }
                }
                args.putStringArray("initially_selected_ids", initiallySelected.map { it.uniqueIdentifier }.toTypedArray())
                // The picker's choice comes back through onNewMessage.
                showScreenForResult(EScreenList.CHAT_ROOMS_MEMBERS_PICKER_SCREEN, args)
            }
            R.id.room_details_members_overlay -> {
                val flowBundle = Bundle(1)
                // The members screen reads the room id under "KEY_CHAT_ROOM_ID", not the
                // "CHAT_ROOM" key used for saved state.
                flowBundle.putLong("KEY_CHAT_ROOM_ID", presenter.getId())
                mCoordinator.flow().withBundle(flowBundle).goTo(EScreenList.CHAT_ROOM_MEMBERS_SCREEN)
            }
            R.id.room_details_notifications_overlay -> {
                getCoordinator().flow(presenter.getChatRoomData()).goTo(EScreenList.CHAT_ROOM_NOTIFICATION_SETTINGS_SCREEN)
            }
            R.id.room_details_leave_room_overlay -> {
                // An owner must confirm first because leaving deletes the room; a non-owner leaves
                // at once.
                if (presenter.isUserOwner()) {
                    // ask if really want to delete
                    showDialog(DELETE_DIALOG)
                } else {
                    presenter.leaveRoom()
                }
            }
            else -> {}
        }
        // super.onClick runs after every click, whether handled here or not.
        super.onClick(v)
    }

    override fun createDialog(which: Int, data: Bundle?): Dialog? {
        if (which == DELETE_DIALOG) {
            val builder = AlertDialog.Builder(activity)
            // The dialog is not cancelable, so only Yes or No closes it; Yes calls the same
            // leaveRoom as the non-owner path.
            builder.setMessage(R.string.tChatRoomAreYouSureYouWantToDeleteThisRoom).setCancelable(false).setPositiveButton(getString(R.string.tYes), DialogInterface.OnClickListener({ dialog, id ->
                    presenter.leaveRoom()
                })).setNegativeButton(getString(R.string.tNo), DialogInterface.OnClickListener({ dialog, id ->
                    dialog.dismiss()
                }))
            return builder.create()
        } else {
            return super.createDialog(which, data)
        }
    }

    override fun createDialogForResult(whichScreen: IScreenEnum, data: Bundle): ScreenHolderDialog? {
        if (whichScreen == EScreenList.CHAT_ROOMS_MEMBERS_PICKER_SCREEN) {
            // On a phone the picker fills the screen with no margin; on a tablet it pops up
            // anchored below addText, with arrow and background in the decoded toolbar color.
            if (!isInTabletMode()) {
                return ScreenHolderDialog.builder(activity)
                        .screen(whichScreen)
                        .style(ScreenHolderDialog.DIALOG_MAX_SIZE_NO_MARGIN)
                        .bundle(data)
                        .build()
            }
            val coloring = Coloring.get()
            val color: Int = coloring.decodeColor(presenter.toolbarColor)
            return ScreenHolderDialog.builder(activity)
                    .screen(whichScreen)
                    .anchorView(addText)
                    .gravity(Gravity.BOTTOM)
                    .arrowColor(color)
                    .backgroundColor(color)
                    .bundle(data)
                    .build()
        }
        return super.createDialogForResult(whichScreen, data)
    }

    @MainThread
    override fun onNewMessage(message: Bundle, sender: IScreenEnum) {
        super.onNewMessage(message, sender)
        if (sender == EScreenList.CHAT_ROOMS_MEMBERS_PICKER_SCREEN) {
            val buddyIds = message.getStringArrayList(ChatRoomMembersPickerScreen.CHOSEN_BUDDY_IDS)
            presenter.inviteMembers(buddyIds)
        }
    }

    public override fun onPresenterEvent(event: IPresenterEvent<*, *>) {
        // Events from this presenter are expected to carry a ChatRoomDetailsPresenter.Events type;
        // any other type makes this cast throw.
        val type = event.type as ChatRoomDetailsPresenter.Events
        Log.d(TAG, "OnPresenterEvent " + type.name)
        when (type) {
            ChatRoomDetailsPresenter.Events.UPDATE_SCREEN -> {
                updateScreen()
            }
            // GO_UP expects a Bundle as its data and SHOW_INFO expects a String.
            ChatRoomDetailsPresenter.Events.GO_UP -> getCoordinator().flow(event.data as Bundle).goUp()
            ChatRoomDetailsPresenter.Events.SHOW_INFO -> toastLong(event.data as String)
            else -> {}
        }
    }

    override fun onUpNavigationClicked(v: View?) {
        // The presenter is cleaned up before super performs the up navigation.
        presenter.cleanup()
        super.onUpNavigationClicked(v)
    }

    private fun updateScreen() {
        name.setText(presenter.getName())
        description.setText(presenter.getDescription())
        topic.setText(presenter.getTopic())
        creationInfo.setText(presenter.getCreationInfo())
        // The same control reads "delete" for the owner and "leave" for everyone else, matching
        // the branch in onClick.
        val leaveString: String = if (presenter.isUserOwner()) getString(R.string.tDeleteChatRoom) else getString(R.string.tLeaveChatRoom)
        leaveText.setText(leaveString)
        notificationsValue.setText(presenter.getNotificationValue())
        // Add-members controls show only when the user owns a room that is not public. For
        // example, a public room owned by the user hides them, and so does a private room owned by
        // someone else.
        if (presenter.isPublic() || !presenter.isUserOwner()) {
            add.setVisibility(View.GONE)
            addIcon.setVisibility(View.GONE)
            addText.setVisibility(View.GONE)
        } else {
            add.setVisibility(View.VISIBLE)
            addIcon.setVisibility(View.VISIBLE)
            addText.setVisibility(View.VISIBLE)
        }
        // Once the user has left, all three leave controls are hidden.
        if (presenter.isLeft()) {
            leave.setVisibility(View.GONE)
            leaveText.setVisibility(View.GONE)
            leaveIcon.setVisibility(View.GONE)
        } else {
            leave.setVisibility(View.VISIBLE)
            leaveText.setVisibility(View.VISIBLE)
            leaveIcon.setVisibility(View.VISIBLE)
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun getPresenterClass(): Class<Presenter> {
        // The cast is unchecked because Presenter is a type parameter bounded by
        // ChatRoomDetailsPresenter.
        return ChatRoomDetailsPresenter::class.java as Class<Presenter>
    }

    companion object {
        /**
         * This tag is used for the event log line in onPresenterEvent.
         */
        private const val TAG: String = "ChatRoomConfScreen"

        // dialogs
        private const val DELETE_DIALOG: Int = 17
    }
}
