/*
 * Registers the two screen-related receivers on the Application, so they stay active for the app's
 * lifetime rather than a single screen's, and removes them again in unregister.
 */
package com.lanvino.common.modules.android

import android.app.Application

import com.lanvino.common.util.CrashInDebug

class AppLifetimeReceivers(
    private val application: Application,
    private val backgroundForegroundScreenOffReceiver: BackgroundForegroundScreenOffReceiver,
    private val screenOnOffReceiver: ScreenOnOffReceiver) {

    private val LOG_TAG: String = AppLifetimeReceivers::class.java.simpleName

    fun register() {
        application.registerReceiver(backgroundForegroundScreenOffReceiver, BackgroundForegroundScreenOffReceiver.intentFilter)
        application.registerReceiver(screenOnOffReceiver, ScreenOnOffReceiver.intentFilter)
    }

    fun unregister() {
        // Each unregister is wrapped on its own, so if the first throws, for example because it
        // was never registered, the second still runs. The error goes to CrashInDebug.with instead
        // of propagating.
        try { application.unregisterReceiver(backgroundForegroundScreenOffReceiver) } catch (t: Throwable) { CrashInDebug.with(LOG_TAG, t) }
        try { application.unregisterReceiver(screenOnOffReceiver) } catch (t: Throwable) { CrashInDebug.with(LOG_TAG, t) }
    }
}
