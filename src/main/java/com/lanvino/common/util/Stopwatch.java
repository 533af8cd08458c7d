package com.lanvino.common.util;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Measures elapsed time. It starts when created; stop() logs the time since the last start, or,
 * when results are kept, adds it to the results of the current label, which flushResults logs and
 * clears.
 */
public class Stopwatch {
	private static final String TAG = "Stopwatch";

	private final String mName;
	private final boolean mKeepResults;
	private final Map<String, List<Long>> mResults = new LinkedHashMap<>();
	private String mLabel;
	private long mStartNs;

	public Stopwatch(String name) {
		this(name, false);
	}

	public Stopwatch(boolean keepResults) {
		this(TAG, keepResults);
	}

	public Stopwatch(String name, boolean keepResults) {
		mName = name;
		mKeepResults = keepResults;
		start();
	}

	public void start() {
		start(mName);
	}

	public void start(String label) {
		mLabel = label;
		mStartNs = System.nanoTime();
	}

	public void stop() {
		long elapsedNs = System.nanoTime() - mStartNs;
		if (mKeepResults) {
			List<Long> results = mResults.get(mLabel);
			if (results == null) {
				results = new ArrayList<>();
				mResults.put(mLabel, results);
			}
			results.add(elapsedNs);
		} else {
			Log.d(TAG, mLabel + " took " + (elapsedNs / 1000000.0) + " ms");
		}
	}

	/**
	 * Average of all kept results, in seconds; 0 when there are none.
	 */
	public double resultsAverageSec() {
		long total = 0;
		int count = 0;
		for (List<Long> results : mResults.values()) {
			for (long result : results) {
				total += result;
				count++;
			}
		}
		return count == 0 ? 0 : total / (count * 1e9);
	}

	public void flushResults() {
		for (Map.Entry<String, List<Long>> entry : mResults.entrySet()) {
			long total = 0;
			for (long result : entry.getValue()) {
				total += result;
			}
			int count = entry.getValue().size();
			Log.d(TAG, mName + " / " + entry.getKey() + ": " + count + " runs, total " + (total / 1000000.0)
					+ " ms, average " + (total / 1000000.0 / count) + " ms");
		}
		mResults.clear();
	}
}
