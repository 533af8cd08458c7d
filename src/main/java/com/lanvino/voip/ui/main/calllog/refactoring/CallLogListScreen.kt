/*
 * Shows the call log as a list and turns every user action into a presenter call keyed by the
 * item's adapter position: item taps, the row buttons, the long-press context menu and the options
 * menu. The presenter answers through events handled in onPresenterEvent, which update the
 * adapter, open dialogs or screens, or launch a web view. Two position fields are shared between
 * these paths. The long-pressed item is recorded while its context menu is built, and the
 * contact-button item is recorded on tap. Both survive state saves, so a contacts action held up
 * by a permission request can be re-run in onRequestPermissionsResult.
 */
package com.lanvino.voip.ui.main.calllog.refactoring

import android.Manifest
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.support.annotation.MainThread
import android.support.v7.app.AlertDialog
import android.view.ContextMenu
import android.view.Menu
import android.view.MenuItem
import android.view.View
import com.lanvino.common.permission.PermissionRequestCode
import com.lanvino.common.uiframework.annotations.Layout
import com.lanvino.common.uiframework.annotations.Menu as ScreenMenu
import com.lanvino.common.uiframework.dialogs.ScreenHolderDialog
import com.lanvino.common.uiframework.presenters.IPresenterEvent
import com.lanvino.common.uiframework.screens.IScreenEnum
import com.lanvino.common.util.AndroidUtils
import com.lanvino.common.util.Log
import com.lanvino.voip.R
import com.lanvino.voip.ui.main.misc.EScreenList
import com.lanvino.voip.ui.shared.helpers.TabletListSelectionHelper

@Layout(R.layout.calllog_list_screen)
@ScreenMenu(R.menu.call_log_list_menu)
open class CallLogListScreen<Presenter : CallLogListPresenter> : CallLogAbstractScreen<Presenter>() {

    companion object {
        private const val TAG = "CallLogListScreen"

        /**
         * Bundle keys for the two remembered positions written in onSaveState and read in
         * doRestoreState.
         */
        private const val KEY_LAST_LONG_CLICKED_ITEM_POS = "KEY_LAST_LONG_CLICKED_ITEM_POS"
        private const val KEY_LAST_CLICKED_ITEM_CONTACT_POS = "KEY_LAST_CLICKED_ITEM_CONTACT_POS"
        /**
         * Used only inside the call reminder dialog's argument bundle, not in saved state.
         */
        private const val KEY_CALL_REMINDER_MESSAGE = "KEY_CALL_REMINDER_MESSAGE"

        /**
         * Context menu item ids; the click listener dispatches on them, so each must stay unique.
         * Items are added with Menu.NONE order, so they appear in the order the builder adds them.
         */
        private const val CONTEXT_MENU_DELETE = 1
        private const val CONTEXT_MENU_CALL = 2
        private const val CONTEXT_MENU_ADD_CONTACT = 3
        private const val CONTEXT_MENU_VIEW_CONTACT = 4
        private const val CONTEXT_MENU_UPDATE_CONTACT = 5
        private const val CONTEXT_MENU_SEND_SMS = 6
        private const val CONTEXT_MENU_SEND_IM = 7
        private const val CONTEXT_MENU_VIDEO_CALL = 8
        private const val CONTEXT_MENU_TRANSFER_CALL = 9
        private const val CONTEXT_MENU_PREFIX_CALL = 10
        private const val CONTEXT_MENU_CONFERENCE_CALL = 11
        private const val CONTEXT_MENU_HOSTED_CONFERENCE_CALL = 12
    }

    private val mTabletListSelectionHelper = TabletListSelectionHelper()

    /**
     * -1 means no item. Set each time a context menu is built and read by the context menu click
     * listener and by the permission result handler for the add, view and update contact codes.
     */
    private var mLastLongClickedItemPosition = -1
    /**
     * -1 means no item. Set by the row contact button and read only when the WRITE_CONTACTS
     * request code returns a grant.
     */
    private var mLastClickedItemContactPosition = -1

    /**
     * Receives the menu, the view, the menu info and the adapter position. It stores the position
     * first because menu clicks arrive later and carry only the item id. The lambda reads
     * mOnContextMenuItemClickListener when it runs, not at construction, so that property being
     * declared below is not a problem.
     */
    private val mOnCreateContextMenuListener = { menu: ContextMenu, view: View, menuInfo: ContextMenu.ContextMenuInfo?, position: Int ->
        mLastLongClickedItemPosition = position
        menu.setHeaderTitle(presenter.getContextMenuTitle(position))
        when {
            // Conference-only items get at most three entries: conference call, hosted conference
            // call and delete, in that order. For example, if all three checks pass the menu reads
            // conference, hosted conference, delete. Otherwise delete comes first and each call,
            // contact and message action is added only when the presenter enables it for this
            // position.
            presenter.isMenuOnlyConferenceRelatedActionsAllowed(position) -> {
                if (presenter.isMenuConferenceCallEnabled(position))
                    menu.add(Menu.NONE, CONTEXT_MENU_CONFERENCE_CALL, Menu.NONE, R.string.comm_log_vccs_call)
                            .setOnMenuItemClickListener(mOnContextMenuItemClickListener)
                if (presenter.isMenuHostedConferenceCallEnabled(position))
                    menu.add(Menu.NONE, CONTEXT_MENU_HOSTED_CONFERENCE_CALL, Menu.NONE, R.string.tCollab_CreateNewConferenceAgain)
                            .setOnMenuItemClickListener(mOnContextMenuItemClickListener)
                if (presenter.isMenuDeleteEnabled())
                    menu.add(Menu.NONE, CONTEXT_MENU_DELETE, Menu.NONE, R.string.tDelete)
                            .setOnMenuItemClickListener(mOnContextMenuItemClickListener)
            }
            else -> {
                if (presenter.isMenuDeleteEnabled())
                    menu.add(Menu.NONE, CONTEXT_MENU_DELETE, Menu.NONE, R.string.tDelete)
                            .setOnMenuItemClickListener(mOnContextMenuItemClickListener)
                if (presenter.isMenuCallEnabled(position))
                    menu.add(Menu.NONE, CONTEXT_MENU_CALL, Menu.NONE, R.string.callLog)
                            .setOnMenuItemClickListener(mOnContextMenuItemClickListener)
                if (presenter.isMenuAddContactEnabled(position))
                    menu.add(Menu.NONE, CONTEXT_MENU_ADD_CONTACT, Menu.NONE, R.string.addLogToContacts)
                            .setOnMenuItemClickListener(mOnContextMenuItemClickListener)
                if (presenter.isMenuViewContactEnabled(position))
                    menu.add(Menu.NONE, CONTEXT_MENU_VIEW_CONTACT, Menu.NONE, R.string.viewLogContactDetails)
                            .setOnMenuItemClickListener(mOnContextMenuItemClickListener)
                if (presenter.isMenuUpdateContactEnabled(position))
                    menu.add(Menu.NONE, CONTEXT_MENU_UPDATE_CONTACT, Menu.NONE, R.string.updateExistingLogContactDetails)
                            .setOnMenuItemClickListener(mOnContextMenuItemClickListener)
                if (presenter.isMenuSendSmsEnabled(position))
                    menu.add(Menu.NONE, CONTEXT_MENU_SEND_SMS, Menu.NONE, R.string.tSendSms)
                            .setOnMenuItemClickListener(mOnContextMenuItemClickListener)
                if (presenter.isMenuSendImEnabled(position))
                    menu.add(Menu.NONE, CONTEXT_MENU_SEND_IM, Menu.NONE, R.string.tBuddySendIM)
                            .setOnMenuItemClickListener(mOnContextMenuItemClickListener)
                if (presenter.isMenuVideoCallEnabled(position))
                    menu.add(Menu.NONE, CONTEXT_MENU_VIDEO_CALL, Menu.NONE, R.string.videoCallLog)
                            .setOnMenuItemClickListener(mOnContextMenuItemClickListener)
                if (presenter.isMenuTransferCallEnabled(position))
                    menu.add(Menu.NONE, CONTEXT_MENU_TRANSFER_CALL, Menu.NONE, R.string.callTransferLog)
                            .setOnMenuItemClickListener(mOnContextMenuItemClickListener)
                if (presenter.isMenuPrefixCallEnabled(position))
                    menu.add(Menu.NONE, CONTEXT_MENU_PREFIX_CALL, Menu.NONE, R.string.tPrefixCall)
                            .setOnMenuItemClickListener(mOnContextMenuItemClickListener)
            }
        }
    }

    /**
     * Acts on mLastLongClickedItemPosition rather than on the menu item, so it relies on the
     * context menu builder having run for the same long press. Returns true for every known id and
     * false otherwise.
     */
    private val mOnContextMenuItemClickListener = object : MenuItem.OnMenuItemClickListener {
        override fun onMenuItemClick(menuItem: MenuItem): Boolean {
            when (menuItem.itemId) {
                CONTEXT_MENU_DELETE -> presenter.onMenuDelete(mLastLongClickedItemPosition)
                CONTEXT_MENU_CALL -> presenter.onMenuCall(mLastLongClickedItemPosition)
                // The three contact actions run at once only if WRITE_CONTACTS is already granted.
                // Otherwise a request goes out with a distinct code, and
                // onRequestPermissionsResult resumes the action with the same stored position.
                CONTEXT_MENU_ADD_CONTACT -> {
                    // 114: permission request code for adding a contact from a log item
                    if (checkOrRequestContactsPermission(PermissionRequestCode.CP_PERMISSION_ADD_CONTACT_FROM_CALLLOG_LIST))
                        presenter.onMenuAddContact(mLastLongClickedItemPosition)
                }
                CONTEXT_MENU_VIEW_CONTACT -> {
                    // 116: permission request code for viewing a log item's contact
                    if (checkOrRequestContactsPermission(PermissionRequestCode.CP_PERMISSION_VIEW_CONTACT_FROM_CALLLOG_LIST))
                        presenter.onMenuViewContact(mLastLongClickedItemPosition)
                }
                // After a later grant, the update action opens the contact picker directly instead
                // of calling presenter.onMenuUpdateContact.
                CONTEXT_MENU_UPDATE_CONTACT -> {
                    // 115: permission request code for updating a contact from a log item
                    if (checkOrRequestContactsPermission(PermissionRequestCode.CP_PERMISSION_UPDATE_CONTACT_FROM_CALLLOG_LIST))
                        presenter.onMenuUpdateContact(mLastLongClickedItemPosition)
                }
                CONTEXT_MENU_SEND_SMS -> presenter.onMenuSendSms(mLastLongClickedItemPosition)
                CONTEXT_MENU_SEND_IM -> presenter.onMenuSendIm(mLastLongClickedItemPosition)
                CONTEXT_MENU_VIDEO_CALL -> presenter.onMenuVideoCall(mLastLongClickedItemPosition)
                CONTEXT_MENU_TRANSFER_CALL -> presenter.onMenuTransferCall(mLastLongClickedItemPosition)
                CONTEXT_MENU_PREFIX_CALL -> presenter.onMenuPrefixCall(mLastLongClickedItemPosition)
                CONTEXT_MENU_CONFERENCE_CALL -> presenter.onMenuConferenceCall(mLastLongClickedItemPosition)
                CONTEXT_MENU_HOSTED_CONFERENCE_CALL -> presenter.onMenuHostedConferenceCall(mLastLongClickedItemPosition)
                else -> return false
            }
            return true
        }
    }

    /**
     * The unchecked cast lets CallLogListPresenter's class be returned for any Presenter type
     * argument. A subclass bound to a different presenter type needs its own override.
     */
    @Suppress("UNCHECKED_CAST")
    override fun getPresenterClass(): Class<out Presenter> = CallLogListPresenter::class.java as Class<out Presenter>

    /**
     * Runs the base handling first, then matches event types by identity (===). Each branch casts
     * event.data to the type its helper expects, so data of the wrong type throws a
     * ClassCastException. The only exception is the expand and collapse events, where data that is
     * not a Pair is skipped.
     */
    override fun onPresenterEvent(event: IPresenterEvent<*, *>) {
        super.onPresenterEvent(event)

        val type = event.type
        when {
            // The Pair holds (first position, item count). For example, Pair(4, 3) marks three
            // rows starting at position 4 as inserted.
            type === CallLogListPresenter.Events.DATA_SET_EXPANDED -> {
                (event.data as? Pair<*, *>)?.let { dataSetExpanded(it.first as Int, it.second as Int) }
            }
            type === CallLogListPresenter.Events.DATA_SET_COLLAPSED -> {
                (event.data as? Pair<*, *>)?.let { dataSetCollapsed(it.first as Int, it.second as Int) }
            }
            type === CallLogListPresenter.Events.SHOW_CALL_REMINDER -> {
                showCallReminderDialog(event.data as String)
            }
            type === CallLogListPresenter.Events.SHOW_CONFERENCE_CALL_CONFIRMATION -> {
                showConferenceCallConfirmationDialog(event.data as Int)
            }
            type === CallLogListPresenter.Events.SHOW_HOSTED_CONFERENCE_CALL_CONFIRMATION -> {
                showHostedConferenceCallConfirmationDialog(event.data as Int)
            }
            type === CallLogListPresenter.Events.SHOW_WEB_VIEW -> {
                showWebViewActivity(event.data as String)
            }
            type === CallLogListPresenter.Events.SHOW_PHONE_NUMBER_ACTION_PICKER -> {
                showPhoneNumberActionPicker(event.data as Bundle)
            }
            type === CallLogListPresenter.Events.SHOW_CONTACT_PICKER -> {
                showContactPickerScreen(event.data as Int)
            }
            type === CallLogListPresenter.Events.SHOW_CONTACT_EDIT -> {
                showContactEditScreen(event.data as Bundle)
            }
            type === CallLogListPresenter.Events.SHOW_CONTACT_DETAILS -> {
                showContactDetailsScreen(event.data as Bundle)
            }
            type === CallLogListPresenter.Events.SHOW_BUDDY_DETAILS -> {
                showBuddyDetailsScreen(event.data as Bundle)
            }
            type === CallLogListPresenter.Events.SHOW_CONVERSATION -> {
                showConversationScreen(event.data as Bundle)
            }
            type === CallLogListPresenter.Events.SHOW_CALL_LOG_DETAILS -> {
                showCallLogDetailsScreen(event.data as Bundle)
            }
        }
    }

    /**
     * Wires each adapter callback to its presenter method. The row's view is ignored and only the
     * position is passed on.
     */
    @MainThread
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        mAdapter.onItemClickListener = { view, position ->
            presenter.onItemClicked(position)
        }

        mAdapter.onCreateContextMenuListener = mOnCreateContextMenuListener

        mAdapter.onItemCallButtonClickListener = { view, position ->
            presenter.onItemCallButtonClicked(position)
        }

        // The position is stored before the presenter call. If that path ends in a WRITE_CONTACTS
        // request from showContactEditScreen, the grant handler reads this field.
        mAdapter.onItemContactButtonClickListener = { view, position ->
            mLastClickedItemContactPosition = position
            presenter.onItemContactButtonClicked(position)
        }

        mAdapter.onItemDeleteRecordButtonClickListener = { view, position ->
            presenter.onItemDeleteCallRecordButtonClicked(position)
        }

        mAdapter.onItemSaveRecordButtonClickListener = { view, position ->
            presenter.onItemSaveCallRecordButtonClicked(position)
        }

        mAdapter.onItemShareRecordButtonClickListener = { view, position ->
            presenter.onItemShareCallRecordButtonClicked(position)
        }

        mAdapter.onItemPlayRecordButtonClickListener = { view, position ->
            presenter.onItemPlayCallRecordButtonClicked(position)
        }

        // Hands the saved state, which may be null on a first start, to the tablet selection
        // helper.
        mTabletListSelectionHelper.checkForFlags(savedInstanceState)
    }

    override fun onSaveState(outState: Bundle) {
        // The positions are written before super, so both entries are in outState however the base
        // class uses it.
        outState.putInt(KEY_LAST_LONG_CLICKED_ITEM_POS, mLastLongClickedItemPosition)
        outState.putInt(KEY_LAST_CLICKED_ITEM_CONTACT_POS, mLastClickedItemContactPosition)
        super.onSaveState(outState)
    }

    override fun doRestoreState(savedInstanceState: Bundle?) {
        super.doRestoreState(savedInstanceState)
        // Falls back to -1 both when the bundle is null and when the key is absent.
        mLastLongClickedItemPosition = savedInstanceState?.getInt(KEY_LAST_LONG_CLICKED_ITEM_POS, -1) ?: -1
        mLastClickedItemContactPosition = savedInstanceState?.getInt(KEY_LAST_CLICKED_ITEM_CONTACT_POS, -1) ?: -1
    }

    /**
     * Starts from whatever the base class leaves in the menu and removes each delete entry the
     * presenter reports as disabled. An entry removed here stays hidden until the menu is rebuilt.
     */
    override fun updateMenuItems(menu: Menu, key: String?) {
        super.updateMenuItems(menu, key)
        if (presenter.isMenuDeleteAllEnabled().not())
            menu.removeItem(R.id.call_log_list_delete_all)
        if (presenter.isMenuDeleteMissedEnabled().not())
            menu.removeItem(R.id.call_log_list_delete_missed)
        if (presenter.isMenuDeleteConferenceEnabled().not())
            menu.removeItem(R.id.call_log_list_delete_conference)
    }

    @MainThread
    override fun onMenuItemClick(menuItem: MenuItem): Boolean {
        // The base handler runs only when none of the three delete ids matched, because ||
        // short-circuits.
        var handled = false
        when (menuItem.itemId) {
            R.id.call_log_list_delete_all -> {
                presenter.onMenuDeleteAll()
                handled = true
            }
            R.id.call_log_list_delete_missed -> {
                presenter.onMenuDeleteMissed()
                handled = true
            }
            R.id.call_log_list_delete_conference -> {
                presenter.onMenuDeleteConference()
                handled = true
            }
        }
        return handled || super.onMenuItemClick(menuItem)
    }

    /**
     * Handles a result from the contact picker opened by showContactPickerScreen. For example, a
     * message holding KEY_ITEM_POSITION 3 and contacts_ids ["42"] calls
     * onContactForUpdateSelected("42", 3). A missing position (-1) or a missing id list (empty
     * string) does nothing.
     */
    @MainThread
    override fun onNewMessage(msg: Bundle, src: IScreenEnum) {
        super.onNewMessage(msg, src)
        if (src == EScreenList.CONTACT_PICKER) {
            val pos = msg.getInt("KEY_ITEM_POSITION", -1)
            val contactId = msg.getStringArrayList("contacts_ids")?.get(0) ?: ""
            if (pos != -1 && contactId.isNotEmpty()) {
                presenter.onContactForUpdateSelected(contactId, pos)
            }
        }
    }

    /**
     * Builds dialogs for the ids this screen shows and hands any other id to the base class. The
     * confirmation buttons read the item position only when clicked. A null bundle gives -1, but a
     * bundle without the key gives 0, because Bundle.getInt defaults to 0.
     */
    override fun createDialog(id: Int, data: Bundle?): Dialog? {
        val dialog: Dialog = when (id) {
            // call reminder
            DialogId.CALL_REMINDER_DIALOG_ID -> {
                AlertDialog.Builder(activity)
                        .setTitle(R.string.tCallReminder)
                        .setMessage(data?.getString(KEY_CALL_REMINDER_MESSAGE))
                        .setNeutralButton(R.string.tOk, null)
                        .setCancelable(true)
                        .create()
            }
            // conference call confirmation
            DialogId.CONFERENCE_CALL_CONFIRM_DIALOG_ID -> {
                AlertDialog.Builder(activity)
                        .setTitle(R.string.tCollab_AnotherConferenceTitle)
                        .setMessage(R.string.tCollab_AnotherConferenceText)
                        .setPositiveButton(R.string.tCollab_AnotherConferencePositive) { _, _ ->
                            val itemPosition = data?.getInt("KEY_ITEM_POSITION") ?: -1
                            presenter.onConferenceCallConfirmed(itemPosition)
                        }
                        .setNegativeButton(R.string.tCollab_AnotherConferenceNegative, null)
                        .setCancelable(true)
                        .create()
            }
            // hosted conference call confirmation
            DialogId.HOSTED_CONFERENCE_CALL_CONFIRM_DIALOG_ID -> {
                AlertDialog.Builder(activity)
                        .setTitle(R.string.tCollab_AnotherConferenceTitle)
                        .setMessage(R.string.tCollab_AnotherConferenceText)
                        .setPositiveButton(R.string.tCollab_AnotherConferencePositive) { _, _ ->
                            val itemPosition = data?.getInt("KEY_ITEM_POSITION") ?: -1
                            presenter.onHostedConferenceCallConfirmed(itemPosition)
                        }
                        .setNegativeButton(R.string.tCollab_AnotherConferenceNegative, null)
                        .setCancelable(true)
                        .create()
            }
            // The contact and buddy display screens use the full-screen style. The contact editor
            // and the contact picker use the maximum size with no margin.
            DialogId.CONTACT_DISPLAY_SCREEN_HOLDER_DIALOG_ID -> {
                createScreenHolderDialog(EScreenList.CONTACT_DISPLAY, ScreenHolderDialog.DIALOG_FULL_SCREEN, data)
            }
            DialogId.BUDDY_DISPLAY_SCREEN_HOLDER_DIALOG_ID -> {
                createScreenHolderDialog(EScreenList.BUDDY_DISPLAY, ScreenHolderDialog.DIALOG_FULL_SCREEN, data)
            }
            DialogId.CONTACT_EDIT_SCREEN_HOLDER_DIALOG_ID -> {
                createScreenHolderDialog(EScreenList.CONTACT_EDIT, ScreenHolderDialog.DIALOG_MAX_SIZE_NO_MARGIN, data)
            }
            // The phone number action picker opens as a bottom sheet holding the
            // presenter-supplied bundle.
            DialogId.PHONE_NUMBER_ACTION_PICKER_ID -> {
                ScreenHolderDialog.builder(activity)
                        .screen(EScreenList.PHONE_ACTION_SELECT as IScreenEnum)
                        .bottomSheet()
                        .bundle(data)
                        .build()
            }
            else -> return super.createDialog(id, data)
        }
        return dialog
    }

    /**
     * Wraps an app screen in a ScreenHolderDialog with the given style, no title and the caller's
     * bundle as arguments.
     */
    private fun createScreenHolderDialog(screen: EScreenList, style: Int, bundle: Bundle?): Dialog =
            ScreenHolderDialog.builder(activity)
                    .screen(screen as IScreenEnum)
                    .style(style)
                    .showTitle(false)
                    .bundle(bundle)
                    .build()

    private fun showCallReminderDialog(message: String) {
        // The Bundle capacity of 1 is only a sizing hint. The message is read back in createDialog
        // under the same key.
        val bundle = Bundle(1).apply { putString(KEY_CALL_REMINDER_MESSAGE, message) }
        showDialog(DialogId.CALL_REMINDER_DIALOG_ID, bundle)
    }

    private fun showConferenceCallConfirmationDialog(itemPosition: Int) {
        // The position travels in the dialog bundle and returns to the presenter only when the
        // positive button is pressed.
        val bundle = Bundle(1).apply { putInt("KEY_ITEM_POSITION", itemPosition) }
        showDialog(DialogId.CONFERENCE_CALL_CONFIRM_DIALOG_ID, bundle)
    }

    private fun showHostedConferenceCallConfirmationDialog(itemPosition: Int) {
        val bundle = Bundle(1).apply { putInt("KEY_ITEM_POSITION", itemPosition) }
        showDialog(DialogId.HOSTED_CONFERENCE_CALL_CONFIRM_DIALOG_ID, bundle)
    }

    /**
     * Opens the presenter-supplied URL with ACTION_VIEW. The activity starts only if
     * AndroidUtils.canHandleIntent accepts the intent; otherwise a warning is logged and nothing
     * is shown.
     */
    private fun showWebViewActivity(url: String) {
        val webViewIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        if (AndroidUtils.canHandleIntent(webViewIntent, activity))
            activity.startActivity(webViewIntent)
        else
            Log.w(TAG, "Can't handle intent $webViewIntent")
    }

    private fun showPhoneNumberActionPicker(bundle: Bundle) {
        showDialog(DialogId.PHONE_NUMBER_ACTION_PICKER_ID, bundle)
    }

    /**
     * Limits the picker to a single choice. onNewMessage reads KEY_ITEM_POSITION back from the
     * picker's reply to know which log item to update.
     */
    private fun showContactPickerScreen(itemPosition: Int) {
        val data = Bundle(2)
        data.putInt("KEY_ITEM_POSITION", itemPosition)
        data.putInt("max_number_of_choices", 1)
        showScreenForResult(EScreenList.CONTACT_PICKER, ScreenHolderDialog.DIALOG_MAX_SIZE_NO_MARGIN, data)
    }

    /**
     * If the permission is not yet granted, this bundle is not kept. A later grant calls
     * presenter.onMenuAddContact with mLastClickedItemContactPosition instead of opening the
     * editor with it.
     */
    private fun showContactEditScreen(bundle: Bundle) {
        // 111: permission request code for creating a new contact
        if (checkOrRequestContactsPermission(PermissionRequestCode.CP_PERMISSION_WRITE_CONTACTS_FROM_CALLLOG_LIST))
            goTo(EScreenList.CONTACT_EDIT, DialogId.CONTACT_EDIT_SCREEN_HOLDER_DIALOG_ID, bundle)
    }

    private fun showContactDetailsScreen(bundle: Bundle) {
        goTo(EScreenList.CONTACT_DISPLAY, DialogId.CONTACT_DISPLAY_SCREEN_HOLDER_DIALOG_ID, bundle)
    }

    private fun showBuddyDetailsScreen(bundle: Bundle) {
        goTo(EScreenList.BUDDY_DISPLAY, DialogId.BUDDY_DISPLAY_SCREEN_HOLDER_DIALOG_ID, bundle)
    }

    private fun showConversationScreen(bundle: Bundle) {
        mCoordinator.flow(bundle).goTo(EScreenList.CONVERSATION as IScreenEnum)
    }

    private fun showCallLogDetailsScreen(itemData: Bundle) {
        mCoordinator.flow(itemData).goTo(EScreenList.CALL_LOG_DETAILS_V2 as IScreenEnum)
    }

    // In tablet mode the screen is shown as a dialog instead of being navigated to
    private fun goTo(screen: EScreenList, msgType: Int, bundle: Bundle?) {
        if (isInTabletMode)
            showDialog(msgType, bundle)
        else
            mCoordinator.flow(bundle).goTo(screen as IScreenEnum)
    }

    /**
     * Tells the adapter about the inserted rows, then scrolls only if the block starts below the
     * last fully visible row. For example, position 12 with row 9 last fully visible scrolls to
     * 12, while position 5 leaves the list where it is.
     */
    private fun dataSetExpanded(position: Int, itemCount: Int) {
        mAdapter.notifyDataInserted(position, itemCount)
        if (position > mLinearLayoutManager.findLastCompletelyVisibleItemPosition()) {
            mRecyclerView.scrollToPosition(position)
        }
    }

    private fun dataSetCollapsed(position: Int, itemCount: Int) {
        mAdapter.notifyDataRemoved(position, itemCount)
    }

    /**
     * Returns true only when WRITE_CONTACTS is already granted. If the user chose never to be
     * asked again, it shows a long toast and returns false, since run returns its block's false.
     * Otherwise it requests the permission with a rationale string and the caller's code and
     * returns false, so the caller does nothing until the result arrives.
     */
    private fun checkOrRequestContactsPermission(requestCode: Int): Boolean {
        if (checkPermission(Manifest.permission.WRITE_CONTACTS))
            return true
        else if (isPermissionNeverAskChecked(Manifest.permission.WRITE_CONTACTS))
            return toastLong(getString(R.string.tContactsNoPermission)).run { false }
        else {
            requestPermission(Manifest.permission.WRITE_CONTACTS,
                    requestCode, getString(R.string.tPermissionContacts))
            return false
        }
    }

    /**
     * Re-runs the held-up contacts action only after a grant. The early return skips everything
     * when neither position was ever recorded.
     */
    @MainThread
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (mLastLongClickedItemPosition == -1 && mLastClickedItemContactPosition == -1)
            return

        // An empty grantResults gives null here, so nothing runs. Only the first result is
        // checked, because each request asks for the single WRITE_CONTACTS permission.
        if (grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED) {
            when (requestCode) {
                PermissionRequestCode.CP_PERMISSION_ADD_CONTACT_FROM_CALLLOG_LIST ->
                    presenter.onMenuAddContact(mLastLongClickedItemPosition)
                PermissionRequestCode.CP_PERMISSION_VIEW_CONTACT_FROM_CALLLOG_LIST ->
                    presenter.onMenuViewContact(mLastLongClickedItemPosition)
                // After a grant, the update action opens the picker directly, and the picker's
                // result then goes through onNewMessage.
                PermissionRequestCode.CP_PERMISSION_UPDATE_CONTACT_FROM_CALLLOG_LIST ->
                    showContactPickerScreen(mLastLongClickedItemPosition)
                PermissionRequestCode.CP_PERMISSION_WRITE_CONTACTS_FROM_CALLLOG_LIST ->
                    presenter.onMenuAddContact(mLastClickedItemContactPosition)
            }
        }
    }
}
