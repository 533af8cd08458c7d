package com.lanvino.common.controller.license.features;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;

import com.lanvino.common.controller.billing.EBillingItem;
import com.lanvino.common.controller.billing.IBillingCtrlActions;
import com.lanvino.common.controller.license.EBaseLicenseType;
import com.lanvino.common.controller.license.LicenseUtil;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.ISettingsCtrlActions;
import com.lanvino.common.controller.settings.core.ISettingsObserver;
import com.lanvino.common.controller.settings.core.Settings;
import com.lanvino.common.controller.settings.core.types.AbstractSettingValue;
import com.lanvino.common.controller.settings.core.types.SettingType;
import com.lanvino.common.util.Log;

import java.lang.ref.WeakReference;
import java.util.Set;

public class FeatureManager {

	private static final String TAG = "FeatureManager";
	
	private IBillingCtrlActions mBillingCtrl;
	private ISettingsCtrlActions mSettingsCtrl;
	private WeakReference<Context> mContextRef;
	
	public FeatureManager(@NonNull ISettingsCtrlActions settingsCtrl, @NonNull IBillingCtrlActions billingCtrl, @NonNull Context context) {
		this.mContextRef = new WeakReference<>(context);
		this.mSettingsCtrl = settingsCtrl;
		this.mBillingCtrl = billingCtrl;

		forceAllDependantSettings();
		
		// Observe all dependant settings
		mSettingsCtrl.attachObserver(mSettingsObserver, mObservedSettings);
	}
	
	public void destroy() {
		mSettingsCtrl.detachObserver(mSettingsObserver);
	}
	
	/**
	 * Returns true when feature is available - setting is set to true, platform supports it and licence available.
	 */
	public boolean check(@NonNull EFeature feature) {
		boolean allowed = true;

		// check API version
		int env = Build.VERSION.SDK_INT;
		// A feature with no minimum SDK level is allowed on every platform version.
		if(feature.getMinSDKLevel() == null || !(feature.getMinSDKLevel() > env)) {
			// Check the setting value
			if(mSettingsCtrl.getBool(feature.getFeatureSetting())) {
				
				EBaseLicenseType appLicence = LicenseUtil.getAppBaseLicenseType(mContextRef.get());
				// First check if feature is auto purchased in current build
				if((feature.getAutoPurchasedInBuildTypes() != null && feature.getAutoPurchasedInBuildTypes().contains(appLicence)) ||
						// Check for feature that is auto purchased by setting
						mSettingsCtrl.getBool(feature.getAutoPurchaseLicenseSetting())) {
					// auto purchased, stays allowed
				}
				else {
					// check if licence available
					if(feature.getPurchaseLicense() != null && feature.getPurchaseLicense() instanceof EBillingItem) {
						allowed = mBillingCtrl.isPurchased((EBillingItem)feature.getPurchaseLicense());
					}
					else {
						allowed = false;
					}
				}
			}
			else {
				allowed = false;
			}
		}
		else {
			allowed = false;
		}
		
		// If the feature contains additional user setting, check additionally via that setting.
		if(allowed && feature.getUserSetting() != null) {
			allowed = mSettingsCtrl.getBool(feature.getUserSetting());
		}
		return allowed;
	}
	
	/**
	 *  Returns true when feature is available - setting is set to true, platform supports it.
	 */
	public boolean isAvailable(@NonNull EFeature feature) {
		// check API
		int env = Build.VERSION.SDK_INT;
		// Unlike check, this ignores licensing, auto-purchase and the user setting.
		boolean allowed = feature.getMinSDKLevel() == null || !(feature.getMinSDKLevel() > env);
		if(allowed) {
			allowed = mSettingsCtrl.getBool(feature.getFeatureSetting());
		}
		return allowed;
	}

	/**
	 * Checks whether the given dependant setting is allowed for provided setting value. 
	 * @param setting
	 * @return Returns false if the feature is diabled in settings and setting should be forced. True otherwise.
	 */
	public boolean validateDependantSetting(ESetting setting) {
		// A setting may depend on several features; one failing feature is enough to force it.
		Set<EFeature> features = DependantSettingsMap.getFeatures(setting);
		if(features != null && !features.isEmpty()) {
			for(EFeature feature : features) {
				if( !check(feature)) {
					Log.w(TAG, "Dependant setting validation failed for setting " + setting.name() + " on feature " + feature.name());
					return false;
				} 
			}
		}
		// feature uses no dependant settings or the features checks pass
		return true;
	}
	
	/**
	 * The value is changed in place and returned, so the transaction gets its own value object
	 * back with false assigned.
	 */
	private AbstractSettingValue getForceValue(ESetting setting, AbstractSettingValue settingValue) {
		// Only boolean settings are forced; other types are returned unchanged.
		if(setting.getType() == SettingType.Boolean()) {
			settingValue.assign(false);
		}
		return settingValue;
	}
	
	// Set always first all dependant settings 
	public void forceAllDependantSettings() {
		// The transaction is opened lazily, so nothing is started or committed when every setting
		// is valid.
		Settings.Transaction transaction = null;
		for(ESetting setting: DependantSettingsMap.getAllSettings()) {
			if(!validateDependantSetting(setting)) {
				Log.i(TAG, "forceAllDependantSettings - Forcing dependant setting value for setting: " + setting.name());
				if(transaction == null) {
					transaction = mSettingsCtrl.startTransaction();
				}
				// The current value is read through the transaction so forcing works on the value
				// being updated in this same batch.
				transaction.set(setting, getForceValue(setting, transaction.getSettingValue(setting)));
			}
		}
		// commit changes
		if(transaction != null) {
			transaction.commitUpdates();
		}
	}

	//
	// == Settings observer implementation ==
	//

	private final Set<ESetting> mObservedSettings = DependantSettingsMap.getAllSettings();
	/**
	 * Changes to dependant settings are checked again, so a user cannot re-enable a setting whose
	 * feature fails its check.
	 */
	private ISettingsObserver mSettingsObserver=  new ISettingsObserver() {
		
		public void onSettingsChanged(Set<ESetting> settings) {
			// Check changed dependant settings against their features; if a check fails apply the force value.
			Settings.Transaction transaction = null;
	
			// Only settings that are in the dependant map have features; validateDependantSetting
			// passes the rest.
			for(ESetting setting : settings) {
				if(!validateDependantSetting(setting)) {
					Log.i(TAG, "onSettingsChanged - Forcing dependant setting value for setting: " + setting.name());
					if(transaction == null) {
						transaction = mSettingsCtrl.startTransaction();
					}
					transaction.set(setting, getForceValue(setting, transaction.getSettingValue(setting)));
				}
			}
			
			// commit changes
			if(transaction != null) {
				// Committing forced values may notify this observer again; those settings are then
				// false and the features are checked again.
				transaction.commitUpdates();
			}
		}

		@Override
		public void onOwnerChanged() {
			// ignored
		}

		@Override
		public void onBeforeOwnerChange(String accountName) {
			// ignored
		}
		
	};
}
