package com.lanvino.common.sdkwrapper;

import com.lanvino.common.controller.accounts.Account;

public interface IRegistrationTunnelObserver {

    /**
     * accountHandle identifies the SDK account. The errorCode and description describe the failure;
     * sessionId is the tunnel session.
     */
    public void onTunnelFailureForAccount(Account accountInfo,int accountHandle, int errorCode, String description, String sessionId);

    public void onTunnelDeletedForAccount(Account accountInfo,int accountHandle, String sessionId);

    public void onTunnelCreatedForAccount(Account accountInfo, int sdkAccountHandle);
}
