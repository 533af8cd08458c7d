/*
 * Listener that decides whether a chime (entry and exit tones) change took effect. A mode-updated
 * event succeeds only when it reports that the tones changed to the requested value. A mode-set
 * failure becomes an error message built from the failure's code and reason.
 */
package com.lanvino.common.controller.collaboration.rx.impl

import com.lanvino.common.controller.collaboration.rx.rxlisteners.ConferenceListenerCompletable
import com.rendator.sdk.SipVccsConferenceApi
import com.rendator.sdk.pb.VccsConference

class ChimeStatusCompletableListener(
        private val chimeEnabled: Boolean,
        accountId: Int,
        conferenceId: Int,
        timeout: Int,
        handle: Int):
        ConferenceListenerCompletable(timeout, handle) {
    override fun onConferenceModeUpdated(api: SipVccsConferenceApi?, evt: VccsConference.OnConferenceModeUpdated?): Int {
        return reactToCompletableSuccess(evt, "Chime change event is missing") {
            // Both conditions must hold. For example, requesting true and receiving a changed flag
            // with tones false counts as a failure.
            if (!it.entryExitTonesEnabledChanged || it.entryExitTonesEnabled != chimeEnabled) {
                throw IllegalStateException("Chime enabled status hasn't changed!")
            }
        }
    }

    override fun onSetConferenceModeFailure(api: SipVccsConferenceApi?, error: VccsConference.OnSetConferenceModeFailure?): Int {
        return reactToCompletableError(error) {
            "Error [${it.onSetConferenceModeFailureErrorCode}]: ${it.onSetConferenceModeFailureReason}"
        }
    }
}
