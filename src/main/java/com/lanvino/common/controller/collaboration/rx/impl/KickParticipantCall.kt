/*
 * Packages the removal of one participant from a conference as a function over the SDK API. All
 * three ids are fixed at construction, and the call's Int result is returned.
 */
package com.lanvino.common.controller.collaboration.rx.impl

import com.rendator.sdk.SipVccsConferenceApi

internal class KickParticipantCall(
    private val accountId: Int,
    private val conferenceId: Int,
    private val participantId: Int
) : (SipVccsConferenceApi) -> Int {

    override fun invoke(api: SipVccsConferenceApi) =
        api.KickParticipant(accountId, conferenceId, participantId)
}
