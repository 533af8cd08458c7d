/*
 * Receives account-controller events by attaching itself to the account observable through
 * attachWeakObserver while it is being constructed. The callbacks cover account list changes,
 * service connection status, primary account, account status and voicemail number.
 */
package com.lanvino.common.controller.remotesync;

import com.lanvino.common.controller.accounts.Account;
import com.lanvino.common.controller.accounts.AccountsChangeInfo;
import com.lanvino.common.controller.accounts.IAccountsCtrlObserver;
import com.lanvino.common.controller.accounts.VoiceMail;
import com.lanvino.common.util.IObservable;

public class RemoteSyncAccounts implements IAccountsCtrlObserver
{
    public RemoteSyncAccounts(RemoteSync mRemoteSync, IObservable<IAccountsCtrlObserver> mIAccountsCtrlObservableRef)
    {
        // Attachment happens inside the constructor, so events can reach this object as soon as it
        // is built and before the caller has stored the reference.
        mIAccountsCtrlObservableRef.attachWeakObserver(this);
    }

    @Override
    public void onAccountsChanged(AccountsChangeInfo info)
    {
    }

    @Override
    public void onServiceConnectionStatusChanged(boolean isConnected)
    {
    }

    @Override
    public void onPrimaryAccountChanged(Account newPrimary)
    {
    }

    @Override
    public void onAccountStatusChanged(Account account, boolean isPushTunnel)
    {
    }

    @Override
    public void onAccountVMNumberChanged(VoiceMail voiceMail)
    {
    }
}
