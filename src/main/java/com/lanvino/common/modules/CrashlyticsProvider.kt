/*
 * Returns either the real crash-reporting implementation or a stub, depending on a setting and the
 * build mode.
 */
package com.lanvino.common.modules

import com.lanvino.common.controller.ClientConfig
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.crashlytics.CrashlyticsImpl
import com.lanvino.common.crashlytics.CrashlyticsStub
import com.lanvino.common.crashlytics.ICrashlytics

internal object CrashlyticsProvider : () -> ICrashlytics {
    override fun invoke(): ICrashlytics {
        // The flag must be on and debug mode off to get CrashlyticsImpl, so a debug build with the
        // flag on still gets CrashlyticsStub.
        val crashlyticsEnabled =
            BriaGraph.settings.getBool(ESetting.FeatureCrashlytics) && !ClientConfig.get().isDebugMode()
        return if (crashlyticsEnabled) CrashlyticsImpl(BriaGraph.application) else CrashlyticsStub()
    }
}
