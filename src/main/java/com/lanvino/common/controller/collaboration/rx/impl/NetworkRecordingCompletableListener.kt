/*
 * Listens for the events that answer a network recording request. A conference list update
 * succeeds only if its account matches and the conference's recording flag now equals the
 * requested value; otherwise the check throws. A set-conference-mode failure becomes an error
 * message with its code and reason.
 */
package com.lanvino.common.controller.collaboration.rx.impl

import com.lanvino.common.controller.collaboration.rx.rxlisteners.ConferenceListenerCompletable
import com.rendator.sdk.SipVccsConferenceApi
import com.rendator.sdk.pb.VccsConference

/**
 * Conference listener emitting completable event on network recording request change (success or error).
 */
class NetworkRecordingCompletableListener (private val impl:SipVccsConferenceApiImpl,
                                           accountId: Int,
                                           conferenceId: Int,
                                           private val record: Boolean,
                                           successCode: Int,
                                           errorCode: Int)
    : ConferenceListenerCompletable(successCode, errorCode) {

    public override fun onConferenceListUpdated (conferenceApi: SipVccsConferenceApi?, cte: VccsConference. OnConferenceListUpdated?): Int
            = reactToCompletableSuccess(cte, "Network recording event is missing") {
        // An update for a different account fails here with IllegalArgumentException.
        require(accountId == cte?.vccsAccountHandle, { "Invalid account ID" })
        val recordingStateChanged = impl.withDetails(conferenceId, it) { it.getisRecording() == record }
        // Comparing with != true makes a null result from withDetails fail just as false does.
        if (recordingStateChanged != true) throw IllegalStateException("Network recording status hasn't changed!")
    }

    override fun onSetConferenceModeFailure(conferenceApi: SipVccsConferenceApi?, cte: VccsConference. OnSetConferenceModeFailure?): Int
            = reactToCompletableError(cte) { "Error [${it.onSetConferenceModeFailureErrorCode}]: ${it.onSetConferenceModeFailureReason}" }

}
