/*
 * Formats a set-conference-mode failure as "Error [code]: reason" from its error code and reason
 * fields, for ParticipantsLockCompletableListener's error path.
 */
package com.lanvino.common.controller.collaboration.rx.impl

import com.rendator.sdk.pb.VccsConference.OnSetConferenceModeFailure

internal object ParticipantsLockModeFailureMessage : (OnSetConferenceModeFailure) -> String {

    override fun invoke(failure: OnSetConferenceModeFailure): String {
        val code = failure.onSetConferenceModeFailureErrorCode
        val reason = failure.onSetConferenceModeFailureReason
        return "Error [$code]: $reason"
    }
}
