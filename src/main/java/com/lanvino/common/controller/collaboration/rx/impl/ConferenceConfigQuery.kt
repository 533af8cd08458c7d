/*
 * Deferred SDK request for one conference's config; invoking it returns the SDK's Int status,
 * which the subscribers compare with K_ERROR.
 */
package com.lanvino.common.controller.collaboration.rx.impl

import com.rendator.sdk.SipVccsConferenceApi

internal class ConferenceConfigQuery(
    private val accountId: Int,
    private val conferenceId: Int
) : (SipVccsConferenceApi) -> Int {

    override fun invoke(api: SipVccsConferenceApi) = api.queryConferenceConfig(
        accountId,
        conferenceId
    )

}
