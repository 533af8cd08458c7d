/*
 * Presents the call log as a list of groups, where consecutive entries for the same number form
 * one group, and turns taps and context-menu choices on those rows into presenter events or
 * controller calls. buildGroupedList builds the rows. The view then passes row positions back, and
 * each position is resolved through getGroupItemAt; every action has a matching isMenu…Enabled
 * check that reads the same group. The expanded position, the selected position and mGroupedList
 * are shared by grouping, expanding and selecting. Rx work is tied to mCompositeDisposable until
 * onDestroy. In tablet mode a group is selected shortly after subscription and its details are
 * opened; otherwise tapping a group expands it inline.
 */
package com.lanvino.voip.ui.main.calllog.refactoring

import android.net.Uri
import android.os.Bundle
import com.lanvino.common.analytics.BIAnalytics
import com.lanvino.common.controller.ClientConfig
import com.lanvino.common.controller.accounts.Account
import com.lanvino.common.controller.accounts.DialPlanHelper
import com.lanvino.common.controller.accounts.IAccountsFilter
import com.lanvino.common.controller.calllog.compareNumber
import com.lanvino.common.controller.calllog.db.CallLogEntity
import com.lanvino.common.controller.calllog.db.CallType
import com.lanvino.common.controller.collaboration.rx.impl.ParticipantManager
import com.lanvino.common.controller.contacts.local.data.PhoneNumber
import com.lanvino.common.controller.im.ImpsUtils
import com.lanvino.common.controller.im.refactoring.BuddyKeyUtils
import com.lanvino.common.controller.im.refactoring.db.entities.ImConversationData
import com.lanvino.common.controller.license.features.EFeature
import com.lanvino.common.controller.phone.IPhoneCtrlEvents
import com.lanvino.common.controller.settings.EAccountSetting
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.branding.EAccountType
import com.lanvino.common.controller.settings.branding.EGuiVisibility
import com.lanvino.common.controller.settings.gui.EGuiElement
import com.lanvino.common.sdkwrapper.CallData
import com.lanvino.common.uiframework.presenters.IPresenterEventTypeEnum
import com.lanvino.common.util.GlobalConstants
import com.lanvino.common.util.Log
import com.lanvino.common.util.RecordingUtils
import com.lanvino.common.util.SipAddressUtils
import com.lanvino.common.util.Validator
import com.lanvino.voip.R
import com.lanvino.voip.service.BriaVoipService
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

open class CallLogListPresenter : CallLogAbstractPresenter() {

    /**
     * Holds the subscriptions this class starts (the tablet selection timer and the delete
     * operations), so disposing it in onDestroy cancels any of them still running.
     */
    private val mCompositeDisposable = CompositeDisposable()

    /**
     * Events specific to the list screen; row refreshes and toast messages use the base class's
     * CallLogAbstractPresenter.Events instead.
     */
    enum class Events : IPresenterEventTypeEnum {
        DATA_SET_COLLAPSED,
        DATA_SET_EXPANDED,
        SHOW_CALL_REMINDER,
        SHOW_CONFERENCE_CALL_CONFIRMATION,
        SHOW_HOSTED_CONFERENCE_CALL_CONFIRMATION,
        SHOW_WEB_VIEW,
        SHOW_PHONE_NUMBER_ACTION_PICKER,
        SHOW_CONTACT_PICKER,
        SHOW_CONTACT_EDIT,
        SHOW_CONTACT_DETAILS,
        SHOW_BUDDY_DETAILS,
        SHOW_CONVERSATION,
        SHOW_CALL_LOG_DETAILS,
        ;

        // Each constant is its own event type, so listeners can compare the received type directly
        // against these values.
        override fun getType(): IPresenterEventTypeEnum = this
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposed after the base class has torn down, which cancels a pending selection timer or
        // delete still in flight.
        mCompositeDisposable.dispose()
    }

    override fun onSubscribe() {
        super.onSubscribe()
        // The selection runs after a 100 ms timer on the computation scheduler, not synchronously.
        // With no selection (-1) it falls back to position 0, so the first group is selected and
        // its details open; if there is no group at 0, setSelectedGroup returns before opening
        // details.
        if (isInTabletMode) {
            // Update the selected group, falling back to the first one
            mCompositeDisposable += Observable.timer(
                100,
                TimeUnit.MILLISECONDS,
                Schedulers.computation()
            )
                .subscribeBy(
                    onError = { Log.e(TAG, "Update/set selection on subscription error", it) },
                    onNext = { setSelectedGroup(getSelectedPosition().takeIf { it != -1 } ?: 0) }
                )
        }
    }

    override fun getTitle(): String {
        return getString(R.string.tCallLog)
    }

    /**
     * A new screen configuration is used only to show a call reminder, when the bundle carries
     * one.
     */
    override fun onScreenNewConfig(bundle: Bundle?) {
        handleCallReminder(bundle)
    }

    /**
     * The delete-all, delete-missed and single-delete items depend only on the list being
     * non-empty; delete-conference additionally needs collaboration to be available.
     */
    fun isMenuDeleteAllEnabled(): Boolean {
        return itemsCount != 0
    }

    fun isMenuDeleteMissedEnabled(): Boolean {
        return itemsCount != 0
    }

    fun isMenuDeleteConferenceEnabled(): Boolean {
        return itemsCount != 0 && mControllers.collaboration.isCollabAvailable
    }

    fun isMenuDeleteEnabled(): Boolean {
        return itemsCount != 0
    }

    /**
     * False for a position without a group and for anonymous callers, since there is no number to
     * dial; the video and prefix call checks build on this.
     */
    fun isMenuCallEnabled(position: Int): Boolean {
        val group = getGroupItemAt(position)
        return (group != null) && !group.isAnonymous()
    }

    /**
     * Offered only for a real, non-conference, non-voicemail caller with a usable number that is
     * not yet a local contact. onItemContactButtonClicked also uses this check to choose between
     * view and add.
     */
    open fun isMenuAddContactEnabled(position: Int): Boolean {
        val group = getGroupItemAt(position)
        return (group != null) &&
                !group.isAnonymous() &&
                !group.isConference() &&
                !group.isVoiceMail() &&
                group.getNumberForContacts().isNotEmpty() &&
                !group.isLocalContactExists()
    }

    fun isMenuViewContactEnabled(position: Int): Boolean {
        val group = getGroupItemAt(position)
        return (group != null) && group.isLocalContactExists()
    }

    /**
     * Adds the requirement that at least one contact exists to update. The count is read with
     * blockingGet on the calling thread, and an error counts as zero, which disables the item.
     */
    open fun isMenuUpdateContactEnabled(position: Int): Boolean {
        return isMenuAddContactEnabled(position) && mContactsApi.count()
            .onErrorReturnItem(0)
            .blockingGet() > 0
    }

    /**
     * Needs the IMPS license plus one of two SMS routes: SMS enabled both globally and on the
     * group's own account, or at least one SmsApi account with IsSMS while FeatureSMSApi is on. A
     * group whose account no longer exists returns false before the SmsApi route is checked.
     */
    fun isMenuSendSmsEnabled(position: Int): Boolean {
        val group = getGroupItemAt(position) ?: return false
        if (group.isAnonymous()) {
            return false
        }
        val callLogAccount = mControllers.accounts.getAccount(group.accountId)
            ?: return false
        val isImpsLicenseEnabled = mControllers.license.checkFeature(EFeature.IMPS)
        val isSmsSettingEnabled =
            mControllers.settings.getBool(ESetting.Sms) &&
                    callLogAccount.getBool(EAccountSetting.IsSMS)
        val areSmsAccountsAvailable = mControllers.accounts.getAccounts(object : IAccountsFilter {
            override fun pass(it: Account): Boolean {
                return (it.type == EAccountType.SmsApi) && (it.getBool(EAccountSetting.IsSMS))
            }
        }).isNotEmpty()
                && mControllers.settings.getBool(ESetting.FeatureSMSApi)
        return isImpsLicenseEnabled && (isSmsSettingEnabled || areSmsAccountsAvailable)
    }

    /**
     * IM is offered only for callers that are local contacts on a known account, with the IMPS
     * license and ImPresence on, and with that account either XMPP or IM/presence-enabled. A
     * voicemail group whose number equals the account's voicemail number (domain stripped) is
     * excluded.
     */
    open fun isMenuSendImEnabled(position: Int): Boolean {
        val group = getGroupItemAt(position) ?: return false
        if (group.isAnonymous()) {
            return false
        }
        if (!group.isLocalContactExists()) {
            return false
        }
        val callLogAccount = mControllers.accounts.getAccount(group.accountId)
            ?: return false
        val isImpsLicenseEnabled = mControllers.license.checkFeature(EFeature.IMPS)
        val isImpsSettingEnabled =
            mControllers.settings.getBool(ESetting.ImPresence) &&
                    (callLogAccount.type == EAccountType.Xmpp ||
                            callLogAccount.getBool(EAccountSetting.IsIMPresence))
        val isConversationAllowed = !(group.isVoiceMail()
                && group.number == SipAddressUtils.removeDomain(
            callLogAccount.getStr(
                EAccountSetting.VMNumber
            )
        ))
        return isImpsLicenseEnabled && isImpsSettingEnabled && isConversationAllowed
    }

    /**
     * Falls back to the primary account when the group's account is gone. The separate video item
     * is hidden when the account is set to always offer video, and it is also hidden for the
     * account's own voicemail number.
     */
    open fun isMenuVideoCallEnabled(position: Int): Boolean {
        if (!isMenuCallEnabled(position)) {
            return false
        }
        val group = getGroupItemAt(position) ?: return false
        val account = mControllers.accounts.getAccount(group.accountId)
            ?: mControllers.accounts.primaryAccount ?: return false
        val isVoicemailNumber = group.isVoiceMail() && (group.number == SipAddressUtils.removeDomain(
            account.getStr(EAccountSetting.VMNumber)
        ))
        val isVideoEnabledByLicenseAndSettings = mControllers.accounts.isVideoEnabled(account)
        val isAlwaysOfferVideo = account.getBool(EAccountSetting.AlwaysOfferVideo)
        return isVideoEnabledByLicenseAndSettings && !isAlwaysOfferVideo && !isVoicemailNumber
    }

    /**
     * Transfer needs the transfer control to be visible, exactly one call in the eInCall state and
     * no conference call, and the row must be a non-conference, non-anonymous caller.
     * onMenuTransferCall relies on the same single-call condition.
     */
    open fun isMenuTransferCallEnabled(position: Int): Boolean {
        if (ClientConfig.get().getGuiVisibility(EGuiElement.CallControlTransfer) == EGuiVisibility.Hidden) {
            return false
        }
        val group = getGroupItemAt(position) ?: return false
        return !mControllers.collaboration.hasConferenceCall()
                && !group.isConference()
                && !group.isAnonymous()
                && (mControllers.phone.callCount == 1)
                && (mControllers.phone.phoneState == IPhoneCtrlEvents.EPhoneState.eInCall)
    }

    fun isMenuPrefixCallEnabled(position: Int): Boolean {
        return mControllers.phone.isPrefixCallingEnabled
                && isMenuCallEnabled(position)
    }

    /**
     * Exactly one of the two conference items can be enabled for a row, because this one is
     * disabled whenever the hosted variant applies.
     */
    fun isMenuConferenceCallEnabled(position: Int): Boolean {
        return mControllers.collaboration.isCollabAvailable
                && !isMenuHostedConferenceCallEnabled(position)
    }

    fun isMenuHostedConferenceCallEnabled(position: Int): Boolean {
        return mControllers.collaboration.isCollabAvailable &&
                (getGroupItemAt(position)?.hostedCollab ?: false)
    }

    /**
     * False when no group exists at the position, so the full menu is shown in that case.
     */
    fun isMenuOnlyConferenceRelatedActionsAllowed(position: Int): Boolean {
        return getGroupItemAt(position)?.isConference() ?: false
    }

    /**
     * The three bulk deletes are fire-and-forget; a failure is only logged and the user sees no
     * message.
     */
    fun onMenuDeleteAll() {
        mCompositeDisposable += mCallLogApi.deleteAll()
            .subscribeBy(onError = { Log.w(TAG, "DELETE ALL entities from DB error", it) })
    }

    fun onMenuDeleteMissed() {
        mCompositeDisposable += mCallLogApi.delete(CallType.MISSED)
            .subscribeBy(onError = { Log.w(TAG, "DELETE MISSED entities from DB error", it) })
    }

    fun onMenuDeleteConference() {
        mCompositeDisposable += mCallLogApi.delete(CallType.CONFERENCE)
            .subscribeBy(onError = { Log.w(TAG, "DELETE CONFERENCE entities from DB error", it) })
    }

    fun getContextMenuTitle(position: Int): String {
        return getGroupItemAt(position)?.displayName ?: ""
    }

    /**
     * Builds minimal entities carrying only id, call type and external id for each child item, and
     * collects recording file names only from items whose record info is visible. The database
     * delete and the file delete are separate subscriptions, with the files removed on the io
     * scheduler, so neither waits for the other or stops if the other fails.
     */
    fun onMenuDelete(position: Int) {
        val callLogGroup = getGroupItemAt(position) ?: return
        val callLogEntities = callLogGroup.items.map {
            CallLogEntity(
                id = it.id.toLong(),
                callType = it.callType,
                externalId = it.externalId
            )
        }
        val recordFileNames = callLogGroup.items.asSequence()
            .filter { it.isRecordInfoVisible }
            .map { it.recordFileName }
            .toList()
        // The spread operator passes the list as the vararg entities parameter.
        mCompositeDisposable += mCallLogApi.delete(entities = *callLogEntities.toTypedArray())
            .subscribeBy(onError = { Log.w(TAG, "DELETE entities from DB error", it) })

        mCompositeDisposable += Completable.fromAction {
            recordFileNames.forEach { RecordingUtils.deleteFile(context, it) }
        }.subscribeOn(Schedulers.io()).subscribeBy(
            onError = { Log.w(TAG, "DELETE recording files from storage error", it) }
        )
    }

    fun onMenuCall(position: Int) {
        callNumber(
            group = getGroupItemAt(position),
            callAction = CallAction.AudioCall
        )
        // The click is reported even when there is no group at the position or the call fails to
        // start.
        BIAnalytics.get().reportUIClick("dial-from-CallLog-listing")
    }

    fun onMenuAddContact(position: Int) {
        val group = getGroupItemAt(position) ?: return
        val callLogPhoneNumber = group.getNumberForContacts()
        val callLogPhoneType = group.getPhoneTypeForContacts()
        val remoteName = group.getRemoteName() ?: ""
        // The name falls back to an empty string so the edit screen always receives a string
        // value.
        val bundle = Bundle(5).apply {
            putSerializable("SCREEN_ACTION", "ACTION_ADD")
            putSerializable("CONTACT_TYPE", GlobalConstants.EContactsFilterType.CONTACTS)
            putString("CONTACT_PHONE_NUMBER", callLogPhoneNumber)
            putInt("PHONE_TYPE", callLogPhoneType)
            putString("KEY_DISPLAY_NAME", remoteName)
        }
        firePresenterEvent(Events.SHOW_CONTACT_EDIT, bundle)
    }

    open fun onMenuViewContact(position: Int) {
        val group = getGroupItemAt(position) ?: return
        val itemContactId = group.contactId
        // XMPP buddy without a local contact entry
        if (itemContactId == "-5") {
            // When no buddy matches the group's number, nothing is shown.
            val xmppBuddy = mControllers.buddy.getXmppBuddyByPhoneNumber(group.number) ?: return
            val bundle = Bundle(1).apply {
                putString("KEY_BUDDY_ID", ImpsUtils.getBuddyKey(xmppBuddy))
            }
            firePresenterEvent(Events.SHOW_BUDDY_DETAILS, bundle)
        } else {
            val bundle = Bundle(2).apply {
                putSerializable(
                    "CONTACT_TYPE",
                    GlobalConstants.EContactsFilterType.CONTACTS
                )
                putString("CONTACT_ID", itemContactId)
            }
            firePresenterEvent(Events.SHOW_CONTACT_DETAILS, bundle)
        }
    }

    /**
     * Only opens the picker; the chosen contact returns through onContactForUpdateSelected with
     * the same position.
     */
    fun onMenuUpdateContact(position: Int) {
        firePresenterEvent(Events.SHOW_CONTACT_PICKER, position, 0)
    }

    fun onMenuTransferCall(position: Int) {
        val group = getGroupItemAt(position) ?: return
        // With zero or several calls nothing happens and no message is shown; the transfer target
        // is the single existing call.
        if (mControllers.phone.callCount == 1) {
            val call = mControllers.phone.callListCopy.first()
            if (call.isTransferPossible) {
                // Prepare transfer
                val sourceAccount = mControllers.accounts.getAccount(group.accountId)
                // An account that no longer exists yields an empty account name rather than
                // cancelling the transfer.
                val sourceAccountName = sourceAccount?.getStr(EAccountSetting.Nickname) ?: ""
                mControllers.phone.transfer(
                    call.callId,
                    group.getNumberWithDomain(),
                    sourceAccountName,
                    false
                )
            } else {
                firePresenterEvent(
                    CallLogAbstractPresenter.Events.SHOW_MESSAGE_LONG,
                    getString(R.string.tPhoneTabTransferNotPossible)
                )
            }
        }
    }

    /**
     * Returns null when there is no group at the position, otherwise the result of the private
     * callNumber.
     */
    fun onMenuVideoCall(position: Int): Unit? {
        return callNumber(
            group = getGroupItemAt(position),
            callAction = CallAction.VideoCall
        )
    }

    fun onMenuSendSms(position: Int) {
        val group = getGroupItemAt(position) ?: return
        // The account is chosen in steps. Start with the primary account. A local contact prefers
        // the group's account if it has IsSMS enabled, and otherwise keeps the primary. Then, when
        // FeatureSMSApi is on, the first enabled SmsApi account with IsSMS overrides both. For
        // example, with the feature off and the group account lacking IsSMS, the primary account
        // is used, and it must still pass the registered and IsSMS check below.
        var accountToSendSms: Account? = mControllers.accounts.primaryAccount
        if (group.isLocalContactExists()) {
            accountToSendSms = mControllers.accounts.getAccount(group.accountId)
            if (accountToSendSms == null || !accountToSendSms.getBool(EAccountSetting.IsSMS)) {
                accountToSendSms = mControllers.accounts.primaryAccount
            }
        }
        val accounts = mControllers.accounts.getAccounts { it: Account ->
            it.run {
                isEnabled && (type == EAccountType.SmsApi) && getBool(EAccountSetting.IsSMS)
            }
        }
        if (mControllers.settings.getBool(ESetting.FeatureSMSApi)) {
            if (accounts.isNotEmpty()) {
                accountToSendSms = accounts.first()
            }
        }
        if ((accountToSendSms == null) || !accountToSendSms.isRegistered ||
            !accountToSendSms.getBool(EAccountSetting.IsSMS)
        ) {
            firePresenterEvent(
                CallLogAbstractPresenter.Events.SHOW_MESSAGE_LONG,
                getString(R.string.tNoBuddiesToastAccountsSMS)
            )
            return
        }
        val accountName = accountToSendSms.getStr(EAccountSetting.Nickname)
        val callLogPhoneNumber = group.getNumberForContacts()
        val conversationType = if (accountToSendSms.type == EAccountType.SmsApi) {
            ImConversationData.SMS_API
        } else {
            ImConversationData.SMS
        }
        // The dial plan is applied only to SmsApi accounts; other accounts send to the number
        // exactly as it appears in the log.
        val smsNumbers = if (accountToSendSms.type == EAccountType.SmsApi) {
            DialPlanHelper.applyDialPlan(callLogPhoneNumber, accountToSendSms)
        } else {
            callLogPhoneNumber
        }
        val phoneNumber = PhoneNumber(
            PhoneNumber.MainType.PHONE_NUMBER,
            group.getPhoneTypeForContacts(),
            smsNumbers
        )
        // The conversation is opened with a single recipient: the number sanitized for the chosen
        // account.
        val sanitizedSmsNumber = ImpsUtils.getSanitizedSMSNumber(phoneNumber, accountToSendSms)
        val buddyIds = ArrayList<String>()
        buddyIds.add(sanitizedSmsNumber)
        val bundle = Bundle(3).apply {
            putString("KEY_ACCOUNT", accountName)
            putInt("CONVERSATION_TYPE", conversationType)
            putStringArrayList("SMS_NUMBERS", buddyIds)
        }
        firePresenterEvent(Events.SHOW_CONVERSATION, bundle)
    }

    fun onMenuSendIm(position: Int) {
        val group = getGroupItemAt(position) ?: return
        // This mirrors isMenuSendImEnabled, which also requires a local contact.
        if (!group.isLocalContactExists()) {
            return
        }
        var accountToSendIm = mControllers.accounts.getAccount(group.accountId)
        // If the group's account is missing or unregistered, the first active IM account for the
        // group's domain is used instead; when none exists, the check below shows the no-accounts
        // toast.
        if (accountToSendIm == null || !accountToSendIm.isRegistered) {
            accountToSendIm = mControllers.accounts.getActiveImAccountsForDomain(group.accountDomain)
                .run { if (isNotEmpty()) first() else null }
        }
        if ((accountToSendIm == null) || !accountToSendIm.isRegistered ||
            !accountToSendIm.getBool(EAccountSetting.IsIMPresence)
        ) {
            firePresenterEvent(
                CallLogAbstractPresenter.Events.SHOW_MESSAGE_LONG,
                getString(R.string.tNoBuddiesToastAccountsIM)
            )
            return
        }
        val callLogPhoneNumber = group.getNumberForContacts()
        // A bare number gets the account's Domain appended, so "1001" becomes "1001@" followed by
        // that domain, while an address that already contains '@' is used unchanged.
        val destUri = if (!callLogPhoneNumber.contains("@")) {
            val domain = accountToSendIm.getStr(EAccountSetting.Domain)
            "$callLogPhoneNumber@$domain"
        } else {
            callLogPhoneNumber
        }
        val newBuddyKey =
            BuddyKeyUtils.getNewBuddyKey(
                accountToSendIm.type,
                SipAddressUtils.getAddress(accountToSendIm),
                destUri
            )
        val buddyIds = ArrayList<String>()
        buddyIds.add(newBuddyKey)
        // Every non-XMPP account is treated as a SIP IM conversation.
        val conversationType =
            if (accountToSendIm.type !== EAccountType.Xmpp) ImConversationData.IM_SIP else ImConversationData.IM_XMPP
        val bundle = Bundle(2).apply {
            putStringArrayList("BUDDY_IDS", buddyIds)
            putSerializable(
                "CONVERSATION_TYPE",
                conversationType
            )
        }
        firePresenterEvent(Events.SHOW_CONVERSATION, bundle)
    }

    fun onMenuPrefixCall(position: Int): Unit? {
        return callNumber(
            group = getGroupItemAt(position),
            callAction = CallAction.PrefixCall
        )
    }

    fun onMenuConferenceCall(position: Int) {
        val group = getGroupItemAt(position) ?: return
        val phoneNumber = group.number

        // If a conference is already running on this same link, the call screen is brought up
        // instead of joining again; otherwise the link opens in a web view.
        if (mControllers.collaboration.hasConferenceCall() &&
            (mControllers.collaboration.equalsVccsLink(phoneNumber))
        ) {
            BriaVoipService.get()!!.showCallUi("COLLABORATION_CALL_ORIGIN")
        } else {
            firePresenterEvent(Events.SHOW_WEB_VIEW, phoneNumber)
        }
    }

    fun onMenuHostedConferenceCall(position: Int) {
        // A moderator of the current session returns to the call screen; anyone else starts a new
        // collaboration.
        if (ParticipantManager.isCurrentUserModerator()) {
            BriaVoipService.get()!!
                .showCallUi("COLLABORATION_CALL_ORIGIN")
        } else {
            mControllers.collaboration.startCollaboration(null)
        }
    }

    /**
     * These confirmation callbacks follow the SHOW_…_CONFERENCE_CALL_CONFIRMATION events. The
     * hosted variant starts with no link, while the other passes the group's number parsed as a
     * URI.
     */
    fun onHostedConferenceCallConfirmed(position: Int): Boolean {
        return mControllers.collaboration.startCollaboration(null)
    }

    fun onConferenceCallConfirmed(position: Int): Boolean {
        return mControllers.collaboration.startCollaboration(
            Uri.parse(getGroupItemAt(position)?.number)
        )
    }

    /**
     * Second half of the update-contact flow: it opens the editor for the chosen contact and
     * pre-fills it with this group's number and phone type.
     */
    fun onContactForUpdateSelected(contactId: String, position: Int) {
        val group = getGroupItemAt(position) ?: return
        val callLogPhoneNumber = group.getNumberForContacts()
        val callLogPhoneType = group.getPhoneTypeForContacts()
        val bundle = Bundle(4).apply {
            putSerializable("SCREEN_ACTION", "ACTION_EDIT")
            putString("CONTACT_ID", contactId)
            putString("CONTACT_PHONE_NUMBER", callLogPhoneNumber)
            putInt("PHONE_TYPE", callLogPhoneType)
        }
        firePresenterEvent(Events.SHOW_CONTACT_EDIT, bundle)
    }

    fun onItemClicked(position: Int) {
        // Taps on child rows are ignored; only group rows select (tablet) or expand/collapse
        // (phone).
        if (isGroup(position)) {
            if (isInTabletMode) {
                setSelectedGroup(position)
            } else {
                toggleExpandedGroup(position)
            }
        }
    }

    fun onItemCallButtonClicked(position: Int) {
        val group = getGroupItemAt(position) ?: return
        // For normal callers, a direct audio call is placed only when callback is off,
        // single-touch calling is on, and no alternative action (video, prefix, transfer) would be
        // offered. Otherwise the action picker opens, but only if the primary account is
        // registered; if not, a no-active-account message is shown.
        if (!group.isConference()) {
            if (!mControllers.phone.isCallbackEnabled()
                && mControllers.settings.getBool(ESetting.SingleTouchtoCall)
                && !isMenuVideoCallEnabled(position)
                && !isMenuPrefixCallEnabled(position)
                && !isMenuTransferCallEnabled(position)
            ) {
                callNumber(
                    group = group,
                    callAction = CallAction.AudioCall
                )
                return
            }
            mControllers.accounts.primaryAccount?.let { account ->
                if (account.accountStatus.isRegistered) {
                    // The contact lookup blocks the calling thread until it completes. The picker
                    // gets the contact's stored number that matches this group, or a number built
                    // from the log entry when there is no contact or no match.
                    val contact = group.getAssociatedContact()
                        .subscribeOn(Schedulers.io())
                        .blockingGet()
                    val number = contact?.allPhoneNumbers?.firstOrNull {
                        group.compareNumber(it.number)
                    } ?: PhoneNumber(
                        PhoneNumber.MainType.PHONE_NUMBER,
                        group.getPhoneTypeForContacts(),
                        group.getNumberForContacts()
                    )
                    val bundle = Bundle(4).apply {
                        putInt("KEY_SELECTED_ACCOUNT", account.id)
                        putSerializable("KEY_CONTACT_TYPE", contact?.type)
                        putString("KEY_CONTACT_NAME", contact?.displayName ?: "")
                        putParcelable("KEY_PHONE_NUMBER", number)
                    }
                    firePresenterEvent(Events.SHOW_PHONE_NUMBER_ACTION_PICKER, bundle)
                    return
                }
            }
            firePresenterEvent(
                CallLogAbstractPresenter.Events.SHOW_MESSAGE_LONG,
                getString(R.string.tNoActiveAccount)
            )
            return
        }
        // Conference rows: if a conference is already active, the user is asked to confirm first;
        // otherwise a hosted group starts collaboration at once and other groups open their link
        // in a web view.
        if (group.hostedCollab) {
            if (mControllers.collaboration.hasConferenceCall()) {
                firePresenterEvent(Events.SHOW_HOSTED_CONFERENCE_CALL_CONFIRMATION, position, 0)
            } else {
                mControllers.collaboration.startCollaboration(null)
            }
        } else {
            if (mControllers.collaboration.hasConferenceCall()) {
                firePresenterEvent(Events.SHOW_CONFERENCE_CALL_CONFIRMATION, position, 0)
            } else {
                firePresenterEvent(Events.SHOW_WEB_VIEW, group.number)
            }
        }
    }

    fun onItemContactButtonClicked(position: Int) {
        // The button acts only when one of the two contact actions is allowed. A non-empty contact
        // id then chooses viewing over adding.
        if (isMenuViewContactEnabled(position) || isMenuAddContactEnabled(position)) {
            val group = getGroupItemAt(position) ?: return
            if (group.contactId.isNotEmpty()) {
                onMenuViewContact(position)
            } else {
                onMenuAddContact(position)
            }
        }
    }

    private fun handleCallReminder(reminderBundle: Bundle?) {
        // Both the name and the date must be present; a bundle with only one of them shows
        // nothing.
        if ((reminderBundle != null) && reminderBundle.containsKey("KEY_CALL_REMINDER_NAME") &&
            reminderBundle.containsKey("KEY_CALL_REMINDER_DATE")
        ) {
            val displayText = getString(
                R.string.tCallReminderDisplayText,
                reminderBundle.getString("KEY_CALL_REMINDER_NAME"),
                reminderBundle.getString("KEY_CALL_REMINDER_DATE")
            )
            firePresenterEvent(Events.SHOW_CALL_REMINDER, displayText)
        }
    }

    /**
     * Groups are formed only from consecutive entities. previousCallLogEntity is updated only when
     * a group starts, so each entity is compared with the group's first entity. For example,
     * numbers A, A, B, A give three groups: [A, A], [B], [A]. Later entities become child items,
     * and the group's call type list stops growing once it holds MAX_CALL_TYPE_ICONS (4) entries.
     */
    override fun buildGroupedList(newEntityList: List<CallLogEntity>): List<CallLogItemModel> {
        val groupedCallLog = mutableListOf<CallLogItemModel>()
        var previousCallLogEntity: CallLogEntity? = null
        var currentGroup: CallLogGroupItem? = null

        // Compose the grouped (expandable) list
        newEntityList.forEach { currentCallLogEntity ->
            if ((currentGroup == null) ||
                (previousCallLogEntity == null) ||
                // Create new group for each different number
                !previousCallLogEntity!!.compareNumber(currentCallLogEntity)
            ) {
                currentGroup = buildGroup(currentCallLogEntity)
                groupedCallLog.add(currentGroup!!)
                previousCallLogEntity = currentCallLogEntity
            } else {
                currentGroup!!.items.add(buildContent(currentCallLogEntity))
                if (currentGroup!!.callTypes.count() < MAX_CALL_TYPE_ICONS) {
                    currentGroup!!.callTypes.add(currentCallLogEntity.callType)
                }
            }
        }
        // Restore expanded group
        getGroupItemAt(getExpandedPosition())?.let { expandedGroup ->
            if (groupedCallLog.isNotEmpty()) {
                val indexToExpand = groupedCallLog.indexOfFirst {
                    (it.isGroup && ((it as CallLogGroupItem).getEntityId() == expandedGroup.getEntityId()))
                }
                if (indexToExpand != -1) {
                    (groupedCallLog[indexToExpand] as CallLogGroupItem).apply {
                        isExpanded = true
                        groupedCallLog.addAll(indexToExpand + 1, items)
                    }
                }
            }
        }

        // Mark selected group (if any)
        // method getGroupItem may return null in cases when there are no elements in the list
        getGroupItemAt(getSelectedPosition())?.let { selectedGroup ->
            (groupedCallLog.firstOrNull {
                (it.isGroup && (it as CallLogGroupItem).getEntityId() == selectedGroup.getEntityId())
            } as? CallLogGroupItem)?.isSelected = true
        }
        return groupedCallLog
    }

    /**
     * Only one group is expanded at a time. The previous group collapses first, and a target below
     * it moves up by the number of removed children. For example, if the group at 2 has 3 children
     * (rows 3–5), a tap on row 7 expands the group now at row 4. Tapping the expanded group only
     * collapses it, since the positions are equal. Each list change is followed by an event
     * carrying the start and count, so the view can update in step.
     */
    private fun toggleExpandedGroup(position: Int) {
        var positionToExpand = position
        val prevExpandedPosition = getExpandedPosition()
        val prevExpandedGroup = getItemAt(prevExpandedPosition)
        synchronized(mGroupedList) {
            // Collapse previously expanded group (if any)
            if (prevExpandedGroup is CallLogGroupItem) {
                prevExpandedGroup.isExpanded = false
                firePresenterEvent(
                    CallLogAbstractPresenter.Events.DATA_SET_UPDATED,
                    prevExpandedPosition, 0
                )
                mGroupedList.removeAll(prevExpandedGroup.items)
                firePresenterEvent(
                    Events.DATA_SET_COLLAPSED,
                    Pair(
                        prevExpandedPosition + 1,
                        prevExpandedGroup.items.count()
                    )
                )

                if (positionToExpand > prevExpandedPosition) {
                    positionToExpand -= prevExpandedGroup.items.count()
                }
            }
            val newExpandedGroup = getItemAt(positionToExpand)

            // Expand new group if different from previously expanded one
            if ((prevExpandedPosition != positionToExpand) &&
                (newExpandedGroup is CallLogGroupItem) &&
                (!newExpandedGroup.isExpanded)
            ) {
                newExpandedGroup.isExpanded = true
                firePresenterEvent(CallLogAbstractPresenter.Events.DATA_SET_UPDATED, positionToExpand, 0)
                val elementsStartPosition = positionToExpand + 1
                mGroupedList.addAll(elementsStartPosition, newExpandedGroup.items)
                firePresenterEvent(
                    Events.DATA_SET_EXPANDED,
                    Pair(
                        elementsStartPosition,
                        newExpandedGroup.items.count()
                    )
                )
            }
        }
    }

    /**
     * Re-selecting the current position skips the flag updates but still reopens the details. If
     * there is no group at the new position, it returns without opening details, after the
     * previous group has already been deselected.
     */
    private fun setSelectedGroup(position: Int) {
        val prevSelectedPosition = getSelectedPosition()
        if (prevSelectedPosition != position) {
            getGroupItemAt(prevSelectedPosition)?.let { group ->
                group.isSelected = false
                firePresenterEvent(CallLogAbstractPresenter.Events.DATA_SET_UPDATED, prevSelectedPosition, 0)
            }
            getGroupItemAt(position)?.let { group ->
                group.isSelected = true
                firePresenterEvent(CallLogAbstractPresenter.Events.DATA_SET_UPDATED, position, 0)
            } ?: return
        }
        goToDetails(position)
    }

    /**
     * The details screen receives the group's entity id, not its list position.
     */
    private fun goToDetails(position: Int) {
        val group = getGroupItemAt(position) ?: return
        val groupId = group.getEntityId()
        val bundle = Bundle(1).apply {
            putLong("KEY_CALL_LOG_DETAILS_GROUP_ID", groupId)
        }
        firePresenterEvent(Events.SHOW_CALL_LOG_DETAILS, bundle)
    }

    /**
     * Callers get null when there is no group; otherwise the group's contact number, display name
     * and account are passed on.
     */
    private fun callNumber(group: CallLogGroupItem?, callAction: CallAction): Unit? {
        return group?.let {
            callNumber(
                callLogPhoneNumber = it.getNumberForContacts(),
                callerId = it.displayName,
                accountId = it.accountId,
                callAction = callAction
            )
        }
    }

    private fun callNumber(
        callLogPhoneNumber: String,
        callerId: String?,
        accountId: Int,
        callAction: CallAction
    ) {
        // The number is accepted if it is valid either as a user name or as a phone number;
        // anything else shows an incorrect-number message and no call is attempted.
        if (!Validator.isValidUserName(callLogPhoneNumber) && !Validator.isValidPhoneNumber(
                callLogPhoneNumber
            )
        ) {
            firePresenterEvent(
                CallLogAbstractPresenter.Events.SHOW_MESSAGE_LONG,
                getString(R.string.tDialNumberIncorrect1)
            )
            return
        }
        val account = mControllers.accounts.getAccount(accountId)
        // An unknown account id falls back to an empty account name, and the call is still
        // attempted.
        val accountName = account?.getStr(EAccountSetting.Nickname) ?: ""
        val callStarted: Boolean = when (callAction) {
            CallAction.AudioCall -> mControllers.phone.call(
                callLogPhoneNumber,
                accountName,
                callerId,
                CallData.ECallType.Generic
            )
            CallAction.VideoCall -> mControllers.phone.callVideo(
                callLogPhoneNumber,
                accountName,
                callerId
            )
            CallAction.PrefixCall -> mControllers.phone.prefixCall(
                callLogPhoneNumber,
                accountName,
                callerId
            )
        }
        // When the controller reports failure, its last error description is shown; if no error is
        // recorded, the failure is silent.
        if (!callStarted) {
            // Show relevant error message
            mControllers.phone.lastError?.let { error ->
                firePresenterEvent(CallLogAbstractPresenter.Events.SHOW_MESSAGE_LONG, error.description)
            }
        }
    }

    /**
     * Selects which phone controller method callNumber uses.
     */
    private enum class CallAction {
        AudioCall,
        PrefixCall,
        VideoCall,
    }

    companion object {
        private const val TAG = "CallLogListPresenter"
        /**
         * Limits how many call types a group collects in buildGroupedList.
         */
        private const val MAX_CALL_TYPE_ICONS = 4
    }
}
