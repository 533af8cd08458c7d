/*
 * Binds one conversation's views to ConvPresenter. onCreate builds the message list, the search
 * list and the mentions adapter. onStart subscribes to the presenter, opens the conversation named
 * in the arguments, and ties Rx subscriptions to mStartStopDisposables for the menu, the typing
 * notification and search filtering; onStop saves the draft and unsubscribes. The presenter talks
 * back through onPresenterEvent, and pickers opened with showScreenForResult answer through
 * onNewMessage. Search mode and message selection are local modes that change the input bar, the
 * menu and the back key. navigate and leave do nothing inside the call screens, which keeps the
 * chat in place there.
 */
package com.lanvino.voip.ui.main.im

import android.Manifest
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.speech.RecognizerIntent
import android.support.annotation.MainThread
import android.support.v4.content.FileProvider
import android.support.v7.app.AlertDialog
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.InputFilter
import android.view.MenuItem
import android.view.View
import android.webkit.MimeTypeMap
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.MultiAutoCompleteTextView
import android.widget.TextView

import com.lanvino.common.controller.Controllers
import com.lanvino.common.controller.collaboration.utils.matcher.ParticipantMatcher
import com.lanvino.common.controller.contacts.buddy.XmppBuddy
import com.lanvino.common.controller.contacts.local.data.PhoneNumber
import com.lanvino.common.controller.im.refactoring.adapter.FilterableInstantMessageListAdapter
import com.lanvino.common.controller.im.refactoring.adapter.InstantMessageListAdapter
import com.lanvino.common.controller.im.refactoring.dataprovider.InstantMessageDataProvider
import com.lanvino.common.controller.settings.core.Settings
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.modules.glide.GlideApp
import com.lanvino.common.permission.PermissionRequestCode
import com.lanvino.common.uiframework.annotations.Clickable
import com.lanvino.common.uiframework.annotations.Inject
import com.lanvino.common.uiframework.annotations.Layout
import com.lanvino.common.uiframework.annotations.Menu
import com.lanvino.common.uiframework.dialogs.ScreenHolderDialog
import com.lanvino.common.uiframework.lists.recycler.IOnRecyclerViewItemEventsListener
import com.lanvino.common.uiframework.presenters.IPresenterEvent
import com.lanvino.common.uiframework.screens.AbstractScreen
import com.lanvino.common.uiframework.screens.IScreenEnum
import com.lanvino.common.uireusable.datatypes.MessageListItemData
import com.lanvino.common.util.BriaError
import com.lanvino.common.util.Optional
import com.lanvino.voip.R
import com.lanvino.voip.ui.main.im.chatroom.mentions.ChatRoomMentionsAdapter
import com.lanvino.voip.ui.main.im.chatroom.mentions.ChatRoomMentionsTokenizer
import com.lanvino.voip.ui.main.im.filetransfer.FilePickerScreen
import com.lanvino.voip.ui.main.im.filetransfer.GalleryScreen
import com.lanvino.voip.ui.main.misc.EScreenList
import com.lanvino.voip.ui.shared.pickers.BuddyPickerScreen
import com.lanvino.voip.ui.shared.pickers.ContactPickerScreen
import com.lanvino.voip.ui.shared.pickers.SmsPickerScreen
import com.bumptech.glide.request.RequestOptions
import com.jakewharton.rxbinding2.widget.RxTextView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.addTo

import java.io.File

/**
 * One IM, SMS, chat-room or collab conversation: its messages, the box to write a new one, and
 * the actions ConvPresenter offers. Inside the call screens (INSIDE_CALL_SCREEN) it only chats and
 * never leaves for other screens.
 */
@Layout(R.layout.conversation_screen)
@Menu(R.menu.chat_menu)
open class ConvScreen<T : ConvPresenter> : AbstractScreen<T>(), IOnRecyclerViewItemEventsListener,
        InstantMessageListAdapter.IInstantMessageListAdapterCallback, FilterableInstantMessageListAdapter.ICallbacks {

    /**
     * Shown only while searching, together with searchList, with list hidden in their place; see
     * setSearching.
     */
    @Inject(R.id.conversation_screen_search)
    private lateinit var searchField: EditText

    @Inject(R.id.conversation_screen_participants)
    private lateinit var participants: TextView

    @Inject(R.id.conversation_screen_list)
    private lateinit var list: RecyclerView

    @Inject(R.id.conversation_screen_search_list)
    private lateinit var searchList: RecyclerView

    /**
     * Made visible by the message adapter through setMoreMessagesVisibility; a tap scrolls to the
     * last item.
     */
    @Clickable
    @Inject(R.id.conversation_screen_more_messages)
    private lateinit var moreMessages: ImageView

    @Inject(R.id.conversation_screen_typing)
    private lateinit var typing: TextView

    /**
     * Shows the reason sending is blocked, as filled in by updateInput.
     */
    @Inject(R.id.conversation_screen_info)
    private lateinit var info: TextView

    @Inject(R.id.conversation_screen_input_bar)
    private lateinit var inputBar: LinearLayout

    @Clickable
    @Inject(R.id.conversation_screen_voice)
    private lateinit var voice: ImageView

    /**
     * Completes chat-room mentions after the tokenizer set in onCreate. Its adapter is attached
     * only while a chat room is open, and its length cap comes from the presenter.
     */
    @Inject(R.id.conversation_screen_input)
    private lateinit var input: MultiAutoCompleteTextView

    @Inject(R.id.conversation_screen_sms_counter)
    private lateinit var smsCounter: TextView

    @Clickable
    @Inject(R.id.conversation_screen_send)
    private lateinit var send: ImageView

    /**
     * These are all created in onCreate; touching one earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var layoutManager: LinearLayoutManager
    private lateinit var adapter: InstantMessageListAdapter
    private lateinit var searchAdapter: FilterableInstantMessageListAdapter
    private lateinit var matcher: ParticipantMatcher
    private lateinit var mentionsAdapter: ChatRoomMentionsAdapter

    /**
     * Search mode hides the input bar, swaps the message list for the search list, limits the menu
     * and makes back leave search first.
     */
    private var searching = false
    /**
     * Last value from presenter.copySelectedVisibleObservable, read only when the menu is built.
     */
    private var copyVisible = false

    @MainThread
    override fun onCreate(args: Bundle?) {
        super.onCreate(args)
        // One matcher with a cache of 30 serves both the message list and the search list, and it
        // is finished in onDestroy.
        matcher = ParticipantMatcher(MATCHER_CACHE_SIZE, activity)

        layoutManager = LinearLayoutManager(activity)
        // Items stack from the bottom, so a short conversation sits at the bottom and the list
        // opens at the newest message.
        layoutManager.stackFromEnd = true
        adapter = InstantMessageListAdapter(activity, GlideApp.with(activity).asBitmap(), RequestOptions(), matcher, this,
                presenter.dataProvider, this, presenter.imListAdapterMentionsHelper)
        adapter.parseHyperlinks(presenter.shouldParseHyperlinks())
        list.layoutManager = layoutManager
        list.adapter = adapter
        list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Every scroll reports the visible range to the adapter. A dy below zero means the
                // list was scrolled towards older messages.
                reportVisibleMessages()
                // Older messages are loaded when the top of the list is reached.
                if (dy < 0 && layoutManager.findFirstVisibleItemPosition() == 0) {
                    adapter.loadMoreMessages()
                }
            }
        })

        // Search results come from the presenter's filterable provider and share the matcher and
        // mentions helper with the main list.
        searchAdapter = FilterableInstantMessageListAdapter(activity, matcher, null, presenter.filterableDataProvider,
                presenter.imListAdapterMentionsHelper, this)
        searchList.layoutManager = LinearLayoutManager(activity)
        searchList.adapter = searchAdapter

        // Chat-room members and "@" mentions are offered while typing in a room.
        val im = Controllers.get().im
        mentionsAdapter = ChatRoomMentionsAdapter(activity, Settings.get(activity), BriaGraph.buddyCtrl, BriaGraph.buddyObservable,
                im.imData.chatRoomRepo, im.chatApi.chatRoomApi)
        // The tokenizer is always set, but suggestions appear only where updateScreen attaches
        // mentionsAdapter.
        input.setTokenizer(ChatRoomMentionsTokenizer())
        // Assigning the array replaces any filters the field had, leaving only the length cap.
        input.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(presenter.messageMaxLength))
    }

    @MainThread
    override fun onStart(args: Bundle?) {
        super.onStart(args)
        // Subscribing before the conversation is opened lets events raised by initConversation
        // reach onPresenterEvent.
        presenter.subscribe(this)
        openConversation(args)

        // The menu is rebuilt whenever the selection count changes, since selection swaps the
        // actions offered.
        adapter.getSelectedMessageCountObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ invalidateMenu() }, ConvScreenStartErrorLogger2)
                .addTo(mStartStopDisposables)
        presenter.copySelectedVisibleObservable
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ visible ->
                    copyVisible = visible
                    invalidateMenu()
                }, ConvScreenStartErrorLogger5)
                .addTo(mStartStopDisposables)
        // The remote side sees "typing" while the box holds text.
        RxTextView.textChanges(input)
                .skipInitialValue()
                .doOnNext { updateSmsCounter() }
                .map { it.isEmpty() }
                .map(ConvScreenStartNegate)
                .distinctUntilChanged()
                .subscribe({ presenter.sendTypingNotification(it) }, ConvScreenStartErrorLogger7)
                .addTo(mStartStopDisposables)
        // Each search keystroke refilters. Clearing the field in setSearching(false) sends an
        // empty filter as well.
        RxTextView.textChanges(searchField)
                .skipInitialValue()
                .subscribe({ searchAdapter.filterData(it.toString()) }, ConvScreenStartErrorLogger7)
                .addTo(mStartStopDisposables)

        // Run after the subscriptions so the screen reflects the conversation just opened.
        updateScreen()
    }

    @MainThread
    override fun onNewConfig(extras: Bundle?) {
        super.onNewConfig(extras)
        // Shown again with another conversation: the draft stays with the one being left.
        presenter.lastUnsentMessage = input.text.toString()
        openConversation(extras)
    }

    private fun openConversation(args: Bundle?) {
        // A new conversation is opened only when the arguments name one by a CONVERSATION_KEYS key
        // and it differs from the current one. Being shown again with the same id therefore keeps
        // its state.
        if (args != null && CONVERSATION_KEYS.any { args.containsKey(it) } && !presenter.isSameId(args)) {
            presenter.initConversation(args)
        }
    }

    @MainThread
    override fun onResume() {
        super.onResume()
        // Checked again on every resume, not only when the conversation is opened.
        presenter.validateConversation()
    }

    @MainThread
    override fun onStop(finishing: Boolean) {
        presenter.lastUnsentMessage = input.text.toString()
        // Sent directly, because the textChanges chain from onStart reports only changes between
        // empty and non-empty. Typing "h" then "hi" sends true once and clearing sends false, so a
        // screen stopped with text in the box would otherwise leave typing on.
        presenter.sendTypingNotification(false)
        presenter.unsubscribe()
        super.onStop(finishing)
    }

    @MainThread
    override fun onDestroy(finishing: Boolean) {
        super.onDestroy(finishing)
        // The adapters, the matcher and the mentions adapter are released on every destroy, since
        // onCreate builds new ones; the presenter is destroyed only when finishing.
        adapter.cleanup()
        searchAdapter.cleanup()
        matcher.finish()
        mentionsAdapter.close()
        if (finishing) {
            destroyPresenter()
        }
    }

    override fun getTitle(): String? {
        return presenter.title
    }

    override fun onPresenterEvent(event: IPresenterEvent<*, *>) {
        // Events that are not ConvPresenter.Events are ignored.
        val type = event.type as? ConvPresenter.Events ?: return
        val data = event.data
        when (type) {
            ConvPresenter.Events.GO_UP -> leave()
            ConvPresenter.Events.PUBLISH_ACTIVE_CONVERSATION,
            ConvPresenter.Events.DESELECT_ALL_CONVERSATIONS -> {
                // The conversation list marks the conversation shown here, when both are visible.
                if (!isInsideCallScreen) {
                    sendMessage(data as Bundle, screenManager.screenBranding.brand(EScreenList.CONVERSATION_LIST))
                }
            }
            // Anything but a true Boolean, null included, hides the indicator.
            ConvPresenter.Events.USER_TYPING -> typing.visibility = if (data == true) View.VISIBLE else View.GONE
            ConvPresenter.Events.CONVERSATION_UPDATED,
            ConvPresenter.Events.ACCOUNTS_CHANGED,
            ConvPresenter.Events.MCU_ROOM_STATE_CHANGED -> updateScreen()
            ConvPresenter.Events.TITLE_UPDATED,
            ConvPresenter.Events.UPDATE_ACTION_BAR -> updateToolbar()
            ConvPresenter.Events.UPDATE_PARTICIPANTS_BAR -> updateParticipants()
            ConvPresenter.Events.SET_INPUT_TEXT -> {
                input.setText(data as String)
                // Moves the cursor to the end so typing continues after the new text.
                input.setSelection(input.length())
            }
            ConvPresenter.Events.ADD_MESSAGE_WORD -> {
                // A space separates the word only from existing text: an empty box plus "hi" gives
                // "hi", and "ok" plus "hi" gives "ok hi".
                if (input.length() > 0) input.append(" ")
                input.append(data as String)
            }
            ConvPresenter.Events.GO_TO_CONTACT_EDIT_SCREEN -> navigate(EScreenList.CONTACT_EDIT, data as Bundle)
            ConvPresenter.Events.GO_TO_ADD_XMPP_BUDDY_SCREEN -> navigate(EScreenList.XMPP_BUDDY_ADD, data as Bundle)
            ConvPresenter.Events.SHOW_XMPP_NUMBER_CHOOSER -> {
                val bundle = Bundle(1)
                bundle.putString("IN_BUDDY_KEY", (data as XmppBuddy).uniqueIdentifier)
                // Opened as a minimum-size dialog; the chosen number comes back through
                // onNewMessage as CHOOSE_NUMBER_OF_XMPP_BUDDY.
                showScreenForResult(EScreenList.CHOOSE_NUMBER_OF_XMPP_BUDDY, ScreenHolderDialog.DIALOG_MIN_SIZE, bundle)
            }
            // An error without a description shows nothing.
            ConvPresenter.Events.ON_IM_ERROR -> (data as? BriaError)?.description?.let { toastLong(it) }
            // Other payload types are ignored.
            ConvPresenter.Events.SHOW_TOAST -> when (data) {
                is String -> toastLong(data)
                is Int -> toastLong(data)
            }
            ConvPresenter.Events.FORWARD_MESSAGES -> {
                // The selection is cleared before moving to the conversation the messages go to.
                adapter.clearSelection()
                navigate(EScreenList.CONVERSATION, data as Bundle)
            }
            ConvPresenter.Events.START_CONVERSATION -> navigate(EScreenList.CONVERSATION, data as Bundle)
            ConvPresenter.Events.CLEAR_SELECTION -> adapter.clearSelection()
            ConvPresenter.Events.SEND_TO_CLIPBOARD -> copyToClipboard(data as InstantMessageDataProvider.GetSelectedMessagesAsStringResult)
            ConvPresenter.Events.INVALIDATE_MENU -> invalidateMenu()
            ConvPresenter.Events.MESSAGES_FETCHED,
            ConvPresenter.Events.CANCELED_LOADING -> {}
        }
    }

    private fun updateScreen() {
        updateToolbar()
        updateParticipants()
        updateInput()
        // The mentions adapter is pointed at the current room and attached only when there is one.
        // Outside rooms the field gets no adapter and offers no suggestions.
        val chatRoom = presenter.conversationData.getChatRoom()
        mentionsAdapter.setChatRoom(Optional.fromNullable(chatRoom))
        input.setAdapter(if (chatRoom != null) mentionsAdapter else null)
        invalidateMenu()
    }

    private fun updateToolbar() {
        updateTitle()
        // Without a toolbar, only the title is updated.
        val toolbar = toolbar ?: return
        toolbar.subtitle = presenter.subtitleText
        toolbar.logo = if (presenter.isPresenceIconVisible) presenter.presenceIcon else null
    }

    private fun updateParticipants() {
        // The participants bar shows only for group chats that have participants.
        val visible = presenter.isGroupChat && presenter.hasParticipants()
        participants.visibility = if (visible) View.VISIBLE else View.GONE
        if (visible) {
            participants.text = presenter.participantsText
        }
    }

    /**
     * Writing is blocked, with the reason shown, while the conversation's account can't send.
     */
    private fun updateInput() {
        // canSendMessages returns 0 when sending is allowed and otherwise a string resource id,
        // which is what info.setText receives.
        val reason = presenter.canSendMessages()
        val canSend = reason == 0
        input.isEnabled = canSend
        send.isEnabled = canSend
        info.visibility = if (canSend) View.GONE else View.VISIBLE
        if (!canSend) {
            info.setText(reason)
        }
        // Voice input shows only where sending is allowed and the presenter enables it.
        voice.visibility = if (canSend && presenter.isVoiceInputEnabled) View.VISIBLE else View.GONE
        inputBar.visibility = if (searching) View.GONE else View.VISIBLE
        updateSmsCounter()
    }

    private fun updateSmsCounter() {
        val visible = presenter.showCounterVisibility()
        smsCounter.visibility = if (visible) View.VISIBLE else View.GONE
        if (visible) {
            // The counter text comes from the presenter for the current input length and is
            // refreshed on every text change from onStart.
            smsCounter.text = presenter.getSMSCounterValue(input.length())
        }
    }

    private fun reportVisibleMessages() {
        val first = layoutManager.findFirstVisibleItemPosition()
        // NO_POSITION when nothing is laid out, as with an empty list; nothing is reported then.
        if (first != RecyclerView.NO_POSITION) {
            adapter.setCurrentVisibleMessages(first, layoutManager.findLastVisibleItemPosition())
        }
    }

    // === menu ===

    override fun updateMenuItems(menu: android.view.Menu, inflatorTag: String?) {
        super.updateMenuItems(menu, inflatorTag)
        fun show(id: Int, visible: Boolean) {
            // Items missing from the inflated menu are skipped.
            menu.findItem(id)?.isVisible = visible
        }

        // While messages are selected only the selection actions are offered.
        val selecting = presenter.dataProvider.getSelectedMessagesCount() > 0
        val normal = !selecting && !searching
        // Inside the call screens the conversation can't hand over to other screens.
        val leaves = normal && !isInsideCallScreen
        // Copy needs both a selection and the presenter's copy flag held in copyVisible.
        show(R.id.conversation_menu_copy, selecting && copyVisible)
        // Forwarding leaves for another conversation, so it is hidden inside the call screens.
        show(R.id.conversation_menu_forward, selecting && !isInsideCallScreen)
        show(R.id.conversation_menu_delete_messages, selecting)
        show(R.id.conversation_menu_search, normal)
        show(R.id.conversation_menu_call, leaves && presenter.canCall())
        show(R.id.conversation_menu_add_participants, normal && presenter.canAddMoreParticipants())
        show(R.id.conversation_menu_room_details, leaves && presenter.isChatRoom)
        // Host and invite exclude each other: host shows only without a live conference, invite
        // only for a live conference that is hosted.
        show(R.id.conversation_menu_host_conference, leaves && presenter.collabEnabled() && !presenter.isConferenceLive)
        show(R.id.conversation_menu_invite_to_conference, leaves && presenter.collabEnabled() && presenter.isConferenceLive && presenter.isConferenceHosted)
        show(R.id.conversation_menu_send_image, normal && presenter.isFileTransferEnabled)
        show(R.id.conversation_menu_send_file, normal && presenter.isFileTransferEnabled)
        show(R.id.conversation_menu_canned, normal && presenter.cannedEnabled())
        show(R.id.conversation_menu_view_contact, leaves && presenter.getParticipantBundle() != null)
        show(R.id.conversation_menu_add_buddy, leaves && presenter.canSaveBuddy())
        show(R.id.conversation_menu_add_contact, leaves && presenter.canSaveContact())
        show(R.id.conversation_menu_add_to_existing, leaves && presenter.canAddToExisting())
        show(R.id.conversation_menu_leave_room, leaves && presenter.isLeaveRoomMenuItemVisible)
        // Delete is hidden whenever leave room is shown, so a room offers one or the other.
        show(R.id.conversation_menu_delete, leaves && !presenter.isLeaveRoomMenuItemVisible && presenter.isDeleteMenuItemVisible)
    }

    override fun onMenuItemClick(item: MenuItem?): Boolean {
        when (item?.itemId) {
            // The text arrives later with SEND_TO_CLIPBOARD, whose handler copies it and clears
            // the selection.
            R.id.conversation_menu_copy -> presenter.prepareSelectedMessagesForCopying()
            R.id.conversation_menu_forward -> forwardSelectedMessages()
            R.id.conversation_menu_delete_messages -> {
                presenter.deleteSelectedMessages()
                // The selection is cleared at once so the screen leaves selection mode.
                adapter.clearSelection()
            }
            R.id.conversation_menu_search -> setSearching(true)
            R.id.conversation_menu_call -> presenter.call()
            R.id.conversation_menu_add_participants -> {
                val args = Bundle(1)
                // Current participants go to the picker. The result comes back to onNewMessage
                // without a forward payload, so it adds participants.
                args.putStringArrayList(BuddyPickerScreen.ALREADY_PRESENT_PARTICIPANTS, presenter.getParticipantList())
                showScreenForResult(EScreenList.BUDDY_PICKER, DIALOG_STYLE, args)
            }
            R.id.conversation_menu_room_details -> {
                // Without a room, the item still counts as handled, with nothing done.
                val chatRoom = presenter.conversationData.getChatRoom() ?: return true
                val args = Bundle(1)
                args.putLong("CHAT_ROOM", chatRoom.id)
                navigate(EScreenList.CHAT_ROOM_DETAILS_SCREEN, args)
            }
            R.id.conversation_menu_host_conference -> presenter.startHostWithParticipantInvite()
            R.id.conversation_menu_invite_to_conference -> presenter.inviteParticipantToJoinConf()
            R.id.conversation_menu_send_image -> showScreenForResult(EScreenList.GALLERY, DIALOG_STYLE, null)
            R.id.conversation_menu_send_file -> showScreenForResult(EScreenList.FILE_PICKER, DIALOG_STYLE, null)
            R.id.conversation_menu_canned -> showScreenForResult(EScreenList.CANNED_IM, DIALOG_STYLE, null)
            R.id.conversation_menu_view_contact -> {
                val bundle = presenter.getParticipantBundle() ?: return true
                // IM conversations show the buddy; others show the contact.
                navigate(if (presenter.isImType) EScreenList.BUDDY_DISPLAY else EScreenList.CONTACT_DISPLAY, bundle)
            }
            R.id.conversation_menu_add_buddy -> presenter.handleSaveBuddy()
            R.id.conversation_menu_add_contact -> presenter.handleSaveContact()
            R.id.conversation_menu_add_to_existing -> {
                // Without the permission, the request goes out and onRequestPermissionsResult
                // opens the picker once it is granted.
                if (checkPermission(Manifest.permission.WRITE_CONTACTS)) {
                    showContactPicker()
                } else {
                    requestPermission(Manifest.permission.WRITE_CONTACTS, PermissionRequestCode.CP_PERMISSION_UPDATE_CONTACT_FROM_CONVERSATION_DISPLAY,
                            getString(R.string.tPermissionContacts))
                }
            }
            // Leaving a room goes straight to handleDeleteConversation, while delete first asks
            // through DELETE_DIALOG.
            R.id.conversation_menu_leave_room -> presenter.handleDeleteConversation()
            R.id.conversation_menu_delete -> showDialog(DELETE_DIALOG)
            else -> return super.onMenuItemClick(item)
        }
        return true
    }

    private fun forwardSelectedMessages() {
        if (presenter.isSMS) {
            val args = Bundle(1)
            // SMS forwarding takes a single pick, and the numbers come back to onNewMessage as
            // SMS_PICKER.
            args.putInt("max_number_of_choices", 1)
            showScreenForResult(EScreenList.SMS_PICKER, DIALOG_STYLE, args)
        } else {
            // The payload comes back with the chosen buddies and tells a forward from adding participants.
            val payload = Bundle(1)
            payload.putString(ConvPresenter.KEY_CHAT_ACTION, ConvPresenter.ACTION_FORWARD)
            val args = Bundle(1)
            args.putBundle(BuddyPickerScreen.KEY_OPAQUE_PAYLOAD_BUNDLE, payload)
            showScreenForResult(EScreenList.BUDDY_PICKER, DIALOG_STYLE, args)
        }
    }

    private fun showContactPicker() {
        val args = Bundle(1)
        args.putInt("max_number_of_choices", 1)
        showScreenForResult(EScreenList.CONTACT_PICKER, DIALOG_STYLE, args)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the first result is checked, since exactly one permission is requested with this
        // code.
        if (requestCode == PermissionRequestCode.CP_PERMISSION_UPDATE_CONTACT_FROM_CONVERSATION_DISPLAY
                && grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            showContactPicker()
        }
    }

    override fun createDialog(id: Int, args: Bundle?): Dialog? {
        if (id == DELETE_DIALOG) {
            // Rooms get their own confirmation text.
            val message = if (presenter.isChatRoom) R.string.tChatRoomAreYouSureYouWantToDeleteThisRoom else R.string.tAreYouSureDialog
            return AlertDialog.Builder(activity)
                    .setMessage(message)
                    .setPositiveButton(R.string.tYes) { _, _ -> presenter.handleDeleteConversation() }
                    .setNegativeButton(R.string.tNo) { dialog, _ -> dialog.dismiss() }
                    .create()
        }
        return super.createDialog(id, args)
    }

    @MainThread
    override fun onNewMessage(message: Bundle, from: IScreenEnum) {
        super.onNewMessage(message, from)
        // Results are dispatched by the screen that sent them; other senders are ignored.
        when (from) {
            EScreenList.GALLERY -> presenter.sendImages(message.getStringArray(GalleryScreen.KEY_SELECTED_IMAGES))
            EScreenList.FILE_PICKER -> presenter.sendFiles(message.getStringArray(FilePickerScreen.KEY_SELECTED_FILES))
            EScreenList.CANNED_IM -> {
                // Canned text replaces whatever was typed, and a missing key leaves the box empty.
                input.setText(message.getString(CannedImScreen.KEY_MESSAGE_TEXT, ""))
                input.setSelection(input.length())
            }
            EScreenList.BUDDY_PICKER -> {
                // Without a list of chosen buddies, there is nothing to do.
                val chosen = message.getStringArrayList(BuddyPickerScreen.CHOSEN_BUDDY_IDS) ?: return
                val payload = message.getBundle(BuddyPickerScreen.KEY_OPAQUE_PAYLOAD_BUNDLE)
                // Only the forward payload from forwardSelectedMessages marks a forward. A missing
                // payload, as from add participants, adds the buddies instead.
                if (payload?.getString(ConvPresenter.KEY_CHAT_ACTION) == ConvPresenter.ACTION_FORWARD) {
                    presenter.forwardSelectedMessagesTo(chosen)
                } else {
                    presenter.addParticipants(chosen)
                }
            }
            EScreenList.SMS_PICKER -> message.getParcelableArrayList<PhoneNumber>(SmsPickerScreen.SELECTED_NUMBERS)?.let {
                presenter.forwardSMSTo(it)
            }
            // Only the first chosen contact is used.
            EScreenList.CONTACT_PICKER -> message.getStringArrayList(ContactPickerScreen.SELECTED_CONTACT_IDS)?.firstOrNull()?.let {
                presenter.handleAddToExisting(it)
            }
            EScreenList.CHOOSE_NUMBER_OF_XMPP_BUDDY -> presenter.callXmppNumber(message.getString("RESULT_SELECTED_NUMBER"))
        }
    }

    // === clicks ===

    override fun onClick(view: View) {
        super.onClick(view)
        when (view.id) {
            R.id.conversation_screen_send -> {
                // The box and the saved draft are cleared only when the presenter accepted the
                // message, so a refused one stays in the box for another try.
                if (presenter.sendMessage(input.text.toString())) {
                    input.setText("")
                    presenter.lastUnsentMessage = ""
                }
            }
            R.id.conversation_screen_voice -> {
                val intent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
                // The presenter takes the transcript from the activity result with this code.
                activity.startActivityForResult(intent, VOICE_INPUT_REQUEST)
            }
            // Jumps to the last item, which is the newest message.
            R.id.conversation_screen_more_messages -> list.scrollToPosition(adapter.itemCount - 1)
        }
    }

    override fun onItemClick(view: View, position: Int) {
        // While anything is selected, taps grow or shrink the selection. A long press always
        // toggles, which is how selection starts.
        if (adapter.getSelectedMessageCount() > 0) {
            adapter.toggleSelectionByIndex(position)
        } else {
            // Otherwise a tap may open the sender, as decided by showSender.
            showSender(adapter.getItemAt(position), presenter::isChatRoom, presenter::getBuddyByDisplayName)
        }
    }

    override fun onItemLongClick(view: View, position: Int) {
        adapter.toggleSelectionByIndex(position)
    }

    /**
     * In a chat room a tap on someone's message shows that sender, found by the display name the
     * message carries.
     */
    private fun showSender(item: MessageListItemData, isChatRoom: () -> Boolean, buddyByDisplayName: (String) -> XmppBuddy?) {
        // Nothing happens for outgoing messages or outside rooms, nor for a message without a
        // display name or whose name finds no buddy.
        if (!isChatRoom() || !item.isIncoming) return
        val name = item.displayName ?: return
        buddyByDisplayName(name)?.let { displayBuddy(it) }
    }

    @MainThread
    override fun onBackPressed(isBackKey: Boolean): Boolean {
        // Back leaves search first, then clears a selection, and only then falls to the default
        // handling.
        if (searching) {
            setSearching(false)
            return true
        }
        if (adapter.getSelectedMessageCount() > 0) {
            adapter.clearSelection()
            return true
        }
        return super.onBackPressed(isBackKey)
    }

    private fun setSearching(on: Boolean) {
        searching = on
        val visibility = if (on) View.VISIBLE else View.GONE
        searchField.visibility = visibility
        searchList.visibility = visibility
        list.visibility = if (on) View.GONE else View.VISIBLE
        if (on) {
            // selfInfo is refreshed each time search opens.
            searchAdapter.selfInfo = presenter.selfInfo
            searchField.requestFocus()
        } else {
            // Clearing the field also resets the filter through the textChanges subscription from
            // onStart.
            searchField.setText("")
            hideKeyboard()
        }
        // The input bar and the menu both depend on searching, so both are refreshed.
        updateInput()
        invalidateMenu()
    }

    private fun copyToClipboard(selection: InstantMessageDataProvider.GetSelectedMessagesAsStringResult) {
        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The conversation title is the clip label, and the toast says whether file messages were
        // left out.
        clipboard.setPrimaryClip(ClipData.newPlainText(presenter.title, selection.text))
        toastShort(if (selection.someWereSkipped) R.string.tCopiedWithoutFiles else R.string.tCopied)
        adapter.clearSelection()
    }

    private fun leave() {
        // Inside a dialog, leaving dismisses it; inside the call screens it does nothing;
        // elsewhere it goes up.
        if (isInsideDialog) {
            dismissScreenHolderDialog()
        } else if (!isInsideCallScreen) {
            mCoordinator.flow().goUp()
        }
    }

    private fun navigate(screen: EScreenList, bundle: Bundle?) {
        // Inside the call screens navigation is dropped, so the conversation stays in its panel.
        if (!isInsideCallScreen) {
            mCoordinator.flow(bundle).goTo(screen)
        }
    }

    // === message list callbacks ===

    override fun acceptIncomingFileClicked(messageListItemData: MessageListItemData) {
        presenter.acceptIncomingFileClicked(messageListItemData)
    }

    override fun openFile(filePath: String?) {
        if (filePath.isNullOrEmpty()) return
        val file = File(filePath)
        // The package name is used as the FileProvider authority, so the provider must be declared
        // under that authority.
        val uri = FileProvider.getUriForFile(activity, activity.packageName, file)
        val type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(file.extension.toLowerCase()) ?: "*/*"
        // The grant lets the receiving app read the content URI.
        val intent = Intent(Intent.ACTION_VIEW).setDataAndType(uri, type).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        try {
            activity.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            toastShort(R.string.tNoAppToOpenFile)
        }
    }

    override fun canSendMessage(): Boolean {
        return presenter.canSendMessages() == 0
    }

    override fun setMoreMessagesVisibility(visible: Boolean) {
        moreMessages.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun displayBuddy(buddy: XmppBuddy) {
        navigate(EScreenList.BUDDY_DISPLAY, buddy.toBundle())
    }

    override fun listUpdated(desiredPosition: Int?) {
        if (desiredPosition != null) {
            list.scrollToPosition(desiredPosition)
        }
        // Posted so that the visible range is read after the list lays out the update.
        post { reportVisibleMessages() }
    }

    // === search results callbacks ===

    override fun goToMessage(messageID: Long) {
        setSearching(false)
        // A negative position, for a message not in the loaded list, leaves the list where it is.
        val position = adapter.markMessageAndGetPosition(messageID)
        if (position >= 0) {
            list.scrollToPosition(position)
        }
    }

    override fun listUpdated() {
    }

    @Suppress("UNCHECKED_CAST")
    override fun getPresenterClass(): Class<T> {
        return ConvPresenter::class.java as Class<T>
    }

    companion object {
        const val TAG = "ConvScreen"
        private const val MATCHER_CACHE_SIZE = 30
        private const val DELETE_DIALOG = 1
        private const val VOICE_INPUT_REQUEST = 524
        // ScreenHolderDialog style of the pickers opened from here.
        private const val DIALOG_STYLE = 4
        /**
         * Argument keys that name a conversation; openConversation needs at least one of them.
         */
        private val CONVERSATION_KEYS = arrayOf("CONVERSATION_ID", "CHAT_ROOM", "CHAT_JID", "BUDDY_IDS", "SMS_NUMBERS", "RAW_SMS_NUMBERS")
    }
}
