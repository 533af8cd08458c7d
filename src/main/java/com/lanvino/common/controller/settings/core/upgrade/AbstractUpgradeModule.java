/*
 * Defines one settings upgrade step. SettingsUpgrade first offers each conflicting record to the
 * steps, then runs the qualifying steps in order.
 */
package com.lanvino.common.controller.settings.core.upgrade;

import com.lanvino.common.controller.settings.core.SettingData;
import com.lanvino.common.controller.settings.core.SettingsMetaData;

/**
 * One step of the settings upgrade. Modules run in ascending version order, and only those newer
 * than the settings version the storage was last upgraded to.
 */
public abstract class AbstractUpgradeModule {

    /**
     * Settings version this module brings the stored settings to.
     */
    public abstract int getVersion();

    /**
     * Applies this step's changes through sud; SettingsUpgrade writes them to storage only after
     * all steps and the default handling have finished.
     */
    public abstract void upgrade(SettingsUpgradeData sud, SettingsMetaData smd);

    /**
     * Offered every stored record that no longer matches its setting definition; returns true if
     * the module resolved the conflict.
     */
    public abstract boolean resolveConflict(SettingData sd, SettingsUpgradeData sud, SettingsMetaData smd);
}
