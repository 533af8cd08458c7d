/*
 * Acts as one IProvisioningObserver toward Provisioning and fans every event out to the attached
 * observers through a SyncObservableDelegate.
 */
package com.lanvino.common.controller.provisioning.core;

import com.lanvino.common.util.SyncObservableDelegate;

/**
 * Holds the observers attached to Provisioning, weakly, and passes each event on to all of them.
 */
class ProvisioningObservers implements IProvisioningObserver {

    private final SyncObservableDelegate<IProvisioningObserver> mObservers = new SyncObservableDelegate<>();

    void attachObserver(IProvisioningObserver observer) {
        // Attached weakly, so the caller must keep its own reference to the observer or it may
        // stop receiving events.
        mObservers.attachWeakObserver(observer);
    }

    void detachObserver(IProvisioningObserver observer) {
        mObservers.detachObserver(observer);
    }

    @Override
    public void onProvisioningStateChanged() {
        mObservers.notifyObservers(IProvisioningObserver::onProvisioningStateChanged);
    }

    @Override
    public void onProvisioningError(ProvisioningError error) {
        // The same error instance is handed to every observer.
        mObservers.notifyObservers(observer -> observer.onProvisioningError(error));
    }
}
