/*
 * Imports settings stored in the version-1 SharedPreferences format into the new upgrade data,
 * reporting version 0. upgrade first reads the global file (empty user) and copies each persisted
 * old setting that has a same-named ESetting, except GuiVisibilities and AccountTemplates. If the
 * global file holds a provisioning username, it then switches the persister to that user's file
 * and copies only the settings whose new owner is User. Values are converted by the old value's
 * newSettingValue for the new type, and a null conversion is skipped. resolveConflict handles no
 * conflict and always returns false.
 */
package com.lanvino.common.controller.settings.core.upgrade.v1;

import android.content.Context;
import android.text.TextUtils;

import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.ESettingOwner;
import com.lanvino.common.controller.settings.core.SettingData;
import com.lanvino.common.controller.settings.core.SettingsMetaData;
import com.lanvino.common.controller.settings.core.types.AbstractSettingValue;
import com.lanvino.common.controller.settings.core.types.SettingType;
import com.lanvino.common.controller.settings.core.upgrade.AbstractUpgradeModule;
import com.lanvino.common.controller.settings.core.upgrade.SettingsUpgradeData;
import com.lanvino.common.controller.settings.core.upgrade.v1.types.SettingString_v1;
import com.lanvino.common.controller.settings.core.upgrade.v1.types.SettingValue_v1;
import com.lanvino.common.controller.settings.core.utils.SettingsLog;

import java.util.EnumSet;
import java.util.Set;

/**
 * This upgrade handler takes old settings data saved in SharedPrefs and converts them to the new storage system.
 */
public class UpgradeModule_v1 extends AbstractUpgradeModule {
    private final static String TAG = "UpgradeModule_v1";

    private SharedPreferencesSettingsPersister_v1 mPersister;
    private Set<ESetting_v1> mExcludedSettings = EnumSet.of(ESetting_v1.GuiVisibilities, ESetting_v1.AccountTemplates);

    public UpgradeModule_v1(Context _context) {
        // Construction already opens the global file named "settings", which on Android N and
        // above may also move that file out of device-protected storage.
        mPersister = new SharedPreferencesSettingsPersister_v1(_context, "settings", "");
    }

    /**
     * The presence of the old BuildRevision entry is the test for whether old settings exist at
     * all.
     */
    public boolean settingsExists() {
        return mPersister.isPersisted(ESetting_v1.BuildRevision);
    }

    @Override
    public int getVersion() {
        return 0;
    }

    @Override
    public void upgrade(SettingsUpgradeData _sud, SettingsMetaData _smd) {
        SettingsLog.d(TAG, "upgrade - Importing old settings for global owner");
        // setUser("") flushes any pending writes and reopens the global file, so each run starts
        // from global data even if an earlier run left the persister on a user file.
        mPersister.setUser("");
        SettingsUpgradeData.OwnerSettingsData gosd = _sud.getOwnerSettings("");
        for (ESetting_v1 oldSetting : ESetting_v1.values()) {
            // Excluded settings map to null here and are skipped.
            ESetting s = getNewSetting(oldSetting);
            if (s != null) {
                if (mPersister.isPersisted(oldSetting)) {
                    SettingsLog.dv(TAG, "upgrade - Importing old setting: " + s.getName());
                    AbstractSettingValue newSV = getNewSettingValue(mPersister.readSettingValue(oldSetting), s.getType());
                    if (newSV != null) {
                        gosd.set(s, newSV);
                    }
                }
            }
        }

        // This is read after the loop while the persister is still on the global file. The cast
        // relies on the old ProvisioningUsername value being a SettingString_v1.
        String provisioningUsername = ((SettingString_v1)mPersister.readSettingValue(ESetting_v1.ProvisioningUsername)).getValue();
        if (!TextUtils.isEmpty(provisioningUsername)) {
            SettingsLog.d(TAG, "upgrade - Importing old settings for owner: " + SettingsLog.getOwnerDisplayStr(provisioningUsername));
            mPersister.setUser(provisioningUsername);
            SettingsUpgradeData.OwnerSettingsData usd = _sud.getOwnerSettings(provisioningUsername);
            for (ESetting_v1 oldSetting : ESetting_v1.values()) {
                ESetting s = getNewSetting(oldSetting);
                if (s != null) {
                    // From the user's file, only User-owned settings are copied; every other
                    // setting comes only from the global file.
                    if (s.getOwner() == ESettingOwner.User) {
                        if (mPersister.isPersisted(oldSetting)) {
                            SettingsLog.dv(TAG, "upgrade - Importing old setting: " + s.getName());
                            AbstractSettingValue newSV = getNewSettingValue(mPersister.readSettingValue(oldSetting), s.getType());
                            if (newSV != null) {
                                usd.set(s, newSV);
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public boolean resolveConflict(SettingData _sd, SettingsUpgradeData _sud, SettingsMetaData _smd) {
        return false;
    }

	private ESetting getNewSetting(ESetting_v1 setting) {
        if (mExcludedSettings.contains(setting)) {
            return null;
        }
		// Old and new settings are matched purely by enum constant name, so renaming either
		// constant breaks the mapping for that setting.
		return ESetting.getValue(setting.name());
	}

    private AbstractSettingValue getNewSettingValue(SettingValue_v1 sv, SettingType st) {
        return sv.newSettingValue(st);
    }
}
