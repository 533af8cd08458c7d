/*
 * Android screen that edits one chat room's notification level (all messages, mentions only, or
 * muted) by passing user input to its presenter and redrawing when the presenter sends events
 * back. On start it subscribes to the presenter and restores the chat id and pending level from
 * the bundle. On save it writes both back, saving ALL when no level is set. The level row opens a
 * popup menu whose items, like the save action, arrive in onMenuItemClick. The presenter replies
 * with UPDATE_SCREEN, which redraws the switch and labels, or GO_UP, which navigates back with the
 * chat id.
 */
package com.lanvino.voip.ui.main.im.chatroom.notifications

import android.os.Bundle
import android.support.annotation.MainThread
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.Switch
import android.widget.TextView

import com.lanvino.common.controller.im.refactoring.roomdb.entities.ChatRoomNotificationLevel
import com.lanvino.common.uiframework.annotations.Clickable
import com.lanvino.common.uiframework.annotations.Inject
import com.lanvino.common.uiframework.annotations.Layout
import com.lanvino.common.uiframework.annotations.Menu
import com.lanvino.common.uiframework.presenters.IPresenterEvent
import com.lanvino.common.uiframework.screens.AbstractScreen
import com.lanvino.common.util.Log
import com.lanvino.voip.R
import com.lanvino.voip.ui.main.im.chatroom.notifications.ChatRoomNotificationsSettingsPresenter.Events

@Layout(R.layout.chat_room_notification_settings)
@Menu(R.menu.edit_menu)
class ChatRoomNotificationsSettingsScreen<Presenter : ChatRoomNotificationsSettingsPresenter> :
    AbstractScreen<Presenter>() {

    @Inject(R.id.chat_room_notification_settings_mute)
    private lateinit var muteSwitch: Switch

    @Inject(R.id.chat_room_notification_setting_level_label)
    private lateinit var levelLabel: TextView

    @Inject(R.id.chat_room_notification_setting_level_value)
    private lateinit var levelValue: TextView

    @Clickable
    @Inject(R.id.chat_room_notification_setting_level_container)
    private lateinit var levelContainer: FrameLayout

    override fun getPresenterClass() =
        ChatRoomNotificationsSettingsPresenter::class.java as Class<Presenter>

    override fun onStart(bundle: Bundle?) {
        super.onStart(bundle)
        presenter.subscribe(this)
        // The level is restored by enum name. valueOf throws IllegalArgumentException if the saved
        // string matches no constant.
        bundle?.getString(NOTIFICATION_ACTIVE_LEVEL_ID)?.let {
            presenter.activeLevel = ChatRoomNotificationLevel.valueOf(it)
        }
        bundle?.let {
            // -1 is the chat id used when the bundle has no CHAT_ROOM entry.
            presenter.setChatId(it.getLong("CHAT_ROOM", -1))
        }
    }

    override fun onSaveState(stateBundle: Bundle) {
        stateBundle.putLong("CHAT_ROOM", presenter.getId())
        stateBundle.putString(
            NOTIFICATION_ACTIVE_LEVEL_ID,
            presenter.activeLevel?.name ?: ChatRoomNotificationLevel.ALL.name
        )
        super.onSaveState(stateBundle)
    }


    override fun onStop(finishing: Boolean) {
        super.onStop(finishing)
        // Clearing the level before unsubscribing means a later start with no bundle begins at
        // null, which updateScreen draws like ALL.
        presenter.activeLevel = null
        presenter.unsubscribe()
    }

    override fun onDestroy(finishing: Boolean) {
        super.onDestroy(finishing)
        if (finishing) {
            // The presenter survives non-finishing destroys and is released only when the screen
            // is really finishing.
            destroyPresenter()
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.chat_room_notification_setting_level_container -> showPopupMenu(
                R.menu.chat_room_notifications_level,
                levelLabel,
                Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
            )
        }
        super.onClick(v)
    }

    override fun updateMenuItems(menu: android.view.Menu, updateKey: String?) {
        super.updateMenuItems(menu, updateKey)
        // The shared edit menu also has a discard item. Removing it leaves save as the only edit
        // action here.
        menu.removeItem(R.id.mi_edit_discard)
    }

    @MainThread
    override fun onMenuItemClick(menuItem: MenuItem): Boolean {
        return when (menuItem.itemId) {
            R.id.mi_edit_save -> {
                presenter.actionSave()
                true
            }
            R.id.chat_room_notifications_all -> {
                // Popup choices only assign the presenter's level. This method does not redraw
                // anything itself.
                presenter.activeLevel = ChatRoomNotificationLevel.ALL
                true
            }
            R.id.chat_room_notifications_mentions -> {
                presenter.activeLevel = ChatRoomNotificationLevel.MENTIONS
                true
            }
            else -> super.onMenuItemClick(menuItem)
        }
    }

    override fun onPresenterEvent(event: IPresenterEvent<*, *>) {
        // This is an unchecked cast, so an event whose type is not an Events constant throws
        // ClassCastException.
        val type = event.type as Events
        Log.d(TAG, "OnPresenterEvent ${type.name}")
        when (type) {
            Events.UPDATE_SCREEN -> updateScreen()
            Events.GO_UP -> {
                val bundle = Bundle(1)
                // The chat id goes back under the same CHAT_ROOM key that onStart and onSaveState
                // use.
                bundle.putLong("CHAT_ROOM", presenter.getId())
                coordinator.flow(bundle).goBack()
            }
        }
    }

    private fun updateScreen() {
        // The listener is detached first so the code-driven isChecked changes below do not call
        // setMute as if the user had toggled the switch.
        muteSwitch.setOnCheckedChangeListener(null)

        when (presenter.activeLevel) {
            // A null level, for example before any level is chosen or restored, is shown the same
            // as ALL.
            null, ChatRoomNotificationLevel.ALL -> {
                muteSwitch.isChecked = false
                levelValue.text = getString(R.string.tAllNewMessages)
                levelValue.visibility = View.VISIBLE
                levelLabel.visibility = View.VISIBLE
            }
            ChatRoomNotificationLevel.MUTE -> {
                muteSwitch.isChecked = true
                // When muted, the level label and value are hidden and only the switch state is
                // shown.
                levelValue.visibility = View.GONE
                levelLabel.visibility = View.GONE
            }
            ChatRoomNotificationLevel.MENTIONS -> {
                muteSwitch.isChecked = false
                levelValue.text = getString(R.string.tMentions)
                levelValue.visibility = View.VISIBLE
                levelLabel.visibility = View.VISIBLE
            }
        }

        // The listener is reattached only after the switch is set, so only later user toggles
        // reach presenter.setMute.
        muteSwitch.setOnCheckedChangeListener { _, isChecked -> presenter.setMute(isChecked) }
    }

    override fun getTitle() = getString(R.string.tNotifications)

    companion object {
        private const val TAG = "ChatRoomNotificationsSettingsScreen"
        // This bundle key holds the level's enum name. Unlike TAG, it is public.
        const val NOTIFICATION_ACTIVE_LEVEL_ID = "NOTIFICATION_ACTIVE_LEVEL_ID"
    }
}
