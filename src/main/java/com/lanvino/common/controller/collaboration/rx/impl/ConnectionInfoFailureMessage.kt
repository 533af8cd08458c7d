/*
 * Formats a connection-info failure event as "Error [code]: reason" text for
 * ConnectionInfoListener, which passes it to reactToSingleError.
 */
package com.lanvino.common.controller.collaboration.rx.impl

import com.rendator.sdk.pb.VccsConference

internal object ConnectionInfoFailureMessage : (VccsConference.OnConferenceConnectionInfoFailure) -> String {

    override fun invoke(eventFailed: VccsConference.OnConferenceConnectionInfoFailure): String =
        "Error [${eventFailed.onConferenceConnectionInfoFailureErrorCode}]: ${eventFailed.onConferenceConnectionInfoFailureReason}"

}
