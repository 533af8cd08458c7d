/*
 * Toggles an area's visibility when the arrow view is clicked, rotating the arrow to 180 degrees
 * when open and 0 when closed, and reports the new state to the callback; setExpanded applies the
 * same states directly.
 */
package com.lanvino.common.ui.util

import android.view.View

/**
 * Controller for area which can be expanded and collapsed by clicking on the arrow.
 */
class ExpandableAreaController(
        private val expandSymbol: View,
        private val expandedArea: View,
        callback: (isExpanded: Boolean) -> Unit
) {
    init {
        expandSymbol.setOnClickListener {
            // The current visibility is the only state kept, so anything other than VISIBLE,
            // including INVISIBLE, counts as collapsed.
            if (expandedArea.visibility == View.VISIBLE) {
                expandedArea.visibility = View.GONE
                expandSymbol.animate().rotation(0F)
                callback(false)
            } else {
                expandedArea.visibility = View.VISIBLE
                expandSymbol.animate().rotation(180F)
                callback(true)
            }
        }
    }

    /**
     * Sets the rotation instantly without animation and does not call the callback.
     */
    fun setExpanded(isExpanded: Boolean) {
        if (isExpanded) {
            expandedArea.visibility = View.VISIBLE
            expandSymbol.rotation = 180F
        } else {
            expandedArea.visibility = View.GONE
            expandSymbol.rotation = 0F
        }
    }
}
