/*
 * Deferred SDK request for one conference's details; invoking it returns the SDK's Int status
 * rather than the details themselves.
 */
package com.lanvino.common.controller.collaboration.rx.impl

import com.rendator.sdk.SipVccsConferenceApi

internal class ConferenceDetailsQuery(private val accountId: Int, private val conferenceId: Int) :
    (SipVccsConferenceApi) -> Int {
    override fun invoke(api: SipVccsConferenceApi): Int {
        return api.QueryConferenceDetails(accountId, conferenceId)
    }

}
