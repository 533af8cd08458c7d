/*
 * Packs a request to turn recording on or off for one participant of a conference into a function
 * that sends it to a given conference API.
 */
package com.lanvino.common.controller.collaboration.rx.impl

import com.rendator.sdk.SipVccsConferenceApi

internal class SetParticipantRecordingApiCall(private val accountId: Int,
                                              private val conferenceId: Int,
                                              private val participantId: Int,
                                              private val record: Boolean)
    : (SipVccsConferenceApi) -> Int {

    override fun invoke(api: SipVccsConferenceApi): Int
            = api.SetIsRecording(accountId, conferenceId, participantId, record)

}
