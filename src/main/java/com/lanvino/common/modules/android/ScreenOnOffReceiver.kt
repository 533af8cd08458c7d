/*
 * A broadcast receiver that turns each received action into an interactive-or-not boolean and
 * passes it to its observers. The companion filter holds the two actions to register the receiver
 * for; any other action that arrives counts as screen off.
 */
package com.lanvino.common.modules.android

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import com.lanvino.common.util.IObservable
import com.lanvino.common.util.Log
import com.lanvino.common.util.SyncObservableDelegate

/**
 * Tells its observers whether the device became interactive (screen on) or not (screen off).
 */
class ScreenOnOffReceiver : BroadcastReceiver() {
    private val LOG_TAG = ScreenOnOffReceiver::class.java.simpleName
    private val observers = SyncObservableDelegate<IDeviceInteractivityChanged>()

    val deviceInteractivityObservable: IObservable<IDeviceInteractivityChanged>
        get() = observers

    override fun onReceive(context: Context?, intent: Intent?) {
        // Anything other than ACTION_SCREEN_ON, including a null intent, counts as not
        // interactive.
        val isInteractive = intent?.action == Intent.ACTION_SCREEN_ON
        Log.d(LOG_TAG, "onReceive(${intent?.action})")
        observers.notifyObservers { it.newValue(isInteractive) }
    }

    companion object {
        /**
         * Built once and shared by every instance, because it sits in the companion object.
         */
        val intentFilter: IntentFilter = IntentFilter().apply {
            addAction(Intent.ACTION_SCREEN_ON)
            addAction(Intent.ACTION_SCREEN_OFF)
        }
    }
}
