/*
 * Packages an XMPP account info request as a function over the SDK API. The account id, conference
 * id and guest mode flag are fixed at construction and passed unchanged to GetXMPPAccountInfo,
 * whose Int result is returned.
 */
package com.lanvino.common.controller.collaboration.rx.impl

import com.rendator.sdk.SipVccsConferenceApi

internal class XmppAccountInfoQuery(
    private val accountId: Int,
    private val conferenceId: Int,
    private val guestMode: Boolean
) : (SipVccsConferenceApi) -> Int {

    override fun invoke(api: SipVccsConferenceApi) =
        api.GetXMPPAccountInfo(accountId, conferenceId, guestMode)
}
