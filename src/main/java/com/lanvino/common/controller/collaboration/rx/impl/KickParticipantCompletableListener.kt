/*
 * Waits on conference callbacks to settle a kick-participant request through the success and error
 * helpers of ConferenceListenerCompletable. A participant-list update is checked for this
 * participant reaching call status 3, and a kick failure becomes an error message.
 */
package com.lanvino.common.controller.collaboration.rx.impl

import com.lanvino.common.controller.collaboration.rx.rxlisteners.ConferenceListenerCompletable
import com.rendator.sdk.SipVccsConferenceApi
import com.rendator.sdk.pb.VccsConference
import io.reactivex.Observable

class KickParticipantCompletableListener(
        private val participantId: Int,
        accountId: Int,
        conferenceId: Int,
        timeout: Int,
        retries: Int)
    : ConferenceListenerCompletable(timeout, retries) {

    /**
     * Entries without a participant status are dropped before map, since an RxJava mapper may not
     * return null, and count() is awaited on the calling thread. Two status-3 entries for
     * participantId give a count of 2 and fail.
     */
    override fun onParticipantListUpdated(
        api: SipVccsConferenceApi?,
        event: VccsConference.OnParticipantListUpdated?
    ): Int = reactToCompletableSuccess(event, "Participant kick event is missing") {
            // exactly one status change for this participant must carry call status 3
            val kickedCount =
                Observable.fromIterable(it.participantListUpdatedEvent.participantListUpdatedEvent).filter { x -> x.participantStatus != null }.map { x -> x.participantStatus}
                    .filter { x -> x.participantNumber == participantId }
                    .filter { x -> x.callStatus == 3 }
                    .count().blockingGet()
            if (kickedCount != 1L) throw IllegalStateException("Participant wasn't kicked")
        }

    /**
     * Puts the SDK error code and reason into a single failure message.
     */
    override fun onKickParticipantFailure(
        api: SipVccsConferenceApi?,
        error: VccsConference.OnKickParticipantFailure?
    ): Int = reactToCompletableError(error) {
        "Error [${it.onKickParticipantFailureErrorCode}]: ${it.onKickParticipantFailureReason}"
    }
}
