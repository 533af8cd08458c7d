package com.lanvino.common.controller.collaboration.rx.impl

import com.rendator.sdk.pb.VccsConference

/**
 * Formats a failed config event as "Error [code]: reason", for example "Error [4]: denied" when
 * the code is 4.
 */
internal object ConferenceConfigFailureMessage : (VccsConference.OnSetConferenceConfigFailure) -> String {

    override fun invoke(errorEvent: VccsConference.OnSetConferenceConfigFailure): String =
            "Error [${errorEvent.onSetConferenceConfigFailureErrorCode}]: ${errorEvent.onSetConferenceConfigFailureReason}"
}
