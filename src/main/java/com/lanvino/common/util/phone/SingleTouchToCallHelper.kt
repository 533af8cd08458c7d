/*
 * Decides from global settings and the primary account whether a single touch should place a call
 * directly.
 */
package com.lanvino.common.util.phone

import com.lanvino.common.controller.accounts.IAccountsCtrlActions
import com.lanvino.common.controller.settings.EAccountSetting
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.ISettingsReader

class SingleTouchToCallHelper(
    private val settings: ISettingsReader<ESetting>,
    private val accountsCtrl: IAccountsCtrlActions,
) {

    fun shouldCallOnSingleTouch(): Boolean {
        // Without a primary account, single-touch calling is off.
        val account = accountsCtrl.primaryAccount ?: return false

        val isSingleTouch = settings.getBool(ESetting.SingleTouchtoCall)
        val isSms = account.getBool(EAccountSetting.IsSMS) && settings.getBool(ESetting.Sms)
        // Custom prefix counts only when both its feature flag and its enabled setting are on.
        val isCustomPrefix = (settings.getBool(ESetting.FeatureCustomPrefixCalling)) && settings.getBool(ESetting.CustomPrefixCallingEnabled)

        val result = isSingleTouch && !isSms && !isCustomPrefix
        // When video is enabled for the account, single touch calls only if the account also
        // always offers video.
        return result && (!accountsCtrl.isVideoEnabled(account) || account.getBool(EAccountSetting.AlwaysOfferVideo))
    }
}
