/*
 * Keeps one Account object per numbered settings slot and mirrors what the settings store holds
 * for those slots. readAccounts loads every slot, while createAccount, updateAccount and
 * deleteAccount change a single slot. The load, create and update paths run the same checks:
 * license, mandatory fields, and unique user and domain among enabled accounts. A failed check
 * does not reject the account; it clears Enabled and attaches an AccountError. Each of these paths
 * ends by running fixPrimaryAccount on the same settings transaction before committing it, so the
 * primary SIP id is stored together with the account data, and each reports what changed as an
 * AccountsChangeInfo.
 */
package com.lanvino.common.controller.accounts_v2.core;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.lanvino.common.controller.accounts_v2.core.filters.IAccountsFilter;
import com.lanvino.common.controller.settings.EAccountSetting;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.ISettings;
import com.lanvino.common.controller.settings.branding.AccountTemplate;
import com.lanvino.common.controller.settings.branding.EAccountType;
import com.lanvino.common.controller.settings.core.Settings;
import com.lanvino.common.util.Log;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Uses the generic key-value storage to read and save account data. 
 * Reads and creates account objects. 
 * Ensures the relationship: one primary account is always selected if possible.
 *
 */
public class AccountsStorage {
	private static final String TAG = AccountsStorage.class.getSimpleName();

	/**
	 * The settings, context and license checker are held weakly, but the methods call get() and
	 * use the result directly, so these objects must stay alive as long as this storage is used.
	 */
	private WeakReference<Settings> mSettingsRef;
	private WeakReference<Context> mContextRef;
	private WeakReference<ILicenseChecker> mLicenseCheckerRef;
	/**
	 * Read once at construction and never re-read. It sizes both arrays, and an account's id is
	 * always its index in them.
	 */
	private int mMaxAccounts;
	private Account[] mAccounts;
	/**
	 * mAccountSettings[i] is the setting key that stores slot i. init builds the names, so with
	 * MaxAccounts 3 the keys are V2_Account0 to V2_Account2; valueOf throws
	 * IllegalArgumentException if the enum has no such name.
	 */
	private ESetting[] mAccountSettings;
	
	/**
	 * Holds -1 when there is no primary account; fixPrimaryAccount keeps it on an enabled SIP slot
	 * whenever one exists.
	 */
	private int mPrimarySipAccountId;	//index in the accounts[] array.

	/**
	 * The constructor loads every slot through init, so the settings must already hold MaxAccounts
	 * and the per-slot keys by this point.
	 */
	AccountsStorage(Settings settings, Context context, ILicenseChecker licenseChecker) {
		mContextRef = new WeakReference<Context>(context);
		mSettingsRef = new WeakReference<Settings>(settings);
		mLicenseCheckerRef = new WeakReference<ILicenseChecker>(licenseChecker);
		mMaxAccounts = settings.getInt(ESetting.MaxAccounts);
		mAccounts = new Account[mMaxAccounts];
		mAccountSettings = new ESetting[mMaxAccounts];
		init();
	}
	
	void setLicenseChecker(ILicenseChecker licenseChecker) {
		mLicenseCheckerRef = new WeakReference<ILicenseChecker>(licenseChecker);
	}

	@NonNull
	Set<ESetting> getAccountSettings() {
		// Holds every per-slot key plus PrimarySipAccountId; the EnumSet drops any duplicates.
		Set<ESetting> esettingsSet = EnumSet.noneOf(ESetting.class);
		for (ESetting setting : mAccountSettings) {
			esettingsSet.add(setting);	
		}
		esettingsSet.add(ESetting.PrimarySipAccountId);
		return esettingsSet;
	}
	
	/**
	 * Returns true as soon as any account key or the primary id is among the changed settings.
	 */
	boolean isAccountSettingChanged(Set<ESetting> changedSettings) {
		for (ESetting setting : getAccountSettings()) {
			if (changedSettings.contains(setting))
				return true;
		}
		return false;
	}
	
	@Nullable
	Account getAccount(int id) {
		// Out-of-range ids log a warning and return null; an in-range empty slot also returns
		// null, but without a log entry.
		if (id < 0 || id >= mMaxAccounts) {
			Log.w(TAG, "getAccount - Invalid account id: " + id);
			return null;
		}
		return mAccounts[id];
	}
	
	@Nullable
	Account getAccount(@NonNull String identifier) {
		// A linear scan in slot order, so if two accounts share an identifier the lower slot wins.
		for (int i = 0; i < mMaxAccounts; i++) {
			if (mAccounts[i] != null && mAccounts[i].getIdentifier().equals(identifier))
				return mAccounts[i];
		}
		return null;
	}

	@Deprecated
	@Nullable
	public Account getAccountByNickname(@NonNull String nickname) {
		for (int i =0; i < mMaxAccounts; i++) {
			if (mAccounts[i] != null && mAccounts[i].getNickname().equals(nickname))
				return mAccounts[i];
		}
		return null;
	}
	
	@Nullable
	public Account getPrimaryAccount() {
		// A primary id of -1, or any other out-of-range id, gives null.
		return (mPrimarySipAccountId < 0 || mPrimarySipAccountId >= mMaxAccounts) ? null : mAccounts[mPrimarySipAccountId];
	}

	void setPrimaryAccount(@NonNull Account account) {
		// Only SIP accounts can become primary; any other type is ignored without a write.
		// fixPrimaryAccount is not run here, so the enabled state is not checked at this point.
		if (account.getType() == EAccountType.Sip) {
			mPrimarySipAccountId = account.getId();
			Settings.Transaction transaction = mSettingsRef.get().startTransaction();
			transaction.set(ESetting.PrimarySipAccountId, mPrimarySipAccountId);
			transaction.commitUpdates(false);
		}
	}
	
	@NonNull
	public List<Account> getAccounts() {
		// Builds a new list in slot order with empty slots skipped; the Account objects in it are
		// the ones this storage holds.
		List<Account> accounts = new ArrayList<Account>();
		for (int i = 0; i < mMaxAccounts; i++) {
			if (mAccounts[i] != null)
				accounts.add(mAccounts[i]);
		}
		return accounts;
	}
	
	@NonNull
	public List<Account> getAccounts(@NonNull IAccountsFilter filter) {
		List<Account> accounts = new ArrayList<Account>();
		for (int i = 0; i < mMaxAccounts; i++) {
			if (mAccounts[i] != null && filter.pass(mAccounts[i]))
				accounts.add(mAccounts[i]);
		}
		return accounts;
	}
	
	/* ********************** storage access ************************* */

	AccountsChangeInfo readAccounts() {
		AccountsChangeInfo changeInfo = new AccountsChangeInfo();
		Settings.Transaction transaction = mSettingsRef.get().startTransaction();

		// Each slot goes through the same steps: convert, validate, write back, then diff against
		// the current Account.
		for (int i=0; i < mMaxAccounts; i++) {
			AccountError error = null;
			// A null result is treated as an empty slot.
			AccountData data = (AccountData) mSettingsRef.get().getSettingValue(mAccountSettings[i]).convert(null, AccountData.class);
			
			if (data != null) {
				// The id is forced to the slot index, so stored data cannot name a different
				// position.
				data.set(EAccountSetting.Id, i);

				// The checks run in order, and each later one first re-reads Enabled, so the error
				// recorded for a slot is the first check that failed.
				if (data.getBool(EAccountSetting.Enabled) && !mLicenseCheckerRef.get().isLicensed()) {
					//reset enabled flag
					data.set(EAccountSetting.Enabled, false);
					error = new AccountError(EAccountError.LicenseCheckFailed, IAccountError.EAccountErrorSource.StorageRead);
				}
				
				if (data.getBool(EAccountSetting.Enabled)) {//if enabled and mandatory field missing
					EAccountSetting missingMandatoryField = data.getMissingMandatoryField();
					boolean allowEmptyPassword = mSettingsRef.get().getBool(ESetting.AllowEmptySIPPassword);
					// A missing field disables the account unless it is a SIP account whose only
					// missing field is Password and AllowEmptySIPPassword is on. For example, SIP
					// with no password and the flag on stays enabled, while a non-SIP account with
					// no password is disabled.
					if (data.getBool(EAccountSetting.Enabled) && missingMandatoryField != null && 
							(data.getType() != EAccountType.Sip || !(missingMandatoryField == EAccountSetting.Password && allowEmptyPassword))) {
						//reset enabled flag and set error
						data.set(EAccountSetting.Enabled, false);
						error = new AccountError(EAccountError.MandatoryFieldMissing, IAccountError.EAccountErrorSource.StorageRead);
					}
				}

				if (data.getBool(EAccountSetting.Enabled)) {//if enabled and user domain is not unique - never allow two enabled accounts with the same user and domain
					// Only lower slots are compared, and this pass has already refreshed them. So
					// if slots 0 and 2 are both enabled with the same user and domain, slot 2 is
					// the one disabled.
					for (int j = i - 1; j >= 0; j--) {
						Account origAccount = mAccounts[j];
						if (origAccount != null && origAccount.getBool(EAccountSetting.Enabled) && origAccount.getData().isMatching(data)) {
							//reset enabled flag and set error
							data.set(EAccountSetting.Enabled, false);
							error = new AccountError(EAccountError.NotUniqueUserDomain, IAccountError.EAccountErrorSource.StorageRead);
							break;
						}
					}
				}
				
				//save updated account data to the app settings
				transaction.set(mAccountSettings[i], data.getAccountSettings());
			}
				
			if (mAccounts[i] != null && data != null)  {// update Account object
				// compare returns the settings that differ from the current data; an empty set
				// means nothing is reported for this slot.
				Set<EAccountSetting> changedSettings = data.compare(mAccounts[i].getData());
				if (!changedSettings.isEmpty()) {
					// When isMatching holds, the data is swapped into the existing Account, so
					// references held elsewhere stay valid. Otherwise a new Account replaces it
					// and is reported as one removal plus one addition.
					if (mAccounts[i].getData().isMatching(data)) {//just setting update 
						changeInfo.updatedAccounts.put(mAccounts[i], changedSettings);
						mAccounts[i].setData(data);
					}
					else { //account replace (not full update)
						changeInfo.removedAccounts.add(mAccounts[i]);//first deleted, and then added
						mAccounts[i] = new Account(mContextRef.get(), mAccountSettings[i], data);
						changeInfo.addedAccounts.add(mAccounts[i]);
					}
				}
			} else { //if one is null - add or remove the account
				if (mAccounts[i] != null) {
					changeInfo.removedAccounts.add(mAccounts[i]);
					mAccounts[i] = null; 
				}
				else if (data != null) {
					mAccounts[i] = new Account(mContextRef.get(), mAccountSettings[i], data);
					changeInfo.addedAccounts.add(mAccounts[i]);
				}
			}
			
			// The error can only be attached when an Account object exists, which here means data
			// was non-null.
			if (error != null && mAccounts[i] != null) //if Account object exists
				mAccounts[i].setError(error);

		}//for mMaxAccounts
		

		// The primary is fixed only after every slot is refreshed, and it goes into the same
		// transaction, so everything is committed once.
		changeInfo.primaryAccountChanged = fixPrimaryAccount(transaction);
		transaction.commitUpdates(false); 
		
		return changeInfo;
	}

	/**
	 * Writes the account as it is, with no validation and no primary fix.
	 */
	void writeAccount(Account account) {
		//save the account to the app settings
		Settings.Transaction transaction = mSettingsRef.get().startTransaction();
		account.saveTo(transaction);
		transaction.commitUpdates(false); 
	}
	
	@NonNull
	AccountsChangeInfo createAccount(@NonNull AccountTemplate template) {
		AccountsChangeInfo changeInfo = new AccountsChangeInfo();

		//find free settings
		int freeIndex = -1;
		// The scan finds the lowest free slot and whether any SIP account already exists.
		boolean firstSipAccount = true;
		for (int i = 0; i < mMaxAccounts; i++) {
			if (mAccounts[i] == null) {
				if (freeIndex == -1) 
					freeIndex = i;				
			}
			else if(mAccounts[i].getType() == EAccountType.Sip) {
				firstSipAccount = false;				
			}
		}
		// When every slot is full, only MaxAccountsReached is returned and nothing is written.
		if (freeIndex == -1) {
			//if no free settings - return error
			changeInfo.error = new AccountError(EAccountError.MaxAccountsReached, IAccountError.EAccountErrorSource.ActionCreate);
			return changeInfo;
		}
			
		//create account
		ESetting createResult = mAccountSettings[freeIndex];
		Account account = new Account(mContextRef.get(), createResult, template);
		account.getData().set(EAccountSetting.Id, freeIndex);
		// The account is placed in the array before the checks so that the later comparisons and
		// fixPrimaryAccount see it.
		mAccounts[freeIndex] = account;
		
		if (account.getBool(EAccountSetting.Enabled) && !mLicenseCheckerRef.get().isLicensed()) {
			//reset enabled flag and set error 
			account.getData().set(EAccountSetting.Enabled, false);
			account.setError(new AccountError(EAccountError.LicenseCheckFailed, IAccountError.EAccountErrorSource.ActionCreate));
		}
		
		if (account.getData().getBool(EAccountSetting.Enabled)) { //if enabled and mandatory field missing
			EAccountSetting missingMandatoryField = account.getData().getMissingMandatoryField();
			boolean allowEmptyPassword = mSettingsRef.get().getBool(ESetting.AllowEmptySIPPassword);
			if (account.getBool(EAccountSetting.Enabled) && missingMandatoryField != null && 
					(account.getType() != EAccountType.Sip || !(missingMandatoryField == EAccountSetting.Password && allowEmptyPassword))) {
				//reset enabled flag and set error
				account.getData().set(EAccountSetting.Enabled, false);
				account.setError(new AccountError(EAccountError.MandatoryFieldMissing, IAccountError.EAccountErrorSource.ActionCreate));
			}
		}
		
		if (account.getData().getBool(EAccountSetting.Enabled)) {//if enabled and user domain is not unique - never allow two enabled accounts with the same user and domain
			// Unlike readAccounts, every other slot is compared here, whatever its index.
			for (int i = 0; i < mMaxAccounts; i++) {
				if (i != freeIndex) {
					Account origAccount = mAccounts[i];
					if (origAccount != null && account.getBool(EAccountSetting.Enabled) && origAccount.getBool(EAccountSetting.Enabled) && origAccount.getData().isMatching(account.getData())) {
						//reset enabled flag and set error
						account.getData().set(EAccountSetting.Enabled, false);
						account.setError(new AccountError(EAccountError.NotUniqueUserDomain, IAccountError.EAccountErrorSource.ActionCreate));
						break;
					}
				}
			}
		}
		
		//write the account and apply the template's global overrides
		Settings.Transaction transaction = mSettingsRef.get().startTransaction();
		//save the account data to the app settings
		account.saveTo(transaction);
		
		// firstSipAccount depends only on the accounts that already existed, not on the new
		// account's type. So the template's global overrides apply whenever no SIP account existed
		// before.
		if (firstSipAccount) {
			ESetting[] accountGlobalOverrides = template.getGlobalOverrides();
			for (ESetting setting:accountGlobalOverrides) {
				// A clone of each template value is written into the same transaction as the
				// account.
				transaction.set(setting, template.getGlobalSettingValue(setting).clone());
			}
		}
		
		changeInfo.primaryAccountChanged = fixPrimaryAccount(transaction);
		transaction.commitUpdates(false); 
		
		// The new account is reported through addedAccounts even if a check disabled it; its error
		// is then set on the Account.
		changeInfo.addedAccounts.add(account);
		return changeInfo;
	}

	@NonNull
	AccountsChangeInfo deleteAccount(@NonNull Account account) {
		AccountsChangeInfo changeInfo = new AccountsChangeInfo();

		// The id is used directly as an index, so it must be between 0 and MaxAccounts minus 1.
		if (mAccounts[account.getId()] == null) {
			changeInfo.error = new AccountError(EAccountError.AccountNotFound, IAccountError.EAccountErrorSource.ActionDelete);
			return changeInfo;
		}
		
		// The slot is cleared before fixPrimaryAccount runs, so deleting the primary moves it to
		// the lowest enabled SIP slot, or to -1.
		mAccounts[account.getId()] = null;

		//remove the value directly from the app settings
		Settings.Transaction transaction = mSettingsRef.get().startTransaction();
		// Writing a null map clears the slot's stored data.
		transaction.set(mAccountSettings[account.getId()], (Map<String, Object>)null);
		changeInfo.primaryAccountChanged = fixPrimaryAccount(transaction);
		transaction.commitUpdates(false); 

		changeInfo.removedAccounts.add(account);
		return changeInfo;
	}
	
	//Expect only to update the given (account, transaction).
	@NonNull
	AccountsChangeInfo updateAccount(@NonNull Account account, @NonNull AccountData.Transaction transaction, IAccountError.EAccountErrorSource source) {
		AccountsChangeInfo changeInfo = new AccountsChangeInfo();

		// The call is refused if the slot is empty or if the transaction's Id names a different
		// account than the one given.
		if (mAccounts[account.getId()] == null  ||  account.getId() != transaction.getInt(EAccountSetting.Id)) {
			changeInfo.error = new AccountError(EAccountError.AccountNotFound, source);
			return changeInfo;
		}
		
		// applyUpdates returns the changed settings; an empty set returns an empty result with no
		// checks and no write.
		Set<EAccountSetting> modified = transaction.applyUpdates();
		if (modified.isEmpty())
			return changeInfo;
		
		if (account.getBool(EAccountSetting.Enabled) && !mLicenseCheckerRef.get().isLicensed()) {
			//reset enabled flag and set error 
			account.getData().set(EAccountSetting.Enabled, false);
			account.setError(new AccountError(EAccountError.LicenseCheckFailed, source));
		}
		
		if (account.getBool(EAccountSetting.Enabled)) {//if enabled and mandatory field missing
			EAccountSetting missingMandatoryField = account.getData().getMissingMandatoryField();
			boolean allowEmptyPassword = mSettingsRef.get().getBool(ESetting.AllowEmptySIPPassword);
			if (account.getBool(EAccountSetting.Enabled) && missingMandatoryField != null && 
					(account.getType() != EAccountType.Sip || !(missingMandatoryField == EAccountSetting.Password && allowEmptyPassword))) {
				//reset enabled flag and set error
				account.getData().set(EAccountSetting.Enabled, false);
				account.setError(new AccountError(EAccountError.MandatoryFieldMissing, source));
			}
		}
		
		if (account.getBool(EAccountSetting.Enabled)) {//if enabled and user domain is not unique - never allow two enabled accounts with the same user and domain
			for (int i = 0; i < mMaxAccounts; i++) {
				// Every other slot is compared, so an update cannot enable a duplicate of any
				// other enabled account.
				if (i != account.getId()) {
					Account origAccount = mAccounts[i];
					if (origAccount != null && origAccount.getBool(EAccountSetting.Enabled) && origAccount.getData().isMatching(account.getData())) {
						//reset enabled flag and set error
						account.getData().set(EAccountSetting.Enabled, false);
						account.setError(new AccountError(EAccountError.NotUniqueUserDomain, source));
						break;
					}
				}
			}
		}
		

		//write the account to the settings
		Settings.Transaction settingsTransaction = mSettingsRef.get().startTransaction();
		account.saveTo(settingsTransaction);
		
		changeInfo.primaryAccountChanged = fixPrimaryAccount(settingsTransaction);
		settingsTransaction.commitUpdates(false); 
		
		// Reports the set taken from applyUpdates; Enabled changes made by the checks above happen
		// after that set was taken.
		changeInfo.updatedAccounts.put(account, modified);
		return changeInfo;
	}

	
	/* ********************** private section ************************* */
	private void init() {
		for (int i = 0; i < mMaxAccounts; i++) {
			// The enum names must run V2_Account0 up to MaxAccounts minus 1.
			mAccountSettings[i] = ESetting.valueOf("V2_Account" + i);
		}		
		// The stored id may be out of range or point at an empty slot; readAccounts runs
		// fixPrimaryAccount next and corrects it.
		mPrimarySipAccountId = mSettingsRef.get().getInt(ESetting.PrimarySipAccountId);						
		
		// The initial load's AccountsChangeInfo is discarded.
		readAccounts();
	}
	
	/**
	 * The result is true only when the id changed, and it is then written into the caller's
	 * transaction. For example, with primary 2 pointing at a disabled SIP account and slot 0 an
	 * enabled SIP account, the id becomes 0 and true is returned.
	 */
	private synchronized boolean fixPrimaryAccount(ISettings<ESetting> transaction) {
		boolean changed = false;
		int oldPrimaryID = mPrimarySipAccountId;
		
		// An invalid or non-SIP primary is always cleared, even when
		// FeatureDisableChangeDefaultAccount is set.
		if (mPrimarySipAccountId < 0 || mPrimarySipAccountId >= mMaxAccounts || 
				mAccounts[mPrimarySipAccountId] == null || 
				mAccounts[mPrimarySipAccountId].getType() != EAccountType.Sip) {
			mPrimarySipAccountId = -1;
		}
		else if (transaction.getBool(ESetting.FeatureDisableChangeDefaultAccount)) {
			// With the feature flag on, a valid SIP primary is kept even if it is disabled.
			return changed; // Skip the work if account change is disabled.
		}
		else if (mAccounts[mPrimarySipAccountId].getBool(EAccountSetting.Enabled) == false) {
			mPrimarySipAccountId = -1;
		}
		
		if (mPrimarySipAccountId == -1) {
			//if none is found - select one
			for (int i = 0; i < mMaxAccounts; i++) {
				if (mAccounts[i] != null && mAccounts[i].getType() == EAccountType.Sip && mAccounts[i].getBool(EAccountSetting.Enabled)) {
					mPrimarySipAccountId = i;
					break;
				}
			}
		}
		
		// A change to -1 is also written, which records that there is no primary.
		if (mPrimarySipAccountId != oldPrimaryID) {
			changed = true;
			transaction.set(ESetting.PrimarySipAccountId, mPrimarySipAccountId); 
		}
		
		return changed;
	}

}
