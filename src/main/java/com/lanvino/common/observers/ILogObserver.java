/*
 * Callback given a change type and account id when a log changes.
 */
package com.lanvino.common.observers;

public interface ILogObserver {
	public void OnLogChange(int type, int accountId);
}
