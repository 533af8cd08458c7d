/*
 * Collects the outcome of an accounts update: a result code, whether the primary account changed,
 * and the lists of added, removed and updated accounts. The fields are package-private, so code in
 * this package fills them in directly.
 */
package com.lanvino.common.controller.accounts;

import java.util.ArrayList;
import java.util.List;

public class AccountsChangeInfo {
	
	EAccountResult result = EAccountResult.Success;
	
	boolean primaryAccountChanged = false;
	List<Account> addedAccounts = new ArrayList<Account>();
	List<Account> removedAccounts = new ArrayList<Account>();
	List<Account> updatedAccounts = new ArrayList<Account>();
	
	public EAccountResult getResult() {
		return result;
	}

	public boolean isPrimaryAccountChanged() {
		return primaryAccountChanged;
	}
	
	public List<Account> getAddedAccounts() {
		return addedAccounts;
	}
	
	public List<Account> getRemovedAccounts() {
		return removedAccounts;
	}
	
	public List<Account> getChangedAccounts() {
		return updatedAccounts;
	}
	
	public boolean hasAddedAccounts() {
		return addedAccounts.size() > 0;
	}
	
	public boolean hasRemovedAccounts() {
		return removedAccounts.size() > 0;
	}
	
	public boolean hasUpdatedAccounts() {
		return updatedAccounts.size() > 0;
	}
	
	/**
	 * The result code is not considered here. A failed result with empty lists and no primary
	 * change reports no changes.
	 */
	public boolean hasChanges() {
		return hasAddedAccounts() || hasRemovedAccounts() || hasUpdatedAccounts() || isPrimaryAccountChanged();
	}	
}
