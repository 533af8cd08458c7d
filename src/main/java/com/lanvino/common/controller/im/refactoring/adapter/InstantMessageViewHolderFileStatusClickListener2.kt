/*
 * Second file-status listener: calls fileStatusClicked through the holder's
 * clickIfNotInSelectionMode guard.
 */
package com.lanvino.common.controller.im.refactoring.adapter

import android.view.View

class InstantMessageViewHolderFileStatusClickListener2(
    private val holder: InstantMessageListAdapter.InstantMessageViewHolder
) : View.OnClickListener {
    override fun onClick(v: View?) = holder.clickIfNotInSelectionMode {
        holder.fileStatusClicked()
    }
}
