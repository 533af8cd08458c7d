/*
 * Operations the billing controller offers callers: ownership queries, starting a purchase, the
 * notification queue and its suppression, billing support, item info, activity-result routing and
 * subscription checks.
 */
package com.lanvino.common.controller.billing;

import android.content.Context;
import android.content.Intent;

public interface IBillingCtrlActions{
	public boolean isPurchased(EBillingItem aItem);
	public void purchase(EBillingItem aItem, Context aContext);
	public void suppressNotifications(BillingNotification.EBillingNotificationType aType, boolean aSuppress);
	public Boolean isBillingSupported();

	public BillingNotification getPendingNotification();
	public BillingItemInfo getInfo(EBillingItem aItem);

	public boolean handleActivityResult(int requestCode, int resultCode,
			Intent data);
	boolean isSubscribed();
	boolean isSubscriptionLicensingEnabled();
}
