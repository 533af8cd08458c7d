/*
 * Settles a mute or unmute request from conference callbacks. Participant-list updates that do not
 * concern this participant are answered with 0 and leave the request open. Other updates are
 * checked for the requested mute state, and a mute failure becomes an error message.
 */
package com.lanvino.common.controller.collaboration.rx.impl

import com.lanvino.common.controller.collaboration.ICollaborationActions.PARTICIPANT_CHANGE_TYPE_UPDATE
import com.lanvino.common.controller.collaboration.rx.rxlisteners.ConferenceListenerCompletable
import com.rendator.sdk.SipVccsConferenceApi
import com.rendator.sdk.pb.VccsConference
import io.reactivex.Observable

/**
 * Only updates of type PARTICIPANT_CHANGE_TYPE_UPDATE with call status 0 for participantId are
 * checked. RxJava's all() is true on an empty stream, so a related update with no such entry still
 * succeeds. With mute true, a single matching entry that is unmuted fails with "Participant wasn't
 * muted".
 */
class MuteParticipantCompletableListener(
          private val participantId: Int
        , private val mute: Boolean
        , accountId: Int
        , conferenceId: Int
        , timeout: Int
        , retries: Int
)
    : ConferenceListenerCompletable(timeout, retries) {

    /**
     * An update with no on-call change of this participant, such as another participant joining,
     * does not answer the request and is passed over.
     */
    override fun onParticipantListUpdated(
        api: SipVccsConferenceApi?,
        event: VccsConference.OnParticipantListUpdated?
    ): Int = if (isUnrelated(event, participantId)) 0
        else reactToCompletableSuccess(event, "Participant mute event is missing") {
        // every matching status update of this participant must carry the requested mute state
        if (!Observable.fromIterable(it.participantListUpdatedEvent.participantListUpdatedEvent).filter { x -> x.participantStatus != null }
                .filter { x -> x.changeType == PARTICIPANT_CHANGE_TYPE_UPDATE }
                .map { x -> x.participantStatus }
                .filter { x -> x.callStatus == 0 }
                .filter { x -> x.participantNumber == participantId }
                .all { x -> x.isMuted == mute }
                .blockingGet()) throw IllegalStateException("Participant wasn't ${if(mute) "muted" else "unmuted"}")
    }

    /**
     * Reports the SDK error code and reason as the failure message.
     */
    override fun onMuteParticipantFailure(
        api: SipVccsConferenceApi?,
        error: VccsConference.OnMuteParticipantFailure?
    ): Int = reactToCompletableError(error) {
        "Error [${it.onMuteParticipantFailureErrorCode}]: ${it.onMuteParticipantFailureReason}"
    }
}
