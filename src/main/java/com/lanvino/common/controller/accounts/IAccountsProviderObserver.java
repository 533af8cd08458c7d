/*
 * Callbacks for changes to the account list and to one account's status.
 */
package com.lanvino.common.controller.accounts;

public interface IAccountsProviderObserver {
    void onAccountsChanged(AccountsChangeInfo info);
    void onAccountStatusChanged(Account acc);
}
