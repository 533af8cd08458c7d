/*
 * Listener for a conference-details query whose answer comes through the conference-list update
 * callback. On each update it asks impl.withDetails to take the details for conferenceId from the
 * list event and wrap them with the account and conference ids. List-query failures become text
 * through ConferenceListFailureMessage.
 */
package com.lanvino.common.controller.collaboration.rx.impl

import com.lanvino.common.controller.collaboration.rx.entities.EventHolder
import com.lanvino.common.controller.collaboration.rx.rxlisteners.ConferenceListenerSingle
import com.rendator.sdk.SipVccsConferenceApi
import com.rendator.sdk.pb.VccsConference

/**
 * The constructor takes conferenceId before accountId, the reverse of ConferenceConfigListener, so
 * positional callers must keep that order.
 */
class ConferenceDetailsListener(
    private val impl: SipVccsConferenceApiImpl,
    conferenceId: Int,
    accountId: Int,
    successErrorCode: Int,
    failureErrorCode: Int
) : ConferenceListenerSingle<EventHolder<out VccsConference.ConferenceDetails>>(
    successErrorCode,
    failureErrorCode
) {

    /**
     * withDetails gets the whole list event and the lambda that builds the holder from the
     * selected details.
     */
    override fun onConferenceListUpdated(
        api: SipVccsConferenceApi?,
        event: VccsConference.OnConferenceListUpdated?
    ) = reactToSingleSuccess(
        event,
        "Query conference details event is missing"
    ) { listEvent ->
        impl.withDetails(conferenceId, listEvent) {
            EventHolder(
                accountId,
                conferenceId,
                it
            )
        }
    }

    override fun onQueryConferenceListFailure(
        api: SipVccsConferenceApi?,
        error: VccsConference.OnQueryConferenceListFailure?
    ) = reactToSingleError(error, ConferenceListFailureMessage)

}
