package com.lanvino.common.controller.commlog;

import com.lanvino.common.controller.IRealCtrlObserver;

/**
 * Receives call log changes; only onCallReminder is not deprecated.
 */
public interface ICommLogCtrlObserver extends IRealCtrlObserver
{
	@Deprecated
	public abstract void onLogListUpdated();
	
	@Deprecated
	public abstract void onMissedCallListUpdated(int missedCallCount);

	@Deprecated
	public abstract void onCallLogCursorRefreshed();

	/**
	 * Carries the same display name, date and reminder text passed to scheduleCallReminder.
	 */
	void onCallReminder(final String name, final String date, final String content);
}
