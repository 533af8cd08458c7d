/*
 * Wraps a bound in-app billing service and turns its answers into IBillingImplListener callbacks.
 * create must run first: it stores the listener and binds the service that every other method
 * uses. destroy unbinds it, and after that only another create makes the object usable again. On a
 * supported store, create restores the owned items and only then reports initialisation finished,
 * so observers already hold every item's state at that point.
 */
package com.lanvino.common.controller.billing.google3;

import android.content.Context;
import android.content.Intent;

import com.android.vending.billing.InAppBillingService;
import com.lanvino.common.controller.billing.BillingItemInfo;
import com.lanvino.common.controller.billing.EBillingItem;
import com.lanvino.common.controller.billing.IBillingImpl;
import com.lanvino.common.controller.billing.IBillingImplListener;
import com.lanvino.common.controller.settings.ISettingsCtrlActions;
import com.lanvino.common.util.Log;

import java.util.List;
import java.util.Map;

/**
 * Google Play billing: asks the store's in-app billing service whether billing works, which items
 * the user owns and what they cost, and runs purchases. An item's name is its product id.
 */
public class GoogleBilling3Impl implements IBillingImpl {
    private static final String TAG = "GoogleBilling3Impl";

    private InAppBillingService mService;
    private IBillingImplListener mListener;

    @Override
    public void create(Context aContext, ISettingsCtrlActions aSettings, IBillingImplListener aListener) {
        mListener = aListener;
        mService = InAppBillingService.bind(aContext);

        boolean supported = mService.isBillingSupported();
        mListener.onBillingSupportedResult(supported);
        if (supported) {
            restoreTransactions();
            mListener.onInitialisationFinished();
        }
    }

    @Override
    public void destroy() {
        if (mService != null) {
            mService.unbind();
            mService = null;
        }
    }

    @Override
    public void purchase(EBillingItem aItem, Context aContext) {
        // When buy returns true the item is reported as purchased right away; when it returns
        // false there is only a log line and no callback.
        if (mService.buy(aContext, aItem.name())) {
            mListener.onItemPurchasedStateChange(aItem, true);
        } else {
            Log.i(TAG, "purchase - not completed: " + aItem);
        }
    }

    @Override
    public BillingItemInfo getInfo(EBillingItem aItem) {
        Map<String, String> details = mService.getItemDetails(aItem.name());
        if (details == null) {
            return null;
        }
        // Fields come from the "title", "description" and "price" entries; a missing entry leaves
        // that field null.
        return new BillingItemInfo(aItem.getType(), details.get("title"), details.get("description"), details.get("price"));
    }

    /**
     * The service answers a purchase directly, so no activity result belongs to billing.
     */
    @Override
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    /**
     * Reports every item's purchased state as the store has it.
     */
    @Override
    public void restoreTransactions() {
        List<String> owned = mService.getOwnedItems();
        Log.d(TAG, "restoreTransactions - owned items: " + owned);
        for (EBillingItem item : EBillingItem.values()) {
            // Every item is reported, owned or not, so an item no longer owned turns unpurchased:
            // owned ["G729Codec"] gives true for G729Codec and false for the six others.
            mListener.onItemPurchasedStateChange(item, owned.contains(item.name()));
        }
    }
}
