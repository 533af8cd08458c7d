package com.lanvino.common.util;

import android.os.SystemClock;

/**
 * Marks the moment the application started, on the monotonic clock.
 */
public final class AppClock {
	private static final String TAG = "AppClock";

	private static long sStartElapsedMs;

	private AppClock() {
	}

	public static void start() {
		sStartElapsedMs = SystemClock.elapsedRealtime();
		Log.d(TAG, "Application clock started at " + sStartElapsedMs + " ms since boot");
	}
}
