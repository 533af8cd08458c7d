/*
 * Click listener that calls the holder's fileStatusClicked, wrapped in the holder's
 * clickIfNotInSelectionMode guard.
 */
package com.lanvino.common.controller.im.refactoring.adapter

import android.view.View

class InstantMessageViewHolderFileStatusClickListener(
    private val holder: InstantMessageListAdapter.InstantMessageViewHolder,
) : View.OnClickListener {

    // fileStatus local click action
    override fun onClick(v: View?) = holder.clickIfNotInSelectionMode() {
        holder.fileStatusClicked()
    }
}
