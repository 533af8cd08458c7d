/*
 * Treats the screen turning off as the app moving to the background by reporting Background to
 * BackgroundOrForegroundObservable on every screen-off broadcast.
 */
package com.lanvino.common.modules.android

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import com.lanvino.common.util.Log

class BackgroundForegroundScreenOffReceiver : BroadcastReceiver() {
  private val LOG_TAG = BackgroundForegroundScreenOffReceiver::class.java.simpleName

  override fun onReceive(context: Context?, intent: Intent?) {
    Log.d(LOG_TAG, "Screen turning off: onReceive(ACTION_SCREEN_OFF)")
    BackgroundOrForegroundObservable.notify(BackgroundOrForegroundState.Background)
  }

  companion object {

    /**
     * AppLifetimeReceivers registers with this filter, which matches only ACTION_SCREEN_OFF, so
     * onReceive never checks the intent.
     */
    val intentFilter: IntentFilter = IntentFilter(Intent.ACTION_SCREEN_OFF)
  }
}
