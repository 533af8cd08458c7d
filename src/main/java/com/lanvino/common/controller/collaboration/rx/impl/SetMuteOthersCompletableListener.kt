/*
 * Settles a completable mute-others change from participant-list update callbacks, and reports
 * mode-change failures through reactToCompletableError with MuteOthersModeFailureMessage. On an
 * update, the changes are streamed through the status, type and participant filters in that order.
 * The check passes only if every participant that remains has isMuted equal to the requested mute
 * flag.
 */
package com.lanvino.common.controller.collaboration.rx.impl

import com.lanvino.common.controller.collaboration.rx.rxlisteners.ConferenceListenerCompletable
import com.rendator.sdk.SipVccsConferenceApi
import com.rendator.sdk.pb.VccsConference
import io.reactivex.Observable

internal class SetMuteOthersCompletableListener(
        private val mute: Boolean,
        accountId: Int,
        conferenceId: Int,
        onSuccess: Int,
        onError: Int) : ConferenceListenerCompletable(onSuccess, onError) {

    override fun onParticipantListUpdated(api: SipVccsConferenceApi?, event: VccsConference.OnParticipantListUpdated?): Int =
            with(SipVccsConferenceApiImpl) {
                reactToCompletableSuccess(event, "Mute others event is missing") {
                    // blockingGet waits for the all operator's single result; all emits true on an
                    // empty stream, so an update where no participant survives the filters still
                    // passes the check.
                    check(Observable.fromIterable(it.participantListUpdatedEvent.participantListUpdatedEvent)
                            .filter(ParticipantChangeHasStatus)
                            .filter(ParticipantChangeTypeOne)
                            .map(ParticipantStatusMapper)
                            .filter(ParticipantNotModeratorIdle)
                            .all { participant -> participant.isMuted == mute }
                            .blockingGet()) { "There are participants who haven't changed state!" }
                }
            }

    override fun onSetConferenceModeFailure(api: SipVccsConferenceApi?, error: VccsConference.OnSetConferenceModeFailure?): Int =
            reactToCompletableError(error, MuteOthersModeFailureMessage)
}
