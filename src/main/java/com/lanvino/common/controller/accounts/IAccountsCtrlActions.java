/*
 * Declares the operations an accounts controller offers: finding an Account by id, nickname, user
 * and domain, or filter; changing its status, enabling or disabling it, and choosing the primary
 * account; counting voice mail; creating, changing and removing accounts; and updating
 * push-notification state. Several queries take EAccountType varargs to limit the result by
 * account type. Lookup by id and the primary-account getter are marked nullable, so callers must
 * check their results for null.
 */
package com.lanvino.common.controller.accounts;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.lanvino.common.controller.accounts.smsapi.IAccountsSmsApi;
import com.lanvino.common.controller.settings.branding.AccountTemplate;
import com.lanvino.common.controller.settings.branding.EAccountType;

import java.util.List;

public interface IAccountsCtrlActions {
    List<Account> getAccounts();
    /**
     * Takes an IAccountsFilter, the same predicate type the accounts provider uses for its own
     * list queries.
     */
    List<Account> getAccounts(IAccountsFilter filter);
    IAccountsProvider getAccountsProvider();
    void registerSmsApiAcc(Account acc);
    IAccountsSmsApi getAccountsSmsApi();
    @Nullable
    Account getAccount(int id);
	Account getAccount(String accountNickname);
	/**
	 * Takes the full user name and the domain as two separate non-null strings, while the next
	 * method takes them joined as one user-at-domain string.
	 */
	Account getAccountForUserAndDomain(@NonNull String fullUsername, @NonNull String domain, EAccountType flavor);
    Account getAccountForUserAtDomain(@NonNull String userAtDomain, EAccountType flavor);

	void setAccountStatus(Account acc, EAccountStatus status);
    
    List<Account> getActiveImAccountsForDomain(String domain);
    
    // account status related functionality
    List<Account> getActiveAccounts(EAccountType...types);
    List<Account> getEnabledAccounts(EAccountType...types);
    void updateAccountPoints(Account acc);
    /**
     * Enabling returns an EAccountResult that callers can check, unlike the void calls that
     * disable an account or enable or disable all accounts.
     */
    EAccountResult enableAccount(Account acc);
    void enableAllAccounts();
    /**
     * The byUser flag is passed through to the implementation; its effect on stored state is
     * not defined here.
     */
    void disableAccount(Account acc, boolean byUser);
    void disableAllAccounts();
    /**
     * A caller can test one account against the primary account here, and fetching the primary
     * account may return null.
     */
    boolean isPrimaryAccount(Account acc);
    @Nullable
    Account getPrimaryAccount();
    void setPrimaryAccount(Account acc);
    
    // Voice Mail related functionality
    int getCountOfNewMessagesFor(@NonNull Account acc);
    int getCountOfNewMessagesForAllActiveAccounts();
    boolean isThereVMForActiveAccounts();
    boolean isThereUnsolicitedVMForActiveAccounts();
    int getUnsolicitedVMCountForAllActiveAccounts();
    int getTotalVMCount();
 
    void updateMWIFromPush(VoiceMail vm);
    /**
     * Create, change and remove each return an EAccountResult; changeAccount also takes a
     * reregister flag along with the changed account.
     */
    EAccountResult createAccount(AccountTemplate data);
    EAccountResult changeAccount(Account account, boolean reregister);
    EAccountResult removeAccount(Account acc);
    boolean isVideoEnabled(Account acc);
    void reInit();
    
    void unregisterAllAccounts();
    List<Account> getPushRegistrationFailedAccounts(EAccountType... types);

	// push functionality
	void updateAccountPushState(Account account, boolean enable, boolean notifyStatusChange);
	void updateAccountPushRegistrationFailureState(Account account, boolean failure);
	void updateAccountPushCreatedState(Account account, boolean created);
	void updateAccountPushAccountUUID(Account account, String idAccountUUID);
	void updateAccountPushServingClusterUrl(Account account, String servingClusterUrl, boolean reportTransit);
    /**
     * This query and the next both filter push accounts and take the same EAccountType varargs.
     */
    List<Account> getEnabledPushAccounts(EAccountType... types);
    List<Account> getAccountsWithActivePush(EAccountType... types);
	int getVMCountForAllMwiSubscribedActiveAccounts();
	int getVMCountForAllMwiSubscribedPushEnabledAccounts();
	boolean isThereVMForPushEnabledAccounts();
	boolean isThereUnsolicitedVMForPushEnabledAccounts();
	int getUnsolicitedVMCountForAllPushEnabledAccounts();
	List<Account> getActiveAccountsWithEnabledSMS(EAccountType...types);
}
