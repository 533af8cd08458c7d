package com.lanvino.voip.ui.main.im.chatroom.add

import com.lanvino.common.controller.accounts.Account
import com.lanvino.common.controller.im.ImpsUtils
import com.lanvino.common.controller.settings.EAccountSetting

/**
 * Joins the account's user name and domain as "user@domain", then strips any port from the domain
 * part.
 */
val Account.userAtDomain: String
    get() = ImpsUtils.removePortFromDomain("${accountSettings[EAccountSetting.UserName]}@${accountSettings[EAccountSetting.Domain]}")
