/*
 * Presents a conversation with a Genband friend: it shows an icon and subtitle from the friend's
 * presence and places SIP calls to the friend. The icon, the subtitle and callSipNumber all read
 * conversationFriend, which looks the friend up again on every access. That lookup uses the
 * participant key first and falls back to a directory index that GenbandConvScreen passes in
 * before start. SMS conversations get a fixed icon and an empty subtitle. A presence change only
 * asks the view to refresh the action bar, and only once the conversation has been created.
 */
package com.lanvino.voip.ui.main.im

import android.graphics.drawable.Drawable
import android.text.TextUtils

import com.lanvino.common.analytics.BIAnalytics
import com.lanvino.common.controller.contacts.genband.GenbandFriendDataObject
import com.lanvino.common.controller.presence.refactoring.EPresenceStatus
import com.lanvino.common.controller.settings.branding.EAccountType
import com.lanvino.common.sdkwrapper.CallData
import com.lanvino.common.util.Log
import com.lanvino.common.util.genband.FriendUtils
import com.lanvino.voip.R

class GenbandConvPresenter : ConvPresenter() {
    val TAG = "GenbandConvPresenter"

    /**
     * -1 means no index was given; conversationFriend skips the directory fallback for any
     * negative value.
     */
    private var directory_list_index: Int = -1

    override val presenceIcon: Drawable get() {
        if (conversationData.isSmsType) {
            return resources.getDrawable(R.drawable.im_sms_icon)
        }

        val status = conversationFriend?.presence?.status
        // If there is no friend, presence or status, the icon comes from the base presenter.
        return status?.getIcon(context) ?: super.presenceIcon
    }

    override val subtitleText: String get() {
        // Each mention of conversationFriend repeats the full lookup, so this getter may run it up
        // to three times.
        if (conversationData.isSmsType || conversationFriend == null || conversationFriend!!.presence == null) {
            Log.i(TAG, "Presence status is  null")
            return ""
        }
        return conversationFriend!!.presence.getPresenceNote(context)
    }

    override fun canCall(): Boolean {
        val accounts = mControllers.accounts.getActiveAccounts(
                EAccountType.Sip)
        // Calling needs a created conversation and at least one active SIP account, and only then
        // depends on type; for example, a created SMS conversation with one SIP account gives
        // true.
        return if (!conversationData.isCreated || accounts == null || accounts.isEmpty()) {
            false
        } else conversationData.isSipType() || conversationData.isSmsType

    }

    override fun callSipNumber() {
        if (conversationFriend != null) {

            val remoteUri = conversationFriend?.getPrimaryContact()
            val accId = conversationFriend?.getAccountId()

            // If the friend has no primary contact or account id, nothing happens and no error
            // event is sent.
            if (remoteUri != null && accId != null) {
                val displayName = conversationFriend!!.getName()

                BIAnalytics.get().reportUIClick("dial-from-IM")

                // A false return from phone.call sends the phone controller's lastError to the
                // view as ON_IM_ERROR.
                if (!mControllers.phone.call(remoteUri, accId,
                                displayName, CallData.ECallType.Generic)) {
                    val currentError = mControllers.phone.lastError
                    firePresenterEvent(ConvPresenter.Events.ON_IM_ERROR, currentError)
                }
            }
        }
    }

    internal fun setDirectoryIndex(index: Int) {
        directory_list_index = index
    }

    override fun onRemoteEndPresenceChanged(accId: String?, remoteAddr: String?,
                                            presenceStatus: EPresenceStatus?, presenceMsg: String?) {
        if (conversationData.isCreated) {
            firePresenterEvent(ConvPresenter.Events.UPDATE_ACTION_BAR)
        }
    }

    /**
     * Looks the participant up by key first. If that fails, it falls back to the directory entry
     * at directory_list_index; an unset or out-of-range index gives null.
     */
    private val conversationFriend: GenbandFriendDataObject?
        get() {
            val participantKey = conversationData.participantSet.firstParticipantKey
            if (TextUtils.isEmpty(participantKey)) {
                return null
            }

            val friend = FriendUtils.getFriendByNewKey(participantKey)
            // The directory is checked only when the key lookup found nothing and an index was
            // set.
            if (friend != null || directory_list_index < 0) {
                return friend
            }
            var `object`: Any? = null
            try {
                `object` = mControllers.genbandContact.directoryDataProvider.getItemAt(
                        directory_list_index)
            } catch (e: IndexOutOfBoundsException) {
                android.util.Log.i(TAG, "getConversationFriend: faild to get friend")
                e.printStackTrace()
            }

            if (`object` != null) {
                return `object` as GenbandFriendDataObject?
            }
            return null
        }
}
