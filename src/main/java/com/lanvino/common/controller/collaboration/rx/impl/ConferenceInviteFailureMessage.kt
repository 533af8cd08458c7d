/*
 * Formats a failure to query a conference invite as one line of error text in the form "Error
 * [code]: reason". The code and reason come from the failure's error code and reason fields.
 */
package com.lanvino.common.controller.collaboration.rx.impl

import com.rendator.sdk.pb.VccsConference

internal object ConferenceInviteFailureMessage :
    (VccsConference.OnQueryConferenceInviteFailure) -> String {

    override fun invoke(failure: VccsConference.OnQueryConferenceInviteFailure) =
        "Error [${failure.onXMPPAccountInfoFailureErrorCode}]: ${failure.onXMPPAccountInfoFailureReason}"
}
