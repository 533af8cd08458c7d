/*
 * Describes an account error by a numeric code, a localized message built from the account's data,
 * and the source it came from: registration, storage read or a user action.
 */
package com.lanvino.common.controller.accounts_v2.core;

import android.content.Context;

public interface IAccountError {
	public enum EAccountErrorSource {
		Registration,
		StorageRead,
		ActionCreate,
		ActionUpdate,
		ActionDelete,
		ActionEnable,
		ActionDisable
	}

	public int getCode();
	public String getMessage(Context context, AccountData data);	
	public IAccountError.EAccountErrorSource getSource();
}
