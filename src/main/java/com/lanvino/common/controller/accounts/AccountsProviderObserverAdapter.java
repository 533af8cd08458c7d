/*
 * Leaves both observer callbacks empty, so a subclass overrides only the notification it needs.
 */
package com.lanvino.common.controller.accounts;

public class AccountsProviderObserverAdapter implements IAccountsProviderObserver {

	@Override
	public void onAccountsChanged(AccountsChangeInfo changeInfo) {
	}

	@Override
	public void onAccountStatusChanged(Account acct) {
	}

}
