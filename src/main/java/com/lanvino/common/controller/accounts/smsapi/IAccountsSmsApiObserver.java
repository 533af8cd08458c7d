/*
 * Callback interface with one hook, onAccountConnection, for SMS-API observers.
 */
package com.lanvino.common.controller.accounts.smsapi;

public interface IAccountsSmsApiObserver {
    void onAccountConnection();
}
