/*
 * Builds the shortcut manager only on Android O or later with the FeatureShortcutManager setting
 * on, and yields null otherwise, so callers must handle the null case.
 */
package com.lanvino.common.modules

import android.content.Context
import android.os.Build
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.core.Settings
import com.lanvino.common.uiframework.helpers.BriaShortcutManager

internal object BriaGraphShortcutManagerFactory : () -> BriaShortcutManager? {
    override fun invoke(): BriaShortcutManager? {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
                Settings.get(BriaGraph.application as Context).getBool(ESetting.FeatureShortcutManager)) {
            // The new manager goes to registerForShutdown along with a callback that calls destroy
            // on it, and whatever that call returns becomes the result.
            return BriaGraph.registerForShutdown(BriaShortcutManager(
                    BriaGraph.application as Context,
                    BriaGraph.callLogObservable,
                    BriaGraph.callLogActions,
                    BriaGraph.settings,
                    BriaGraph.contactCtrl.contactsApi)) { it: BriaShortcutManager ->
                it.destroy()
            }
        }
        return null
    }
}
