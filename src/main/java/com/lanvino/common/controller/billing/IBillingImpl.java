/*
 * Contract for a billing backend: it receives settings and a listener in create, and it handles
 * purchases, item info, activity results and restores; BillingCtrl calls create in onReadyCtrl and
 * destroy in onDestroyCtrl.
 */
package com.lanvino.common.controller.billing;

import android.content.Context;
import android.content.Intent;

import com.lanvino.common.controller.settings.ISettingsCtrlActions;

public interface IBillingImpl
{
	void create(Context aContext, ISettingsCtrlActions aSettings, IBillingImplListener aListener);
	void destroy();
	void purchase(EBillingItem aItem, Context aContext);
	BillingItemInfo getInfo(EBillingItem aItem);
	boolean handleActivityResult(int requestCode, int resultCode, Intent data);
	void restoreTransactions();
}
