package com.lanvino.common.controller.collaboration.rx.impl

import com.rendator.sdk.pb.VccsConference

internal object ConferenceConfigFailureMessage : (VccsConference.OnQueryConferenceConfigFailure) -> String {

    /**
     * Builds text such as "Error [404]: not found" from the failure code and reason.
     */
    override fun invoke(eventFailed: VccsConference.OnQueryConferenceConfigFailure): String =
        "Error [${eventFailed.onQueryConferenceConfigFailureErrorCode}]: ${eventFailed.onQueryConferenceConfigFailureReason}"

}
