/*
 * Wraps an Unsubscribe call for one account and bridge number as a function of the conference API.
 */
package com.lanvino.common.controller.collaboration.rx.impl

import com.rendator.sdk.SipVccsConferenceApi

internal class UnsubscribeCall(
    private val accountId: Int,
    private val bridgeNumber: String
) : (SipVccsConferenceApi) -> Int {

    override fun invoke(api: SipVccsConferenceApi) = api.Unsubscribe(accountId, bridgeNumber)
}
