/*
 * Callbacks BillingCtrl sends for ownership changes, a queued notification, finished
 * initialisation and subscription license changes.
 */
package com.lanvino.common.controller.billing;

import com.lanvino.common.controller.IRealCtrlObserver;

public interface IBillingCtrlObserver extends IRealCtrlObserver {
	void onItemPurchasedStateChange(EBillingItem aItem, boolean aPurchased);
	void onBillingNotificationPending();
	void onInitialisationFinished();
	void onSubscriptionStateChanged();
}
