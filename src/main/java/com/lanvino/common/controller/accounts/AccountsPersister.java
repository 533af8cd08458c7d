package com.lanvino.common.controller.accounts;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.lanvino.common.controller.settings.EAccountSetting;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.ISettings;
import com.lanvino.common.controller.settings.ISettingsCtrlActions;
import com.lanvino.common.controller.settings.branding.AccountTemplate;
import com.lanvino.common.controller.settings.branding.EAccountType;
import com.lanvino.common.controller.settings.core.Settings;
import com.lanvino.common.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Keeps a fixed-size slot array of accounts mirroring the settings entries
 * "Account0".."Account(MaxAccounts-1)"; the slot index is the account id, and a null slot is an
 * empty entry.
 */
public class AccountsPersister {
	private static final String LOG_TAG = "AccountsPersister";
	
	private ISettingsCtrlActions mSettingsCtrl;
	private Account[] mAccounts;
	private int mPrimaryAccountIdx;
	private int mMaxAccounts;
	private ESetting[] mAccSettings;
	
	
	AccountsPersister(ISettingsCtrlActions settingsCtrl) {
		super();
		mSettingsCtrl = settingsCtrl;
		// MaxAccounts is read once here, and every array is sized by it; a later change to the
		// setting is not picked up.
		mMaxAccounts = mSettingsCtrl.getInt(ESetting.MaxAccounts);
		mAccounts = new Account[mMaxAccounts];
		mAccSettings = new ESetting[mMaxAccounts];
		
		init();
	}


	/**
	 * Get account by ID.
	 * WARNING: may return nulls (empty account entries)!
	 * 
	 * @param idx account ID
	 * @return Account
	 */
	public Account getAccount(int idx) {
		if(idx < 0 || idx >= mMaxAccounts){
			Log.w(LOG_TAG, "getAccount - Invalid account ID: " + idx);
			return null;
		}
		return mAccounts[idx];
	}
	
	
	/**
	 * Get account corresponding to given nickname.
	 * 
	 * @param nickname account nickname
	 * @return Account
	 */
	public Account getAccount(String nickname) {
		return getAccount(nicknameToIdx(nickname));
	}
	
	
	/**
	 * Get primary account
	 * WARNING: may return null!
	 * 
	 * @return Account
	 */
	public Account getPrimaryAccount() {
		if(mPrimaryAccountIdx < 0 || mPrimaryAccountIdx >= mMaxAccounts){
			return null;
		}
		return mAccounts[mPrimaryAccountIdx];
	}

	
	/**
	 * Change primary account to the given account.
	 * 
	 * @param acct account
	 * @return true if successfully changed primary account, otherwise false
	 */
	public synchronized boolean setPrimaryAccount(Account acct){
		// The account's id is used as an index without a range check, so an id outside
		// 0..MaxAccounts-1 throws instead of returning false.
		Account oldAcct = mAccounts[acct.getId()];
		if(oldAcct == null){
			return false;
		}
		mPrimaryAccountIdx = oldAcct.getId();
		Settings.Transaction transaction = mSettingsCtrl.startTransaction();
		transaction.set(ESetting.PrimaryAccountNickname, idxToNickname(oldAcct.getId()));
		transaction.commitUpdates(false);
		return true;
	}
	
	
	/**
	 * Returns all account entries, excluding empty ones.
	 * 
	 * @return list of accounts
	 */
	@NonNull
	public List<Account> getAccounts() {
		List<Account> result = new ArrayList<Account>();
		
		for(int i = 0; i < mMaxAccounts; i++){
			if(mAccounts[i] != null){
				result.add(mAccounts[i]);
			}
		}
		
		return result;
	}
	
	@NonNull
    public List<Account> getAccounts(IAccountsFilter filter) {
	    
	    List<Account> result = new ArrayList<Account>();
        
        for(int i = 0; i < mMaxAccounts; i++){
            if(mAccounts[i] != null && filter.pass(mAccounts[i])){
                result.add(mAccounts[i]);
            }
        }
        
        return result;        
	}
	
	@Nullable
	public Account getAccount(IAccountsFilter filter) {
        
        for(int i = 0; i < mMaxAccounts; i++){
            if(mAccounts[i] != null && filter.pass(mAccounts[i])){
                return mAccounts[i];
            }
        }
        
        return null;        
    }
	
	@NonNull
	public List<Account> getAccounts(final EAccountType type) {
	    return getAccounts(new IAccountsFilter() {

            @Override
            public boolean pass(@NonNull Account account) {
                return type == account.getType();
            }
	        
	    });
	}
	
	
	/** 
	 * Reloads accounts data from the settings persistence, and updates their states. 
	 * If some account is duplicated, or can not be registered with current settings values,
	 * it gets disabled.
	 * 
	 * @return A message with changes to notify via a chain of Observers.
	 */
	public AccountsChangeInfo reloadAccounts() {
		AccountsChangeInfo result = new AccountsChangeInfo();
		Settings.Transaction transaction = mSettingsCtrl.startTransaction();
		
		for(int idx = 0; idx < mMaxAccounts; idx++){
			// A setting that does not convert to an Account yields null, and the slot is treated
			// as empty.
			Account acct = (Account) mSettingsCtrl.getSettingValue(mAccSettings[idx]).convert(null, Account.class);

			if(acct != null){
				acct.setId(idx);
				acct.setNickname(idxToNickname(idx));
				
				EAccountSetting missingField = acct.getMissingMandatoryField();
				boolean allowEmptyPassword = mSettingsCtrl.getBool(ESetting.AllowEmptySIPPassword);
				//Disable account if it is enabled while has some emptyFields
				if(acct.isEnabled() && missingField != null && (acct.getType() != EAccountType.Sip || missingField != EAccountSetting.Password || !allowEmptyPassword)){
					acct.disable();
				}
				
				// check all previous accounts for duplicates
				for(int i = idx - 1; i >= 0; i--){
					Account prevAcct = mAccounts[i];
					if(prevAcct == null){
						continue;
					}
					if( acct.isEnabled() && prevAcct.isEnabled() && prevAcct.isMatching(acct) ){
						acct.disable();
						break; // from "for" loop
					}
				}
				
				// Writes back any disable done above, so the stored state matches mAccounts.
				transaction.set(mAccSettings[idx], acct.getAccountSettings());
				
			}
			if( mAccounts[idx] != null || acct != null ){
				if(mAccounts[idx] == null){
					result.addedAccounts.add(acct);
				}else if(acct == null){
					result.removedAccounts.add(mAccounts[idx]);
				}else if(!mAccounts[idx].equals(acct)){
					// An account that changed but still isMatching its old value is reported as
					// updated; otherwise it is reported as a removal plus an addition.
					if(mAccounts[idx].isMatching(acct)){
						result.updatedAccounts.add(acct);
					}else{
						result.removedAccounts.add(mAccounts[idx]);
						result.addedAccounts.add(acct);
					}
				}
				
				mAccounts[idx] = acct;
			}			
		}
		
		// all accounts updated. Fix primary account
		result.primaryAccountChanged = fixPrimaryAccount(transaction);
        
        transaction.commitUpdates(false);
		
        result.result = EAccountResult.Success;
        return result;
	}
	
	
	/**
	 * Adds account.
	 * 
	 * @param accTemplate template of the account to add
	 * @return A message with changes to notify via a chain of Observers.
	 */
	public AccountsChangeInfo addAccount(AccountTemplate accTemplate){
	    AccountsChangeInfo result = new AccountsChangeInfo();
	    boolean isGlobalSettingsValid = true;
	    
		// find a free slot; global overrides apply only if no SIP account exists yet
		int freeIdx = -1;
		// The whole array is scanned even after a free slot is found, because any existing SIP
		// account disables the global overrides.
		for(int i = 0; i < mMaxAccounts; i++){
			if(mAccounts[i] == null){
				if(freeIdx == -1){
					freeIdx = i;
				}
			}
			else if(mAccounts[i].getType() == EAccountType.Sip)
			    isGlobalSettingsValid = false;
		}
		if(freeIdx == -1){
		    result.result = EAccountResult.MaxAccountsReached;
			return result;
		}


		Account acct = new Account(accTemplate);		
		acct.setId(freeIdx);
		acct.setNickname(idxToNickname(freeIdx));
		// The slot is filled before the transaction commits, so fixPrimaryAccount below already
		// sees the new account.
		mAccounts[freeIdx] = acct;
		
        Settings.Transaction transaction = mSettingsCtrl.startTransaction();
		
        transaction.set(mAccSettings[freeIdx], acct.getAccountSettings()); // add new account into the list
        
        if (isGlobalSettingsValid) {
            for (ESetting es : accTemplate.getGlobalOverrides()) {
                // Values are cloned so that the template's own setting objects are not shared with
                // the stored settings.
                transaction.set(es, accTemplate.getGlobalSettingValue(es).clone());    
            }
        }
		
		// all accounts updated. Fix primary account
		result.primaryAccountChanged = fixPrimaryAccount(transaction);

		transaction.commitUpdates(false);
		
		result.addedAccounts.add(acct);

		result.result = EAccountResult.Success;
		return result;
	}
	

	/**
	 * Removes account.
	 * 
	 * @param acct account to remove
	 * @return A message with changes to notify via a chain of Observers.
	 */
	public AccountsChangeInfo removeAccount(Account acct){
		AccountsChangeInfo result = new AccountsChangeInfo();
		Account oldAcct = mAccounts[acct.getId()];
		if(oldAcct == null){
		    result.result = EAccountResult.NotFound;
			return result; // not found
		}

		// remove account by id
		mAccounts[acct.getId()] = null;

		Settings.Transaction transaction = mSettingsCtrl.startTransaction();

		// set "new" (empty) account
		transaction.set(mAccSettings[acct.getId()], (Map)null);
		
		// all accounts updated. Fix primary account
	    result.primaryAccountChanged = fixPrimaryAccount(transaction);

		transaction.commitUpdates(false);
		
		result.removedAccounts.add(oldAcct);

		result.result = EAccountResult.Success;
		return result;
	}
	
	
	/**
     * Updates account.
     * 
     * @param acct account to update
     * @return A message with changes to notify via a chain of Observers.
     */
	public AccountsChangeInfo updateAccount(Account acct){
		AccountsChangeInfo result = new AccountsChangeInfo();
		Account oldAcct = mAccounts[acct.getId()];
		if(oldAcct == null){
            result.result = EAccountResult.NotFound;
            return result; // not found
        }
		
		// The changes are tracked on the stored instance, so only edits made to that object are
		// applied; the passed acct supplies only the id.
		if(oldAcct.hasChanges()){
			// update account data
			oldAcct.applyChanges();
			
			Settings.Transaction transaction = mSettingsCtrl.startTransaction();
			
			// update account in the list
			transaction.set(mAccSettings[acct.getId()], oldAcct.getAccountSettings());
			
			// all accounts updated. Fix primary account
            result.primaryAccountChanged = fixPrimaryAccount(transaction);

			transaction.commitUpdates(false);
			
			result.updatedAccounts.add(oldAcct);
			result.result = EAccountResult.Success;
		}
		else{
			Log.d(LOG_TAG, "changeAccount - nothing to change.");
			result.result = EAccountResult.Success;
		}
		
		return result;
	}
	
	
	private void init(){
		for(int idx = 0; idx < mMaxAccounts; idx++){
			// Each slot needs a matching ESetting constant; valueOf throws if MaxAccounts exceeds
			// the defined "AccountN" entries.
			ESetting settingId = ESetting.valueOf("Account" + idx);
			mAccSettings[idx] = settingId;
			
			mAccounts[idx] = (Account) mSettingsCtrl.getSettingValue(settingId).convert(null, Account.class);
				
			if(mAccounts[idx] != null) {
				mAccounts[idx].setId(idx);
				mAccounts[idx].setNickname(idxToNickname(idx));
			}
			
		}
		
		mPrimaryAccountIdx = nicknameToIdx(mSettingsCtrl.getStr(ESetting.PrimaryAccountNickname));

        // test, if stored primary nickname is correct
	    fixPrimaryAccount(mSettingsCtrl);
	}

	
	/**
	 * Parses the text after the first "_"; for example "acc_3" gives 3. It returns -1 for empty,
	 * malformed or out-of-range input, and an underscore at position 0 is rejected.
	 */
	private int nicknameToIdx(String nickname){
		int result = -1;
		try{
			if(!TextUtils.isEmpty(nickname)){
				int idx = nickname.indexOf("_");
				if(idx > 0){
					result = Integer.parseInt(nickname.substring(idx + 1));
				}
			}
		}catch(Exception e){
			Log.e(LOG_TAG, "nicknameToIdx - Invalid account nickname: " + nickname);
			result = -1;
		}
		
		if(result == -1){
			Log.e(LOG_TAG, "nicknameToIdx - Invalid account nickname: " + nickname);
		} else if (result < 0 || result >= mMaxAccounts) {
			result = -1;
			Log.e(LOG_TAG, "nicknameToIdx - Index out of range for nickname: " + nickname);
		}
		
		return result;
	}
	
	private String idxToNickname(int idx){
		// Inverse of nicknameToIdx for ids in range; -1 gives "acc_-1", which parses back to -1.
		return "acc_" + idx;
	}
	
	/**
	 * Tests whether current primary account is invalid or disabled,
	 * and corrects it.
	 * 
	 * @param settings settings to store the primary account nickname into
	 * @return true if primary account index was changed
	 */
	private synchronized boolean fixPrimaryAccount(ISettings<ESetting> settings) {
		int orgPrimIdx = mPrimaryAccountIdx;
		
		// check if accounts are OK
		boolean isPrimaryAccountsChanged = false;
		if(mPrimaryAccountIdx < 0 || mPrimaryAccountIdx >= mMaxAccounts 
		        || mAccounts[mPrimaryAccountIdx] == null 
		        || mAccounts[mPrimaryAccountIdx].getType() != EAccountType.Sip 
		        || mAccounts[mPrimaryAccountIdx].getStr(EAccountSetting.AccountName).equals("Collab SIP")){
			isPrimaryAccountsChanged = true;
		} else if (settings.getBool(ESetting.FeatureDisableChangeDefaultAccount)) {
		    return false;
		}
		
        // a valid but disabled primary account must be replaced as well
		if (!isPrimaryAccountsChanged  
              && !mAccounts[mPrimaryAccountIdx].getAccountStatus().isEnabled()) {
			isPrimaryAccountsChanged = true;
		}

		if (isPrimaryAccountsChanged) {
		    mPrimaryAccountIdx = -1;
		    // Try to find some other account to set as primary
		    for (int idx = 0; idx < mMaxAccounts; idx++) {
		        // first enabled SIP account that is not "Collab SIP"
		        // becomes the new primary account
		        if (   mAccounts[idx] != null
		            && mAccounts[idx].getType() == EAccountType.Sip 
		            && mAccounts[idx].getAccountStatus().isEnabled()
		            && !mAccounts[idx].getStr(EAccountSetting.AccountName).equals("Collab SIP"))
		        {
		            mPrimaryAccountIdx = idx; 
		            break; 
		        }
		    }
		}


		
		// update settings in case primary account has changed
		if(mPrimaryAccountIdx != orgPrimIdx){
			// With no candidate, "acc_-1" is stored, which loads back as no primary account.
			settings.set(ESetting.PrimaryAccountNickname, idxToNickname(mPrimaryAccountIdx));			
			return true;
		}
		return false;
	}

}
