/*
 * Declares what conference code needs from its host: the user's display name, capabilities, SIP
 * and XMPP identity strings and app id; factories for SimpleVccsConference and SimpleVccsAccount;
 * lookup, creation and removal of SIP accounts; and packing subscription arguments into a
 * SubscriptionRequest.
 */
package com.lanvino.common.controller.collaboration.rx.api

import android.content.Context

import com.lanvino.common.controller.accounts.Account
import com.lanvino.common.controller.accounts.EAccountResult
import com.lanvino.common.controller.collaboration.account.SimpleVccsAccount
import com.lanvino.common.controller.collaboration.rx.entities.LinkInfo
import com.lanvino.common.controller.collaboration.rx.entities.SubscriptionRequest
import com.lanvino.common.controller.collaboration.utils.SimpleVccsConference

interface ConferenceEntityManager {
    fun getDisplayName(): String
    fun getCapabilities(): Int

    fun createConference(linkInfo: LinkInfo?): SimpleVccsConference
    /**
     * The conference parameter is nullable, so implementations must handle a null conference.
     */
    fun createCollabAccount(conference: SimpleVccsConference?): SimpleVccsAccount
    fun getSipUsername(): String
    fun getSipAddress(): String
    fun getAtSipDomain(): String
    fun getXmppUserName(): String
    fun getXmppChatAccount(): Account?
    fun getAppId(context: Context): String
    fun createDirectSipAccount(directSipProvisioningJson: String): String?
    fun findPrimaryAccount(): Account?
    fun removeSipAccount(accNickName: String): EAccountResult
    /**
     * Returns the same request type that ISipVccsConferenceApi.subscribe consumes.
     */
    fun createSubscriptionRequest(
        accountId: Int,
        bridgeSip: String?,
        subscriptionCode: String,
        pinCode: String,
        participantType: Int
    ): SubscriptionRequest
}
