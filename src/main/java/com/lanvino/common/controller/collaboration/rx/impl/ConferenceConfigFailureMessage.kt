/*
 * Formats conference-config failure events as "Error [code]: reason" text; the query-failure form
 * is the function type passed to reactToSingleError, and an overload formats set-config failures
 * the same way.
 */
package com.lanvino.common.controller.collaboration.rx.impl

import com.rendator.sdk.pb.VccsConference

internal object ConferenceConfigFailureMessage : (VccsConference.OnQueryConferenceConfigFailure) -> String {

    override fun invoke(eventFailed: VccsConference.OnQueryConferenceConfigFailure): String =
        "Error [${eventFailed.onQueryConferenceConfigFailureErrorCode}]: ${eventFailed.onQueryConferenceConfigFailureReason}"

    operator fun invoke(errorEvent: VccsConference.OnSetConferenceConfigFailure): String =
            "Error [${errorEvent.onSetConferenceConfigFailureErrorCode}]: ${errorEvent.onSetConferenceConfigFailureReason}"

}
