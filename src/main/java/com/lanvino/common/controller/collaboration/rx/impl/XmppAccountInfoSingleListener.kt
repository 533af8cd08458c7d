/*
 * Turns the XMPP account info callbacks into the outcome of a single-result listener. On success,
 * the event goes to reactToSingleSuccess with a lambda that wraps the event's inner
 * xmppAccountInfoEvent together with the constructor's account and conference ids. A failure goes
 * to reactToSingleError, with XmppAccountInfoFailureMessage supplying the text.
 */
package com.lanvino.common.controller.collaboration.rx.impl

import com.lanvino.common.controller.collaboration.rx.entities.EventHolder
import com.lanvino.common.controller.collaboration.rx.rxlisteners.ConferenceListenerSingle
import com.rendator.sdk.SipVccsConferenceApi
import com.rendator.sdk.pb.VccsConference

class XmppAccountInfoSingleListener internal constructor(
    accountId: Int,
    conferenceId: Int,
    subscriptionToken: Int,
    timeoutSeconds: Int
) : ConferenceListenerSingle<EventHolder<VccsConference.XMPPAccountInfoEvent>>(
    subscriptionToken, timeoutSeconds
) {

    override fun onXMPPAccountInfo(
        api: SipVccsConferenceApi?,
        event: VccsConference.OnXMPPAccountInfo?
    ) = reactToSingleSuccess(
        event,
        "XMPP account info event is missing"
    ) {
        // Only the nested xmppAccountInfoEvent is kept, so the outer OnXMPPAccountInfo object is
        // not part of the result.
        EventHolder(accountId, conferenceId, it.xmppAccountInfoEvent)
    }

    override fun onXMPPAccountInfoFailure(
        api: SipVccsConferenceApi?,
        error: VccsConference.OnXMPPAccountInfoFailure?
    ) = reactToSingleError(error, XmppAccountInfoFailureMessage)
}
