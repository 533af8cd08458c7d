package com.lanvino.common.controller.collaboration.rx.impl

import com.lanvino.common.controller.collaboration.ICollaborationActions.PARTICIPANT_CHANGE_TYPE_UPDATE
import com.lanvino.common.controller.collaboration.rx.rxlisteners.ConferenceListenerCompletable
import com.rendator.sdk.SipVccsConferenceApi
import com.rendator.sdk.pb.VccsConference
import io.reactivex.Observable

/**
 * Conference listener emitting completable event on participant recording request change (success or error).
 */
class ParticipantRecordingCompletableListener(private val participantId: Int,
                                              private val record: Boolean,
                                              accountId: Int,
                                              conferenceId: Int,
                                              successCode: Int,
                                              errorCode: Int) :
        ConferenceListenerCompletable(successCode, errorCode) {

    override fun onParticipantListUpdated(api: SipVccsConferenceApi?,
                                          evt: VccsConference.OnParticipantListUpdated?): Int
            // An update with no on-call change of the requested participant, such as another
            // participant joining, does not answer the request and is passed over
            = if (isUnrelated(evt, participantId)) 0
            else reactToCompletableSuccess(evt, "Participant recording event is missing") {
        // Only modified participants that are on call and match the requested participant are checked
        val participants = Observable.fromIterable(it.participantListUpdatedEvent.participantListUpdatedEvent)
                .filter { it.participantStatus != null }
                .filter { it.changeType == PARTICIPANT_CHANGE_TYPE_UPDATE }
                .map { it.participantStatus }
                .filter { it.callStatus == 0 }
                .filter { it.participantNumber == participantId }
                .all { it.isRecording == record }
                .blockingGet()
        // The stream is never empty here: updates with no matching participant were passed over
        // above.
        if (!participants) throw IllegalStateException("Participant wasn't flagged for recording")
    }

    /**
     * The error message combines the failure's error code and reason.
     */
    override fun onSetIsRecordingFailure (conferenceApi: SipVccsConferenceApi?, cte: VccsConference.OnSetIsRecordingFailure?): Int
            = reactToCompletableError(cte) { "Error [${it.onSetIsRecordingFailureErrorCode}]: ${it.onSetIsRecordingFailureReason}" }
}
