/*
 * Settles a completable conference-config operation from SDK callbacks. A set-config event goes to
 * reactToCompletableSuccess from SipVccsConferenceApiImpl, along with a fallback message for when
 * the event is missing. A failure event goes to the inherited reactToCompletableError, which
 * formats it with ConferenceConfigFailureMessage.
 */
package com.lanvino.common.controller.collaboration.rx.impl

import com.lanvino.common.controller.collaboration.rx.rxlisteners.ConferenceListenerCompletable
import com.rendator.sdk.SipVccsConferenceApi
import com.rendator.sdk.pb.VccsConference

internal class ConferenceConfigCompletableListener(
        accountId: Int,
        conferenceId: Int,
        onSuccess: Int,
        onError: Int) : ConferenceListenerCompletable(onSuccess, onError) {

    override fun onSetConferenceConfig(api: SipVccsConferenceApi?, event: VccsConference.OnSetConferenceConfig?): Int =
            with(SipVccsConferenceApiImpl) { reactToCompletableSuccess(event, "Set conference config event is missing") }

    override fun onSetConferenceConfigFailure(api: SipVccsConferenceApi?, error: VccsConference.OnSetConferenceConfigFailure?): Int =
            reactToCompletableError(error) { ConferenceConfigFailureMessage(it) }
}
