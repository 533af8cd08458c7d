/*
 * Maps a View's visibility to a Boolean. Only VISIBLE and GONE are supported states, and
 * setVisible writes only those two.
 */
package com.lanvino.voip.ui.shared.helpers

import android.view.View

import com.lanvino.common.util.CrashInDebug

fun View.isVisible(): Boolean {

    return when(this.visibility) {

        View.VISIBLE -> true
        View.GONE -> false

        // INVISIBLE is reported through CrashInDebug and read as not visible, while any other
        // value is reported and read as visible.
        View.INVISIBLE -> {
            CrashInDebug.with("ViewExtensions", "Invisible is not supported")
            false
        }

        else -> {
            CrashInDebug.with("ViewExtensions", "Value ${this.visibility} is not supported")
            true
        }
    }
}

fun View.setVisible(value: Boolean) {
    visibility = if (value) View.VISIBLE else View.GONE
}
