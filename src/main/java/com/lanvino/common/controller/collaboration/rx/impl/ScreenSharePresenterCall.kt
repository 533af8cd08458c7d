/*
 * Holds account, conference and participant IDs; applying it to the conference API calls
 * SetScreenSharePresenter with them and returns that call's integer result.
 */
package com.lanvino.common.controller.collaboration.rx.impl

import com.rendator.sdk.SipVccsConferenceApi

internal class ScreenSharePresenterCall(
        private val accountId: Int,
        private val conferenceId: Int,
        private val participantId: Int
) : (SipVccsConferenceApi) -> Int {

    override fun invoke(api: SipVccsConferenceApi) =
            api.SetScreenSharePresenter(accountId, conferenceId, participantId)
}
