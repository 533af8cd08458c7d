/*
 * Carries the outcome of one account operation: lists of added and removed accounts, a map from
 * each updated account to its changed settings, a primary-changed flag and an optional error.
 * Storage and Accounts fill the package-private fields, and observers read them through the
 * getters.
 */
package com.lanvino.common.controller.accounts_v2.core;

import android.support.annotation.NonNull;

import com.lanvino.common.controller.settings.EAccountSetting;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AccountsChangeInfo {
	List<Account> addedAccounts;
	List<Account> removedAccounts;
	Map<Account, Set<EAccountSetting>> updatedAccounts;
	boolean primaryAccountChanged;
	IAccountError error;

	public AccountsChangeInfo() {
		addedAccounts = new ArrayList<>();
		removedAccounts = new ArrayList<>();
		updatedAccounts = new HashMap<>();
	}

	public boolean isPrimaryAccountChanged() {
		return primaryAccountChanged;
	}

	@NonNull
	public List<Account> getAddedAccounts() {
		return addedAccounts;
	}

	@NonNull
	public List<Account> getRemovedAccounts() {
		return removedAccounts;
	}

	/**
	 * Returns a fresh copy of the keys, so callers may change it without touching the map.
	 */
	@NonNull
	public List<Account> getUpdatedAccounts() {
		return new ArrayList<>(updatedAccounts.keySet());
	}

	@NonNull
	public Set<EAccountSetting> getChangedSettings(@NonNull Account account) {
		Set<EAccountSetting> changes = updatedAccounts.get(account);
		if (changes == null) {
			return EnumSet.noneOf(EAccountSetting.class);
		}
		return changes;
	}

	public IAccountError getError() {
		return error;
	}

	public boolean hasAddedAccounts() {
		return !addedAccounts.isEmpty();
	}

	public boolean hasRemovedAccounts() {
		return !removedAccounts.isEmpty();
	}

	public boolean hasUpdatedAccounts() {
		return !updatedAccounts.isEmpty();
	}

	/**
	 * The error is not counted, so a result can carry an error and still report no changes.
	 */
	public boolean hasChanges() {
		return hasAddedAccounts() || hasRemovedAccounts() || hasUpdatedAccounts() || isPrimaryAccountChanged();
	}

	public boolean hasError() {
		return error != null;
	}
}
