/*
 * Turns the SDK's conference-invite query callbacks into the outcome of a single-result listener.
 * A successful event goes to reactToSingleSuccess with a lambda that wraps it, together with the
 * account and conference ids given at construction, in an EventHolder. A failure goes to
 * reactToSingleError, and ConferenceInviteFailureMessage supplies its text. Neither callback uses
 * the api argument.
 */
package com.lanvino.common.controller.collaboration.rx.impl

import com.lanvino.common.controller.collaboration.rx.entities.EventHolder
import com.lanvino.common.controller.collaboration.rx.rxlisteners.ConferenceListenerSingle
import com.rendator.sdk.SipVccsConferenceApi
import com.rendator.sdk.pb.VccsConference

class ConferenceInviteSingleListener internal constructor(
    accountId: Int,
    conferenceId: Int,
    subscriptionToken: Int,
    timeoutSeconds: Int
) : ConferenceListenerSingle<EventHolder<VccsConference.OnQueryConferenceInvite>>(
    subscriptionToken, timeoutSeconds
) {

    override fun onQueryConferenceInvite(
        api: SipVccsConferenceApi?,
        event: VccsConference.OnQueryConferenceInvite?
    ) = reactToSingleSuccess(
        event,
        "Conference invite event is missing"
    ) {
        // The lambda captures accountId and conferenceId from the constructor parameters and
        // receives the event as it.
        EventHolder(accountId, conferenceId, it)
    }

    override fun onQueryConferenceInviteFailure(
        api: SipVccsConferenceApi?,
        error: VccsConference.OnQueryConferenceInviteFailure?
    ) = reactToSingleError(error, ConferenceInviteFailureMessage)
}
