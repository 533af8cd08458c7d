/*
 * Callbacks for a buddy list update, a single buddy's presence change, and a change of the list
 * filter.
 */
package com.lanvino.common.controller.contacts.buddy;

import com.lanvino.common.controller.IRealCtrlObserver;

public interface IBuddyCtrlObserver extends IRealCtrlObserver {
	void onBuddyListUpdated();
	void onBuddyPresenceChanged(Buddy updateBuddy);
	void onBuddyFilterChanged(IBuddyCtrlEvents.EBuddyFilterType newFilter);
}
