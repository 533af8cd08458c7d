/*
 * Packages a conference-invite query for one account and conference as a function over the SDK API
 * and returns the Int result of the call.
 */
package com.lanvino.common.controller.collaboration.rx.impl

import com.rendator.sdk.SipVccsConferenceApi

internal class GetConferenceInviteQuery(
    private val accountId: Int,
    private val conferenceId: Int
) : (SipVccsConferenceApi) -> Int {

    override fun invoke(api: SipVccsConferenceApi) =
        api.QueryConferenceInvite(accountId, conferenceId)
}
