/*
 * Stand-in for the app store's in-app billing service (the store app's billing API on the device),
 * which can't be had here. It answers as a store where nothing has been paid for: no item is owned
 * and no purchase goes through, unless a test marks an item owned with setOwned(). It has no store
 * listings, so item details are unknown.
 */
package com.android.vending.billing;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class InAppBillingService {

    private static final Set<String> sOwnedItems = Collections.synchronizedSet(new HashSet<String>());

    public static InAppBillingService bind(Context context) {
        return new InAppBillingService();
    }

    /**
     * For tests: marks a product as owned by the user (or no longer owned).
     */
    public static void setOwned(String productId, boolean owned) {
        if (owned) {
            sOwnedItems.add(productId);
        } else {
            sOwnedItems.remove(productId);
        }
    }

    public void unbind() {
    }

    public boolean isBillingSupported() {
        return true;
    }

    /**
     * Product ids the user owns.
     */
    public List<String> getOwnedItems() {
        synchronized (sOwnedItems) {
            return new ArrayList<>(sOwnedItems);
        }
    }

    /**
     * Store listing (title, description, price) of a product; null, as no listing is known here.
     */
    public Map<String, String> getItemDetails(String productId) {
        return null;
    }

    /**
     * Runs the purchase flow; nothing gets paid here, so it ends with the product owned only if it
     * already was.
     */
    public boolean buy(Context context, String productId) {
        return sOwnedItems.contains(productId);
    }
}
