/*
 * Collects the numbers an XMPP buddy can be reached at, for a screen where the user picks one.
 * init looks up the buddy for a chat participant key through the buddy controller, stores the key
 * in buddyKey and fills numbers through getNumbers. It returns false and logs context to crash
 * reporting when the key is null, no buddy is found, the buddy is not an XmppBuddy, or it has no
 * number. When there is no number it also publishes a SHOW_TOAST_EVENT with a localized message.
 * Callers read numbers and buddyKey after init, because before that they hold their empty
 * defaults.
 */
package com.lanvino.voip.ui.main.contacts

import android.os.Bundle

import com.lanvino.common.controller.contacts.buddy.IBuddyCtrlEvents
import com.lanvino.common.controller.contacts.buddy.XmppBuddy
import com.lanvino.common.controller.coordinatedevents.CoordinatedEventType
import com.lanvino.common.controller.coordinatedevents.ICoordinatedEventAggregatorPublishSide
import com.lanvino.common.crashlytics.ICrashlytics
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.uiframework.presenters.AbstractPresenter
import com.lanvino.voip.R

class ChooseNumberOfXmppBuddyPresenter : AbstractPresenter() {

    companion object {
        const val TAG = "ChooseNumberOfXmppBuddyPresenter"

        /**
         * Looks for numbers in given buddy.
         */
        fun getNumbers(buddy: XmppBuddy): List<String> {
            // vCard phone entries come first, in vCard order, followed by the softphone entry if
            // it is not blank. For example, two phones plus a softphone give three items. A
            // missing vCard gives an empty list, and phone entries are not checked for blank text.
            val result = mutableListOf<String>()

            buddy.vCard?.getPhoneList()?.let {
                result.addAll(it.map { it.number })
            }

            buddy.vCard?.softphone?.let {
                if (!it.isBlank()) {
                    result.add(it)
                }
            }

            return result
        }
    }

    private fun getBuddyController(): IBuddyCtrlEvents {
        return BriaGraph.buddyCtrl
    }

    private fun getCrashlytics(): ICrashlytics {
        return BriaGraph.crashlytics
    }

    private fun getCoordinatedEventAggregatorPublishSide(): ICoordinatedEventAggregatorPublishSide {
        return BriaGraph.getCoordinatedEventAggregatorPublishSide()
    }

    // OUT
    var numbers : List<String> = listOf()

    // IN
    var buddyKey : String = ""

    /**
     * Returns true only when every check passes: the key is non-null, a buddy is found for it,
     * that buddy is an XmppBuddy, and it has at least one number.
     */
    fun init(xmppChatParticipantKey: String?) : Boolean {
        if (xmppChatParticipantKey == null) {
            getCrashlytics().logContextInfo(TAG, "xmppChatParticipantKey is null")
            return false
        }

        getBuddyController().getBuddyByNewKey(xmppChatParticipantKey)?.let {
            // A buddy of another type is logged with the same "buddy not found" message as a
            // missing buddy.
            val buddy = it as? XmppBuddy
            if (buddy == null) {
                getCrashlytics().logContextInfo(TAG, "buddy not found, key: $xmppChatParticipantKey")
                return false
            }

            // buddyKey is set before the number check, so it stays set even when init returns
            // false because there are no numbers.
            buddyKey = xmppChatParticipantKey

            numbers = ChooseNumberOfXmppBuddyPresenter.getNumbers(buddy)

            if (numbers.isEmpty()) {
                getCrashlytics().logContextInfo(TAG, "no numbers for buddy")

                val toastParams = Bundle()
                // The toast is not shown here; its text is put in a bundle under SHOW_TOAST_KEY
                // and sent through the coordinated-event aggregator.
                toastParams.putString("SHOW_TOAST_KEY",
                        getString(R.string.tBuddyHasNoNumbers))
                getCoordinatedEventAggregatorPublishSide()
                        .sendCoordinatedEvent(CoordinatedEventType.SHOW_TOAST_EVENT, toastParams)

                return false
            }

            return true
        }

        // This point is reached only when the controller returns null for the key.
        getCrashlytics().logContextInfo(TAG, "buddy not found, key: $xmppChatParticipantKey")
        return false
    }
}
