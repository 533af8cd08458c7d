/*
 * Drives the member list screen of one chat room: it looks up the room, asks the chat room API for
 * its member list and turns member keys into XMPP buddies for the filterable data provider.
 * initForRoom sets chatRoomId and starts the loading through offloadLightWork. Results then arrive
 * through the member cache observable, whose filter reads chatRoomId, and the API's error and room
 * state observables, which match on the loaded room's chatKey. Everything the view must do, such
 * as showing progress, snacks or dialogs, or leaving the screen, is sent as an Events value
 * through firePresenterEvent.
 */
package com.lanvino.voip.ui.main.im.chatroom.members

import android.os.Bundle

import com.lanvino.common.controller.accounts.IAccountsCtrlActions
import com.lanvino.common.controller.contacts.buddy.Buddy
import com.lanvino.common.controller.contacts.buddy.IBuddyCtrlEvents
import com.lanvino.common.controller.contacts.buddy.XmppBuddy
import com.lanvino.common.controller.contacts.local.data.PhoneNumber
import com.lanvino.common.controller.im.refactoring.BuddyKeyUtils
import com.lanvino.common.controller.im.refactoring.chatroom.ChatRoomApi
import com.lanvino.common.controller.im.refactoring.chatroom.ChatRoomCacheState
import com.lanvino.common.controller.im.refactoring.chatroom.ChatRoomMemberCache
import com.lanvino.common.controller.im.refactoring.chatroom.ChatRoomMembers
import com.lanvino.common.controller.im.refactoring.db.entities.ImConversationData
import com.lanvino.common.controller.im.refactoring.roomdb.ChatRoomRepo
import com.lanvino.common.controller.im.refactoring.roomdb.entities.ChatRoom
import com.lanvino.common.controller.phone.IPhoneCtrlEvents
import com.lanvino.common.controller.settings.EAccountSetting
import com.lanvino.common.controller.settings.branding.EAccountType
import com.lanvino.common.controller.settings.core.Settings
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.sdkwrapper.CallData
import com.lanvino.common.uiframework.presenters.AbstractPresenter
import com.lanvino.common.uiframework.presenters.IPresenterEventTypeEnum
import com.lanvino.common.uireusable.dataprovider.IFilterableDataProvider
import com.lanvino.common.util.CrashInDebug
import com.lanvino.common.util.Log
import com.lanvino.common.util.phone.SingleTouchToCallHelper
import com.lanvino.voip.BriaSipGraph
import com.lanvino.voip.R
import com.lanvino.voip.ui.main.contacts.ChooseNumberOfXmppBuddyPresenter

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.addTo

class ChatRoomMembersPresenter : AbstractPresenter() {
    companion object {
        private const val TAG = "ChatRoomMembersPresenter"
    }

    val dataProvider = BriaSipGraph.chatRoomMembersDataProvider()
    /**
     * Holds the subscriptions made in init; they stay active until onDestroy clears them.
     */
    val compositeDisposable = CompositeDisposable()
    /**
     * Kept apart from compositeDisposable so that each initForRoom can replace it and
     * onUnsubscribe can end it on its own.
     */
    private var updateRoomStateDisposable: Disposable? = null
    /**
     * Reports provider load completion to the view as DATA_LOADED, with the isEmpty flag as
     * payload; loading starts are ignored here.
     */
    private val dataProviderListener by lazy {
        object : IFilterableDataProvider.DataProviderListener {
            override fun onDataLoaded(isEmpty: Boolean) {
                firePresenterEvent(Events.DATA_LOADED, isEmpty)
            }

            override fun onDataLoading() {
            }
        }
    }
    /**
     * Replaced with a fresh State on every initForRoom, then filled with the room's public and
     * owner flags once the room is read.
     */
    var adapterState = ChatRoomMembersAdapter.State()
    val settings: Settings
        get() = BriaGraph.settings
    val accountsCtrl: IAccountsCtrlActions
        get() = BriaGraph.accountsController
    private val phoneCtrl: IPhoneCtrlEvents
        get() = BriaGraph.phoneCtrl
    private val singleTouchToCallHelper: SingleTouchToCallHelper
        get() = BriaGraph.singleTouchToCallHelper
    private val buddyCtrl: IBuddyCtrlEvents
        get() = BriaGraph.buddyCtrl
    private val chatRoomApi: ChatRoomApi
        get() = BriaGraph.chatRoomApi
    private val chatRoomRepo: ChatRoomRepo
        get() = BriaGraph.chatRoomRepo
    private val chatRoomMemberCache: ChatRoomMemberCache
        get() = BriaGraph.chatRoomMemberCache
    /**
     * Stays null until the loading Runnable reads it from the repo, so chatKey filters cannot
     * match any room before then.
     */
    var chatRoom: ChatRoom? = null
    var chatRoomId: Long = 0

    init {
        dataProvider.attachWeakListener(dataProviderListener)
        // The filter reads chatRoomId at each emission rather than at subscription time, so it
        // follows the room set by the latest initForRoom.
        chatRoomMemberCache.getObservable()
            .filter { it.chatRoomId == chatRoomId }
            .subscribe({ change ->
                setBuddiesToDataProvider(change.chatRoomMembers)
            }) { e ->
                CrashInDebug.with(TAG, e)
            }.addTo(compositeDisposable)
        // A failure for the current room shows a retry snack and ends the loading state as an
        // empty load.
        chatRoomApi.onErrorEventObservable
            .filter { it.chatKey == chatRoom?.chatKey }
            .subscribe({
                firePresenterEvent(Events.SHOW_SNACK, getString(R.string.tSomethingWrongTryAgain))
                firePresenterEvent(Events.DATA_LOADED, true)
            }, {})
            .addTo(compositeDisposable)
    }

    fun initForRoom(chatRoomId: Long) {
        this.chatRoomId = chatRoomId
        adapterState = ChatRoomMembersAdapter.State()
        // Shown before the work is handed off; DATA_LOADED later comes from the provider listener
        // or from an error path.
        firePresenterEvent(Events.DATA_LOADING)
        offloadLightWork(Runnable {
            chatRoom = chatRoomRepo.getChatRoom(chatRoomId)
            // An unknown id leaves the screen, and the member steps below are skipped.
            if (chatRoom == null) {
                CrashInDebug.with(
                    TAG,
                    "Chat room not found for id: $chatRoomId"
                )
                firePresenterEvent(Events.GO_UP)
                return@Runnable
            }
            chatRoom?.let { chatRoom ->
                adapterState.isPublicRoom = chatRoom.publicRoom
                adapterState.isOwner = chatRoom.isUserOwner()
                // If the request cannot be sent, the screen is marked loaded and empty at once
                // instead of waiting for a reply.
                if (!chatRoomApi.requestMembersList(chatRoom)) {
                    firePresenterEvent(Events.DATA_LOADED, true)
                    firePresenterEvent(Events.SHOW_SNACK, getString(R.string.tSomethingWrongTryAgain))
                }
            }
            // Cached members are shown right away; fresh lists from the request arrive later
            // through the cache observable.
            val allMembers = chatRoomMemberCache.getAllMembers(chatRoomId)
            if (allMembers.hasValue) {
                setBuddiesToDataProvider(allMembers.value)
            }
        })
        // Subscribes again on every initForRoom call, disposing the previous subscription first.
        // Only the latest one is kept for onUnsubscribe.
        initChatRoomStateWatcher()
    }

    private fun initChatRoomStateWatcher() {
        updateRoomStateDisposable?.dispose()
        // Only a REMOTELY_LEFT state for this room passes the filter; it tells the user and closes
        // the screen.
        updateRoomStateDisposable = chatRoomApi.onChatRoomStateObservable
            .filter {
                chatRoom?.chatKey == it.key && it.state == ChatRoomCacheState.REMOTELY_LEFT
            }
            .subscribe({
                firePresenterEvent(Events.SHOW_SNACK, getString(R.string.tUserLeftChatRoom))
                firePresenterEvent(Events.GO_UP)
            }, { e -> CrashInDebug.with(TAG, e) })
    }

    fun sendMessageTo(buddy: Buddy) {
        val account = mControllers.accounts.getAccount(buddy.accountNickname)
        // Because && binds tighter than ||, a registered non-XMPP account passes only when
        // IsIMPresence is on; a missing or unregistered account always fails.
        if (account == null || !account.isRegistered || account.type != EAccountType.Xmpp && !account.getBool(EAccountSetting.IsIMPresence)) {
            firePresenterEvent(Events.SHOW_MESSAGE_LONG, getString(R.string.tNoAccountActive))
        } else {
            val args = Bundle()
            // The conversation is addressed by the buddy's new-style key, wrapped in a one-item
            // list, with the XMPP conversation type.
            args.putStringArrayList("BUDDY_IDS", arrayListOf(BuddyKeyUtils.getNewBuddyKey(buddy)))
            args.putInt("CONVERSATION_TYPE", ImConversationData.IM_XMPP)
            firePresenterEvent(Events.GO_TO_IM_CONVERSATION, args)
        }
    }

    fun call(buddy: XmppBuddy) {
        if (accountsCtrl.primaryAccount == null) {
            firePresenterEvent(Events.SHOW_SNACK, getString(R.string.tNoActiveAccount))
            return
        }
        val numbers = ChooseNumberOfXmppBuddyPresenter.getNumbers(buddy)

        // Zero numbers only logs, one number is dialled straight away, and two or more open a
        // chooser. The chooser's pick comes back through the public callXmppNumber(key, number).
        when (numbers.size) {
            0 -> Log.e(TAG, "callXmppBuddy - unexpected case: xmpp buddy has no phone numbers")
            1 -> callXmppNumber(buddy, numbers[0])
            else -> if (numbers.size > 1) {
                firePresenterEvent(Events.SHOW_NUMBER_CHOOSER_FOR_CALL, buddy)
            }
        }
    }

    /**
     * Entry point for a chosen number. A null key is ignored, and a key that does not resolve to
     * an XmppBuddy is reported through CrashInDebug.
     */
    fun callXmppNumber(xmppChatParticipantKey: String?, number: String?) {
        if (xmppChatParticipantKey == null) return

        val buddy = buddyCtrl.getBuddyByNewKey(xmppChatParticipantKey)

        if (buddy is XmppBuddy) {
            callXmppNumber(buddy, number)
        } else {
            CrashInDebug.with(TAG, "buddy not found for xmppChatParticipantKey: $xmppChatParticipantKey")
        }
    }

    private fun callXmppNumber(buddy: Buddy, number: String?) {
        val primaryAccount = mControllers.accounts.primaryAccount
        if (primaryAccount == null) {
            firePresenterEvent(Events.SHOW_SNACK, getString(R.string.tNoActiveAccount))
            return
        }

        // A null or blank number is dropped silently, after the account check.
        if (number.isNullOrBlank()) {
            return
        }

        // With single touch calling on, the number is dialled at once on the primary account's
        // nickname. Otherwise it is wrapped as a softphone PhoneNumber and offered in an actions
        // dialog.
        if (singleTouchToCallHelper.shouldCallOnSingleTouch()) {
            phoneCtrl.call(
                number,
                primaryAccount.getStr(EAccountSetting.Nickname),
                buddy.displayName,
                CallData.ECallType.Generic
            )
        } else {
            val phoneNumber =
                PhoneNumber(PhoneNumber.MainType.PHONE_NUMBER, PhoneNumber.SOFTPHONE_CODE, number)

            val phoneActionsDialogParams =
                PhoneActionsDialogParams(
                    buddy.displayName,
                    phoneNumber
                )
            firePresenterEvent(Events.SHOW_PHONE_ITEM_ACTIONS_DIALOG, phoneActionsDialogParams)
        }
    }

    fun removeFromChatRoom(buddy: Buddy) {

    }

    /**
     * The search text goes to the provider unchanged.
     */
    fun filterBy(searchString: String?) {
        dataProvider.filter(searchString)
    }

    override fun onUnsubscribe() {
        // Only the room-state watcher ends here; the cache and error subscriptions keep running
        // until onDestroy.
        updateRoomStateDisposable?.dispose()
        super.onUnsubscribe()
    }

    fun resendInvitation(buddy: XmppBuddy) {
        // The snack is shown right after the call, without waiting for any result from the API.
        chatRoomApi.reInviteToPrivateRoom(chatRoomId, buddy)
        firePresenterEvent(Events.SHOW_SNACK, getString(R.string.tChatRoomInvitationSent))
    }

    override fun onDestroy() {
        compositeDisposable.clear()
        super.onDestroy()
    }

    /**
     * Example: owners [a, b] and members [b, c] give a, b, c after distinct. A key whose IM
     * address equals the room's accountId is dropped, and any key that does not resolve to an
     * XmppBuddy is dropped.
     */
    private fun setBuddiesToDataProvider(chatRoomMembers: ChatRoomMembers) {
        // Leave out the room's own account and keep only known XMPP buddies
        val allMembers = (chatRoomMembers.owners + chatRoomMembers.members)
            .distinct()
            .filter { BuddyKeyUtils.getImAdressFromNewBuddyKey(it) != chatRoom?.accountId }
            .mapNotNull { buddyCtrl.getBuddyByNewKey(it) as? XmppBuddy }

        dataProvider.setBuddies(allMembers)
    }

    /**
     * Event types sent to the view; getType returns the constant itself.
     */
    enum class Events : IPresenterEventTypeEnum {
        SHOW_NUMBER_CHOOSER_FOR_CALL,
        GO_TO_IM_CONVERSATION,
        SHOW_MESSAGE_LONG,
        DATA_LOADED,
        DATA_LOADING,
        GO_UP,
        SHOW_SNACK,
        SHOW_PHONE_ITEM_ACTIONS_DIALOG;

        override fun getType(): IPresenterEventTypeEnum {
            return this
        }
    }

    /**
     * Payload of SHOW_PHONE_ITEM_ACTIONS_DIALOG, with the buddy's display name and the number to
     * act on.
     */
    data class PhoneActionsDialogParams(
        val contactName: String?,
        val phoneNumber: PhoneNumber
    )
}
