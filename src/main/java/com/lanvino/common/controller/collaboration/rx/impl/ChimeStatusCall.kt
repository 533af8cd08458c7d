/*
 * Function object that asks the conference API to turn entry and exit tones on or off for one
 * account's conference, and returns the API's integer result.
 */
package com.lanvino.common.controller.collaboration.rx.impl

import com.rendator.sdk.SipVccsConferenceApi

internal class ChimeStatusCall(private val accountId: Int,
                               private val conferenceId: Int,
                               private val chimeEnabled: Boolean) : (SipVccsConferenceApi) -> Int {
    override fun invoke(api: SipVccsConferenceApi): Int {
        return api.SetEntryExitTonesEnabled(accountId, conferenceId, chimeEnabled)
    }
}
