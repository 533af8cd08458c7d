/*
 * Wraps a Subscribe3 request as a function of the conference API, unpacking a SubscriptionRequest
 * into the call's positional arguments and returning the API's integer result.
 */
package com.lanvino.common.controller.collaboration.rx.impl

import com.lanvino.common.controller.collaboration.rx.entities.SubscriptionRequest
import com.rendator.sdk.SipVccsConferenceApi

internal class SubscribeCall(
    private val request: SubscriptionRequest
) : (SipVccsConferenceApi) -> Int {

    override fun invoke(api: SipVccsConferenceApi): Int {
        // The arguments are positional, so the request fields must stay in this order; the seventh
        // is always the fixed value 4.
        return api.Subscribe3(
            request.accountId,
            request.bridgeSip,
            request.subscriptionCode,
            request.pinCode,
            request.appId,
            request.sipAor,
            4,
            request.capabilities
        )
    }
}
