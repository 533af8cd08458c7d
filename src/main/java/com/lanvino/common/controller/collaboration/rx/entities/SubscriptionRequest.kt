package com.lanvino.common.controller.collaboration.rx.entities

/**
 * Aggregation for request to subscribe to conference
 * @param accountId id of sip account
 * @param sipAddress shared chat address
 * @param capabilities supported capabilities
 * @param appId WebRTC application Id
 * @param pinCode shared chat pin
 * @param bridgeSip conference sip uri
 * @param subscriptionCode conference code used in WebRTC
 * @param participantType type of participant
 */
class SubscriptionRequest(
        val accountId: Int = 0,
        val sipAor: String = "",
        val capabilities: Int = 0,
        val appId: String = "",
        val pinCode: String = "",
        val bridgeSip: String? = "",
        val subscriptionCode: String = "",
        val sipAddress: String = "",
        val participantType: Int = 1,
)
