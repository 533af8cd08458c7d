/*
 * Formats a mixer options command failure as "Error [code]: reason", taking both values from the
 * failure's subscribe failure fields.
 */
package com.lanvino.common.controller.collaboration.rx.impl

import com.rendator.sdk.pb.VccsConference.OnMixerOptionsCommandFailure

internal object MixerOptionsFailureMessage : (OnMixerOptionsCommandFailure) -> String {

    override fun invoke(failure: OnMixerOptionsCommandFailure): String {
        val code = failure.subscribeFailureErrorCode
        val reason = failure.subscribeFailureReason
        return "Error [$code]: $reason"
    }
}
