/*
 * Upgrade step version 2 for stored settings. upgrade goes through each owner's accounts and sets
 * the public push mode from the single-instance push flag, then stores the accounts back.
 * resolveConflict acts only on a ProvisioningState entry whose stored type is invalid. It first
 * re-enables disabled accounts that have push active, then replaces the value with LoggedIn or
 * LoggedOut according to the global owner's provisioning feature flags. For any other setting or
 * conflict it changes nothing and returns false.
 */
package com.lanvino.common.controller.settings.core.upgrade.upgrade_modules;

import android.text.TextUtils;

import com.lanvino.common.controller.accounts.Account;
import com.lanvino.common.controller.provisioning.core.EProvisioningState;
import com.lanvino.common.controller.settings.EAccountSetting;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.branding.EPublicPushType;
import com.lanvino.common.controller.settings.core.SettingData;
import com.lanvino.common.controller.settings.core.SettingsMetaData;
import com.lanvino.common.controller.settings.core.storage.ESettingDataOrigin;
import com.lanvino.common.controller.settings.core.types.AbstractSettingValue;
import com.lanvino.common.controller.settings.core.upgrade.AbstractUpgradeModule;
import com.lanvino.common.controller.settings.core.upgrade.SettingsUpgradeData;
import com.lanvino.common.controller.settings.core.upgrade.SettingsUpgradeHelper;

/**
 * Updates setting ESetting.ProvisioningState for version 2.
 */
public class UpgradeModuleSettingsVer2 extends AbstractUpgradeModule {
    @Override
    public boolean resolveConflict(SettingData _sd, SettingsUpgradeData _sud, SettingsMetaData _smd) {
        // Two gates apply: the setting must be ProvisioningState and its conflict must be
        // InvalidType; any other combination falls through to return false.
        if (_sd.getSetting() == ESetting.ProvisioningState) {
            if (_sd.hasConflict(SettingData.ESettingDataConflict.InvalidType)) {
                for (String owner : _sud.getOwners()) {
                    // Each owner's account array is read, edited in place, and then handed back to
                    // setAccounts for the same owner.
                    Account[] accounts = SettingsUpgradeHelper.getAccounts(_sud, owner);
                    for (Account acc : accounts) {
                        // Null slots in the account array are skipped, not treated as errors.
                        if (acc == null) continue;
                        // Only an account that is disabled but has push active is switched on;
                        // enabled accounts and accounts with push off keep their Enabled value.
                        if (!acc.getBool(EAccountSetting.Enabled) && acc.getBool(EAccountSetting.IsPushActive)) {
                            acc.set(EAccountSetting.Enabled, true);
                        }
                        // applyChanges runs for every non-null account, including ones where
                        // nothing was set.
                        acc.applyChanges();
                    }
                    SettingsUpgradeHelper.setAccounts(accounts, _sud, owner);
                }

                // ProvisioningState is set to LoggedIn only if the provisioning once feature is enabled
                // and the provisioning feature is disabled
                SettingsUpgradeData.OwnerSettingsData osd = _sud.getOwnerSettings("");
                // The empty owner string selects the global owner's settings. If there are none
                // (osd is null), or the flags do not match exactly (once on, full provisioning
                // off), the LoggedOut branch runs.
                if (osd != null && osd.getBool(ESetting.FeatureProvisioningOnce) && !osd.getBool(ESetting.FeatureProvisioning)) {
                    String username = osd.getStr(ESetting.ProvisioningUsername);
                    // A null or empty provisioning username leaves _smd.owner unchanged; otherwise
                    // that username becomes the metadata owner.
                    if (!TextUtils.isEmpty(username)) {
                        _smd.owner = username;
                    }
                    // A fresh instance of the setting's own type replaces the mistyped stored
                    // value, which is what clears the InvalidType mismatch.
                    AbstractSettingValue asv = ESetting.ProvisioningState.getType().getInstance();
                    asv.assign(EProvisioningState.LoggedIn);
                    _sd.setValue(asv);
                    _sd.setOrigin(ESettingDataOrigin.Upgrade);
                    _sd.serialize(false);
                    // All conflicts on the entry are resolved with a pending Write, so the
                    // LoggedIn value is queued for storage.
                    _sd.resolveAllConflicts(SettingData.ESettingDataPendingStorageAction.Write);
                } else {
                    // otherwise we need to set default value for all other cases
                    AbstractSettingValue asv = ESetting.ProvisioningState.getType().getInstance();
                    // With no provisioning-once setup, the user is treated as not logged in.
                    asv.assign(EProvisioningState.LoggedOut);
                    _sd.setValue(asv);
                    _sd.setOrigin(ESettingDataOrigin.Upgrade);
                    _sd.serialize(false);
                    _sd.resolveAllConflicts(SettingData.ESettingDataPendingStorageAction.Write);
                }

                // True is returned after either branch, because both leave the entry with a valid
                // value.
                return true;
            }
        }
        return false;
    }

    @Override
    public int getVersion() {
        return 2;
    }

    @Override
    public void upgrade(SettingsUpgradeData _sud, SettingsMetaData _smd) {
        // for each existing account we need to set new setting EAccountSetting.PublicPushMode
        // to the value of EPublicPushType.SingleAlternate, if existing SIP setting
        // PushUsesSingleInstance is true, otherwise to the value EPublicPushType.DualAlternate

        // we need to be sure that all accounts has updated new setting value
        for (String owner : _sud.getOwners()) {
            Account[] accounts = SettingsUpgradeHelper.getAccounts(_sud, owner);
            for (Account acc : accounts) {
                if (acc == null) continue;
                // For example, an account with PushUsesSingleInstance true gets SingleAlternate;
                // false (including a missing flag read as false) gets DualAlternate.
                if (acc.getBool(EAccountSetting.PushUsesSingleInstance)) {
                    acc.set(EAccountSetting.PublicPushMode, EPublicPushType.SingleAlternate);
                } else {
                    acc.set(EAccountSetting.PublicPushMode, EPublicPushType.DualAlternate);
                }
                acc.applyChanges();
            }
            // Without this step, the edited accounts would not be put back into this owner's
            // upgrade data.
            SettingsUpgradeHelper.setAccounts(accounts, _sud, owner);
        }
    }
}
