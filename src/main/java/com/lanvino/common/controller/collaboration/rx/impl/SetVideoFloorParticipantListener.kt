/*
 * Completes a video floor change once a participant list update shows the floor in the expected
 * state, and errors on a mixer options command failure. The update passes through a chain of
 * filters that keeps only this conference's in-call participants carrying a floor participant ID.
 * It is then counted against the target participant, and any mismatch throws inside the success
 * block.
 */
package com.lanvino.common.controller.collaboration.rx.impl

import com.lanvino.common.controller.collaboration.rx.rxlisteners.ConferenceListenerCompletable
import com.rendator.sdk.SipVccsConferenceApi
import com.rendator.sdk.pb.VccsConference
import io.reactivex.Observable

internal class SetVideoFloorParticipantListener(
    internal val participantId: Int,
    accountId: Int,
    conferenceId: Int,
    timeout: Int,
    retries: Int
) : ConferenceListenerCompletable(timeout, retries) {

    override fun onParticipantListUpdated(api: SipVccsConferenceApi?, event: VccsConference.OnParticipantListUpdated?): Int =
        reactToCompletableSuccess(event, "Video floor assignment event is missing") {
            // An update for another conference, or lacking floor data, is dropped before counting.
            Observable.just(it.participantListUpdatedEvent)
                .filter(VccsConference.ParticipantListUpdatedEvent::hasInCallParticipants)
                .filter { it.inCallParticipants.vccsConferenceHandle == conferenceId }
                .map(VccsConference.ParticipantListUpdatedEvent::getInCallParticipants)
                .filter(VccsConference.InCallParticipants::hasCurrentVideoFloorParticipantId)
                .run {
                    // The chain starts from one event, so each count is 0 or 1. A participantId of
                    // -1 asks for an empty floor: the update must not name any holder other than
                    // -1, so the count must be 0. Otherwise, the update must name exactly that
                    // participant. For example, with a target of 7, a floor ID of 7 gives a count
                    // of 1 and passes, while a floor ID of 3 gives 0 and throws
                    // IllegalStateException.
                    if (participantId == -1)
                        (filter { it.currentVideoFloorParticipantId != -1 }
                            .count()
                            .blockingGet()
                            ?.let { it == 0L } ?: false)
                    else
                        (filter { it.currentVideoFloorParticipantId == participantId }
                            .count()
                            .blockingGet()
                            ?.let { it == 1L } ?: false)
                }
                .takeIf { it } ?: throw IllegalStateException("Video floor hasn't changed")
        }

    /**
     * Routes the failure into the completable's error, building the message from the subscribe
     * failure code and reason fields of the mixer options failure.
     */
    override fun onMixerOptionsCommandFailure(api: SipVccsConferenceApi?, error: VccsConference.OnMixerOptionsCommandFailure?): Int =
        reactToCompletableError(error) { "Error [${it.subscribeFailureErrorCode}]: ${it.subscribeFailureReason}" }
}
