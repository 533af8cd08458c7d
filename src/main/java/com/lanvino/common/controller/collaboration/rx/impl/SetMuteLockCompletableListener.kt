/*
 * Settles a completable mute-lock change from SDK callbacks. A conference-list update counts as
 * success only when its account handle matches and that conference's muteLocked equals the
 * requested lock. A mode-change failure is reported through reactToCompletableError with
 * MuteLockModeFailureMessage.
 */
package com.lanvino.common.controller.collaboration.rx.impl

import com.lanvino.common.controller.collaboration.rx.rxlisteners.ConferenceListenerCompletable
import com.rendator.sdk.SipVccsConferenceApi
import com.rendator.sdk.pb.VccsConference

internal class SetMuteLockCompletableListener(
        private val impl: SipVccsConferenceApiImpl,
        accountId: Int,
        conferenceId: Int,
        private val lock: Boolean,
        onSuccess: Int,
        onError: Int) : ConferenceListenerCompletable(onSuccess, onError) {

    override fun onConferenceListUpdated(api: SipVccsConferenceApi?, event: VccsConference.OnConferenceListUpdated?): Int =
            with(SipVccsConferenceApiImpl) {
                reactToCompletableSuccess(event, "Mute lock event is missing") {
                    // require throws IllegalArgumentException on a mismatch; a null event also
                    // fails, since its handle then reads as null.
                    require(accountId == event?.vccsAccountHandle) { "Invalid account ID" }
                    // withDetails can yield null, and the check below demands exactly true, so a
                    // conference that is not found also throws IllegalStateException.
                    val muteLockChanged = impl.withDetails(conferenceId, it) { conference ->
                        conference.muteLocked == lock
                    }
                    check(muteLockChanged == true) { "Mute lock hasn't changed state!" }
                }
            }

    override fun onSetConferenceModeFailure(api: SipVccsConferenceApi?, error: VccsConference.OnSetConferenceModeFailure?): Int =
            reactToCompletableError(error, MuteLockModeFailureMessage)
}
