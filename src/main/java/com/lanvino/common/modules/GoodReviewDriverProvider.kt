/*
 * Supplies a GoodReviewDriver whose inputs (app version, debug flag, license type) are all read
 * once when invoke runs, so they stay fixed for that instance.
 */
package com.lanvino.common.modules

import android.content.Context

import com.lanvino.common.controller.ClientConfig
import com.lanvino.common.controller.license.LicenseUtil
import com.lanvino.common.controller.phone.GoodCallQualityProvenObservable
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.ISettings
import com.lanvino.common.modules.store.GoodReviewDriver
import com.lanvino.common.util.Utils

/**
 * Builds a GoodReviewDriver from settings, app version, call-quality observable, debug flag and
 * license type, and registers it so ShutdownGoodReviewDriver runs at graph shutdown.
 */
internal object GoodReviewDriverProvider : () -> GoodReviewDriver {
    override operator fun invoke(): GoodReviewDriver {
        // The settings cast is unchecked: only ISettings is verified at runtime, not its ESetting
        // argument. The driver and ShutdownGoodReviewDriver go to registerForShutdown together,
        // and that call's result is returned.
        return BriaGraph.registerForShutdown(
                GoodReviewDriver(
                        BriaGraph.settings as ISettings<ESetting>,
                        Utils.Build.getFullVersion(BriaGraph.application as Context),
                        GoodCallQualityProvenObservable.getObservable(),
                        ClientConfig.get().isDebugMode,
                        LicenseUtil.getAppBaseLicenseType(BriaGraph.application as Context)
                ),
                ShutdownGoodReviewDriver
        )
    }
}
