/*
 * Packs a network recording request for one conference into a function that sends it to a given
 * conference API.
 */
package com.lanvino.common.controller.collaboration.rx.impl

import com.rendator.sdk.SipVccsConferenceApi

internal class SetNetworkRecordingApiCall(private val accountId: Int,
                                          private val conferenceId: Int,
                                          private val record: Boolean) : (SipVccsConferenceApi) -> Int {

    override fun invoke(api: SipVccsConferenceApi): Int {
        // Returns the API's result unchanged.
        return api.setRecording(accountId, conferenceId, record)
    }

}
