/*
 * Formats a screen share command failure as "Participant [handle]: reason";
 * ScreenSharePresenterCompletableListener passes it to the base error handler.
 */
package com.lanvino.common.controller.collaboration.rx.impl

import com.rendator.sdk.pb.VccsConference.OnScreenShareCommandFailure

internal object ScreenShareCommandFailureMessage : (OnScreenShareCommandFailure) -> String {

    override fun invoke(failure: OnScreenShareCommandFailure): String {
        val reason = failure.vccsConferenceParticipantFailureReason
        return "Participant [${failure.vccsConferenceParticipantHandle}]: $reason"
    }
}
