/*
 * Bundles a room id, username, password and account as one value-compared record.
 */
package com.lanvino.common.controller.im.refactoring.xmppgroup

import com.rendator.sdk.XmppAccount

data class CollabChatInfo(
        val roomId: String,
        val username: String,
        val password: String,
        val account: XmppAccount)
