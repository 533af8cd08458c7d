/*
 * Completes when the unsubscribe callback arrives, and errors with the failure code and reason
 * when unsubscribing fails. No block is passed on success, so the event's contents play no part in
 * the outcome.
 */
package com.lanvino.common.controller.collaboration.rx.impl

import com.lanvino.common.controller.collaboration.rx.rxlisteners.ConferenceListenerCompletable
import com.rendator.sdk.SipVccsConferenceApi
import com.rendator.sdk.pb.VccsConference

internal class UnsubscribeListener(
    accountId: Int,
    timeout: Int,
    retries: Int
) : ConferenceListenerCompletable(timeout, retries) {

    override fun onUnsubscribe(api: SipVccsConferenceApi?, event: VccsConference.OnUnsubscribe?): Int =
        reactToCompletableSuccess(event, "Unsubscription event is missing")

    /**
     * Unlike the other listeners, this one reads the unsubscribe-specific code and reason fields.
     */
    override fun onUnsubscribeFailure(api: SipVccsConferenceApi?, error: VccsConference.OnUnsubscribeFailure?): Int =
        reactToCompletableError(error) { "Error [${it.unsubscribeFailureErrorCode}]: ${it.unsubscribeFailureReason}" }
}
