/*
 * Wraps a setVideoLayout request for one account, conference and layout as a function of the
 * conference API, returning the API's integer result.
 */
package com.lanvino.common.controller.collaboration.rx.impl

import com.rendator.sdk.SipVccsConferenceApi
import com.rendator.sdk.pb.VccsConference

internal class SetVideoLayoutCall(
    private val accountId: Int,
    private val conferenceId: Int,
    private val layout: VccsConference.VideoLayout
) : (SipVccsConferenceApi) -> Int {

    override fun invoke(api: SipVccsConferenceApi) = api.setVideoLayout(accountId, conferenceId, layout)
}
