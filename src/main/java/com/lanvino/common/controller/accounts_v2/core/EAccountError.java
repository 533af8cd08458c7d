/*
 * Lists the account failures, each with a message resource, and every constant uses code -1.
 * getMessage picks the text. MandatoryFieldMissing inserts the name of the field that the account
 * data currently lacks. LicenseCheckFailed chooses a subscription, no-network or generic message.
 * Every other constant returns its own message. The settings and network module it consults come
 * from BriaGraph.INSTANCE.
 */
package com.lanvino.common.controller.accounts_v2.core;

import android.content.Context;
import android.support.annotation.NonNull;

import com.lanvino.common.R;
import com.lanvino.common.controller.billing.BillingUtils;
import com.lanvino.common.controller.settings.EAccountSetting;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.core.Settings;
import com.lanvino.common.modules.BriaGraph;
import com.lanvino.common.network.INetworkObserver;
import com.lanvino.common.network.NetworkModule;

public enum EAccountError implements IAccountError {
	MaxAccountsReached(-1, R.string.tLimitOfAccountsReachedSimple),
	MaxSipAccountsReached(-1, R.string.tNotPossibleToAddSipAccountSimple),
	MaxXmppAccountsReached(-1, R.string.tNotPossibleToAddXmppAccountSimple),
	MandatoryFieldMissing(-1, R.string.tMandatoryFieldMissing),
	NotUniqueUserDomain(-1, R.string.tAccountWithTheUsernameAndDomainAlreadyExists),
	AccountNotFound(-1, R.string.tAccountNotFound),
	LicenseCheckFailed(-1, R.string.tLicenseVerificationDidNotPass);

	private int mCode;
	private int mMessageResId;

	EAccountError(int code, int messageResId) {
		mCode = code;
		mMessageResId = messageResId;
	}
	
	@Override
	public EAccountErrorSource getSource() { return null; }
	
	@Override
	public int getCode() {
		return mCode;
	}

	@Override
	public String getMessage(Context context, AccountData data) {
		// For MandatoryFieldMissing, data must be non-null and still lack a field, because
		// switching on a null field throws NullPointerException.
		if (this == EAccountError.MandatoryFieldMissing)
			return context.getString(mMessageResId, getFieldName(context, data.getMissingMandatoryField()));//the missing field is looked up again from the account data
		else if (this == EAccountError.LicenseCheckFailed){
			// The subscription message takes priority over the no-network message, and the generic
			// one is the fallback.
			if (BillingUtils.isBillingAvailable() && getSettings(context).getBool(ESetting.FeatureSubscriptionLicensing)) {
				return context.getString(R.string.tLicenseVerificationDidNotPassSubscription);
			}
			else if (getNetworkModule(context).getConnectionType() == INetworkObserver.ENetworkType.NONE) {
				return context.getString(R.string.tLicenseVerificationDidNotPassNoNetwork);
			}
			else {
				return context.getString(mMessageResId);
			}
		}
		else
			return context.getString(mMessageResId);
	}
	
	@NonNull
	private String getFieldName(Context context, EAccountSetting field) {
		// Only four fields have display names; any other field gives an empty string.
		switch(field) {
		case AccountName:
			return context.getString(R.string.tNickname);
		case UserName:
			return context.getString(R.string.tUserName);
		case Domain:
			return context.getString(R.string.tSipDomain);
		case Password:
			return context.getString(R.string.tPassword);
		default:
			return "";
		}
	}
	
	private NetworkModule getNetworkModule(Context context) {
		return BriaGraph.INSTANCE.getNetworkModule();
	}
	
	private Settings getSettings(Context context) {
		return BriaGraph.INSTANCE.getSettings();
	}
}
