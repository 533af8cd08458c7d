package com.lanvino.common.controller.collaboration.rx.impl

import com.rendator.sdk.pb.VccsConference

/**
 * Turns a list-query failure into "Error [code]: reason" for the single's error.
 */
internal object ConferenceListFailureMessage :
    (VccsConference.OnQueryConferenceListFailure) -> String {

    override fun invoke(failure: VccsConference.OnQueryConferenceListFailure) =
        "Error [${failure.onQueryConferenceListFailureErrorCode}]: ${failure.onQueryConferenceListFailureReason}"
}
