/*
 * Listener for one conference-config query. The success callback wraps the event's config in an
 * EventHolder, and the failure callback turns the failure event into text through
 * ConferenceConfigFailureMessage.
 */
package com.lanvino.common.controller.collaboration.rx.impl

import com.lanvino.common.controller.collaboration.rx.entities.EventHolder
import com.lanvino.common.controller.collaboration.rx.rxlisteners.ConferenceListenerSingle
import com.rendator.sdk.SipVccsConferenceApi
import com.rendator.sdk.pb.VccsConference

class ConferenceConfigListener(
    accountId: Int,
    conferenceId: Int,
    successErrorCode: Int,
    failureErrorCode: Int
) : ConferenceListenerSingle<EventHolder<out VccsConference.ConferenceConfigEvent>>(
    successErrorCode,
    failureErrorCode
) {

    /**
     * The holder takes accountId and conferenceId from the constructor, not from the event, so it
     * carries the ids the caller asked about.
     */
    override fun onQueryConferenceConfig(
        api: SipVccsConferenceApi?,
        event: VccsConference.OnQueryConferenceConfig?
    ) = reactToSingleSuccess(
        event,
        "Fetch conference config event is missing"
    ) { EventHolder(accountId, conferenceId, it.conferenceConfigEvent) }

    override fun onQueryConferenceConfigFailure(
        api: SipVccsConferenceApi?,
        error: VccsConference.OnQueryConferenceConfigFailure?
    ) = reactToSingleError(error, ConferenceConfigFailureMessage)

}
