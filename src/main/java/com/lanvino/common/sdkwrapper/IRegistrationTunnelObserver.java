package com.lanvino.common.sdkwrapper;

import com.lanvino.common.controller.accounts.Account;

public interface IRegistrationTunnelObserver {

    /**
     * accountId identifies the SDK account. The errorCode, reason and body describe the failure.
     */
    public void onTunnelFailureForAccount(Account accountInfo,int accountId, int errorCode, String reason, String body);

    public void onTunnelDeletedForAccount(Account accountInfo,int accountHandle, String reason);

    public void onTunnelCreatedForAccount(Account accountInfo, int accountId);
}
