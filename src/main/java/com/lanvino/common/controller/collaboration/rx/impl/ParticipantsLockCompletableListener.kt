/*
 * Listener behind a completable for locking or unlocking conference participants. A conference
 * list update goes to the base success handler with a ParticipantsLockUpdateCheck, while a
 * set-conference-mode failure goes to the error handler with ParticipantsLockModeFailureMessage.
 */
package com.lanvino.common.controller.collaboration.rx.impl

import com.lanvino.common.controller.collaboration.rx.rxlisteners.ConferenceListenerCompletable
import com.rendator.sdk.SipVccsConferenceApi
import com.rendator.sdk.pb.VccsConference.OnConferenceListUpdated
import com.rendator.sdk.pb.VccsConference.OnSetConferenceModeFailure

class ParticipantsLockCompletableListener(
        internal val impl: SipVccsConferenceApiImpl,
        accountId: Int,
        conferenceId: Int,
        internal val lock: Boolean,
        successResult: Int,
        errorResult: Int
) : ConferenceListenerCompletable(successResult, errorResult) {

    /**
     * The check gets both this listener and the raw nullable event; it compares the account
     * against that event, not against the non-null list event.
     */
    override fun onConferenceListUpdated(api: SipVccsConferenceApi?, event: OnConferenceListUpdated?): Int =
            reactToCompletableSuccess(event, "Participants lock event is missing", ParticipantsLockUpdateCheck(this, event))

    override fun onSetConferenceModeFailure(api: SipVccsConferenceApi?,
                                            error: OnSetConferenceModeFailure?): Int =
            reactToCompletableError(error, ParticipantsLockModeFailureMessage)
}
