/*
 * Turns XMPP roster update events into changes in the buddy repository. For each event it finds or
 * creates a per-account vCard object, cached by account handle in vCardMap, and requests the vCard
 * of the account's own address. Added items become XmppBuddy entries, and removed items are
 * deleted by a key built from account type, account address and remote address. Nothing reaches
 * the repository until the constructor's observable subscription has supplied a stack manager.
 */
package com.lanvino.common.controller.presence.refactoring

import android.text.TextUtils
import com.lanvino.common.controller.contacts.buddy.XmppBuddy
import com.lanvino.common.controller.contacts.buddy.repository.BuddyRepository
import com.lanvino.common.controller.im.ImpsUtils
import com.lanvino.common.controller.im.refactoring.BuddyKeyUtils
import com.lanvino.common.controller.presence.BuddyPresence
import com.lanvino.common.controller.settings.branding.EAccountType
import com.lanvino.common.sdkwrapper.SipStackManager
import com.lanvino.common.sdkwrapper.SipStackManagerInstanceObservable
import com.lanvino.common.util.ThreadExecutors
import com.rendator.sdk.XmppApiVCard
import com.rendator.sdk.XmppRoster
import com.rendator.sdk.XmppVCard
import com.rendator.sdk.handler.XmppRosterHandler
import com.rendator.sdk.pb.Xmpproster

class XmppRostersApi(val buddyRepository: BuddyRepository) : XmppRosterHandler {

    private var stackManager: SipStackManager? = null
    // account handle -> vCard handle
    private val vCardMap = HashMap<Int, Int>()

    init {
        // Each emitted instance replaces the stored one, so later events use the latest stack
        // manager.
        SipStackManagerInstanceObservable.getObservable().subscribe { stackManager = it }
    }

    override fun onXmppRosterUpdateEvent(roster: XmppRoster, evt: Xmpproster.XmppRosterEvents.XmppRosterUpdateEvent) {
        val rosterApi = roster.api
        val account = rosterApi.account
        val apiVCard = XmppApiVCard.get(account)
        var vCard: XmppVCard?
        val handle = vCardMap[account.handle().get()]
        if (handle == null) {
            vCard = apiVCard.newVCard()
            val vCardHandle = vCard.handle()
            vCardMap[account.handle().get()] = vCardHandle
        } else {
            vCard = apiVCard.getVCard(handle)
        }
        if (stackManager != null) {
            // Returns from the whole handler if the registration manager has no configuration for
            // this account, so no buddies change.
            val xmppConfiguration = stackManager?.registrationManager?.getAccount(account)?: return
            vCard?.fetchVCard(ImpsUtils.getAddressWithDomain(xmppConfiguration))
            // until excludes its end, so addedCount 3 visits 0, 1 and 2, and a count of 0 skips
            // the loop.
            for (i in 0.until(evt.addedCount)) {
                val updated = evt.getAdded(i)
                val item = updated.item
                val converted = XmppBuddy()
                converted.subscription = item.subscription
                converted.accountNickname = ImpsUtils.getAddressWithDomain(xmppConfiguration)
                converted.imAddress = ImpsUtils.getRemoteAddress(item.address)
                converted.displayName = item.displayName
                // Initial presence depends on converted.isSubscribed: Offline when true, Blocked
                // otherwise.
                converted.setPresence(BuddyPresence(if (converted.isSubscribed) EPresenceStatus.Offline else EPresenceStatus.Blocked))


                // A vCard is requested only for a non-empty address with a subscription value
                // other than 0; the buddy is added either way.
                if (!TextUtils.isEmpty(converted.imAddress)) {
                    if (converted.subscription != 0) {
                        vCard?.fetchVCard(converted.imAddress)
                    }
                }
                buddyRepository.addBuddy(converted)
            }

            for (i in 0.until(evt.removedCount)) {
                val updated = evt.getRemoved(i)
                // The key combines the Xmpp account type, the account's address with domain and
                // the converted remote address, the same values set on added buddies.
                buddyRepository.removeBuddyByKey(BuddyKeyUtils.getNewBuddyKey(EAccountType.Xmpp,
                        ImpsUtils.getAddressWithDomain(xmppConfiguration),
                        ImpsUtils.getRemoteAddress(updated.address)))
            }


            for (i in 0.until(evt.updatedCount)) {
                val updated = evt.getUpdated(i)
                val buddy = updated.item
                val remoteAddress = ImpsUtils.getRemoteAddress(buddy.address)
                // Updated entries are looked up by that same key; entries not found in the
                // repository are ignored.
                val currBuddy = buddyRepository.getBuddyByKey(
                        BuddyKeyUtils.getNewBuddyKey(EAccountType.Xmpp,
                                ImpsUtils.getAddressWithDomain(xmppConfiguration),
                                remoteAddress))
                if (currBuddy != null) {
                    val newPresence = BuddyPresence(
                            if (currBuddy.isSubscribed) EPresenceStatus.Offline else EPresenceStatus.Blocked)
                }
            }
        }

    }

    override fun onXmppRosterErrorEvent(roster: XmppRoster?, evt: Xmpproster.XmppRosterEvents.XmppRosterErrorEvent?) {
        TODO("not implemented")
    }

    override fun onXmppRosterUpdateFailedEvent(roster: XmppRoster?, evt: Xmpproster.XmppRosterEvents.XmppRosterUpdateFailedEvent?) {
        TODO("not implemented")
    }

    override fun onXmppRosterUnsubscriptionRequestEvent(roster: XmppRoster?, evt: Xmpproster.XmppRosterEvents.XmppRosterUnsubscriptionRequestEvent?) {
        TODO("not implemented")
    }

    override fun onXmppRosterSubscriptionRequestEvent(roster: XmppRoster?, evt: Xmpproster.XmppRosterEvents.XmppRosterSubscriptionRequestEvent?) {
        TODO("not implemented")
    }

    override fun onXmppRosterPresenceEvent(roster: XmppRoster?, evt: Xmpproster.XmppRosterEvents.XmppRosterPresenceEvent?) {
        TODO("not implemented")
    }

    /**
     * Hands the task to the shared light-work executor and passes back its boolean result.
     */
    private fun offload(task: Runnable):Boolean {
        return ThreadExecutors.scheduleLightWork(task)
    }
}
