/*
 * Turns the conference-list query callbacks into the outcome of a single-result listener. A list
 * update goes to reactToSingleSuccess with a ConferenceListUpdatedMapper built over this listener,
 * so the resulting EventHolder carries this listener's accountId and conferenceId. A list-query
 * failure goes to reactToSingleError, with ConferenceListFailureMessage supplying the text.
 */
package com.lanvino.common.controller.collaboration.rx.impl

import com.lanvino.common.controller.collaboration.rx.entities.EventHolder
import com.lanvino.common.controller.collaboration.rx.rxlisteners.ConferenceListenerSingle
import com.rendator.sdk.SipVccsConferenceApi
import com.rendator.sdk.pb.VccsConference

class ConferenceListSingleListener internal constructor(
    accountId: Int,
    subscriptionToken: Int,
    timeoutSeconds: Int
) : ConferenceListenerSingle<EventHolder<List<VccsConference.ConferenceDetails>>>(
    subscriptionToken, timeoutSeconds
) {

    override fun onConferenceListUpdated(
        api: SipVccsConferenceApi?,
        event: VccsConference.OnConferenceListUpdated?
    ) = reactToSingleSuccess(
        event,
        "Query list event is missing",
        ConferenceListUpdatedMapper(this)
    )

    override fun onQueryConferenceListFailure(
        api: SipVccsConferenceApi?,
        error: VccsConference.OnQueryConferenceListFailure?
    ) = reactToSingleError(error, ConferenceListFailureMessage)
}
