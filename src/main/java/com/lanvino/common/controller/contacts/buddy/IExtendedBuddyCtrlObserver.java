/*
 * Adds to the buddy observer callbacks one more, which fires with the buddy that was removed.
 */
package com.lanvino.common.controller.contacts.buddy;

import android.support.annotation.NonNull;

public interface IExtendedBuddyCtrlObserver extends IBuddyCtrlObserver {
	void onBuddyRemoved(@NonNull Buddy buddyRemoved);
}
