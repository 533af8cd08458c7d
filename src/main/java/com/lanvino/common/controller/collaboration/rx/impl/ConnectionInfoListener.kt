/*
 * Listener for one connection-info request. The success callback wraps the event's connection info
 * with the constructor's account id, and the failure callback formats the failure through
 * ConnectionInfoFailureMessage.
 */
package com.lanvino.common.controller.collaboration.rx.impl

import com.lanvino.common.controller.collaboration.rx.entities.EventHolder
import com.lanvino.common.controller.collaboration.rx.rxlisteners.ConferenceListenerSingle
import com.rendator.sdk.SipVccsConferenceApi
import com.rendator.sdk.pb.VccsConference

class ConnectionInfoListener(
    accountId: Int,
    successErrorCode: Int,
    failureErrorCode: Int
) : ConferenceListenerSingle<EventHolder<out VccsConference.ConferenceConnectionInfoEvent>>(
    successErrorCode,
    failureErrorCode
) {

    override fun onConferenceConnectionInfo(
        api: SipVccsConferenceApi?,
        event: VccsConference.OnConferenceConnectionInfo?
    ) = reactToSingleSuccess(
        event,
        "Conference connection event is missing"
    ) {
        // The conference id here is read from the event's vccsConferenceHandle, because this
        // listener is not given a conference id and the request is keyed by subscription code.
        EventHolder(
            accountId,
            it.vccsConferenceHandle,
            it.conferenceConnectionInfoEvent
        )
    }

    override fun onConferenceConnectionInfoFailure(
        api: SipVccsConferenceApi?,
        error: VccsConference.OnConferenceConnectionInfoFailure?
    ) = reactToSingleError(error, ConnectionInfoFailureMessage)

}
