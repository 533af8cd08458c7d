/*
 * Edits a chat room's name, description and topic. It shows the presenter's values in three text
 * fields and sends the user's edits back to the presenter. The screen subscribes to the presenter
 * in onCreate and, on a fresh open, passes it the room id. From then on, presenter events refresh
 * the fields, show the duplicate-name error, open the discard dialog or navigate up. The per-field
 * error streams are subscribed again on each onStart. Back, Up and the discard item all go through
 * the presenter, which decides whether to leave at once or ask first.
 */
package com.lanvino.voip.ui.main.im.chatroom.edit

import android.app.Dialog
import android.os.Bundle
import android.support.annotation.MainThread
import android.support.design.widget.TextInputLayout
import android.support.v7.app.AlertDialog
import android.view.MenuItem
import android.view.View
import android.widget.EditText

import com.lanvino.common.uiframework.annotations.Inject
import com.lanvino.common.uiframework.annotations.Layout
import com.lanvino.common.uiframework.annotations.Menu
import com.lanvino.common.uiframework.presenters.IPresenterEvent
import com.lanvino.common.uiframework.screens.AbstractScreen
import com.lanvino.common.util.Log
import com.lanvino.voip.R
import com.lanvino.voip.ui.main.im.chatroom.add.afterChange

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.addTo

/**
 * Edits the name, description and topic of an existing chat room. The room id comes in the
 * opening bundle under "CHAT_ROOM", and the same key goes back up to the room details when the
 * screen is left.
 */
@Layout(R.layout.chat_room_edit_screen)
@Menu(R.menu.edit_menu)
class ChatRoomEditScreen : AbstractScreen<ChatRoomEditPresenter>() {

    @Inject(R.id.chat_room_edit_name_container)
    private lateinit var nameContainer: TextInputLayout

    @Inject(R.id.chat_room_edit_name)
    private lateinit var name: EditText

    @Inject(R.id.chat_room_edit_description_container)
    private lateinit var descriptionContainer: TextInputLayout

    @Inject(R.id.chat_room_edit_description)
    private lateinit var description: EditText

    @Inject(R.id.chat_room_edit_topic_container)
    private lateinit var topicContainer: TextInputLayout

    @Inject(R.id.chat_room_edit_topic)
    private lateinit var topic: EditText

    // Set while the fields are filled from the presenter, so those texts are not taken as edits.
    private var updatingFields = false

    @MainThread
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // Subscribing before setChatID lets any event that loading the room raises reach
        // onPresenterEvent.
        presenter.subscribe(this)
        // A recreated screen keeps the presenter's room and edits; only a fresh open loads the room.
        if (bundle == null || !bundle.containsKey(STATE_SAVED)) {
            // With no bundle, the id passed is -1L, and getLong's -1L default covers a bundle that
            // lacks CHAT_ROOM.
            presenter.setChatID(bundle?.getLong("CHAT_ROOM", -1L) ?: -1L)
        } else {
            updateScreen()
        }
        // The listeners are attached after the first fill, so it is never taken as an edit. Later
        // fills from UPDATE_SCREEN rely on updatingFields instead.
        name.afterChange { if (!updatingFields) presenter.updateName(it) }
        description.afterChange { if (!updatingFields) presenter.updateDescription(it) }
        topic.afterChange { if (!updatingFields) presenter.updateTopic(it) }
    }

    @MainThread
    override fun onStart(bundle: Bundle?) {
        super.onStart(bundle)
        // An empty message clears the field's error.
        showErrors(presenter.nameErrorObservable, nameContainer)
        showErrors(presenter.descriptionErrorObservable, descriptionContainer)
        showErrors(presenter.topicErrorObservable, topicContainer)
    }

    private fun showErrors(errors: Observable<String>, container: TextInputLayout) {
        // Errors are delivered on the main thread because they set view state. A failing stream is
        // logged rather than thrown, and each subscription is held in mStartStopDisposables.
        errors.observeOn(AndroidSchedulers.mainThread())
                .subscribe({ container.error = if (it.isEmpty()) null else it }, { Log.e(TAG, "error: ${it.message}", it) })
                .addTo(mStartStopDisposables)
    }

    override fun onSaveState(stateBundle: Bundle) {
        // This marker is what onCreate checks to tell a recreated screen from a fresh open.
        stateBundle.putBoolean(STATE_SAVED, true)
        super.onSaveState(stateBundle)
    }

    override fun onDestroy(finishing: Boolean) {
        super.onDestroy(finishing)
        // The screen unsubscribes on every destroy, but the presenter is dropped only when
        // finishing, so a recreated screen finds the same presenter and its edits.
        presenter.unsubscribe()
        if (finishing) {
            destroyPresenter()
        }
    }

    override fun getTitle(): String? {
        return getString(R.string.tEditChatRoom)
    }

    override fun onPresenterEvent(event: IPresenterEvent<*, *>) {
        // The cast throws if an event of another type arrives, so only
        // ChatRoomEditPresenter.Events may be sent here.
        val type = event.type as ChatRoomEditPresenter.Events
        Log.d(TAG, "OnPresenterEvent " + type.name)
        when (type) {
            ChatRoomEditPresenter.Events.UPDATE_SCREEN -> updateScreen()
            // This sets the name error directly, outside nameErrorObservable; a later empty
            // message on that stream clears it.
            ChatRoomEditPresenter.Events.ROOM_NAME_DUPLICATED -> nameContainer.error = getString(R.string.tChatRoomNameDuplicated)
            ChatRoomEditPresenter.Events.NO_ACTIVE_ACCOUNT -> toastShort(R.string.tNoAccountActive)
            ChatRoomEditPresenter.Events.SHOW_DISCARD_CHANGES_DIALOG -> showDialog(DISCARD_CHANGES_DIALOG)
            // Both carry the room id back to the room details, when the room is still known.
            ChatRoomEditPresenter.Events.DISMISSED,
            ChatRoomEditPresenter.Events.CHAT_ROOM_SAVED -> {
                hideKeyboard()
                // The event data may be null, in which case no room id goes up with the
                // navigation.
                mCoordinator.flow(event.data as Bundle?).goUp()
            }
        }
    }

    private fun updateScreen() {
        // The flag stays true only across the three setText calls, so real typing afterwards
        // reaches the presenter again.
        updatingFields = true
        name.setText(presenter.nameText)
        description.setText(presenter.descriptionText)
        topic.setText(presenter.topicText)
        updatingFields = false
        // Only the owner may change the room.
        val editable = presenter.isDataChangeEnabled()
        name.isEnabled = editable
        description.isEnabled = editable
        topic.isEnabled = editable
        // Rebuilding the menu reruns updateMenuItems, so the save item follows the new editable
        // state.
        invalidateMenu()
    }

    override fun updateMenuItems(menu: android.view.Menu, updateKey: String?) {
        super.updateMenuItems(menu, updateKey)
        // findItem may return null if the menu has no save item, hence the safe call.
        menu.findItem(R.id.mi_edit_save)?.isVisible = presenter.isDataChangeEnabled()
    }

    override fun onMenuItemClick(menuItem: MenuItem?): Boolean {
        when (menuItem?.itemId) {
            R.id.mi_edit_save -> {
                presenter.handleSave()
                return true
            }
            R.id.mi_edit_discard -> {
                // The discard item takes the same path as Up, so the presenter can still ask
                // before dropping changes.
                presenter.handleDismissRoomUpKey()
                return true
            }
        }
        return super.onMenuItemClick(menuItem)
    }

    @MainThread
    override fun onBackPressed(isBackKey: Boolean): Boolean {
        // Back is always consumed here. Leaving happens only through the DISMISSED or
        // SHOW_DISCARD_CHANGES_DIALOG events that the presenter raises.
        presenter.handleDismissRoomBackKey()
        return true
    }

    @MainThread
    override fun onUpNavigationClicked(view: View?) {
        presenter.handleDismissRoomUpKey()
    }

    override fun createDialog(which: Int, data: Bundle?): Dialog? {
        if (which == DISCARD_CHANGES_DIALOG) {
            // The dialog cannot be cancelled, so the user must choose. Discard forces the
            // dismissal; keep editing only closes the dialog.
            return AlertDialog.Builder(activity)
                    .setMessage(R.string.tDiscardChanges)
                    .setCancelable(false)
                    .setPositiveButton(R.string.tContactEditDiscardShort) { _, _ -> presenter.forceDismissChatRoom() }
                    .setNegativeButton(R.string.tContactEditKeepEditing) { dialog, _ -> dialog.dismiss() }
                    .create()
        }
        return super.createDialog(which, data)
    }

    override fun getPresenterClass(): Class<ChatRoomEditPresenter> {
        return ChatRoomEditPresenter::class.java
    }

    companion object {
        private const val TAG = "ChatRoomEditScreen"
        private const val DISCARD_CHANGES_DIALOG = 1
        private const val STATE_SAVED = "STATE_SAVED"
    }
}
