/*
 * Formats a mode-change failure as Error [code]: reason, the text the mute-others listener reports
 * when setting the mode fails.
 */
package com.lanvino.common.controller.collaboration.rx.impl

import com.rendator.sdk.pb.VccsConference

internal object MuteOthersModeFailureMessage : (VccsConference.OnSetConferenceModeFailure) -> String {

    override fun invoke(event: VccsConference.OnSetConferenceModeFailure): String = event.run {
        "Error [${onSetConferenceModeFailureErrorCode}]: ${onSetConferenceModeFailureReason}"
    }
}
