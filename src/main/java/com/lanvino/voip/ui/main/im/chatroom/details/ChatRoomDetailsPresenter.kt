/*
 * Backs a chat room details view. setChatId loads the room from the repository off the main thread
 * and fires UPDATE_SCREEN. The getters then read from the cached chatRoom, falling back to empty
 * strings, -1 or false while none is loaded. onCreate subscribes to repository updates and
 * replaces the cached room whenever an update with the same id arrives; onDestroy disposes that
 * subscription. Leaving and inviting go through ChatRoomApi. Invites are rechecked after a delay,
 * and a toast event is published if the new members did not appear.
 */
package com.lanvino.voip.ui.main.im.chatroom.details

import android.os.Bundle
import android.text.format.DateUtils

import com.lanvino.common.controller.Controllers
import com.lanvino.common.controller.coordinatedevents.CoordinatedEventType
import com.lanvino.common.controller.coordinatedevents.ICoordinatedEventAggregatorPublishSide
import com.lanvino.common.controller.im.refactoring.BuddyKeyUtils
import com.lanvino.common.controller.im.refactoring.chatroom.ChatRoomApi
import com.lanvino.common.controller.im.refactoring.roomdb.ChatRoomRepo
import com.lanvino.common.controller.im.refactoring.roomdb.entities.ChatRoom
import com.lanvino.common.controller.im.refactoring.roomdb.entities.ChatRoomNotificationLevel
import com.lanvino.common.controller.im.refactoring.roomdb.entities.ChatRoomState
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.uiframework.presenters.AbstractPresenter
import com.lanvino.common.uiframework.presenters.IPresenterEventTypeEnum
import com.lanvino.common.util.CrashInDebug
import com.lanvino.common.util.im.ParticipantsSet
import com.lanvino.voip.R

import io.reactivex.disposables.Disposable

class ChatRoomDetailsPresenter : AbstractPresenter() {
    /**
     * UPDATE_SCREEN follows a load or refresh. SHOW_INFO carries a message string. GO_UP carries
     * the room bundle when leaving.
     */
    enum class Events : IPresenterEventTypeEnum {
        UPDATE_SCREEN,
        SHOW_INFO,
        GO_UP;

        override fun getType(): IPresenterEventTypeEnum {return this}
    }

    private val TAG = "ChatRoomDetailsPresenter"
    private var roomUpdatedDisposable: Disposable? = null
    /**
     * Null until setChatId's load completes, and again after cleanup; the methods using !! require
     * it to be set.
     */
    var chatRoom: ChatRoom? = null
    var creatorName: String = ""

    private val chatRoomApi: ChatRoomApi
        get() = Controllers.get().im.chatApi.chatRoomApi

    private val chatRoomRepo: ChatRoomRepo
        get() = Controllers.get().im.imData.chatRoomRepo

    private val coordinatedEventAggregator: ICoordinatedEventAggregatorPublishSide
        get() = BriaGraph.getCoordinatedEventAggregatorPublishSide()

    fun setChatId(id: Long) {
        offloadLightWork(Runnable {
            // If the repository has no room with this id, nothing changes and no event fires.
            Controllers.get().im.imData.chatRoomRepo.getChatRoom(id)?.let {
                chatRoom = it
                // The creator is taken as the first owner, or an empty name if there is none.
                creatorName = it.owners.firstParticipant?.displayName ?: ""
                firePresenterEvent(Events.UPDATE_SCREEN)
            }
        })
    }

    fun getName(): String {
        return chatRoom?.name ?: ""
    }

    fun getDescription(): String {
        return chatRoom?.description ?: ""
    }

    fun getTopic(): String {
        return chatRoom?.topic ?: ""
    }

    /**
     * Owners see the creation time and the creator name; other users see their join time. With no
     * room loaded, this returns an empty string.
     */
    fun getCreationInfo(): String {
        chatRoom?.let {
            if (it.isUserOwner()) {
                return context.getString(R.string.tChatRoomCreatedInfo,
                    DateUtils.getRelativeTimeSpanString(it.creationTime, System.currentTimeMillis(), DateUtils.DAY_IN_MILLIS, DateUtils.FORMAT_SHOW_DATE), creatorName)
            } else {
                return context.getString(R.string.tChatRoomJoinedInfo,
                    DateUtils.getRelativeTimeSpanString(it.joinTime, System.currentTimeMillis(), DateUtils.DAY_IN_MILLIS, DateUtils.FORMAT_SHOW_DATE))
            }
        }

        return ""
    }

    fun getId(): Long {
        return chatRoom?.id ?: -1
    }

    fun leaveRoom() {
        offloadLightWork(Runnable {
            val chatRoom = this.chatRoom ?: return@Runnable

            val im = Controllers.get().im
            if (im.chatApi.isServiceAvailable(chatRoom.accountId)) {
                // GO_UP with the room bundle is fired before deletion. If the service is
                // unavailable, only the info message is sent and the room stays.
                firePresenterEvent(Events.GO_UP, getChatRoomData())
                chatRoomApi.deleteRoom(chatRoom)
            } else {
                firePresenterEvent(Events.SHOW_INFO, getString(R.string.tChatRoomServiceNotReady))
            }
        })
    }

    fun getActiveMembers(): Set<String> {
        val chatRoom = chatRoom!!

        // Members and owners are merged; a key found in both lists appears once in the set.
        return (chatRoom.members + chatRoom.owners).map { it.key }.toSet()
    }

    fun getTentativeMembers(): Set<String> {
        val chatRoom = chatRoom!!
        return chatRoom.invited.map { it.remoteAddress }.toSet()
    }

    fun getChatRoomData(): Bundle {
        val bundle = Bundle(1)
        // Uses 0 when no room is loaded, whereas getId uses -1.
        bundle.putLong("CHAT_ROOM", chatRoom?.id ?: 0)
        return bundle
    }

    /**
     * The invited set is replaced by exactly the given keys, not merged, before the invite is
     * sent.
     */
    fun inviteMembers(buddyList: ArrayList<String>) {
        chatRoom!!.invited.clear()
        chatRoom!!.invited = ParticipantsSet(BuddyKeyUtils.getStringFromBuddyKeys(buddyList.toSet()))
        chatRoomApi.inviteMembers(chatRoom!!)

        trackSuccessOfInvite(chatRoom!!, buddyList)
    }

    /**
     * Waits 2 s, requests the member list, waits 2 s more, then rereads the room. If invited {a,
     * b} but members plus owners now hold only a, the failure toast is published with the room
     * name.
     */
    private fun trackSuccessOfInvite(chatRoom: ChatRoom, newBuddyKeys: List<String>) {
        offloadLightWork(Runnable {
            Thread.sleep(2_000)
            chatRoomApi.requestMembersList(chatRoom)
            Thread.sleep(2_000)
            chatRoomRepo.getChatRoom(chatRoom.id)?.let {
                val participantsBuddyKeys = it.members.setOfBuddyKeys + it.owners.setOfBuddyKeys
                if (!participantsBuddyKeys.containsAll(newBuddyKeys)) {
                    val bundle = Bundle()
                    bundle.putString("SHOW_TOAST_KEY", getString(R.string.tChatRoomFailedToAddMembersToRoom).format(chatRoom.name))
                    coordinatedEventAggregator.sendCoordinatedEvent(CoordinatedEventType.SHOW_TOAST_EVENT, bundle)
                }
            } ?: CrashInDebug.with(TAG, "Chat room not found.")
        })
    }

    fun getNotificationValue(): String {
        // Falls back to ALL when no room is loaded.
        val notificationsLevel = chatRoom?.notificationsLevel ?: ChatRoomNotificationLevel.ALL

        return when (notificationsLevel) {
            ChatRoomNotificationLevel.ALL -> context.getString(R.string.tAllNewMessages)
            ChatRoomNotificationLevel.MENTIONS -> context.getString(R.string.tMentions)
            ChatRoomNotificationLevel.MUTE -> context.getString(R.string.tMute)
        }
    }

    fun isPublic(): Boolean {
        return chatRoom?.publicRoom ?: false
    }

    fun isUserOwner(): Boolean {
        return chatRoom?.isUserOwner() ?: false
    }

    fun cleanup() {
        chatRoom = null
        creatorName = ""
    }

    fun isLeft(): Boolean {
        return chatRoom?.state == ChatRoomState.LEFT
    }

    override fun onCreate() {
        super.onCreate()

        // Drops any earlier subscription so a repeated onCreate does not leave two listeners.
        roomUpdatedDisposable?.dispose()

        roomUpdatedDisposable = chatRoomRepo.onRoomUpdatedObservable
            .flatMapIterable { it }
            .filter { it.id == chatRoom?.id }
            .subscribe({
                chatRoom = it
                firePresenterEvent(Events.UPDATE_SCREEN)
            }, {CrashInDebug.with(TAG, it) })
    }

    override fun onDestroy() {
        roomUpdatedDisposable?.dispose()
        super.onDestroy()
    }
}
