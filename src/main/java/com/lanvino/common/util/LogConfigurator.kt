/*
 * Sets up logging at startup: it enables or disables Log through Utils.canDisableLogs, initialises
 * Log with a file named after the project and chooses destinations, then subscribes to settings so
 * that later changes are applied on the computation scheduler. The subscriber reads mContext,
 * which is set before subscribing. shutdown disposes that subscription and does nothing if apply
 * was never called.
 */
package com.lanvino.common.util

import android.app.Application
import android.os.Process
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.core.SettingsObservable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

object LogConfigurator {
    private lateinit var mContext: Application
    private var mDisposable: Disposable? = null

    private var TAG = "LogConfigurator"

    fun applyBuildConfigurationAndSettings(context: Application) {
        mContext = context
        AndroidLog.d(TAG, "initialize logging [start]")
        Log.setEnabled(!Utils.canDisableLogs(context))

        AndroidLog.d(TAG, "onCreate(), pid = ${Process.myPid()}")

        Log.initialize(context)
        Log.setFileName("${Utils.Build.getProjectName(context)}.log")
        Log.setDestination(1)
        // The second destination is added on top of the first only when the build is not a Good
        // Dynamics build.
        if (!Utils.Build.isGoodDynamicsBuild(context)) {
            Log.addDestination(2)
        }

        Log.d(TAG, "init() called, appContext = $this, pid = ${Process.myPid()}")
        LogUtils.logGeneralInfo(context)

        Log.d(TAG, "initialize logging [end]")

        // Re-apply log destinations and enabled state whenever settings change
        mDisposable = SettingsObservable.getObservable().observeOn(Schedulers.computation()).subscribe(
                Consumer { settings ->
                    if (settings.getBool(ESetting.FeatureSimplifiedClientLog)) {
                        // This consumer only adds the destination; nothing here removes it when
                        // the setting is turned off again.
                        Log.addDestination(4)
                    }
                    // VerboseLogging turns logging on even in builds where Utils.canDisableLogs
                    // would otherwise keep it off.
                    Log.setEnabled(!Utils.canDisableLogs(mContext) || settings.getBool(ESetting.VerboseLogging))
                }, Consumer { throwable ->
                    Log.e(TAG, throwable.message, throwable)
                })
    }

    fun shutdown() {
        mDisposable?.dispose()
    }
}
