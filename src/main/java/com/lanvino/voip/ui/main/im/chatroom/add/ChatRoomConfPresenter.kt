/*
 * Keeps a draft chat room that the screen edits through the update and setter methods and reads
 * back through the text getters, then validates and creates it when the user accepts. handleAccept
 * guards against re-entry with the saving subject, fills in the owner and account from the first
 * registered XMPP account, and runs validateRoom on an io thread. That check runs the field
 * validator, then looks for a clash in the local room list, then in a freshly requested server
 * room list. If all pass, dataValidCreateChatRoom asks the API to create the room and waits until
 * a room with that name is added or updated in the repo, or 30 seconds pass. The outcome goes to
 * the view as presenter events, and the draft is reset on success.
 */
package com.lanvino.voip.ui.main.im.chatroom.add

import android.annotation.SuppressLint
import android.os.Bundle
import com.lanvino.common.controller.Controllers
import com.lanvino.common.controller.accounts.Account
import com.lanvino.common.controller.accounts.AccountsFilter
import com.lanvino.common.controller.im.ImpsUtils
import com.lanvino.common.controller.im.refactoring.BuddyKeyUtils
import com.lanvino.common.controller.im.refactoring.chatroom.ChatRoomApi
import com.lanvino.common.controller.im.refactoring.chatroom.ChatRoomFieldValidator
import com.lanvino.common.controller.im.refactoring.chatroom.getAvatarColor
import com.lanvino.common.controller.im.refactoring.chatroom.getUserAtDomain
import com.lanvino.common.controller.im.refactoring.roomdb.ChatRoomRepo
import com.lanvino.common.controller.im.refactoring.roomdb.entities.ChatRoom
import com.lanvino.common.controller.settings.EAccountSetting
import com.lanvino.common.controller.settings.branding.EAccountType
import com.lanvino.common.uiframework.presenters.AbstractPresenter
import com.lanvino.common.uiframework.presenters.IPresenterEventTypeEnum
import com.lanvino.common.util.Log
import com.lanvino.common.util.Result
import com.lanvino.common.util.failWith
import com.lanvino.common.util.succeedWith
import com.lanvino.common.util.im.ParticipantsSet
import com.lanvino.voip.R
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import java.util.concurrent.TimeUnit

class ChatRoomConfPresenter : AbstractPresenter() {
    /**
     * Only a timeout is modelled as a save failure; it is carried inside the Result emitted by the
     * wait in dataValidCreateChatRoom.
     */
    enum class SaveError {
        Timeout
    }

    companion object {
        const val TAG = "ChatRoomConfPresenter"
    }

    enum class Events : IPresenterEventTypeEnum {
        INVALIDATE_MENU, PROPERTY_VALIDATION_FAILED, ROOM_NAME_DUPLICATED, UPDATE_SCREEN,
        NO_ACTIVE_ACCOUNT, UPDATE_AVATAR_COLOR, DISMISSED, SHOW_DISCARD_CHANGES_DIALOG, UPDATE_INITIALS, CHAT_ROOM_SAVED, TOAST;

        override fun getType(): IPresenterEventTypeEnum {
            return this
        }
    }

    private var chatRoomApi: ChatRoomApi
    private var chatRoomRepo: ChatRoomRepo
    /**
     * The single mutable draft shared by every method; cleanup swaps in a fresh instance rather
     * than clearing fields.
     */
    private var chatRoom: ChatRoom = ChatRoom()
    var disposable: CompositeDisposable = CompositeDisposable()
    /**
     * Starts false and is true from the moment handleAccept passes its checks until validation
     * fails, errors, or the save wait ends.
     */
    private val mIsSavingSubject: BehaviorSubject<Boolean>
    var title: String = context.getString(R.string.tCreatChatRoom)

    init {
        chatRoomApi = Controllers.get().im.chatApi.chatRoomApi
        chatRoomRepo = Controllers.get().im.imData.chatRoomRepo
        mIsSavingSubject = BehaviorSubject.createDefault(false)
    }

    fun handleAccept() {
        // A second accept while a save is in flight only shows a toast, so two validations or
        // create requests never run at once.
        if (mIsSavingSubject.value == true) {
            firePresenterEvent(Events.TOAST, getString(R.string.tStillWorking))
            return
        }
        chatRoom.name = chatRoom.name.trim().trimStart()
        val accounts = Controllers.get().accounts.getAccounts(AccountsFilter.XMPP)
        // Picks the first registered XMPP account; unregistered ones are ignored even if they come
        // first.
        val account = accounts.firstOrNull { it.isRegistered }
        if (account == null) {
            firePresenterEvent(Events.NO_ACTIVE_ACCOUNT)
            return
        }
        // accountId is still empty only when setActionNew found no registered account, so owner
        // and account are filled here instead.
        if (chatRoom.accountId.isEmpty()) {
            chatRoom.owners = ParticipantsSet(getSelfInfoKey(account))
            chatRoom.accountId = ImpsUtils.removePortFromDomain(account.getUserAtDomain())
        }
        // The flag is lowered in the invalid and error branches below; on the valid path the save
        // wait's doAfterTerminate lowers it.
        mIsSavingSubject.onNext(true)
        disposable.add(validateRoom()
                .subscribeOn(Schedulers.io())
                .subscribe({
                    if (it) {
                        dataValidCreateChatRoom()
                    }
                    else {
                        mIsSavingSubject.onNext(false)
                    }
                }, {
                    mIsSavingSubject.onNext(false)
                }))
    }

    private fun dataValidCreateChatRoom() {
        // Creation, join and modification times are all set to the same instant.
        chatRoom.creationTime = System.currentTimeMillis()
        chatRoom.joinTime = chatRoom.creationTime
        chatRoom.modTime = chatRoom.creationTime
        // A public room keeps no invitation list.
        if (chatRoom.publicRoom) {
            chatRoom.invited.clear()
        }
        // The name is captured because cleanup replaces chatRoom on success, and the filter must
        // keep matching the name that was submitted.
        val name = chatRoom.name
        // Both repo streams emit lists of rooms; they are flattened so each room can be matched by
        // name on its own.
        val chatRoomAddedMergeUpdated = chatRoomRepo.onRoomAddedObservable.mergeWith(chatRoomRepo.onRoomUpdatedObservable)
                .flatMapIterable { rooms -> rooms }
        val filteredSuccess = chatRoomAddedMergeUpdated
                .filter { it.name == name }
                .map { succeedWith<ChatRoom, SaveError>(it) }
        // After 30 seconds this emits a Timeout failure; ambWith then follows whichever source
        // emits first and drops the other.
        val timeout = Observable.timer(30, TimeUnit.SECONDS, Schedulers.computation())
                .map { failWith<ChatRoom, SaveError>(SaveError.Timeout) }
        // Whichever comes first: the saved room showing up in the repo, or the timeout
        val roomSaved = filteredSuccess.ambWith(timeout)

        // firstOrError takes just one result, whether success or timeout, so the subscription ends
        // after a single outcome.
        disposable.add(roomSaved
                .observeOn(Schedulers.computation())
                .firstOrError()
                .doAfterTerminate { mIsSavingSubject.onNext(false) }
                .subscribe({ result ->
                    when (result) {
                        is Result.Success<ChatRoom, SaveError> -> {
                            // The view gets the saved room's id under the key CHAT_ROOM.
                            val bundle = Bundle(1)
                            bundle.putLong("CHAT_ROOM", result.value.id)

                            // The draft is reset before the event fires, so the screen sees an
                            // empty form if it reads back.
                            cleanup()
                            firePresenterEvent(Events.CHAT_ROOM_SAVED, bundle)
                        }

                        is Result.Failure<ChatRoom, SaveError> -> {
                            when (result.value) {
                                SaveError.Timeout -> {
                                    Log.d(TAG, "Saving of chat room timed out.")
                                    firePresenterEvent(Events.TOAST, getString(R.string.tOperationHasTimedOut))
                                }
                            }
                        }
                    }
                }, {
                }))
        // The wait is subscribed before the create request is sent, so a room added or updated
        // during the call can still be matched.
        chatRoomApi.createRoom(chatRoom)
    }

    @SuppressLint("CheckResult")
    private fun validateRoom(): Single<Boolean> {
        Log.d(TAG, "ValidateRoom 1")

        // Runs on the io scheduler chosen in handleAccept, which is why the blocking repo and list
        // calls below are acceptable here.
        val isValid = Single.fromCallable<Boolean> {
            val validateService = ChatRoomFieldValidator.validate(chatRoom, context)
            var valid = validateService.isValid

            if (valid) {
                Log.d(TAG, "ValidateRoom 3 checking local room list")
                val chatrooms = chatRoomRepo.getAllChatRooms().blockingGet()
                // A room with the same name but a different chatKey is a clash; matching the
                // draft's own chatKey is not.
                val localSameName = chatrooms.firstOrNull { it.name == chatRoom.name && it.chatKey != chatRoom.chatKey } != null
                if (localSameName) {
                    firePresenterEvent(ChatRoomConfPresenter.Events.ROOM_NAME_DUPLICATED)
                    return@fromCallable false
                }
                Log.d(TAG, "ValidateRoom 4 get Room list")
                // Asks for the server room list and then blocks until the repo reports the next
                // list change; if that stream completes without a value, an empty list is used.
                chatRoomApi.updateRoomList(false)

                chatRoomRepo.onServerRoomListChangedObservable
                        .first(emptyList())
                        .blockingGet()
                Log.d(TAG, "ValidateRoom 45 Room list Received")
                // The duplicate check is made against the repo after that list update, not against
                // the emitted list.
                valid = !chatRoomRepo.roomNameInTheList(chatRoom.name)
                if (!valid) {
                    firePresenterEvent(ChatRoomConfPresenter.Events.ROOM_NAME_DUPLICATED)
                }
            } else {
                Log.d(TAG, "ValidateRoom 2 not valid property")
                // The validator result is passed with the event so the view can show which fields
                // failed.
                firePresenterEvent(ChatRoomConfPresenter.Events.PROPERTY_VALIDATION_FAILED, validateService)
            }
            return@fromCallable valid
        }
        return isValid
    }

    fun invitedMembersUpdated(buddyList: List<String>) {
        chatRoom.invited.clear()
        // The invited set is rebuilt from the given buddy keys; duplicate keys collapse through
        // toSet.
        chatRoom.invited = ParticipantsSet(BuddyKeyUtils.getStringFromBuddyKeys(buddyList.toSet()))
    }

    val membersText: String get() {
        // Members and invitees are shown together as one short participant list.
        val membersSet = ParticipantsSet(chatRoom.members)
        membersSet.addAll(chatRoom.invited)
        return membersSet.getShortParticipantList(context)
    }

    val invitedMembers: String get() {
        return chatRoom.invited.getSerializedParticipantKeys()
    }

    val nameText: String get() {
        return chatRoom.name
    }

    val ownersText: String get() {
        return chatRoom.owners.getParticipantsString()
    }

    val topicText: String get() {
        return chatRoom.topic
    }

    fun updateTopic(topic: String) {
        chatRoom.topic = topic
    }

    /**
     * Owners count as active members too; an address present in both sets appears once.
     */
    val activeMembers: Set<String> get() {
        return (chatRoom.members + chatRoom.owners)
                .map { it -> it.remoteAddress }
                .toSet()
    }

    fun getTentativeMembers(): Set<String> {
        return chatRoom.invited
                .map { it -> it.remoteAddress }
                .toSet()
    }

    /**
     * Changing the name notifies the view to refresh the initials and avatar color.
     */
    fun updateName(name: String) {
        chatRoom.name = name
        firePresenterEvent(Events.UPDATE_INITIALS, this.initials)
        firePresenterEvent(Events.UPDATE_AVATAR_COLOR)
    }

    val initials: String get() {
        // Falls back to "#" when the room yields no initials, for example for an empty name.
        return if (chatRoom.getInitials().isEmpty()) {
            "#"
        } else chatRoom.getInitials()
    }

    val avatarColor: Int get() {
        return chatRoom.getAvatarColor()
    }

    private fun getSelfInfoKey(account: Account): String {
        // The account's user@domain is passed as both address arguments of the XMPP buddy key.
        return BuddyKeyUtils.getNewBuddyKey(EAccountType.Xmpp, account.getUserAtDomain(), account.getUserAtDomain())
    }

    fun handleDismissRoomBackKey() {
        firePresenterEvent(Events.DISMISSED)
    }

    fun handleDismissRoomUpKey() {
        firePresenterEvent(Events.DISMISSED)
    }

    fun updateDescription(description: String) {
        chatRoom.description = description
    }

    /**
     * Prefills owner and account for a new room; without a registered account they stay empty, and
     * handleAccept retries or reports NO_ACTIVE_ACCOUNT.
     */
    fun setActionNew() {
        val accounts = Controllers.get().accounts.getAccounts(AccountsFilter.XMPP)
        val account = accounts.firstOrNull { it.isRegistered }
        if (account != null) {
            chatRoom.owners = ParticipantsSet(getSelfInfoKey(account))
            chatRoom.accountId = ImpsUtils.removePortFromDomain(account.getUserAtDomain())
        }
        firePresenterEvent(Events.UPDATE_SCREEN)
    }

    val isPublicRoom: Boolean get() {
        return chatRoom.publicRoom
    }

    val descriptionText: String get() {
        return chatRoom.description
    }

    fun cleanup() {
        // Also lowers the saving flag, so a forced dismiss cannot leave the screen stuck in a
        // saving state.
        chatRoom = ChatRoom()
        mIsSavingSubject.onNext(false)
    }

    fun forceDismissChatRoom() {
        cleanup()
        firePresenterEvent(ChatRoomConfPresenter.Events.DISMISSED)
    }

    fun setIsPublic(isPublic: Boolean) {
        chatRoom.publicRoom = isPublic
    }

    /**
     * Hands out the subject itself; new observers receive the current saving state first.
     */
    fun isSavingObservable(): BehaviorSubject<Boolean> {
        return mIsSavingSubject
    }
}

/**
 * Joins the UserName and Domain settings as user@domain and passes the result through
 * removePortFromDomain.
 */
val Account.userAtDomain: String
    get() = ImpsUtils.removePortFromDomain("${accountSettings[EAccountSetting.UserName]}@${accountSettings[EAccountSetting.Domain]}")
