/*
 * Starts a named daemon thread at the lowest priority that sets up networking, audio effect
 * logging, proximity handling, the review driver and analytics, then reads graph members gated by
 * feature settings. The caller returns at once, and because the thread is a daemon it does not
 * keep the process alive.
 */
package com.lanvino.common.modules

import android.content.Context
import android.os.Build
import android.os.Process
import com.lanvino.common.analytics.BIAnalytics
import com.lanvino.common.controller.IController
import com.lanvino.common.controller.phone.IPhoneCtrlEvents
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.ISettingsCtrlActions
import com.lanvino.common.controller.settings.core.Settings
import com.lanvino.common.uiframework.helpers.ProximityManager
import com.rendator.sdk.android.SipPhoneAndroid
import kotlin.concurrent.thread

object NoncriticalComponentsInitializer {
    fun initialize(context: Context, controller: IController, sipPhoneAndroid: SipPhoneAndroid) {
        thread(true, true, null, "NoncriticalComponentsInitializer") {
            Process.setThreadPriority(Process.THREAD_PRIORITY_LOWEST)

            //foundation services
            BriaGraph.networkModule.init()
            BriaGraph.androidSoundInfo.dumpHWAudioEffectsSupportedByDeviceToLog()
            ProximityManager.create(context,
                    (controller.phoneCtrl.events as IPhoneCtrlEvents).getCallsApi(),
                    controller.settingsCtrl.events as ISettingsCtrlActions)

            //external logging services
            BriaGraph.goodReviewDriver.initialize()
            BIAnalytics.initializeBIEvent(context, sipPhoneAndroid, BriaGraph.settings)

            //functionality
            BriaGraph.cpcCallingSchemesPattern
            // The bare property reads above and below throw their values away and are done only
            // for the effect of reading them. Shortcuts are read only on API O or later with the
            // feature setting on, which is the same gate the shortcut factory applies.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val settings = Settings.get(context)
                if (settings.getBool(ESetting.FeatureShortcutManager)) {
                    BriaGraph.shortcutManager
                }
            }
            if (BriaGraph.settings.getBool(ESetting.FeatureLdap)) {
                BriaGraph.ldapModule
            }
        }
    }
}
