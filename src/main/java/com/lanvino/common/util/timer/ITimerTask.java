/*
 * Contract for a timeout callback, invoked through onTimeout when a timer fires.
 */
package com.lanvino.common.util.timer;

public interface ITimerTask {
	void onTimeout();
}
