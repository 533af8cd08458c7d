/*
 * Backs the chat room notification settings screen. setChatId loads the room inside
 * offloadLightWork and seeds activeLevel from it unless a level is already set. The screen then
 * changes activeLevel directly or through setMute. actionSave reloads the room by id, writes the
 * chosen level (ALL if none is set) and fires GO_UP with a bundle carrying the room id. Each level
 * change fires UPDATE_SCREEN.
 */
package com.lanvino.voip.ui.main.im.chatroom.notifications

import android.os.Bundle
import com.lanvino.common.controller.Controllers
import com.lanvino.common.controller.im.refactoring.roomdb.entities.ChatRoom
import com.lanvino.common.controller.im.refactoring.roomdb.entities.ChatRoomNotificationLevel
import com.lanvino.common.uiframework.presenters.AbstractPresenter
import com.lanvino.common.uiframework.presenters.IPresenterEventTypeEnum

class ChatRoomNotificationsSettingsPresenter : AbstractPresenter() {
    /**
     * Remembers the outgoing level unless it is MUTE, so unmuting can restore the last non-mute
     * level. For example, going from ALL to MUTE leaves previousLevel at ALL.
     */
    var activeLevel: ChatRoomNotificationLevel? = null
        set(value) {
            if (field != ChatRoomNotificationLevel.MUTE) {
                previousLevel = field
            }
            field = value
            firePresenterEvent(Events.UPDATE_SCREEN)
        }

    private var chatRoom: ChatRoom? = null
    var previousLevel: ChatRoomNotificationLevel? = ChatRoomNotificationLevel.ALL

    fun setChatId(roomDbId: Long) {
        offloadLightWork {
            val room = Controllers.get().im.let {
                it.imData.chatRoomRepo.getChatRoom(roomDbId)
            }
            room?.let {
                this.chatRoom = it
                // Keeps a level the user already picked if that choice arrives before loading
                // finishes.
                if (activeLevel == null) {
                    activeLevel = it.notificationsLevel
                }
                firePresenterEvent(Events.UPDATE_SCREEN)
            }
        }
    }

    fun getId(): Long = chatRoom?.id ?: -1

    fun actionSave() {
        offloadLightWork {
            Controllers.get().im.let {
                it.imData.let { imData ->
                    imData.chatRoomRepo.getChatRoom(getId())
                        .also { chatRoom ->
                            if (chatRoom != null) {
                                chatRoom.notificationsLevel = activeLevel ?: ChatRoomNotificationLevel.ALL
                                imData.chatRoomRepo.updateChatRoom(chatRoom)
                                firePresenterEvent(Events.GO_UP, getChatRoomData())
                            }
                        }
                }
            }
        }
    }

    fun getChatRoomData(): Bundle = Bundle(1).also {
        // Falls back to 0 here, unlike the -1 that getId returns.
        it.putLong("CHAT_ROOM", chatRoom?.id ?: 0L)
    }

    enum class Events : IPresenterEventTypeEnum {
        UPDATE_SCREEN,
        GO_UP;

        override fun getType(): IPresenterEventTypeEnum = this
    }

    fun setMute(checked: Boolean) {
        if (checked) {
            if (activeLevel != ChatRoomNotificationLevel.MUTE) {
                previousLevel = activeLevel
            }
            activeLevel = ChatRoomNotificationLevel.MUTE
        } else {
            // Unchecking restores previousLevel, the last non-mute level recorded by setMute or by
            // the setter.
            activeLevel = previousLevel
        }
        firePresenterEvent(Events.UPDATE_SCREEN)
    }
}
