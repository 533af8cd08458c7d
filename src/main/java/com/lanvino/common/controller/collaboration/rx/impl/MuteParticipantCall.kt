/*
 * Wraps a MuteParticipant request as a function that, given a conference API, sends the stored
 * account, conference, participant and mute values and returns the call's Int result.
 */
package com.lanvino.common.controller.collaboration.rx.impl

import com.rendator.sdk.SipVccsConferenceApi

internal class MuteParticipantCall(
          private val accountId: Int
        , private val conferenceId: Int
        , private val participantId: Int
        , private val mute: Boolean
) : (SipVccsConferenceApi) -> Int {
    override fun invoke(api: SipVccsConferenceApi): Int
            = api.MuteParticipant(accountId, conferenceId, participantId, mute)
}
