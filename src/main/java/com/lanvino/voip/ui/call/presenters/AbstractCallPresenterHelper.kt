/*
 * Decides whether a call is active and its remote user matches the code of a custom quick-start
 * menu item that shows DTMF. The CallInfo overload loads the items from settings and passes them
 * to the overload that takes state, number and items. That overload can also be called directly
 * with any item list.
 */
package com.lanvino.voip.ui.call.presenters

import com.lanvino.common.controller.Controllers
import com.lanvino.common.controller.phone.callsapi.CallInfo
import com.lanvino.common.controller.settings.branding.CustomQuickStartMenuItem
import com.lanvino.voip.ui.main.dialer.quickstart.QuickStartCustomItemsProvider

object AbstractCallPresenterHelper {
    private const val LOG_TAG = "AbstractCallPresenterHelper"

        fun isActiveCallToOneOfCustomQuickStartItemsWithDtmf(callInfo: CallInfo): Boolean {
            val customQuickStartItems = QuickStartCustomItemsProvider(Controllers.get().settings).getCustomQuickStartItems()
            return isActiveCallToOneOfCustomQuickStartItemsWithDtmf(callInfo.state, callInfo.remoteUser, customQuickStartItems)
        }

        fun isActiveCallToOneOfCustomQuickStartItemsWithDtmf(callState: CallInfo.ECallState, phoneNumber: String,
                                                                    customQuickStartMenuItems: Iterable<CustomQuickStartMenuItem>): Boolean {
            if (callState != CallInfo.ECallState.ACTIVE) {
                return false
            }

            // The code must equal the number exactly as a string, and an empty item list gives
            // false.
            return customQuickStartMenuItems.filter { it.showDtmf }.filter { it.code == phoneNumber }.any()
        }
}
