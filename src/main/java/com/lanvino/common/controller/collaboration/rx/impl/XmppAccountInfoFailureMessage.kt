/*
 * Formats a failure to get XMPP account info as "Error [code]: reason", taking the code and reason
 * from the failure event's fields. XmppAccountInfoSingleListener hands it to reactToSingleError.
 */
package com.lanvino.common.controller.collaboration.rx.impl

import com.rendator.sdk.pb.VccsConference

internal object XmppAccountInfoFailureMessage :
    (VccsConference.OnXMPPAccountInfoFailure) -> String {

    override fun invoke(failure: VccsConference.OnXMPPAccountInfoFailure) =
        "Error [${failure.onXMPPAccountInfoFailureErrorCode}]: ${failure.onXMPPAccountInfoFailureReason}"
}
