/*
 * Packages a conference-list query for one account as a function over the SDK API and returns the
 * Int that the API call gives back.
 */
package com.lanvino.common.controller.collaboration.rx.impl

import com.rendator.sdk.SipVccsConferenceApi

internal class ConferenceListQuery(private val accountId: Int) : (SipVccsConferenceApi) -> Int {

    override fun invoke(api: SipVccsConferenceApi) =
        api.QueryConferenceList(accountId)
}
