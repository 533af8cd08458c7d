/*
 * Builds a list of title/value rows of statistics for one call. In auto-refresh mode it rebuilds
 * that list every second while a confirmed call exists. Each update runs on mHandler:
 * updateCallInfo chooses the call, its statistics text is fetched and parsed into mCallStatsItems,
 * then CALL_STATS_REFRESH is fired so subscribers read getItems(). refresh() and autoRefresh() set
 * the mode, fire AUTO_REFRESH_CHANGED and queue one immediate update, while stop() only cancels
 * the queued one.
 */
package com.lanvino.voip.ui.shared.callstats;

import android.os.Handler;
import android.text.TextUtils;

import com.lanvino.common.controller.Controllers;
import com.lanvino.common.observers.ICallStateObserver;
import com.lanvino.common.sdkwrapper.CallData;
import com.lanvino.common.uiframework.presenters.AbstractPresenter;
import com.lanvino.common.uiframework.presenters.IPresenterEventTypeEnum;
import com.lanvino.common.util.Log;

import java.util.ArrayList;
import java.util.List;

public class CallStatsPresenter extends AbstractPresenter {

	private static final String TAG = "CallStatsPresenter";

	private List<CallStatsItem> mCallStatsItems = new ArrayList<>();
	private boolean mAutoRefresh;
	/**
	 * Delay in milliseconds between auto-refresh updates.
	 */
	private int mAutoRefreshInterval = 1000;
	private Handler mHandler = new Handler();
	/**
	 * Starts at 0; updateCallInfo sets it to the chosen call's id, or to -1 when no call is found.
	 */
	private int mCallId;
	/**
	 * Last non-empty statistics text, kept so that an update returning empty text still shows the
	 * previous rows.
	 */
	private String mCallStatsStr;
	private boolean mCallInProgress;

	public List<CallStatsItem> getItems() {
		return mCallStatsItems;
	}

	public boolean getAutoRefresh() {
		return mAutoRefresh;
	}

	/**
	 * An active call whose id differs from the last shown one switches to auto-refresh; otherwise
	 * the previous mode is kept, so a restart on the same call resumes as it was.
	 */
	public void start() {
		if (setAutoRefreshForNewCall()) {
			autoRefresh();
			return;
		}
		if (getAutoRefresh()) {
			autoRefresh();
		} else {
			refresh();
		}
	}

	private boolean setAutoRefreshForNewCall() {
		CallData activeCall = Controllers.get().phone.getActiveCall();

		// True when an active call exists and its id differs from mCallId; for example, a first
		// start with call id 3 against the initial mCallId of 0.
		return activeCall != null && activeCall.getCallId() != mCallId;
	}

	public void refresh() {
		mAutoRefresh = false;
		firePresenterEvent(Events.AUTO_REFRESH_CHANGED);

		// Removing first keeps a single update chain, so repeated calls never queue overlapping
		// runs.
		mHandler.removeCallbacks(mUpdateStatsRunnable);
		mHandler.post(mUpdateStatsRunnable);

	}

	public void autoRefresh() {
		mAutoRefresh = true;
		firePresenterEvent(Events.AUTO_REFRESH_CHANGED);

		mHandler.removeCallbacks(mUpdateStatsRunnable);
		mHandler.post(mUpdateStatsRunnable);
	}

	/**
	 * Leaves mAutoRefresh unchanged so that start() can resume the same mode.
	 */
	public void stop() {

		mHandler.removeCallbacks(mUpdateStatsRunnable);

	}

	private final Runnable mUpdateStatsRunnable = new Runnable() {

		@Override
		public void run() {
			updateStats();
		}

	};

	private void updateStats() {

		updateCallInfo();

		// Cleared before parsing, so subscribers receive an empty list when no call is chosen.
		mCallStatsItems.clear();

		// mCallId >= 0 also covers a disconnected, held or last call, whose text is shown once
		// without rescheduling.
		if (mCallInProgress || mCallId >= 0) {
			String statisticsText = mControllers.phone.getCallStatisticsText(mCallId);
			mCallStatsStr = statisticsText.isEmpty() ? mCallStatsStr : statisticsText;
			parseCallStatsItems(mCallStatsStr);
		}

		firePresenterEvent(Events.CALL_STATS_REFRESH);

		// Rescheduling ends once the call is no longer confirmed, even if auto-refresh stays on.
		if (mAutoRefresh && mCallInProgress) {
			mHandler.postDelayed(mUpdateStatsRunnable, mAutoRefreshInterval);
		}
	}

	private void parseCallStatsItems(String aStatsString) {
		if (TextUtils.isEmpty(aStatsString)) {
			Log.e(TAG, "updateCallStatsDataList - statsString is empty");
		} else {
			// Each non-empty line becomes one item split on tab: "Codec\tPCMU" gives title "Codec"
			// and value "PCMU", "Audio" gives value null, and any fields after a second tab are
			// dropped.
			String[] items = aStatsString.split("\\n");
			for (String itemStr : items) {
				if (!itemStr.isEmpty()) {
					CallStatsItem item = new CallStatsItem();
					String[] result = itemStr.split("\\t");
					item.title = result[0];
					item.value = result.length > 1 ? result[1] : null;
					mCallStatsItems.add(item);
				}
			}
		}
	}

	@SuppressWarnings("WeakerAccess")
	public static class CallStatsItem {
		public String title;
		public String value;
	}

	/**
	 * Picks the call to show in this order: the first confirmed call in the list, else the last
	 * disconnected one, else the last held one, else getLastCall(). Only a confirmed call sets
	 * mCallInProgress.
	 */
	private void updateCallInfo() {
		mCallId = -1;
		mCallInProgress = false;

		CallData activeCall = null;
		CallData disconnectedCall = null;
		CallData heldCall = null;

		for (CallData call : Controllers.get().phone.getCallListCopy()) {
			if (call.getCallState() == ICallStateObserver.ECallStates.STATE_CONFIRMED) {
				activeCall = call;
				// Stopping at the first confirmed call means disconnected or held calls after it
				// are never examined.
				break;
			} else if (call.getCallState() == ICallStateObserver.ECallStates.STATE_DISCONNECTED) {
				disconnectedCall = call;
			} else if (call.getCallState() == ICallStateObserver.ECallStates.STATE_ON_HOLD) {
				heldCall = call;
			}
		}

		CallData call = activeCall;
		if (call != null) {
			mCallInProgress = true;
		} else {
			call = disconnectedCall;

			if (call == null) {
				call = heldCall;
				if (call == null) { // Use the last call data
					call = Controllers.get().phone.getLastCall();
				}
			}
		}

		if (call != null) {
			mCallId = call.getCallId();
		}
	}

	public boolean isCallInProgress() {
		return mCallInProgress;
	}

	public enum Events implements IPresenterEventTypeEnum {
		CALL_STATS_REFRESH,
		AUTO_REFRESH_CHANGED
		;

		@Override public IPresenterEventTypeEnum getType() { return this; }
	}

}
