/*
 * Callbacks for account registration changes, which pass the app account, the SDK account, the
 * mapped status, the raw SDK status, the status code and a message, and for connectivity changes
 * with the network type.
 */
package com.lanvino.common.sdkwrapper;

import com.lanvino.common.controller.accounts.Account;
import com.lanvino.common.controller.accounts.EAccountStatus;
import com.rendator.sdk.SipAccount;

public interface IRegistrationManagerObserver {

    public void onAccountStatusChanged(Account accountInfo, SipAccount sipAccount, EAccountStatus accountStatus, int sdkAccountStatus, int statusCode, String message);

    public void onConnectionStatusChanged(boolean isConnected, int networkType);
}
