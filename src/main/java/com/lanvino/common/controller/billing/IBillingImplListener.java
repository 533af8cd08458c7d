/*
 * Callbacks a store implementation makes into its owner; GoogleBilling3Impl calls
 * onBillingSupportedResult first in create, and onInitialisationFinished only after restoring
 * items when billing is supported.
 */
package com.lanvino.common.controller.billing;

/**
 * Results of a store-specific IBillingImpl, implemented by BillingCtrl.
 */
public interface IBillingImplListener {
    void onInitialisationFinished();
    void onItemPurchasedStateChange(EBillingItem item, boolean isPurchased);
    /**
     * Every item the store reported as purchased is no longer purchased.
     */
    void onResetAllItemsPurchasedState();
    void onBillingSupportedResult(boolean aIsSupported);
    void onBillingNotification(BillingNotification notification);
}
