/*
 * Observer for changes to the user's own presence, remote contacts' presence, subscription
 * requests and buddy-request counts.
 */
package com.lanvino.common.controller.presence;

import com.lanvino.common.controller.IRealCtrlObserver;
import com.lanvino.common.controller.presence.refactoring.EPresenceStatus;

public interface IPresenceCtrlObserver extends IRealCtrlObserver {
    void onPresenceUpdate(OwnPresence currentPresence, OwnPresence previousPresence);
    void onRemoteEndPresenceChanged(String accountNickname, String remoteAddress, EPresenceStatus status, String note);
    void onSubscriptionRequest();
    void onBuddyRequestNumberChanged(int newRequestCount, int allRequestsCount);
}
