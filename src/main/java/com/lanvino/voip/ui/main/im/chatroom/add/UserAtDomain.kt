package com.lanvino.voip.ui.main.im.chatroom.add

import com.lanvino.common.controller.accounts.Account

/**
 * Function form of [userAtDomain], for callers that hand the account in: "user@domain" without a
 * port.
 */
fun getUserAtDomain(account: Account): String = account.userAtDomain
