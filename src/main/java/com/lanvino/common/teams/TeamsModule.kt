/*
 * Finds the team account, which is the first hardwired XMPP account, and tells whether a buddy
 * belongs to it by comparing the buddy's account nickname with that account's nickname setting.
 */
package com.lanvino.common.teams

import com.lanvino.common.controller.accounts.Account
import com.lanvino.common.controller.accounts.IAccountsCtrlActions
import com.lanvino.common.controller.contacts.buddy.Buddy
import com.lanvino.common.controller.settings.EAccountSetting
import com.lanvino.common.controller.settings.branding.EAccountType

class TeamsModule(private val accountsCtrl: IAccountsCtrlActions) {

    /**
     *
     * @return hardwired account
     */
    fun getTeamAccount(): Account? =
            accountsCtrl.accounts
                    .filter { it.type == EAccountType.Xmpp }
                    .firstOrNull { it.getBool(EAccountSetting.Hardwired) }

    /**
     * Returns true if buddy belongs to the team.
     */
    fun isBuddyFromTeam(buddy: Buddy?): Boolean {
        // A buddy with a null or empty account nickname is never a team member, even when the team
        // account's nickname is also empty.
        if (buddy == null || buddy.accountNickname.isNullOrEmpty()) {
           return false
        }
        // Without a hardwired XMPP account, no buddy counts as a team member.
        val teamAccount = getTeamAccount() ?: return false
        return buddy.accountNickname == teamAccount.getStr(EAccountSetting.Nickname)
    }
}
