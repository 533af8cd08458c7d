/*
 * Builds the custom quick start menu items from settings: it returns an empty list when the
 * feature flag is off, and otherwise trims and filters the configured list and returns it in
 * reversed order.
 */
package com.lanvino.voip.ui.main.dialer.quickstart

import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.ISettingsReader
import com.lanvino.common.controller.settings.branding.CustomQuickStartMenuItem

class QuickStartCustomItemsProvider(
    val settingsReader: ISettingsReader<ESetting>
) {
    fun getCustomQuickStartItems(): List<CustomQuickStartMenuItem> {
        if (!settingsReader.getBool(ESetting.FeatureCustomQuickStartMenu)) {
            return mutableListOf()
        }
        // A null list from settings is treated as empty. Items are cut to the first five before
        // filtering, so if two of those five lack a code, only three remain even when later
        // entries are valid.
        return (settingsReader.getList<CustomQuickStartMenuItem>(
            ESetting.CustomQuickStartMenuItems,
            CustomQuickStartMenuItem::class.java
        ) ?: run {
            mutableListOf()
        })
            .take(5) // limit to 5 items max
            .filter { !it.code.isNullOrBlank() } // drop items without a code
            .filter { !it.displayText.isNullOrBlank() } // drop items without display text
            .reversed()
    }
}
