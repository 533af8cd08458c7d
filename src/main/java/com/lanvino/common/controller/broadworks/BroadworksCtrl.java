/*
 * Keeps the BroadWorks XSI username and password stored on one chosen account in step with app
 * settings and licensing. onStartCtrl must run first: it stores the settings, accounts and billing
 * action interfaces and weakly attaches the accounts observer. onStackManagerInitialized then runs
 * reInitBroadworks once and attaches the settings observer, which reruns it on each later
 * notification. getBroadWorksAccount is shared by every path: it picks the account and fills in
 * missing credentials. onDestroyCtrl detaches both observers and clears the settings and accounts
 * references, which makes isBroadworksEnabled return false.
 */
package com.lanvino.common.controller.broadworks;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.lanvino.common.controller.IController;
import com.lanvino.common.controller.RCtrlBase;
import com.lanvino.common.controller.accounts.Account;
import com.lanvino.common.controller.accounts.AccountsChangeInfo;
import com.lanvino.common.controller.accounts.IAccountsCtrlActions;
import com.lanvino.common.controller.accounts.IAccountsCtrlObserver;
import com.lanvino.common.controller.accounts.VoiceMail;
import com.lanvino.common.controller.billing.EBillingItem;
import com.lanvino.common.controller.billing.IBillingCtrlActions;
import com.lanvino.common.controller.license.LicenseUtil;
import com.lanvino.common.controller.settings.EAccountSetting;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.ISettingsCtrlActions;
import com.lanvino.common.controller.settings.ISettingsCtrlObserver;
import com.lanvino.common.sdkwrapper.SipStackManager;
import com.lanvino.common.util.Log;
import com.lanvino.common.util.broadworks.BroadWorksException;

import java.util.EnumSet;
import java.util.Set;

import static com.lanvino.common.controller.license.EBaseLicenseType.eFree;
import static com.lanvino.common.controller.license.EBaseLicenseType.eTrial;
import static com.lanvino.common.controller.settings.ESetting.BillingPurchasedItems;
import static com.lanvino.common.controller.settings.ESetting.BroadWorksAccountId;
import static com.lanvino.common.controller.settings.ESetting.BroadWorksEnabled;
import static com.lanvino.common.controller.settings.ESetting.BroadWorksXsiPassword;
import static com.lanvino.common.controller.settings.ESetting.BroadWorksXsiUsername;
import static com.lanvino.common.controller.settings.ESetting.FeatureAutoBuyBW;
import static com.lanvino.common.controller.settings.ESetting.FeatureBroadWorks;
import static com.lanvino.common.controller.settings.ESetting.ProvisioningPassword;
import static com.lanvino.common.controller.settings.ESetting.ProvisioningUsername;
import static com.lanvino.common.controller.settings.ESetting.StoredProvisioningPassword;
import static com.lanvino.common.controller.settings.ESetting.StoredProvisioningUsername;

public class BroadworksCtrl
		extends RCtrlBase<IBroadworksCtrlObserver, IBroadworksCtrlActions>
		implements IBroadworksCtrlActions {

	private static final String TAG = "BroadworksCtrl";

	private ISettingsCtrlActions mSettingsCtrl;
	private IAccountsCtrlActions mAccountsCtrl;
	private IBillingCtrlActions mBillingCtrl;

	/**
	 * Settings registered with mSettingsObserver. BroadWorksAccountId is among them, so the write
	 * in getBroadWorksAccount may itself lead to a notification.
	 */
	private final Set<ESetting> mObservedSettings = EnumSet.of(
			FeatureBroadWorks, BroadWorksEnabled, BillingPurchasedItems, BroadWorksXsiUsername, BroadWorksXsiPassword, BroadWorksAccountId);


	private ISettingsCtrlObserver mSettingsObserver = new ISettingsCtrlObserver() {
		@Override
		public void onBeforeOwnerChange(String newOwnerId) {
			// Do nothing here.
		}

		@Override
		public void onOwnerChanged() {
			// Do nothing here.
		}

		@Override
		public void onSettingsChanged(final Set<ESetting> changedSettings) {

			// changedSettings is never examined, so any notification reapplies credentials to the
			// BroadWorks account.
			reInitBroadworks();
		}
	};

	private IAccountsCtrlObserver mAccountsObserver = new IAccountsCtrlObserver() {
		@Override
		public void onAccountsChanged(AccountsChangeInfo accountsChangeInfo) { }

		@Override
		public void onAccountStatusChanged(Account account, boolean isPushTunnel) {
			try {
				Account broadWorksAccount = getBroadWorksAccount();
				// Reacts only when the account whose status changed is the resolved BroadWorks
				// account. Resolving it can itself write settings and call changeAccount.
				if(isBroadworksEnabled() && broadWorksAccount != null && account.getId() == broadWorksAccount.getId()){
					String bwUsername = mSettingsCtrl.getStr(BroadWorksXsiUsername);
					String bwPassword = mSettingsCtrl.getStr(BroadWorksXsiPassword);
					// The XSI pair is used only if both values are non-empty. Otherwise both
					// values come from the live provisioning settings, not the stored ones that
					// reInitBroadworks falls back to.
					if(TextUtils.isEmpty(bwUsername) || TextUtils.isEmpty(bwPassword)){
						bwUsername = mSettingsCtrl.getStr(ProvisioningUsername);
						bwPassword = mSettingsCtrl.getStr(ProvisioningPassword);
					}
					// Only null is rejected here, so empty provisioning values are still written
					// to the account.
					if(bwUsername != null && bwPassword != null){
						broadWorksAccount.set(EAccountSetting.BwUserName, bwUsername);
						broadWorksAccount.set(EAccountSetting.BwPassword, bwPassword);
						mAccountsCtrl.changeAccount(broadWorksAccount, true);
						// After the account is updated, the service management controller is asked
						// to refetch all BroadWorks service data.
						getController().getBWServiceMgtCtrl().getEvents().reloadAllBroadWorksData();
					}
				}
			} catch (BroadWorksException e) {
				// Thrown when neither a BroadWorks nor a primary account exists. The status change
				// is then only logged.
				Log.i(TAG, e.getMessage());
			}
		}

		@Override
		public void onServiceConnectionStatusChanged(boolean isConnected) { }

		@Override
		public void onPrimaryAccountChanged(Account newPrimary) { }

		@Override
		public void onAccountVMNumberChanged(VoiceMail voiceMail) { }
	};

	public BroadworksCtrl(@NonNull Context context) {
		super(context);
	}

	@Override
	public void onStartCtrl(IController rootController) {
		super.onStartCtrl(rootController);
		mSettingsCtrl = rootController.getSettingsCtrl().getEvents();
		mAccountsCtrl = rootController.getAccountsCtrl().getEvents();
		mBillingCtrl = rootController.getBillingCtrl().getEvents();
		// Weakly attached, so this field's strong reference keeps the observer alive while the
		// controller exists.
		rootController.getAccountsCtrl().getObservable().attachWeakObserver(mAccountsObserver);
	}

	@Override
	public void onStackManagerInitialized(@NonNull final SipStackManager stackManager) {
		super.onStackManagerInitialized(stackManager);
		// Applies the current settings once before the settings observer is attached, so later
		// runs come only from notifications.
		reInitBroadworks();
		mSettingsCtrl.attachObserver(mSettingsObserver, mObservedSettings);
	}

	@Override
	public void onReadyCtrl() {
		super.onReadyCtrl();
	}

	@Override
	public void onDestroyCtrl() {
		// Both observers are detached before the references are cleared, so no callback runs with
		// a null mSettingsCtrl or mAccountsCtrl.
		getController().getAccountsCtrl().getObservable().detachObserver(mAccountsObserver);
		mSettingsCtrl.detachObserver(mSettingsObserver);
		mAccountsCtrl = null;
		mSettingsCtrl = null;
		super.onDestroyCtrl();
	}

	@Override
	public boolean isBroadworksEnabled() {
		// Requires both the feature flag and the user switch, plus one of: a free or trial
		// license, the auto-buy flag, or a purchased BroadWorksFeature. Example: a paid license
		// with auto-buy off and no purchase returns false. mBillingCtrl is consulted only when all
		// earlier terms fail.
		return mSettingsCtrl != null
				&& mSettingsCtrl.getBool(FeatureBroadWorks)
				&& mSettingsCtrl.getBool(BroadWorksEnabled)
				&& (LicenseUtil.getAppBaseLicenseType(getContext()) == eFree
				|| LicenseUtil.getAppBaseLicenseType(getContext()) == eTrial
				|| mSettingsCtrl.getBool(FeatureAutoBuyBW) 
				|| mBillingCtrl.isPurchased(EBillingItem.BroadWorksFeature));
	}

	@Override
	public void fireOnBroadWorksSettingsChanged() {
	}

	@Override
	public Account getBroadWorksAccount() throws BroadWorksException {

		// First tries the account named by the BroadWorksAccountId setting.
		Account broadWorksAccount = mAccountsCtrl.getAccount(mSettingsCtrl.getStr(BroadWorksAccountId));

		if (broadWorksAccount == null) {
			broadWorksAccount = mAccountsCtrl.getPrimaryAccount();
			if (broadWorksAccount == null) {
				throw new BroadWorksException("No BroadWorks and no primary account defined.");
			}
			// Saves the primary account's Nickname as BroadWorksAccountId, which the next call
			// passes to getAccount.
			mSettingsCtrl.set(BroadWorksAccountId, broadWorksAccount.getStr(EAccountSetting.Nickname));
		}
		// Credentials are filled only when either Bw value is empty. The order is: the XSI pair if
		// both are set, else the provisioning pair if its username is set, else the account's own
		// AuthName and Password. Example: empty XSI and provisioning username give BwUserName =
		// AuthName.
		if(android.text.TextUtils.isEmpty(broadWorksAccount.getStr(EAccountSetting.BwUserName)) || android.text.TextUtils.isEmpty(broadWorksAccount.getStr(EAccountSetting.BwPassword))){
			if(!android.text.TextUtils.isEmpty(mSettingsCtrl.getStr(BroadWorksXsiUsername)) && !android.text.TextUtils.isEmpty(mSettingsCtrl.getStr(BroadWorksXsiPassword))){
				broadWorksAccount.set(EAccountSetting.BwUserName, mSettingsCtrl.getStr(BroadWorksXsiUsername));
				broadWorksAccount.set(EAccountSetting.BwPassword, mSettingsCtrl.getStr(BroadWorksXsiPassword));
			}else{
				if (android.text.TextUtils.isEmpty(mSettingsCtrl.getStr(ProvisioningUsername))) {
					broadWorksAccount.set(EAccountSetting.BwUserName, broadWorksAccount.getStr(EAccountSetting.AuthName));
					broadWorksAccount.set(EAccountSetting.BwPassword, broadWorksAccount.getStr(EAccountSetting.Password));
				} else {
					broadWorksAccount.set(EAccountSetting.BwUserName, mSettingsCtrl.getStr(ProvisioningUsername));
					broadWorksAccount.set(EAccountSetting.BwPassword, mSettingsCtrl.getStr(ProvisioningPassword));
				}
			}
			mAccountsCtrl.changeAccount(broadWorksAccount, true);
		}

		return broadWorksAccount;
	}

	/**
	 * Unlike getBroadWorksAccount, this overwrites the Bw credentials unconditionally when
	 * BroadWorks is enabled.
	 */
	private void reInitBroadworks(){
		if(isBroadworksEnabled()){
			String username;
			String password;

			// Falls back to the stored provisioning pair even if those values are empty or null.
			if (!android.text.TextUtils.isEmpty(mSettingsCtrl.getStr(BroadWorksXsiUsername)) && !android.text.TextUtils.isEmpty(mSettingsCtrl.getStr(BroadWorksXsiPassword))) {
				username = mSettingsCtrl.getStr(BroadWorksXsiUsername);
				password = mSettingsCtrl.getStr(BroadWorksXsiPassword);
			} else {
				username = mSettingsCtrl.getStr(StoredProvisioningUsername);
				password = mSettingsCtrl.getStr(StoredProvisioningPassword);
			}

			try {
				// getBroadWorksAccount may already have saved filled-in credentials. They are
				// overwritten here and saved again.
				Account account = getBroadWorksAccount();
				account.set(EAccountSetting.BwUserName, username);
				account.set(EAccountSetting.BwPassword, password);
				mAccountsCtrl.changeAccount(account, true);
			} catch (BroadWorksException e) {
				Log.i(TAG, e.getMessage());
			}
		}
	}

	@Override
	public IBroadworksCtrlActions getEvents() {
		// The controller acts as its own action interface.
		return this;
	}
}
