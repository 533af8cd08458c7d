/*
 * Pairs the class path of a Service with the range of old build numbers it serves, so a restore
 * can pick the right service for the app version the data came from. The range includes its start
 * and excludes its end.
 */
package com.lanvino.common.controller.migrate;

import android.support.annotation.IntRange;
import android.support.annotation.NonNull;

public class ServicePath {

	/**
	 * An end of Integer.MAX_VALUE leaves the range open upward, so every build below that value
	 * falls inside it.
	 */
	static final int CURRENT = Integer.MAX_VALUE;
	
	private final int mStartingBuildNumber;
	private final int mEndingBuildNumber;
	private final String mServicePath;
	
	/**
	 * Create a Service class Path based on minimum build number required, with ending at last build or upto to endingBuildNumber.
	 * @param startingBuildNumber - build number to start, cannot be below 162
	 * @param endingBuildNumber - ServicePath.CURRENT if last or end to specific build number
	 * @param servicePath - path to Service.class
	 */
	public ServicePath(@IntRange(from = 162) int startingBuildNumber, int endingBuildNumber, @NonNull String servicePath) {
		mStartingBuildNumber = startingBuildNumber;
		mEndingBuildNumber = endingBuildNumber;
		mServicePath = servicePath;
	}
	
	/**
	 * Check is the version is in range limit to restore Service Class in app package from previous application version installed
	 * @param oldRevisionVersion - old version used by user which is about to restore settings
	 * @return true - version is in acceptable range to restore by default, false - is out of range
	 */
	public boolean isInRange(int oldRevisionVersion) {
		// With start 162 and end 200, build 162 and build 199 return true, while build 200 and
		// build 161 return false.
		return (oldRevisionVersion >= mStartingBuildNumber && oldRevisionVersion < mEndingBuildNumber);
	}
	
	public String getServicePath() {
		return mServicePath;
	}
	
	
}
