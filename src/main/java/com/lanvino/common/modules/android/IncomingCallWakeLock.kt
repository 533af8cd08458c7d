/*
 * A process-wide object that holds at most one wake lock at a time. Both public methods are
 * synchronized on the object, so acquiring and releasing never interleave.
 */
package com.lanvino.common.modules.android

import android.content.Context
import android.os.PowerManager

import com.lanvino.common.util.Log

/**
 * Keeps the device awake while an incoming call is being set up; released when the call is
 * answered, declined or ended, or when the push turns out not to be a call. The lock also
 * expires on its own after a minute.
 */
object IncomingCallWakeLock {
    private val LOG_TAG = IncomingCallWakeLock::class.java.simpleName
    private const val TIMEOUT_MS = 60_000L

    private var wakeLock: PowerManager.WakeLock? = null

    /**
     * Holds the processor awake; with turnScreenOn the screen is switched on as well.
     */
    @Synchronized
    fun turnProcessorUpToEleven(context: Context, turnScreenOn: Boolean) {
        // Any lock left from an earlier call is released first, so repeated calls replace the lock
        // instead of stacking locks.
        releaseWakeLock()
        val powerManager = context.applicationContext.getSystemService(Context.POWER_SERVICE) as PowerManager
        @Suppress("DEPRECATION")
        val levelAndFlags = if (turnScreenOn)
            PowerManager.SCREEN_BRIGHT_WAKE_LOCK or PowerManager.ACQUIRE_CAUSES_WAKEUP
        else
            PowerManager.PARTIAL_WAKE_LOCK
        wakeLock = powerManager.newWakeLock(levelAndFlags, "app:IncomingCallWakeLock").apply {
            // Not reference counted, so a single release ends the lock no matter how many times it
            // was acquired.
            setReferenceCounted(false)
            // The timed acquire bounds how long the lock lasts even if releaseWakeLock is never
            // called.
            acquire(TIMEOUT_MS)
        }
    }

    @Synchronized
    fun releaseWakeLock() {
        wakeLock?.let {
            // The isHeld check skips the release of a lock that has already timed out.
            if (it.isHeld) {
                it.release()
                Log.d(LOG_TAG, "Wake lock released")
            }
        }
        // Cleared in every case, so a later release is a no-op and the next acquire starts fresh.
        wakeLock = null
    }
}
