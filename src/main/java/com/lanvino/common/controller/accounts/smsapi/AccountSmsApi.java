/*
 * Provides an observable point for SMS-API account observers by delegating attach, detach and
 * notification to a SyncObservableDelegate held in a field.
 */
package com.lanvino.common.controller.accounts.smsapi;

import android.support.annotation.NonNull;

import com.lanvino.common.util.INotificationAction;
import com.lanvino.common.util.IObservable;
import com.lanvino.common.util.SyncObservableDelegate;

public class AccountSmsApi implements IObservable<IAccountsSmsApiObserver>, IAccountsSmsApi {

    private SyncObservableDelegate<IAccountsSmsApiObserver> mObservableAdapter = new SyncObservableDelegate<IAccountsSmsApiObserver>();

    @Override
    public void attachWeakObserver(@NonNull IAccountsSmsApiObserver observer) {
        mObservableAdapter.attachWeakObserver(observer);
    }

    @Override
    public void detachObserver(@NonNull IAccountsSmsApiObserver observer) {
        mObservableAdapter.detachObserver(observer);
    }

    /**
     * Passes the action unchanged to the delegate's notifyObservers; this class adds no filtering
     * or threading of its own.
     */
    @Override
    public void notifyObserver(INotificationAction<IAccountsSmsApiObserver> notificationAction) {
        mObservableAdapter.notifyObservers(notificationAction);
    }

}
