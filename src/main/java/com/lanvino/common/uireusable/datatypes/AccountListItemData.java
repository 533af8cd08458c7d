/*
 * Row model for an account list, holding the account's name, optional info and error text, primary
 * and switch state, and three drawable resource ids. Identity rests on the numeric id alone.
 */
package com.lanvino.common.uireusable.datatypes;

import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public class AccountListItemData {

	public int id;
	@NonNull
	public String name;
	@Nullable
	public String info;
	@Nullable
	public String error;
	public boolean isPrimary;
	public boolean isSwitchable;
	public boolean isSwitchedOn;
	@DrawableRes
	public int mainIcon;
	@DrawableRes
	public int gcmIcon;
	@DrawableRes
	public int syncIcon;

	public AccountListItemData(int id, @NonNull String name, @Nullable String info, @Nullable String error, boolean isPrimary, boolean isSwitchable, boolean isSwitchedOn,
	                           @DrawableRes int mainIcon, @DrawableRes int gcmIcon, @DrawableRes int syncIcon) {
		this.id = id;
		this.name = name;
		this.info = info;
		this.error = error;
		this.isPrimary = isPrimary;
		this.isSwitchable = isSwitchable;
		this.isSwitchedOn = isSwitchedOn;
		this.mainIcon = mainIcon;
		this.gcmIcon = gcmIcon;
		this.syncIcon = syncIcon;
	}

	/**
	 * Only id is compared, so two items with the same id but a different name, state or icons
	 * count as equal. A list can therefore treat an updated row as the same entry.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}

		if (o == null || getClass() != o.getClass()) {
			return false;
		}

		AccountListItemData that = (AccountListItemData) o;

		return id == that.id;
	}

	@Override
	public int hashCode() {
		// The hash depends only on id, matching equals. For example, id 2 gives 31 * 2 = 62.
		int result;
		result = id;
		result = 31 * result;
		return result;
	}
}
