/*
 * Packs a request to lock or unlock the participants of a conference into a function that sends it
 * to a given conference API.
 */
package com.lanvino.common.controller.collaboration.rx.impl

import com.rendator.sdk.SipVccsConferenceApi

internal class SetParticipantsLockApiCall(private val accountId: Int,
                                          private val conferenceId: Int,
                                          private val lock: Boolean)
    : (SipVccsConferenceApi) -> Int {

    override fun invoke(api: SipVccsConferenceApi): Int
            = api.SetParticipantLock(accountId, conferenceId, lock)

}
