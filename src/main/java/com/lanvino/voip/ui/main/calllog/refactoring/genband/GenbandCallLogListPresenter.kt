/*
 * Customizes the call-log list presenter's context-menu rules and contact viewing for one account
 * type. Each menu check looks up the row with getGroupItemAt, combines what it finds with account
 * settings, and defers to the superclass for the remaining conditions. onMenuViewContact first
 * tries a nickname lookup in the contact controller and falls back to the superclass when that
 * lookup cannot be done or finds nothing. MeetMe conference rows are recognised by matching the
 * item number against the account's configured SIP URI, and they lose the IM and video-call
 * entries.
 */
package com.lanvino.voip.ui.main.calllog.refactoring.genband

import android.os.Bundle

import com.lanvino.common.controller.contacts.genband.GenbandContactDataConversion
import com.lanvino.common.controller.settings.EAccountSetting
import com.lanvino.common.util.GlobalConstants
import com.lanvino.voip.ui.main.calllog.refactoring.CallLogListPresenter
import com.lanvino.voip.ui.main.calllog.refactoring.getNumberForContacts
import com.lanvino.voip.ui.main.calllog.refactoring.isLocalContactExists

internal class GenbandCallLogListPresenter : CallLogListPresenter() {

    /**
     * Add-contact is enabled only when a row exists at the position, its contact number is
     * non-empty, and no local contact already matches it. A missing row yields false.
     */
    override fun isMenuAddContactEnabled(position: Int): Boolean {
        var enabled = false
        val groupItem = getGroupItemAt(position)
        if (groupItem != null) {
            val number: String = groupItem.getNumberForContacts()
            enabled = number.isNotEmpty() && !groupItem.isLocalContactExists()
        }
        return enabled
    }

    /**
     * Because && short-circuits, the superclass rule is not consulted at all for MeetMe conference
     * rows. The same applies to video call below.
     */
    override fun isMenuSendImEnabled(position: Int) =
            !isMeetMeConference(position) && super.isMenuSendImEnabled(position)

    override fun isMenuVideoCallEnabled(position: Int) =
            !isMeetMeConference(position) && super.isMenuVideoCallEnabled(position)

    override fun isMenuTransferCallEnabled(position: Int): Boolean {
        val primaryAccount = mControllers.accounts.primaryAccount
        // Only a setting that returns true disables transfer. With no primary account the safe
        // call gives null, and null != true is true, so transfer stays allowed and the superclass
        // decides.
        val transferCallEnabled = primaryAccount?.getBool(EAccountSetting.GenbandAccDisableCallTransfer) != true
        return transferCallEnabled && super.isMenuTransferCallEnabled(position)
    }

    /**
     * Shows Genband contact screen in case when a dial is done with a nickname string.
     */
    override fun onMenuViewContact(position: Int) {
        val item = getGroupItemAt(position) ?: return
        // Rows with a local contact or an empty externalId use the default detail screen.
        // Otherwise externalId is treated as the dialed nickname.
        if (item.isLocalContactExists() || item.externalId.isEmpty()) {
            super.onMenuViewContact(position)
            return
        }
        val nickname = item.externalId
        // Try to find Genband contact by nickname within the item's account.
        val accountNick = mControllers.accounts.getAccount(item.accountId)?.getStr(EAccountSetting.Nickname)
                ?: ""
        val genbandContact = mControllers.genbandContact.getContactByNickname(nickname, accountNick)
        // When no contact matches the nickname within the account's nickname, the default handling
        // runs instead.
        if (genbandContact == null) {
            super.onMenuViewContact(position)
            return
        }
        // The found contact is converted so that its id can be sent along with the CONTACTS filter
        // type. Bundle(2) is sized for the two extras put below.
        val contact = GenbandContactDataConversion.getFriendsContact(genbandContact)
        val contactId: String = contact.id
        val bundle = Bundle(2)
        bundle.putSerializable("CONTACT_TYPE", GlobalConstants.EContactsFilterType.CONTACTS)
        bundle.putString("CONTACT_ID", contactId)
        firePresenterEvent(CallLogListPresenter.Events.SHOW_CONTACT_DETAILS, bundle)
    }

    /**
     * Comparison ignores case. The result is false when there is no row at the position or the
     * row's account cannot be found.
     */
    private fun isMeetMeConference(position: Int): Boolean {
        val item = getGroupItemAt(position)
        if (item != null) {
            val account = mControllers.accounts.getAccount(item.accountId)
            if (account != null) {
                val meetMeConfSipUri = account.getStr(EAccountSetting.GenbandAccMeetMeConferenceSipUri)
                return item.number.equals(meetMeConfSipUri, ignoreCase = true)
            }
        }
        return false
    }
}
