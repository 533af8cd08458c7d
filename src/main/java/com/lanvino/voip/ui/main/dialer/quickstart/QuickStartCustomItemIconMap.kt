/*
 * Converts a configured icon name into a drawable resource id by matching it against three fixed
 * lowercase keys, returning null for blank or unknown names.
 */
package com.lanvino.voip.ui.main.dialer.quickstart

import com.lanvino.voip.R
import java.util.Locale

object QuickStartCustomItemIconMap {
    private val map =
        mapOf(
            "dialpad" to R.drawable.tab_icon_phone,
            "megaphone" to R.drawable.ic_announcements,
            "phone_with_arrow" to R.drawable.icon_pushcell
        )

    fun mapStringToId(iconStringId: String?): Int? {
        if (iconStringId.isNullOrBlank()) {
            return null
        }

        // The keys are lowercase, so lowercasing first lets "Megaphone" match "megaphone"; the
        // default locale is used for this.
        val iconStringIdLowerCase = iconStringId.lowercase(Locale.getDefault())
        return if (map.containsKey(iconStringIdLowerCase)) {
            map[iconStringIdLowerCase]
        } else {
            null
        }
    }
}
