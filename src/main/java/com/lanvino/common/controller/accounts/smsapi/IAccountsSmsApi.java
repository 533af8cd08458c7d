/*
 * Declares the attach, detach and notify contract that AccountSmsApi implements for
 * IAccountsSmsApiObserver listeners.
 */
package com.lanvino.common.controller.accounts.smsapi;

import android.support.annotation.NonNull;

import com.lanvino.common.util.INotificationAction;

public interface IAccountsSmsApi {

    void attachWeakObserver(@NonNull IAccountsSmsApiObserver observer);

    void detachObserver(@NonNull IAccountsSmsApiObserver observer);

    void notifyObserver(INotificationAction<IAccountsSmsApiObserver> notificationAction);
}
