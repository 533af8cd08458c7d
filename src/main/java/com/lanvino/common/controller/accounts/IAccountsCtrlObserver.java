package com.lanvino.common.controller.accounts;

import com.lanvino.common.controller.IRealCtrlObserver;

/**
 * Callbacks from the accounts controller to its listeners.
 */
public interface IAccountsCtrlObserver extends IRealCtrlObserver {
	public void onAccountsChanged(AccountsChangeInfo info);
	/**
	 * isPushTunnel tells whether push tunnelling is enabled for this SIP account.
	 */
	public void onAccountStatusChanged(Account acc, boolean isPushTunnel);
	public void	onPrimaryAccountChanged(Account newPrimary);
	public void	onAccountVMNumberChanged(VoiceMail voiceMail);
	public void	onServiceConnectionStatusChanged(boolean isConnected);
}
