/*
 * Runs one upgrade pass over a single SettingsUpgradeData that collects every change as a pending
 * storage action. Conflicts are settled before any module runs, so modules see consistent records.
 * Defaults for missing settings are added before the forced settings are compared. Storage is
 * written once, at the end, and only then is the metadata version stamped, so a failure earlier
 * leaves the old version in place.
 */
package com.lanvino.common.controller.settings.core.upgrade;

import android.content.Context;

import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.ESettingOwner;
import com.lanvino.common.controller.settings.core.SettingData;
import com.lanvino.common.controller.settings.core.SettingsMetaData;
import com.lanvino.common.controller.settings.core.defaults.SettingDefaults;
import com.lanvino.common.controller.settings.core.defaults.SettingsForceData;
import com.lanvino.common.controller.settings.core.storage.ESettingDataOrigin;
import com.lanvino.common.controller.settings.core.storage.ISettingsStorage;
import com.lanvino.common.controller.settings.core.types.AbstractSettingValue;
import com.lanvino.common.controller.settings.core.upgrade.upgrade_modules.UpgradeModuleSettingsVer2;
import com.lanvino.common.controller.settings.core.upgrade.v1.UpgradeModule_v1;
import com.lanvino.common.controller.settings.core.utils.SettingsLog;
import com.lanvino.common.util.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Brings the stored settings up to the current build: imports the old (v1) settings, resolves
 * records that no longer match their setting, runs the upgrade modules, adds defaults for new
 * settings and applies the settings the branding forces. Runs when the build revision changes.
 */
public class SettingsUpgrade {
    private static final String TAG = "SettingsUpgrade";

    private final Context mContext;

    public SettingsUpgrade(Context context) {
        mContext = context;
    }

    public void processUpgrade(ISettingsStorage storage, SettingsMetaData metaData) {
        SettingsLog.d(TAG, "processUpgrade - from settings version " + metaData.settingsVersion + " to " + ESetting.getSettingsVersion());

        SettingsUpgradeData sud = new SettingsUpgradeData(storage);

        // modules in ascending version order; the old settings are imported only into an empty storage
        List<AbstractUpgradeModule> modules = new ArrayList<AbstractUpgradeModule>();
        UpgradeModule_v1 moduleV1 = new UpgradeModule_v1(mContext);
        // Owners only exist once settings have been stored, so an empty list marks a fresh
        // storage; the import never merges into existing data.
        if (sud.getOwners().length == 0 && moduleV1.settingsExists()) {
            modules.add(moduleV1);
        }
        modules.add(new UpgradeModuleSettingsVer2());

        resolveConflicts(sud, metaData, modules);

        for (AbstractUpgradeModule module : modules) {
            // A module runs only when its version is above the stored one: with settingsVersion 3,
            // a module reporting 3 is skipped and one reporting 4 runs. The v1 import is exempt
            // because it is only in the list for an empty storage.
            if (module.getVersion() > metaData.settingsVersion || module == moduleV1) {
                SettingsLog.d(TAG, "processUpgrade - running upgrade module version " + module.getVersion());
                module.upgrade(sud, metaData);
            }
        }

        SettingDefaults defaults = SettingDefaults.get(mContext);
        addMissingDefaults(sud, defaults);
        applyForcedSettings(sud, defaults);

        sud.executePendingStorageActions(storage);

        metaData.settingsVersion = ESetting.getSettingsVersion();
        metaData.buildRevision = Utils.Build.getRevision(mContext);
    }

    /**
     * A conflict no module resolves ends with the default value for a known setting and with the
     * record deleted for an unknown one.
     */
    private void resolveConflicts(SettingsUpgradeData sud, SettingsMetaData metaData, List<AbstractUpgradeModule> modules) {
        for (String owner : sud.getOwners()) {
            SettingsUpgradeData.OwnerSettingsData osd = sud.getOwnerSettings(owner);
            // Iterates over a copy because modules and set calls may change the owner's records
            // during the loop.
            for (SettingData sd : new ArrayList<SettingData>(osd.getAll().values())) {
                if (!sd.hasConflicts()) {
                    continue;
                }
                boolean resolved = false;
                // Modules are asked in list order and the first that returns true settles the
                // record, so later modules never see it.
                for (AbstractUpgradeModule module : modules) {
                    if (module.resolveConflict(sd, sud, metaData)) {
                        resolved = true;
                        break;
                    }
                }
                if (resolved) {
                    continue;
                }
                // A record with no setting names something no longer defined, so it can only be
                // removed.
                if (sd.getSetting() == null) {
                    SettingsLog.w(TAG, "resolveConflicts - deleting unknown setting: " + sd.getSettingStr());
                    sd.resolveAllConflicts(SettingData.ESettingDataPendingStorageAction.Delete);
                } else {
                    SettingsLog.w(TAG, "resolveConflicts - resetting setting to default: " + sd.getSetting().getName());
                    // The default is cloned so the stored value never shares an instance with the
                    // defaults table.
                    osd.useOrigin(ESettingDataOrigin.Default).set(sd.getSetting(), SettingDefaults.get(mContext).get(sd.getSetting()).clone());
                }
            }
        }
    }

    /**
     * Settings added since the last upgrade get their default values: all of them for the global
     * owner "", the User owned ones for the other owners.
     */
    private void addMissingDefaults(SettingsUpgradeData sud, SettingDefaults defaults) {
        for (String owner : sud.getOwners()) {
            SettingsUpgradeData.OwnerSettingsData osd = sud.getOwnerSettings(owner);
            for (Map.Entry<ESetting, AbstractSettingValue> entry : defaults.getAll().entrySet()) {
                // Settings that already have a record are skipped, so values kept from earlier
                // versions are never overwritten here.
                if (isOwnedBy(entry.getKey(), owner) && !osd.contains(entry.getKey())) {
                    osd.useOrigin(ESettingDataOrigin.Default).set(entry.getKey(), entry.getValue().clone());
                }
            }
        }
    }

    /**
     * Sets the always forced settings and the settings the branding forces for this version back
     * to their defaults.
     */
    private void applyForcedSettings(SettingsUpgradeData sud, SettingDefaults defaults) {
        SettingsForceData.RevisionForceData forceData = defaults.getForceData(mContext)
                .getRevisionForceData(Integer.parseInt(Utils.Build.getVersionCode(mContext)));
        List<ESetting> forced = new ArrayList<ESetting>(defaults.getAlwaysForcedSettings());
        // A setting in both lists appears twice; on the second pass it already equals the default
        // and is skipped.
        forced.addAll(forceData.getForcedSettings());

        for (String owner : sud.getOwners()) {
            SettingsUpgradeData.OwnerSettingsData osd = sud.getOwnerSettings(owner);
            for (ESetting setting : forced) {
                // Only differing values are reset, so settings that already hold their default
                // queue no storage action.
                if (isOwnedBy(setting, owner) && !defaults.get(setting).equals(osd.getSettingValue(setting))) {
                    osd.useOrigin(ESettingDataOrigin.Default).set(setting, defaults.get(setting).clone());
                }
            }
        }
    }

    private static boolean isOwnedBy(ESetting setting, String owner) {
        // The empty owner is the global one and takes every setting; named owners take only User
        // owned settings.
        return owner.isEmpty() || setting.getOwner() == ESettingOwner.User;
    }
}
