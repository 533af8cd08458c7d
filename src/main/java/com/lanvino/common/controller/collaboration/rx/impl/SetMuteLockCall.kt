/*
 * Function object holding account, conference and lock flag; invoking it calls SetMuteLock on the
 * given API and returns its integer result.
 */
package com.lanvino.common.controller.collaboration.rx.impl

import com.rendator.sdk.SipVccsConferenceApi

internal class SetMuteLockCall(
        private val accountId: Int,
        private val conferenceId: Int,
        private val lock: Boolean) : (SipVccsConferenceApi) -> Int {

    override fun invoke(api: SipVccsConferenceApi): Int = api.SetMuteLock(accountId, conferenceId, lock)
}
