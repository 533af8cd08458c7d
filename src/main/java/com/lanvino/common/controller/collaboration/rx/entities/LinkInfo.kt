/*
 * Copies the fields of a link parse result into mutable properties, turning null text into empty
 * strings.
 */
package com.lanvino.common.controller.collaboration.rx.entities

import com.rendator.sdk.SipVccsAccountApi

data class LinkInfo(
        var original: String = "",
        private val parseResult: SipVccsAccountApi.CrackVCCSURLResult? = null
) {
    /**
     * These five are declared in the body, so they stay out of the data-class equals, hashCode and
     * toString.
     */
    var groupName: String = ""
    var serverName: String = ""
    var webSocketUrl: String = ""
    var conferenceCode: String = ""
    var portNumber: Int = 0

    init {
        // Without a parse result, all of them keep empty strings and port 0.
        parseResult?.run {
            groupName = outGroupName ?: ""
            serverName = outServerName ?: ""
            webSocketUrl = outWebSocketURL ?: ""
            conferenceCode = outSubscriptionCode ?: ""
            portNumber = outPortNumber
        }
    }
}
