package com.lanvino.common.util;

import android.os.SystemClock;

/**
 * Marks the moment the application started, on the monotonic clock.
 */
public final class AppClock {
	private static long sStartElapsedMs;

	private AppClock() {
	}

	public static void start() {
		sStartElapsedMs = SystemClock.elapsedRealtime();
	}
}
