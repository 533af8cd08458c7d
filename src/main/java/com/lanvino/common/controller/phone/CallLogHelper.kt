/*
 * Builds call log entries from finished calls and from missed-call notices. generateCallLogEntity
 * reads a CallData and works out each column through private helpers: the call type comes from the
 * direction, the timestamps and the status codes, while the shown number and remote domain come
 * from the SIP fields. The account is looked up by the call's nickname. Building an entry can have
 * side effects, because getRecordFileName may stop an active recording and rename its temp file.
 * The _test_ methods call the generator 1000 times to make bulk data.
 */
package com.lanvino.common.controller.phone

import android.content.Context

import com.lanvino.common.controller.Controllers
import com.lanvino.common.controller.accounts.Account
import com.lanvino.common.controller.calllog.db.CallLogEntity
import com.lanvino.common.controller.calllog.db.CallType
import com.lanvino.common.controller.settings.EAccountSetting
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.sdkwrapper.CallData
import com.lanvino.common.sdkwrapper.CallManager
import com.lanvino.common.util.Log
import com.lanvino.common.util.RecordingUtils
import com.lanvino.common.util.SipAddressUtils
import com.lanvino.common.util.Utils
import com.lanvino.common.util.sip.SipUri

import java.util.StringTokenizer

class CallLogHelper(
        private val context: Context,
        private val controllers: Controllers) {

    companion object {
        private const val TAG = "CallLogHelper"
    }

    /**
     * Returns null when logging is suppressed for the call. When no account matches, the entry
     * gets account id -1 and an empty user name and domain. Arguments are evaluated in order, so
     * getRecordFileName runs last, after every other field has been read.
     */
    fun generateCallLogEntity(callData: CallData): CallLogEntity? {
        if (callData.isSuppressLog) {
            Log.d(TAG, "Call Log suppressed")
            return null
        }
        val account = getAccount(callData)
        val c = CallLogEntity(
                0,
                getNumber(callData),
                getCallType(callData),
                callData.callStartTimestamp,
                getDurationSeconds(callData),  // call length
                getProvisioningUser(),
                account?.id ?: -1, // call account id
                account?.getStr(EAccountSetting.UserName) ?: "",
                account?.getStr(EAccountSetting.Domain) ?: "",
                getRemoteDomain(callData),
                getRemoteDisplayName(callData),
                getRecordFileName(callData),
                callData.forwardTo ?: "",
                callData.isHostedCollab,
                unread = true)

        return c
    }

    /**
     * The sender URI is parsed with SipUri.parseSipContact. The date is the current time, the
     * duration is 0, and the recording file and forward target are empty.
     */
    fun generateMissedCallLogEntity(account: Account, missedCallFromUri: String?): CallLogEntity {
        val missedCallInfo = SipUri.parseSipContact(missedCallFromUri)
        return CallLogEntity(
                0,
                missedCallInfo.userName,
                CallType.MISSED,
                System.currentTimeMillis(),
                0,
                getProvisioningUser(),
                account.id,
                account.getStr(EAccountSetting.UserName) ?: "",
                account.getStr(EAccountSetting.Domain) ?: "",
                missedCallInfo.domain,
                missedCallInfo.displayName,
                "",
                "",
                unread = true)
    }

    /**
     * Each copy is dated i seconds before the call's start, so i=3 gives a date 3000 ms earlier.
     * Every copy shares the same number.
     */
    fun generateCallLogEntity_test_1group1000(callData: CallData): List<CallLogEntity> {
        val list = mutableListOf<CallLogEntity>()
        for (i in 0 until 1000) {
            generateCallLogEntity(callData)?.let {
                it.date -= i * 1000
                list.add(it)
            }
        }

        return list
    }

    fun generateCallLogEntity_test_1000group1(callData: CallData): List<CallLogEntity> {
        val list = mutableListOf<CallLogEntity>()
        for (i in 0 until 1000) {
            generateCallLogEntity(callData)?.let {
                it.date -= i * 1000
                // Even indices get a prefixed number such as "4_1234", so 500 entries have unique
                // numbers and the 500 odd ones keep the original.
                if (i % 2 == 0) {
                    it.number = "${i}_${it.number}" // make it different for grouping
                }
                list.add(it)
            }
        }

        return list
    }

    fun generateCallLogEntity_test_1000group1_missed(callData: CallData): List<CallLogEntity> {
        val list = mutableListOf<CallLogEntity>()
        for (i in 0 until 1000) {
            generateCallLogEntity(callData)?.let {
                it.date -= i * 1000
                if (i % 2 == 0) {
                    it.number = "${i}_${it.number}" // make it different for grouping
                    // Only the prefixed even entries become missed calls.
                    it.callType = CallType.MISSED
                }
                list.add(it)
            }
        }

        return list
    }

    /**
     * Returns false whenever no conference is monitored. When one is monitored, it returns true if
     * the call is hosted collab or has a non-empty collabUrl.
     */
    private fun isVccsCall(callData: CallData): Boolean {
        controllers.collaboration.monitoredConference?.let {
            if (callData.isHostedCollab) {
                return true
            } else if (!callData.collabUrl.isNullOrEmpty()) {
                return true
            }
        }
        return false
    }

    private fun isVoiceMail(callData: CallData): Boolean {
        return callData.isVoiceMail(context)
    }

    private fun getDurationSeconds(callData: CallData): Int {
        // Whole seconds from answer to disconnect, using integer division. The result is 0 if the
        // call was never answered (timestamp 0) or if the disconnect is not after the answer. For
        // example, an answer at 10000 ms and a disconnect at 72500 ms give 62.
        val duration = if (callData.callAnswerTimestamp > 0 && callData.callDisconnectTimestamp > callData.callAnswerTimestamp) (callData.callDisconnectTimestamp - callData.callAnswerTimestamp) / 1000 else 0L
        return duration.toInt()
    }

    private fun getCallType(callData: CallData): CallType {
        val isOutgoingCall = callData.direction == CallData.DIRECTION_OUTGOING

        if (isOutgoingCall) {
            // Conference is checked before voice mail, so a call that fits both is logged as
            // CONFERENCE.
            if (isVccsCall(callData)) {
                return CallType.CONFERENCE
            } else if (isVoiceMail(callData)) {
                return CallType.VOICE_MAIL
            }

            return CallType.OUTGOING
        } else {
            val duration = getDurationSeconds(callData)
            var type = CallType.INCOMING

            // An incoming call with zero duration counts as missed unless it was redirected.
            if (duration <= 0 && !callData.callRedirected) {
                type = CallType.MISSED
            }
            when (callData.statusCode) {
                // A busy-here status on a cancelled call goes back to INCOMING, even when the
                // duration is 0.
                CallManager.STATUS_CODE_BUSY_HERE -> if (callData.callCancelled) {
                    type = CallType.INCOMING
                }
                // Status 495 with zero duration gives MISSED even for a redirected call. For
                // example, a redirected call with 0 s and status 495 becomes MISSED.
                495 -> if (duration <= 0) {
                    type = CallType.MISSED
                }
            }
            // This check comes last, so it overrides every earlier outcome.
            if (callData.isSuppressMissedCall) {
                type = CallType.INCOMING
            }
            return type
        }
    }

    private fun getNumber(callData: CallData): String {
        // Conference calls show the collab URL as the number. Other calls get their domain removed
        // by SipAddressUtils.removeDomain.
        if (isVccsCall(callData)) {
            return callData.collabUrl ?: ""
        } else {
            // An outgoing call shows the number as dialled, before the dial plan is applied.
            val displayedNumber = if (callData.direction == CallData.DIRECTION_OUTGOING)
                callData.remoteUserNoDialPlanApplied ?: ""
            else
                callData.remoteUser ?: ""

            return SipAddressUtils.removeDomain(displayedNumber)
        }
    }

    private fun getRemoteDomain(callData: CallData): String {
        val remoteDomain = callData.remoteDomain
        if (!remoteDomain.isNullOrEmpty()) {
            return remoteDomain
        }
        // else:
        var uri = callData.remoteUri ?: ""
        // Removes every '>', such as the closing bracket of a <sip:...> form, before
        // SipAddressUtils.getDomain parses the domain. A null URI becomes an empty string.
        uri = uri.replace(">", "")
        val remoteDomain2 = SipAddressUtils.getDomain(uri)
        return remoteDomain2
    }

    private fun getRemoteDisplayName(callData: CallData): String {
        // While a monitored conference has a title, that title is used as the display name for
        // whatever call is being logged. Otherwise the SIP display name is used, or an empty
        // string.
        controllers.collaboration.monitoredConference?.let {
            val remoteName = it.details?.title
            if (remoteName != null) {
                return remoteName
            }
        }

        return callData.remoteSipDisplayName ?: ""
    }

    private fun getRemoteExtension(callData: CallData): String {
        if (isVccsCall(callData)) {
            return callData.collabUrl ?: ""
        } else if (controllers.settings.getBool(ESetting.FeatureGenband) && controllers.settings.getBool(ESetting.ShowUriDomain)) {
            return callData.remoteUserWithDomain
        } else if (callData.direction == 0) {
            return callData.remoteUserNoDialPlanApplied
        } else if (callData.remoteUri.contains("@")) {
            val calltok = StringTokenizer(callData.remoteUri, "@")
            calltok.nextToken()
            var domain = calltok.nextToken()
            domain = if (domain.endsWith(">")) domain.substring(0, domain.length - 1) else domain
            val account = controllers.accounts.primaryAccount
            return if (account != null && !account.getStr(EAccountSetting.Domain).equals(SipAddressUtils.removePort(domain), ignoreCase = true) && !Utils.Brands.isPhytterBrand(context)) {
                val rUser = callData.remoteUser
                SipAddressUtils.getAddress(rUser, domain)
            } else
                callData.remoteUser
        }
        return callData.remoteUser
    }

    private fun getAccount(callData: CallData): Account? {
        // May return null, and generateCallLogEntity handles that case.
        return controllers.accounts.getAccount(callData.accountNickname)
    }

    private fun getProvisioningUser(): String {
        // Empty unless the provisioning feature is on.
        if (controllers.settings.getBool(ESetting.FeatureProvisioning)) {
            return controllers.settings.getStr(ESetting.ProvisioningUsername)
        }

        return ""
    }

    /**
     * Automatically append record file name to CallLogEntity if call is recorded.
     * It has many side effects: stops the recording and renames the temp file.
     * @callData - only callId is used actually, all other data is obtained directly in this method.
     */
    private fun getRecordFileName(callData: CallData): String {
        if (controllers.phone.callRecordingEnabled()) {
            val callId = callData.callId
            val sipStackManager = controllers.base.sipStackManager
            // The && short-circuits, so stopCallRecording is only attempted for calls that belong
            // to an active recording.
            val stopRecording = sipStackManager.callManager.isPartOfActiveCallRecording(callId) && sipStackManager.callManager.stopCallRecording(callId)

            if (stopRecording) {
                // Blocks until the first list of all call log entries arrives, or uses an empty
                // list if none is emitted. It predicts the new entry's id as the highest id plus
                // one: ids up to 41 give 42, and an empty log gives 1.
                val allEntries = controllers.callLog.api.getAll().blockingFirst(mutableListOf())
                val newId = (allEntries.maxOfOrNull { it.id }?.toInt() ?: 0) + 1
                val filename = RecordingUtils.getFileNameFromCallLogId(newId)

                // The filename is returned only if the temp file was renamed. Otherwise the entry
                // gets no recording file.
                if (RecordingUtils.renameTempFile(context, callId, filename)) {
                    return filename
                }
            }
        }
        return ""
    }
}
