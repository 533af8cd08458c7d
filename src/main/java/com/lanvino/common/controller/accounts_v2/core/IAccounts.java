package com.lanvino.common.controller.accounts_v2.core;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.lanvino.common.controller.accounts_v2.core.filters.IAccountsFilter;
import com.lanvino.common.controller.accounts_v2.core.mwi.IMwi;
import com.lanvino.common.controller.settings.branding.AccountTemplate;

import java.util.List;

/**
 * Use IAccounts interface to:
 * 
 * 1. Observe Accounts events:
 * 	- attachChangeObserver - watch for accounts added/deleted/modified and new primary account selected.
 * 	- attachStateObserver - watch for an account registered, unregistered or errored event 
 *
 * 2. Read Accounts attributes and settings. 
 * 	- Use IAccountsFilter filters.
 *	- Always get a clean Account object from your thread. Do not save that object reference between calls to avoid concurrent modify issues and keeping old data.
 * 
 * 3. Make changes to Accounts. Use AccountData.Transaction to make changes. 
 * Never edit settings of an Account object directly, because that account may be in use and it may be edited on another thread as well.
 *	- createAccount, deleteAccount, enableAccount, disableAccount, enableAllAccounts, disableAllAccounts, updateAccount.
 * 
 * 4. Other.
 * 	- getPrimaryAccount, setPrimaryAccount, isPrimaryAccount. 	
 * 	- getMwi
 */

public interface IAccounts {

	// Observer methods
	public void attachChangeObserver(@NonNull IAccountsChangeObserver observer);
	/**
	 * Detaching an observer that was never attached is expected to have no effect.
	 */
	public void detachChangeObserver(@NonNull IAccountsChangeObserver observer);
	
	public void attachStateObserver(@NonNull IAccountsStateObserver observer);
	public void detachStateObserver(@NonNull IAccountsStateObserver observer);	


	// Getters
	@Nullable
	public Account getAccount(int accountId);
	
	@Nullable
	public Account getAccount(String identifier);
	
	@Deprecated
	@Nullable
	public Account getAccountByNickname(String nickname);

	@NonNull
	public List<Account> getAccounts();
	
	@NonNull
	public List<Account> getAccounts(@NonNull IAccountsFilter filter);


	// Account setup/update/delete
	public static class CreateAccountResult {
		/**
		 * Exactly one of account and error is expected to be meaningful, depending on whether
		 * creation succeeded.
		 */
		public Account account;
		public IAccountError error;
		
		CreateAccountResult(Account account, IAccountError error) {
			this.account = account;
			this.error = error;
		}
	}
	
	/**
	 * If success creates and adds a new account and returns the Account in CreateAccountResult.
	 * If fails returns the error in CreateAccountResult.
	 */
	@NonNull
	public CreateAccountResult createAccount(@NonNull AccountTemplate template);
	
	/**
	 * Removes the given account.
	 */
	public void deleteAccount(@NonNull Account account);

	/**
	 * Updates the given account with the changes in the transaction.
	 */
	public void updateAccount(@NonNull Account account, @NonNull AccountData.Transaction 
			transaction);

	// Controls a single account
	public void enableAccount(@NonNull Account account);
	/**
	 * Enable and disable go through the same validation as updates, so enabling can still leave
	 * the account disabled with an error set.
	 */
	public void disableAccount(@NonNull Account account);

	// Controls all accounts
	public void enableAllAccounts();
	public void disableAllAccounts();

	
	// Misc
	@Nullable
	public Account getPrimaryAccount();
	/**
	 * Has an effect only for SIP accounts.
	 */
	public void setPrimaryAccount(@NonNull Account account);
	public boolean isPrimaryAccount(@NonNull Account account);

	public void updateAccountPoints(Account account);
	public IMwi getMwi();

}
