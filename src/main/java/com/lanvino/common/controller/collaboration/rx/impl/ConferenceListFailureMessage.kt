/*
 * Turns a conference-list query failure into "Error [code]: reason" text;
 * ConferenceDetailsListener passes it to reactToSingleError as the formatter.
 */
package com.lanvino.common.controller.collaboration.rx.impl

import com.rendator.sdk.pb.VccsConference

internal object ConferenceListFailureMessage : (VccsConference.OnQueryConferenceListFailure) -> String {

    override fun invoke(eventFailed: VccsConference.OnQueryConferenceListFailure): String =
        "Error [${eventFailed.onQueryConferenceListFailureErrorCode}]: ${eventFailed.onQueryConferenceListFailureReason}"

}
