/*
 * Function object holding account, conference and mute flag; invoking it forwards them to
 * SetMuteOthers and returns that call's integer result.
 */
package com.lanvino.common.controller.collaboration.rx.impl

import com.rendator.sdk.SipVccsConferenceApi

internal class SetMuteOthersCall(
        private val accountId: Int,
        private val conferenceId: Int,
        private val mute: Boolean) : (SipVccsConferenceApi) -> Int {

    override fun invoke(api: SipVccsConferenceApi): Int = api.SetMuteOthers(accountId, conferenceId, mute)
}
