/*
 * Extension functions derive call-log display text, visibility flags, contact lookups and resource
 * ids from CallLogGroupItem and CallLogContentItem. Most group helpers build on
 * getNumberWithDomain, which joins the number with the remote domain, or with the account domain
 * when the remote domain is empty. Contact, settings and presence data come from the shared
 * Controllers singleton, so those helpers read live state each time they are called. Expanded
 * groups show number info, while collapsed groups show a relative date and sometimes a call count.
 */
package com.lanvino.voip.ui.main.calllog.refactoring

import android.content.Context
import android.provider.ContactsContract
import android.text.format.DateUtils
import com.lanvino.common.controller.Controllers
import com.lanvino.common.controller.calllog.CallLogUtils
import com.lanvino.common.controller.calllog.db.CallType
import com.lanvino.common.controller.contacts.local.Contact
import com.lanvino.common.controller.contacts.local.data.PhoneNumber
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.util.Log
import com.lanvino.common.util.RecordingUtils
import com.lanvino.common.util.SipAddressUtils
import com.lanvino.common.util.Validator
import com.lanvino.voip.R
import io.reactivex.Maybe

fun CallLogGroupItem.compareNumber(other: CallLogGroupItem): Boolean {
    return compareNumber(other.getNumberWithDomain())
}

fun CallLogGroupItem.compareNumber(otherNumber: String): Boolean {
    return CallLogUtils.compareNumbers(getNumberWithDomain(), otherNumber)
}

fun CallLogGroupItem.isAnonymous(): Boolean {
    return Validator.isAnonymousAddress(getNumberWithDomain())
}

fun CallLogGroupItem.isVoiceMail(): Boolean {
    // Requires a non-empty callTypes list, since first() throws on an empty one; only the first
    // entry decides the group's kind.
    return callTypes.first() == CallType.VOICE_MAIL
}

fun CallLogGroupItem.isConference(): Boolean {
    return callTypes.first() == CallType.CONFERENCE
}

/**
 * Both lookups are built up front, but neither runs until it is subscribed to. A deprecated
 * contact goes straight to the number lookup; otherwise the id lookup falls back to the number
 * lookup when it completes empty.
 */
fun CallLogGroupItem.getAssociatedContact(): Maybe<Contact> {
    val fetchContactByNumber = Controllers.get().contacts.contactsApi.contact
        .byNumber(getNumberWithDomain())
        .withPhones()
        .withSoftPhones()
        .asMaybe()
        .doOnSubscribe { Log.inDebug("CallLogGroupItem", "callLogTest: fetch contact by number ${getNumberWithDomain()}") }
    val getContactById = Controllers.get().contacts.contactsApi.contact
        .byId(contactId)
        .withPhones()
        .withSoftPhones()
        .asMaybe()
        .doOnSubscribe { Log.inDebug("CallLogGroupItem", "callLogTest: get contact by ID $contactId") }
    return if (isContactInfoDeprecated) {
        fetchContactByNumber
    } else {
        getContactById.switchIfEmpty(
            Maybe.defer { fetchContactByNumber })
    }
}

fun CallLogGroupItem.getNumberWithDomain(): String {
    return SipAddressUtils.getAddress(number, getDomain())
}

/**
 * Uses accountDomain only when remoteDomain is empty, and passes the chosen domain through
 * removePort.
 */
fun CallLogGroupItem.getDomain(): String = SipAddressUtils.removePort(remoteDomain.takeIf { it.isNotEmpty() } ?: accountDomain)

fun CallLogGroupItem.getNumberForContacts(): String {
    // Stores the number bare when it is purely numeric or when the setting is on; any other
    // address keeps its domain.
    return if (Controllers.get().settings.getBool(ESetting.RemoveFullyQualifiedNameFromContacts) || Validator.isNumeric(number)) {
        number
    } else {
        getNumberWithDomain()
    }
}

fun CallLogGroupItem.getPhoneTypeForContacts(): Int {
    // Softphone type for non-numeric addresses, otherwise a regular phone type
    return when {
        Controllers.get().settings.getBool(ESetting.HaveSoftphoneType) && !Validator.isNumeric(getNumberForContacts()) -> PhoneNumber.SOFTPHONE_CODE
        else -> ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE
    }
}

fun CallLogGroupItem.isLocalContactExists(): Boolean {
    // Ids "-3" to "-6" are reserved for special, non-contact entries
    return contactId.isNotEmpty() && contactId != "-3" && contactId != "-4" && contactId != "-5" && contactId != "-6"
}

fun CallLogGroupItem.getEntityId(): Long {
    // Requires a non-empty items list and a last id that parses as a Long; otherwise last() or
    // toLong() throws.
    return items.last().id.toLong()
}

fun CallLogGroupItem.getCallInfo(): String = if (isExpanded) getNumberInfo() else getNumberTypeAndDate()

/**
 * Collapsed rows always show call info. Expanded rows hide it when it would repeat the display
 * name or when the row is a conference.
 */
fun CallLogGroupItem.isCallInfoVisible(): Boolean = !isExpanded || (displayName != getNumberForContacts() && !isConference())

fun CallLogGroupItem.isCallTypeIconsVisible(): Boolean = !isExpanded

fun CallLogGroupItem.isRecordIndicatorVisible(): Boolean = items.any { it.isRecordInfoVisible }

fun CallLogGroupItem.updateDisplayName(defaultDisplayName: String? = null) {
    // Prefers the first non-blank remote name among the items, then the given default, and
    // otherwise keeps the current name.
    displayName = getRemoteName() ?: defaultDisplayName ?: displayName
}

fun CallLogGroupItem.getRemoteName(): String? {
    return items.firstOrNull { it.remoteName.isNotBlank() }?.remoteName
}

private fun CallLogGroupItem.getNumberInfo(): String {
    // trim drops the leading space when numberType is empty.
    return "$numberType ${getNumberForContacts()}".trim()
}

private fun CallLogGroupItem.getNumberTypeAndDate(): String {
    // Time is measured back from now, with minute resolution and the abbreviated relative format.
    var info = DateUtils.getRelativeTimeSpanString(
        date,
        System.currentTimeMillis(),
        DateUtils.MINUTE_IN_MILLIS,
        DateUtils.FORMAT_ABBREV_RELATIVE
    ).toString()

    if (numberType.isNotEmpty()) {
        info = "$numberType, $info"
    }

    // The count prefix appears only when there are more items than call types; for example, 3
    // items and 2 types give a "(3) " prefix.
    return if (items.size > callTypes.size) {
        "(${items.size}) $info"
    } else {
        info
    }
}

val CallLogContentItem.callTypeIconResId: Int
    get() = when (callType) {
        CallType.INCOMING -> R.drawable.call_incoming
        // Voice-mail and conference entries reuse the outgoing icon.
        CallType.OUTGOING, CallType.VOICE_MAIL, CallType.CONFERENCE -> R.drawable.call_outgoing
        CallType.MISSED -> R.drawable.call_missed
    }

val CallLogContentItem.callInfo: Int
    get() = when (callType) {
        CallType.INCOMING -> R.string.comm_log_incoming_call
        CallType.OUTGOING, CallType.VOICE_MAIL -> R.string.comm_log_outgoing_call
        CallType.MISSED -> R.string.comm_log_missed_call
        CallType.CONFERENCE -> if (hostedCollab) R.string.comm_log_vccs_hosted_call else R.string.comm_log_vccs_call
    }

fun CallLogContentItem.getCallDate(context: Context): String =
    DateUtils.formatDateTime(context, date, DateUtils.FORMAT_SHOW_TIME or DateUtils.FORMAT_SHOW_WEEKDAY or DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_YEAR)!!.capitalize()

fun CallLogContentItem.getCallDuration(context: Context): String {
    // For example, 65 seconds gives min 1 (singular string) and sec 5 (plural string). Values of 0
    // and 1 both use the singular strings.
    val min = durationSeconds / 60
    val sec = durationSeconds % 60

    val minutesString = context.getString(if (min <= 1) R.string.logMinuteSingle else R.string.logMinutePlural, min)
    var result = context.getString(if (sec <= 1) R.string.logSecondSingle else R.string.logSecondPlural, sec)

    // The minutes part is left out under a minute, so 45 seconds shows only the seconds string.
    if (min > 0) {
        result = "$minutesString $result"
    }

    return result
}

fun CallLogContentItem.getCallForwardedInfo(context: Context): String =
    "${context.getString(R.string.tCallLogForwardedTo)} $forwardedTo"

fun CallLogContentItem.getRecordInfo(context: Context): String {
    val recordDuration = formatRecordDuration(context)
    // The parenthesised duration is appended only when it could be read.
    return if (recordDuration.isEmpty()) recordFileName else recordFileName + " ($recordDuration)"
}

private fun CallLogContentItem.formatRecordDuration(context: Context): String {
    return if (recordFileName.isNotEmpty()) {
        try {
            // For example, 125000 ms gives 125 seconds, which is formatted as "2:5".
            val seconds = RecordingUtils.getDurationMillis(context, recordFileName) / 1000
            "${seconds / 60}:${seconds % 60}"
        } catch (e: Exception) {
            ""
        }
    } else {
        ""
    }
}

fun CallLogGroupItem.getPresenceResId(): Int {
    // Stays 0 when there is no buddy key, no matching buddy, or no presence icon.
    var presenceResId = 0
    val buddy = buddyKey?.let { Controllers.get().buddy.getBuddy(it) }
    buddy?.presence?.status?.iconResourceId?.let {
        presenceResId = it
    }

    return presenceResId
}
