package com.lanvino.common.controller.im.refactoring.chatroom

import com.lanvino.common.controller.accounts.Account
import com.lanvino.common.controller.im.ImpsUtils
import com.lanvino.common.controller.im.refactoring.roomdb.entities.ChatRoom
import com.lanvino.common.controller.settings.EAccountSetting
import com.rendator.sdk.XmppAccount

fun XmppAccount.getUserAtDomain() = settings.username + "@" + ImpsUtils.removePortFromDomain(settings.domain)
/**
 * Same form as the XmppAccount version, read from the account settings.
 */
fun Account.getUserAtDomain() = getStr(EAccountSetting.UserName) + "@" + ImpsUtils.removePortFromDomain(getStr(EAccountSetting.Domain))

// When only one of the keys carries a domain, compare them without their domains
fun ChatRoom.hasSameChatKey(chatKey: String) = if ((this.chatKey.contains("@") xor chatKey.contains("@"))) {
    ImpsUtils.removeDomainFromAddress(this.chatKey) == ImpsUtils.removeDomainFromAddress(chatKey)
} else {
    // Both keys have a domain or neither does, so they must match exactly.
    this.chatKey == chatKey
}
