/*
 * A subclass that overrides nothing ignores every billing event, since each callback body here is
 * empty.
 */
package com.lanvino.common.controller.billing;

/**
 * Empty implementations of every IBillingCtrlObserver callback, so a subclass overrides only the
 * events it handles.
 */
public class BillingObserverAdapter implements IBillingCtrlObserver {

    @Override
    public void onItemPurchasedStateChange(EBillingItem aItem, boolean aPurchased) {
    }

    @Override
    public void onBillingNotificationPending() {
    }

    @Override
    public void onInitialisationFinished() {
    }

    @Override
    public void onSubscriptionStateChanged() {
    }
}
