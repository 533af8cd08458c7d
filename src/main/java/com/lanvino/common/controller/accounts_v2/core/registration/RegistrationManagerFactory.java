/*
 * Chooses the concrete registration manager from the account's type, so callers hold only the
 * abstract manager. Sip, Xmpp and SmsApi each map to their own subclass, all built with the same
 * constructor arguments. Any other type is logged as an error and yields null, so callers must
 * check the result before use.
 */
package com.lanvino.common.controller.accounts_v2.core.registration;

import android.content.Context;
import android.support.annotation.NonNull;

import com.lanvino.common.controller.accounts_v2.core.AccountData;
import com.lanvino.common.controller.settings.branding.EAccountType;
import com.lanvino.common.util.Log;
import com.rendator.sdk.android.SipPhoneAndroid;

public class RegistrationManagerFactory {

	private static final String TAG = "RegistrationManagerFactory";

	public static AbstractRegistrationManager createInstance(@NonNull Context context, @NonNull
	SipPhoneAndroid sipPhoneAndroid, @NonNull
	IRegistrationManagerObserver observer, @NonNull
	AccountData accountData, boolean isAppInBackground) {

		EAccountType accountType = accountData.getType();
		switch (accountType) {
			case Sip:
				return new SipRegistrationManager(context, sipPhoneAndroid, observer, accountData, isAppInBackground);
			case Xmpp:
				return new XmppRegistrationManager(context, sipPhoneAndroid, observer, accountData, isAppInBackground);
			case SmsApi:
				return new SmsApiRegistrationManager(context, sipPhoneAndroid, observer, accountData, isAppInBackground);
		}
		// Reached only when no case above returned, so the type has no matching manager.
		Log.e(TAG, "createInstance - unknown account type: "+accountType);


		return null;
	}
	
}
