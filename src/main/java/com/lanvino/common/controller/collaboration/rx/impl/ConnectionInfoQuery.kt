/*
 * Deferred SDK request for connection info, keyed by account and subscription code instead of a
 * conference id; it returns the SDK's Int status.
 */
package com.lanvino.common.controller.collaboration.rx.impl

import com.rendator.sdk.SipVccsConferenceApi

internal class ConnectionInfoQuery(
    private val accountId: Int,
    private val subscriptionCode: String
) : (SipVccsConferenceApi) -> Int {

    override fun invoke(api: SipVccsConferenceApi) = api.getConferenceConnectionInfo(
        accountId,
        subscriptionCode
    )

}
