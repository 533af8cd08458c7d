/*
 * Receives one AccountsChangeInfo for each batch of account changes.
 */
package com.lanvino.common.controller.accounts_v2.core;

/***
 * Accounts change events
 *
 */
public interface IAccountsChangeObserver {
	void onAccountsChanged(AccountsChangeInfo info); 
}
