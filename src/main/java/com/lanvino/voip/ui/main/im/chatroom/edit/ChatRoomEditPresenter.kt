/*
 * Drives a chat room edit screen: it holds a working room whose name, topic and description the
 * screen edits, and it reports outcomes as presenter events. setChatID loads the room through
 * offloadLightWork and keeps a copy as the baseline. The update methods change the working room
 * and clear the matching error stream. handleSave validates the room, rejects duplicate names,
 * then waits on repository add and update notifications while asking the API to update the room.
 * The back and up handlers compare the working room with the baseline to choose between a discard
 * prompt and dismissal.
 */
package com.lanvino.voip.ui.main.im.chatroom.edit

import android.os.Bundle
import com.lanvino.common.controller.Controllers
import com.lanvino.common.controller.accounts.AccountsFilter
import com.lanvino.common.controller.accounts.IAccountsCtrlActions
import com.lanvino.common.controller.im.ImpsUtils
import com.lanvino.common.controller.im.refactoring.chatroom.ChatRoomApi
import com.lanvino.common.controller.im.refactoring.chatroom.ChatRoomFieldValidator
import com.lanvino.common.controller.im.refactoring.roomdb.ChatRoomRepo
import com.lanvino.common.controller.im.refactoring.roomdb.entities.ChatRoom
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.uiframework.presenters.AbstractPresenter
import com.lanvino.common.uiframework.presenters.IPresenterEventTypeEnum
import com.lanvino.common.util.CrashInDebug
import com.lanvino.common.util.Log
import com.lanvino.voip.ui.main.im.chatroom.add.getUserAtDomain
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject

class ChatRoomEditPresenter : AbstractPresenter() {

  companion object {
    const val TAG = "ChatRoomEditPresenter"
  }

  private var chatRoomApi: ChatRoomApi =
      Controllers.get().im.chatApi.chatRoomApi
  private var chatRoomRepo: ChatRoomRepo =
      Controllers.get().im.imData.chatRoomRepo
  /**
   * Working copy that the update methods change; it stays empty until setChatID loads a room.
   */
  private var chatRoom = ChatRoom()

  private val accountsCtrl: IAccountsCtrlActions
    get() = BriaGraph.accountsController

  /**
   * A BehaviorSubject replays the latest message to a late subscriber, and an empty string means
   * the field has no error.
   */
  private val mNameErrorSubject: BehaviorSubject<String> = BehaviorSubject.create()
  val nameErrorObservable: Observable<String> = mNameErrorSubject

  private val mDescriptionErrorSubject: BehaviorSubject<String> = BehaviorSubject.create()
  val descriptionErrorObservable: Observable<String> = mDescriptionErrorSubject

  private val mTopicErrorSubject: BehaviorSubject<String> = BehaviorSubject.create()
  val topicErrorObservable: Observable<String> = mTopicErrorSubject

  private var waitForSavedDisposable: Disposable? = null
  /**
   * Starts as the same instance as chatRoom, so dismissing before any load shows no pending
   * changes.
   */
  private var originalChatRoom = chatRoom

  private var disposables = CompositeDisposable()

  init {
    // If the room being edited is deleted elsewhere, the screen is dismissed; the match is by
    // chatKey against the room current when the deletion arrives.
    disposables.add(chatRoomRepo
        .onRoomDeletedObservable
        .observeOn(Schedulers.io())
        .subscribe({ chatRooms ->
          val chatCurrentRoom = chatRooms.firstOrNull { chatRoom.chatKey == it.chatKey }
          if (chatCurrentRoom != null) {
            firePresenterEvent(Events .DISMISSED)
          }
        }, { e ->
          Log.e(TAG, "error: ${e.message}")
        }))
  }

  fun handleSave() {
    // The name is trimmed before validation and the duplicate check, so "  Team " is checked and
    // saved as "Team".
    chatRoom.name = chatRoom.name.trim()

    val account = accountsCtrl
        .getAccounts(AccountsFilter.XMPP)
        .firstOrNull { it.isRegistered }

    if (account == null) {
      firePresenterEvent(Events.NO_ACTIVE_ACCOUNT)
      return
    }

    // An existing accountId is kept, and only an empty one is filled from the first registered
    // XMPP account.
    if (chatRoom.accountId.isEmpty()) {
      chatRoom.accountId = ImpsUtils.removePortFromDomain(getUserAtDomain(account))
    }

    val validate = ChatRoomFieldValidator.validate(chatRoom, context)

    val userShouldSpecify = setOf(
        ChatRoom::name,
        ChatRoom::topic,
        ChatRoom::description)

    // Only errors on the three user-editable fields block the save, and any other validation
    // errors are ignored here.
    val userShouldSpecifyFailures =
        validate.errors.filter { userShouldSpecify.contains(it.property) }

    userShouldSpecifyFailures.forEach {
      when (it.property) {
        ChatRoom::name -> mNameErrorSubject.onNext(it.errorMessage)
        ChatRoom::topic -> mTopicErrorSubject.onNext(it.errorMessage)
        ChatRoom::description -> mDescriptionErrorSubject.onNext(it.errorMessage)
      }
    }

    // if any field did not pass validation then
    // we don't send to server this chat room.
    if (userShouldSpecifyFailures.any()) {
      return
    }

    // A listed name counts as a duplicate only when it differs from the loaded name, so saving a
    // room under its own name is allowed.
    if (chatRoomRepo.roomNameInTheList(chatRoom.name) &&
        (chatRoom.name != originalChatRoom.name)) {
      firePresenterEvent(Events .ROOM_NAME_DUPLICATED)
      return
    }

    // Disposing the previous wait keeps repeated saves from firing CHAT_ROOM_SAVED more than once,
    // and the subscription is set up before the update call so the resulting notification can be
    // caught.
    waitForSavedDisposable?.dispose()
    waitForSavedDisposable = chatRoomRepo
        .onRoomAddedObservable
        .mergeWith(chatRoomRepo.onRoomUpdatedObservable)
        .subscribe({ its ->
          val stored = its.firstOrNull { chatRoom.name == it.name }
          stored?.let {
            val bundle = Bundle(1).also { it.putLong("CHAT_ROOM", stored.id) }
            firePresenterEvent(Events .CHAT_ROOM_SAVED, bundle)
          }
        }, { e ->
          CrashInDebug.with(TAG, e)
        })

    chatRoomApi.updateRoomDetails(chatRoom)
  }

  val nameText: String
    get() = chatRoom.name

  fun updateName(name: String) {
    this.chatRoom.name = name
    // Editing a field clears its error until the next save.
    mNameErrorSubject.onNext("")
  }

  val descriptionText: String
    get() = chatRoom.description

  fun updateDescription(description: String) {
    this.chatRoom.description = description
    mDescriptionErrorSubject.onNext("")
  }

  val topicText: String
    get() = chatRoom.topic

  fun updateTopic(topic: String) {
    this.chatRoom.topic = topic
    mTopicErrorSubject.onNext("")
  }

  enum class Events : IPresenterEventTypeEnum {
    ROOM_NAME_DUPLICATED,
    UPDATE_SCREEN,
    NO_ACTIVE_ACCOUNT,
    SHOW_DISCARD_CHANGES_DIALOG,
    DISMISSED,
    CHAT_ROOM_SAVED,
    ;

    override fun getType(): IPresenterEventTypeEnum {
      return this;
    }
  }

  fun isDataChangeEnabled(): Boolean {
    return chatRoom.isUserOwner()
  }

  fun handleDismissRoomBackKey() {
    // Any difference from the baseline copy prompts to discard, and otherwise the screen closes
    // with the room id.
    if (chatRoom != originalChatRoom) {
      firePresenterEvent(Events.SHOW_DISCARD_CHANGES_DIALOG)
    } else {
      firePresenterEvent(Events.DISMISSED, getChatRoomData())
    }
  }

  fun handleDismissRoomUpKey() {
    if (chatRoom != originalChatRoom) {
      firePresenterEvent(Events.SHOW_DISCARD_CHANGES_DIALOG)
    } else {
      firePresenterEvent(Events.DISMISSED, getChatRoomData())
    }
  }

  /**
   * The working room and all errors are reset at once, and the load finishes later, firing
   * UPDATE_SCREEN or, for an unknown id, DISMISSED.
   */
  fun setChatID(chatId: Long) {
    chatRoom = ChatRoom()
    mNameErrorSubject.onNext("")
    mDescriptionErrorSubject.onNext("")
    mTopicErrorSubject.onNext("")
    offloadLightWork {
      val byId = chatRoomRepo.getChatRoom(chatId)
      if (byId != null) {
        chatRoom = byId
        // A copy keeps later edits to chatRoom from changing the baseline.
        originalChatRoom = chatRoom.copy()
        firePresenterEvent(Events.UPDATE_SCREEN)
      } else {
        firePresenterEvent(Events.DISMISSED)
      }
    }
  }

  private fun getChatRoomData(): Bundle {
    val bundle = Bundle(1)
    bundle.putLong("CHAT_ROOM", chatRoom.id)
    return bundle
  }

  fun forceDismissChatRoom() {
    firePresenterEvent(Events.DISMISSED, getChatRoomData())
  }

  override fun onUnsubscribe() {
    super.onUnsubscribe()
    // clear() disposes the subscriptions but leaves the container usable.
    disposables.clear()
    waitForSavedDisposable?.dispose()
  }
}
