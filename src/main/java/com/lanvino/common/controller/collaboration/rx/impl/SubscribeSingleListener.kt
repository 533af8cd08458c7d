/*
 * Emits one EventHolder when a subscription succeeds, and errors the single with the failure code
 * and reason when it fails. The holder pairs the account ID with the conference handle and the
 * full subscribe event, so callers get the handle without parsing the event themselves.
 */
package com.lanvino.common.controller.collaboration.rx.impl

import com.lanvino.common.controller.collaboration.rx.entities.EventHolder
import com.lanvino.common.controller.collaboration.rx.entities.SubscriptionRequest
import com.lanvino.common.controller.collaboration.rx.rxlisteners.ConferenceListenerSingle
import com.rendator.sdk.SipVccsConferenceApi
import com.rendator.sdk.pb.VccsConference

internal class SubscribeSingleListener(
    private val request: SubscriptionRequest,
    timeout: Int,
    retries: Int
) : ConferenceListenerSingle<EventHolder<VccsConference.SubscribeEvent>>(timeout, retries) {

    override fun onSubscribe(api: SipVccsConferenceApi?, event: VccsConference.OnSubscribe?): Int =
        reactToSingleSuccess(event, "Subscription event is missing") {
            // The conference handle is taken from the subscribe event, not from the request, since
            // the request carries no conference ID.
            EventHolder(accountId, it.subscribeEvent.vccsConferenceHandle, it.subscribeEvent)
        }

    override fun onSubscribeFailure(api: SipVccsConferenceApi?, error: VccsConference.OnSubscribeFailure?): Int =
        reactToSingleError(error) { "Error [${it.subscribeFailureErrorCode}]: ${it.subscribeFailureReason}" }
}
