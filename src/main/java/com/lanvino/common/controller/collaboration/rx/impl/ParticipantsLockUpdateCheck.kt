package com.lanvino.common.controller.collaboration.rx.impl

import com.rendator.sdk.pb.VccsConference.OnConferenceListUpdated

// Checks that the update is for this account and that the conference now has the requested lock state.
internal class ParticipantsLockUpdateCheck(
        private val listener: ParticipantsLockCompletableListener,
        private val event: OnConferenceListUpdated?
) : (OnConferenceListUpdated) -> Unit {

    /**
     * Throws from require or check to reject the update. Returning normally accepts it.
     */
    override fun invoke(listEvent: OnConferenceListUpdated) {
        val accountId = listener.accountId
        require(accountId == event?.vccsAccountHandle) { "Invalid account ID" }
        // A null result, or one that is not true, fails the check below.
        val lockState = listener.impl.withDetails(
                listener.conferenceId, listEvent,
                { it.participantLocked == listener.lock })
        check(lockState == true) { "Participant lock hasn't changed state!" }
    }
}
