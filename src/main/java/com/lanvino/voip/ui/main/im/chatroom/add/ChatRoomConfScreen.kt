/*
 * Lets the user create or edit a chat room. Text fields and the public/private switch pass each
 * edit to the presenter through listeners. The presenter answers with events, which the screen
 * turns into field errors, view refreshes, navigation, dialogs or snacks. updateScreen copies
 * every presenter value into the views with the text watchers detached, so these programmatic
 * writes are not sent back as user edits. Field values and errors survive a recreation through the
 * bundle keys written in onSaveState and read in onCreate. Members are chosen in a separate picker
 * screen, and its result comes back through onNewMessage.
 */
package com.lanvino.voip.ui.main.im.chatroom.add

import android.app.Dialog
import android.os.Bundle
import android.support.annotation.MainThread
import android.support.design.widget.TextInputLayout
import android.support.v7.app.AlertDialog
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.Switch
import android.widget.TextView

import com.lanvino.common.controller.Controllers
import com.lanvino.common.controller.buddy.BuddyAvailability
import com.lanvino.common.controller.contacts.buddy.Buddy
import com.lanvino.common.controller.im.refactoring.roomdb.entities.ChatRoom
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.uiframework.annotations.Clickable
import com.lanvino.common.uiframework.annotations.Inject
import com.lanvino.common.uiframework.annotations.Layout
import com.lanvino.common.uiframework.annotations.Menu
import com.lanvino.common.uiframework.coloring.Coloring
import com.lanvino.common.uiframework.dialogs.ScreenHolderDialog
import com.lanvino.common.uiframework.presenters.IPresenterEvent
import com.lanvino.common.uiframework.screens.AbstractScreen
import com.lanvino.common.uiframework.screens.IScreenEnum
import com.lanvino.common.util.Log
import com.lanvino.common.util.im.ParticipantsSet
import com.lanvino.common.validation.ValidationResult
import com.lanvino.voip.R
import com.lanvino.voip.ui.main.misc.EScreenList
import com.lanvino.voip.ui.shared.helpers.setVisible
import com.lanvino.voip.ui.shared.pickers.ChatRoomMembersPickerScreen

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.rxkotlin.addTo

/**
 * Registers a TextWatcher that hands the final text to cb after each edit; the before/on-change
 * hooks do nothing. A null Editable reaches cb as the string "null", since Kotlin's toString on
 * null gives that.
 */
fun EditText.afterChange(cb: (String) -> Unit) = this.addTextChangedListener(object : TextWatcher {
    override fun afterTextChanged(s: Editable?) = cb(s.toString())
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }
})

/**
 * Screen for Chat Room Configuration. Contains functionality for creating/editing chat rooms.
 */
@Layout(R.layout.chat_room_conf_screen)
@Menu(R.menu.edit_menu)
class ChatRoomConfScreen<Presenter : ChatRoomConfPresenter> : AbstractScreen<Presenter>() {

    // Checked means a public room. Its change listener, set in addWatchers, passes the value to
    // the presenter and re-lays out the member views through updateType.
    @Inject(R.id.chat_room_conf_type)
    private lateinit var isPublicSwitch: Switch

    @Inject(R.id.chat_room_conf_type_desc)
    private lateinit var typeDescription: TextView

    @Inject(R.id.chat_room_conf_name_container)
    private lateinit var nameContainer: TextInputLayout

    // Watched by nameWatcher: every change, including setText from code while watchers are
    // attached, clears nameContainer's error and calls presenter.updateName.
    @Inject(R.id.chat_room_conf_name)
    private lateinit var name: EditText

    @Inject(R.id.chat_room_conf_passcode_container)
    private lateinit var passwordContainer: TextInputLayout

    @Inject(R.id.chat_room_conf_passcode)
    private lateinit var password: EditText

    @Clickable
    @Inject(R.id.chat_room_conf_owners_add)
    private lateinit var addOwners: ImageButton

    @Inject(R.id.chat_room_conf_owners_container)
    private lateinit var ownersContainer: TextInputLayout

    // Filled from presenter.ownersText and has no watcher, so typing here does not reach the
    // presenter; its raw text is still saved under OWNERS_KEY.
    @Inject(R.id.chat_room_conf_owners)
    private lateinit var owners: EditText

    @Clickable
    @Inject(R.id.chat_room_conf_members_add)
    private lateinit var addMembers: ImageButton

    @Inject(R.id.chat_room_conf_members_container)
    private lateinit var membersContainer: TextInputLayout

    // Shows presenter.membersText. Its container is disabled in onCreate, so the text only changes
    // from code: after the picker returns, on restore, in updateType for public rooms, and in
    // updateScreen.
    @Inject(R.id.chat_room_conf_members)
    private lateinit var members: EditText

    @Inject(R.id.chat_room_conf_description_container)
    private lateinit var descriptionContainer: TextInputLayout

    @Inject(R.id.chat_room_conf_description)
    private lateinit var description: EditText

    @Inject(R.id.chat_room_topic)
    private lateinit var topic: EditText

    @Inject(R.id.chat_room_conf_topic_container)
    private lateinit var topicContainer: TextInputLayout

    // Text comes from the UPDATE_INITIALS event data or presenter.initials; the background comes
    // from presenter.avatarColor.
    @Inject(R.id.chat_room_conf_initials)
    private lateinit var initials: TextView

    // Visible exactly while the presenter's isSaving stream last emitted true.
    @Inject(fore = ESetting.ColorBrandTint, id = R.id.chat_room_conf_progress_bar)
    private lateinit var progressBar: ProgressBar

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)

        // No bundle, or a bundle without STATE_SAVED, means a fresh open, so presenter state left
        // from an earlier room is cleared. After a recreation, the presenter keeps its data.
        if(bundle == null || !bundle.containsKey(STATE_SAVED)){
            presenter.cleanup()
        }
        // Registers this screen for presenter events; onDestroy undoes it on every destroy.
        presenter.subscribe(this)

        membersContainer.isEnabled = false
        presenter.setActionNew()

        // Watchers are attached before the restore below, so setText calls there also push the
        // restored text to the presenter.
        addWatchers()

        if(bundle != null){
            // Setting the switch fires the checked listener, which calls presenter.setIsPublic and
            // updateType.
            if(bundle.containsKey(TYPE_KEY)) isPublicSwitch.isChecked = bundle.getBoolean(TYPE_KEY)
            // Setting the name runs nameWatcher, which clears nameContainer's error. The saved
            // errors are therefore applied only after this line.
            if(bundle.containsKey(NAME_KEY)) name.setText(bundle.getString(NAME_KEY, ""))
            if(bundle.containsKey(NAME_CONTAINER_ERROR)) nameContainer.error = bundle.getString(NAME_CONTAINER_ERROR, "")
            if(bundle.containsKey(TOPIC_CONTAINER_ERROR)) topicContainer.error = bundle.getString(TOPIC_CONTAINER_ERROR, "")
            if(bundle.containsKey(DESCRIPTION_CONTAINER_ERROR)) descriptionContainer.error = bundle.getString(DESCRIPTION_CONTAINER_ERROR, "")
            // MEMBERS_KEY holds presenter.invitedMembers as one string. It is parsed back into a
            // ParticipantsSet, its keys are handed to the presenter, and the field is rebuilt from
            // presenter.membersText.
            if(bundle.containsKey(MEMBERS_KEY)){
                val invitedParticipants = bundle.getString(MEMBERS_KEY)
                val participantsSet = ParticipantsSet(invitedParticipants)
                val invitedParticipantsList = participantsSet.map { it.key }
                presenter.invitedMembersUpdated(invitedParticipantsList)
                members.setText(presenter.membersText)
            }
            if(bundle.containsKey(OWNERS_KEY)){
                val ownersText = bundle.getString(OWNERS_KEY)
                owners.setText(ownersText)
            }
            if(bundle.containsKey(TOPIC_KEY)){
                val topicText = bundle.getString(TOPIC_KEY)
                topic.setText(topicText)
            }
        }

        //react on changes of isSaving property of presenter. Show/hide progressbar accordingly
        presenter.isSavingObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { isSaving ->
                    progressBar.setVisible(isSaving)
                }, Consumer { Log.e(TAG, "error: ${it.message}", it) })
                .addTo(mStartStopDisposables)
    }

    /**
     * the method is used to perform a cleanup on close. But a destroy can also happen on screen rotation.
     */
    override fun onDestroy(finishing: Boolean) {
        super.onDestroy(finishing)
        // Unsubscribing happens on every destroy. Cleanup happens only when finishing, so a
        // rotation keeps the presenter's data for the next onCreate.
        presenter.unsubscribe()
        if(finishing){
            presenter.cleanup()
        }
    }

    override fun onRestoreState(stateBundle: Bundle) {
        super.onRestoreState(stateBundle)
    }

    override fun onSaveState(stateBundle: Bundle) {
        // Marks the bundle so the next onCreate skips presenter.cleanup.
        stateBundle.putBoolean(STATE_SAVED, true)
        // The type and name are taken from the presenter, not the views. Owners and topic are
        // taken from the views.
        stateBundle.putBoolean(TYPE_KEY, presenter.isPublicRoom)
        stateBundle.putString(NAME_KEY, presenter.nameText)
        // A field without an error stores null. On restore, getString with a default turns that
        // into an empty string.
        stateBundle.putString(NAME_CONTAINER_ERROR, nameContainer.error?.toString())
        stateBundle.putString(TOPIC_CONTAINER_ERROR, topicContainer.error?.toString())
        stateBundle.putString(DESCRIPTION_CONTAINER_ERROR, descriptionContainer.error?.toString())
        stateBundle.putString(MEMBERS_KEY, presenter.invitedMembers)
        stateBundle.putString(OWNERS_KEY,owners.text.toString())
        stateBundle.putString(TOPIC_KEY,topic.text.toString())

        // The base class saves its own state after the screen's keys are in place.
        super.onSaveState(stateBundle)
    }

    /**
     * Once the user switches between private and public types, we must set the correct text for the type descriptions
     * and change the layout accordingly.
     */
    private fun updateType() {
        // A public room hides the member picker and member field; a private room shows them again.
        if (isPublicSwitch.isChecked) {
            addMembers.visibility = View.GONE
            membersContainer.visibility = View.GONE
            typeDescription.text = getString(R.string.tPublicRoomDescription)
            // we add the mandatory members to the field if switching to public
            members.setText(presenter.membersText)
        } else {
            typeDescription.text = getString(R.string.tPrivateRoomDescription)
            addMembers.visibility = View.VISIBLE
            membersContainer.visibility = View.VISIBLE
        }
    }

    override fun onMenuItemClick(menuItem: MenuItem?): Boolean {
       when(menuItem?.itemId){
           // Save only asks the presenter. The outcome comes back as presenter events handled in
           // onPresenterEvent. Discard navigates back directly, without going through the
           // presenter.
           R.id.mi_edit_save -> { presenter.handleAccept() }
           R.id.mi_edit_discard -> { coordinator.flow().goBack(); }
       }
        // The base result is returned for every item, handled or not.
        return super.onMenuItemClick(menuItem)
    }

    override fun updateMenuItems(menu: android.view.Menu, updateKey: String?) {
        super.updateMenuItems(menu, updateKey)
        // Inside a dialog the discard item is removed, leaving only save.
        if (isInsideDialog) {
            menu.removeItem(R.id.mi_edit_discard)
        }
    }

    // Detaches the three text watchers so updateScreen's setText calls neither reach the presenter
    // nor clear field errors.
    private fun removeWatchers(){
        Log.d(TAG, "removeWatchers")
        name.removeTextChangedListener(nameWatcher)
        description.removeTextChangedListener(descriptionWatcher)
        topic.removeTextChangedListener(topicWatcher)
        isPublicSwitch.setOnClickListener(null)
    }

    // The watchers are single field instances, so each call here must be balanced by
    // removeWatchers; adding the same watcher twice would deliver each change twice. The checked
    // listener is replaced each time rather than stacked.
    private fun addWatchers(){
        Log.d(TAG, "addWatcher")
        name.addTextChangedListener(nameWatcher)
        description.addTextChangedListener(descriptionWatcher)
        topic.addTextChangedListener(topicWatcher)
        isPublicSwitch.setOnCheckedChangeListener(object:  CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(compoundButton: CompoundButton, isChecked: Boolean) {
                presenter.setIsPublic(isChecked)
                updateType()
            }

        })
    }


    // Keeping one instance per field lets removeTextChangedListener find exactly the object that
    // was added.
    private val nameWatcher =  getSimpleTextWatcher (this::updateName)
    private val descriptionWatcher = getSimpleTextWatcher (this::updateDescription)
    private val topicWatcher = getSimpleTextWatcher (this::updateTopic)

    // wraps f in a TextWatcher that passes on the new text after every change
    private fun getSimpleTextWatcher(f: (String) -> Unit) : TextWatcher {
        return object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                f(s.toString())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        }
    }

    // Any edit clears the shown error at once. A new error only appears if the presenter later
    // reports one.
    private fun updateName(name: String) {
        nameContainer.error = ""
        presenter.updateName(name)
    }
    private fun updateDescription(desc: String){
        descriptionContainer.error = ""
        presenter.updateDescription(desc)
    }
    private fun updateTopic(topic: String){
        topicContainer.error = ""
        presenter.updateTopic(topic)
    }

    override fun onClick(v: View) {
        // The picker gets two lists. activeMembers are fixed, and the buddies whose IM address is
        // a tentative member are preselected.
        if (v.id == R.id.chat_room_conf_members_add) {
            val arguments = Bundle()
            arguments.putStringArrayList(ChatRoomMembersPickerScreen.FIXED_MEMBERS, ArrayList(presenter.activeMembers))

            // Select the XMPP buddies whose IM address is among the presenter's tentative members
            val activeAddMemberList = Controllers.get().buddy.getListOfBuddiesSorted(Buddy.EBuddyType.XMPP, BuddyAvailability.All)
            val collect = ArrayList<Buddy>();

            for (cBuddy in activeAddMemberList) {
                val enabledParticipantAddresses = presenter.getTentativeMembers()
                if(enabledParticipantAddresses.contains(cBuddy.imAddress)){
                    collect.add(cBuddy)
                }
            }
            // For example, with tentative members {a@x, b@x} and XMPP buddies a@x and c@x, only
            // a@x's uniqueIdentifier is passed as initially selected.
            val initiallySelectedIds = collect.map { it.uniqueIdentifier }.toTypedArray()
            arguments.putStringArray("initially_selected_ids", initiallySelectedIds)

            // The picker is hosted by the dialog built in createDialogForResult, and its choice
            // returns through onNewMessage.
            showScreenForResult(EScreenList.CHAT_ROOMS_MEMBERS_PICKER_SCREEN, arguments)
        }
        // The base handler runs for every clicked view, including after the picker is launched.
        super.onClick(v)
    }

    @MainThread
    override fun onNewMessage(message: Bundle, sender: IScreenEnum) {
        super<AbstractScreen>.onNewMessage(message, sender)
        // Messages from other senders only get the base handling above.
        if (sender == EScreenList.CHAT_ROOMS_MEMBERS_PICKER_SCREEN) {
            // The list of chosen buddy ids is given back as a bundle argument after the dialog return.
            val chosenBuddyIds = message.getStringArrayList(ChatRoomMembersPickerScreen.CHOSEN_BUDDY_IDS)
            // we update the presenter and as a result, the member list
            presenter.invitedMembersUpdated(chosenBuddyIds)
            members.setText(presenter.membersText)
        }
    }

    override fun onPresenterEvent(event: IPresenterEvent<*, *>) {
        // Every event this screen receives must carry a ChatRoomConfPresenter.Events type; any
        // other type fails this cast.
        val eventType =  event.type as ChatRoomConfPresenter.Events
        Log.d(TAG, "OnPresenterEvent ${eventType.name}")
        when (eventType) {
            ChatRoomConfPresenter.Events.INVALIDATE_MENU -> throw NotImplementedError()
            ChatRoomConfPresenter.Events.UPDATE_INITIALS -> {
                initials.text = event.data as String
            }
            ChatRoomConfPresenter.Events.UPDATE_AVATAR_COLOR -> {
                initials.setBackgroundColor(presenter.avatarColor)
            }
            ChatRoomConfPresenter.Events.PROPERTY_VALIDATION_FAILED -> {
                // Each validation error is matched by property reference, so it lands under its
                // own field. Errors for properties other than name, description and topic are not
                // shown.
                val eventData = event.data as ValidationResult<ChatRoom>
                for(error in eventData.errors){
                    val property = error.property
                    when(property){
                        ChatRoom::name -> nameContainer.error = error.errorMessage
                        ChatRoom::description ->  descriptionContainer.error = error.errorMessage
                        ChatRoom::topic ->  topicContainer.error = error.errorMessage
                    }
                }
            }
            ChatRoomConfPresenter.Events.ROOM_NAME_DUPLICATED -> {
                nameContainer.error = getString(R.string.tChatRoomNameDuplicated)
            }
            ChatRoomConfPresenter.Events.UPDATE_SCREEN -> {
                updateScreen()
            }
            ChatRoomConfPresenter.Events.CHAT_ROOM_SAVED -> {
                // The dialog is closed first, then the flow moves to the conversation using the
                // bundle the presenter supplied.
                if(isInsideDialog) dismissScreenHolderDialog()
                coordinator.flow(event.data as Bundle).goTo(EScreenList.CONVERSATION)
            }
            ChatRoomConfPresenter.Events.NO_ACTIVE_ACCOUNT ->{
                toastShort(R.string.tAddingXmppBuddyWithoutActiveAccount)
            }
            ChatRoomConfPresenter.Events.DISMISSED -> {
                dismissScreen()
            }
            ChatRoomConfPresenter.Events.SHOW_DISCARD_CHANGES_DIALOG -> {
                // Builds and shows the confirm dialog through createDialog with this id.
                showDialog(DISCARD_CHANGES_DIALOG)
            }
            ChatRoomConfPresenter.Events.TOAST -> {
                // The keyboard is hidden before the snack is shown.
                hideKeyboard()
                showSnack(event.data as String)
            }
            else -> {}
        }
    }

    /**
     * the main trigger for updating the screen
     */
    private fun updateScreen() {
        // Watchers come off for the whole refresh and go back on at the end.
        removeWatchers()

        //we need to bind all the fields from the presenter
        isPublicSwitch.isChecked = presenter.isPublicRoom
        name.setText(presenter.nameText)
        owners.setText(presenter.ownersText)
        members.setText(presenter.membersText)
        description.setText(presenter.descriptionText)
        topic.setText(presenter.topicText)
        initials.text = presenter.initials
        initials.setBackgroundColor(presenter.avatarColor)

        // Runs after the switch and members text are set, so visibility and the type description
        // match the presenter's value.
        updateType()

        addWatchers()

    }

    override fun createDialogForResult(whichScreen: IScreenEnum, data: Bundle): ScreenHolderDialog? {
        if (whichScreen == EScreenList.CHAT_ROOMS_MEMBERS_PICKER_SCREEN) {
            // On phones the picker fills a full-size dialog. On tablets it is a popup anchored to
            // the toolbar's conversation_list_new view and colored in the presenter's toolbar
            // color.
            if (!isInTabletMode) {
                return ScreenHolderDialog.builder(activity).screen(whichScreen).style(ScreenHolderDialog.DIALOG_MAX_SIZE_NO_MARGIN).bundle(data).build()
            }

            // On tablets the picker is shown as a popup anchored to the toolbar, in the toolbar's color.
            val color = Coloring.get().decodeColor(presenter.toolbarColor)

            return ScreenHolderDialog.builder(activity)
                    .screen(whichScreen)
                    .anchorView(toolbar!!.findViewById(R.id.conversation_list_new))
                    .gravity(Gravity.BOTTOM)
                    .arrowColor(color)
                    .backgroundColor(color)
                    .bundle(data)
                    .build()

        }
        // Any other screen gets the base dialog.
        return super.createDialogForResult(whichScreen, data)
    }

    override fun createDialog(which: Int, data: Bundle?): Dialog? {
         if(which == DISCARD_CHANGES_DIALOG){
            // The dialog cannot be cancelled, so the user must choose. Discard calls
            // presenter.forceDismissChatRoom, while keep editing only closes the dialog.
            return AlertDialog.Builder(activity)
                    .setMessage(getString(R.string.tContactEditDiscardMessage))
                    .setCancelable(false)
                    .setPositiveButton(getString(R.string.tContactEditDiscardShort)
                    ) { di, i -> presenter.forceDismissChatRoom() }
                    .setNegativeButton(getString(R.string.tContactEditKeepEditing)) { di, i -> di.dismiss() }
                    .create()
        }
        else return super.createDialog(which, data)
    }


    override fun getPresenterClass(): Class<Presenter> {
        return ChatRoomConfPresenter::class.java as Class<Presenter>
    }

    /**
     * the title is provided by the presenter
     */
    override fun getTitle(): String? {
        return presenter.title
    }

    @MainThread
    override fun onBackPressed(willGoToParent: Boolean): Boolean {
        // Returning true consumes the back key here; what follows depends on the presenter's
        // events.
        presenter.handleDismissRoomBackKey()
        return true
    }

    @MainThread
    override fun onUpNavigationClicked(v: View) {
        presenter.handleDismissRoomUpKey()
    }

    // Inside a dialog this closes the holder; otherwise it navigates to the conversation list.
    private fun dismissScreen() {
        if(isInsideDialog){
            dismissScreenHolderDialog()
        }else{
        coordinator.flow().goTo(EScreenList.CONVERSATION_LIST)
        }
    }

    companion object {
        private const val TAG = "ChatRoomConfScreen"
        /**
         * Id shared by showDialog in onPresenterEvent and the check in createDialog.
         */
        private const val DISCARD_CHANGES_DIALOG = 2

        /**
         * Bundle keys written by onSaveState and read back in onCreate.
         */
        private const val TYPE_KEY = "TYPE"
        private const val NAME_KEY = "NAME"
        private const val NAME_CONTAINER_ERROR = "NAME_CONTAINER_ERROR"
        private const val TOPIC_CONTAINER_ERROR = "TOPIC_CONTAINER_ERROR"
        private const val DESCRIPTION_CONTAINER_ERROR = "DESCRIPTION_CONTAINER_ERROR"
        private const val MEMBERS_KEY = "MEMBERS"
        private const val OWNERS_KEY = "OWNERS"
        private const val TOPIC_KEY = "TOPIC"
        private const val STATE_SAVED = "STATE_SAVED"
    }


}
