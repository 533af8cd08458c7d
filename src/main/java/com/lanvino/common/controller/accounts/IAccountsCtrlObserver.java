package com.lanvino.common.controller.accounts;

import com.lanvino.common.controller.IRealCtrlObserver;

/**
 * Callbacks from the accounts controller to its listeners.
 */
public interface IAccountsCtrlObserver extends IRealCtrlObserver {
	public void onAccountsChanged(AccountsChangeInfo info);
	/**
	 * When updateAll is true, listeners are expected to refresh every account, not only acc.
	 */
	public void onAccountStatusChanged(Account acc, boolean updateAll);
	public void	onPrimaryAccountChanged(Account newPrimary);
	public void	onAccountVMNumberChanged(VoiceMail vm);
	public void	onServiceConnectionStatusChanged(boolean isConnected);
}
