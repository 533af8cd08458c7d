/*
 * Lets native code run with the CPU held awake and lets the device sleep between timeouts. The
 * constructor calls setup(), which registers a broadcast receiver for a custom action, builds the
 * matching PendingIntent and acquires a partial wake lock. When onSelect gets a long enough
 * timeout, it schedules a wake-up alarm and releases the wake lock. When that alarm fires, the
 * receiver acquires the lock again and calls into native code with nativeHandle. disable()
 * unregisters the receiver and drops the lock, and the Lock guards wakeLock between the receiver
 * and other callers.
 */
package com.rendator.sdk.android;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.PowerManager;
import android.os.SystemClock;
import android.support.annotation.RequiresPermission;

import com.rendator.sdk.Log;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class BackgroundManager {
    PowerManager powerManager;
    AlarmManager alarmManager;
    BroadcastReceiver broadcastReceiver;
    PendingIntent pendingIntent;
    PowerManager.WakeLock wakeLock = null;
    private final Lock lock = new ReentrantLock();
    /**
     * The elapsedRealtime of the last alarm delivery; starting at 0 makes the first diff the full
     * time since boot.
     */
    long lastAlarm = 0;
    long nativeHandle;
    Context appContext;

    public BackgroundManager(long nativeHandle, Context appContext) {
        this.nativeHandle = nativeHandle;
        this.appContext = appContext;
        setup(appContext);
    }

    public void onSelect(int milliseconds) {
        try {
            lock.lock();
            // Example: an alarm 3000 ms ago plus a 5000 ms timeout sums to 8000, so nothing is
            // scheduled and the wake lock stays held. An 8000 ms timeout sums to 11000 and
            // schedules a wake-up at now plus 8000.
            long diff = SystemClock.elapsedRealtime() - lastAlarm;
            // only schedule a wakeup alarm and drop the wake lock when the next wakeup is at least 10 seconds after the last alarm
            if((diff + milliseconds) >= 10000) {
                Log.v("CPCAPI2", "BackgroundManager::onSelect(..) - " + milliseconds);
                // From API 23, setExactAndAllowWhileIdle also fires during Doze. From API 19,
                // set() is inexact, so setExact keeps the timing, and on older releases set() is
                // already exact.
                if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                    // Reusing the same PendingIntent means each new alarm replaces the one still
                    // pending instead of adding another.
                    alarmManager.setExactAndAllowWhileIdle(
                            AlarmManager.ELAPSED_REALTIME_WAKEUP,
                            SystemClock.elapsedRealtime() + milliseconds,
                            pendingIntent
                    );
                } else if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                    alarmManager.setExact(
                            AlarmManager.ELAPSED_REALTIME_WAKEUP,
                            SystemClock.elapsedRealtime() + milliseconds,
                            pendingIntent
                    );
                } else {
                    alarmManager.set(
                            AlarmManager.ELAPSED_REALTIME_WAKEUP,
                            SystemClock.elapsedRealtime() + milliseconds,
                            pendingIntent
                    );
                }
                if (wakeLock != null) {
                    Log.v("CPCAPI2", "BackgroundManage wakeLock release");
                    wakeLock.release();
                    wakeLock = null;
                }
            }
        } finally {
            lock.unlock();
        }
    }

    @RequiresPermission(android.Manifest.permission.WAKE_LOCK)
    public void setup(Context context) {
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.v("CPCAPI2", "BackgroundManager BroadcastReceiver invoked");
                lastAlarm = SystemClock.elapsedRealtime();
                try {
                    lock.lock();
                    if (wakeLock == null) {
                        Log.v("CPCAPI2", "BackgroundManager wakeLock acquire");
                        // Acquired without a timeout, so the lock stays held until the next
                        // qualifying onSelect call or disable().
                        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "CPCAPI2WakelockTag");
                        wakeLock.acquire();
                    }
                } finally {
                    lock.unlock();
                }
                // Runs on every alarm delivery, whether or not a new wake lock had to be acquired.
                notifyBackgroundManagerOfResume(nativeHandle);
            }
        };

        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // The receiver filter and the PendingIntent use the same action string; if one is changed
        // without the other, alarms stop reaching onReceive.
        context.registerReceiver(broadcastReceiver, new IntentFilter("com.rendator.sdk.android.wakeywakey"));
        pendingIntent = PendingIntent.getBroadcast(context, 0,
                new Intent("com.rendator.sdk.android.wakeywakey"), 0);

        try {
            lock.lock();
            // This first wake lock keeps the CPU awake from construction until the first
            // qualifying onSelect call.
            if(wakeLock == null) {
                wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "CPCAPI2WakelockTag");
                wakeLock.acquire();
            }
        } finally {
            lock.unlock();
        }
    }

    public void disable() {
        if(broadcastReceiver != null && appContext != null) {
            appContext.unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
        }

        try {
            lock.lock();
            if(wakeLock != null) {
                wakeLock.release();
                wakeLock = null;
            }
        } finally {
            lock.unlock();
        }

    }

    private native void notifyBackgroundManagerOfResume(long nativeHandle);
}
