/*
 * Formats a failure to kick a participant as "Error [code]: reason", taking the code and reason
 * from the failure's error code and reason fields.
 */
package com.lanvino.common.controller.collaboration.rx.impl

import com.rendator.sdk.pb.VccsConference

internal object KickParticipantFailureMessage : (VccsConference.OnKickParticipantFailure) -> String {

    override fun invoke(failure: VccsConference.OnKickParticipantFailure) =
        "Error [${failure.onKickParticipantFailureErrorCode}]: ${failure.onKickParticipantFailureReason}"
}
