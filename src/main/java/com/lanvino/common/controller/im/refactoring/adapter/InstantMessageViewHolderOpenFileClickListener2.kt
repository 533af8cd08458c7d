package com.lanvino.common.controller.im.refactoring.adapter

import android.view.View

class InstantMessageViewHolderOpenFileClickListener2(
    private val holder: InstantMessageListAdapter.InstantMessageViewHolder
) : View.OnClickListener {

    /**
     * Opens the file unless the list is in selection mode.
     */
    override fun onClick(v: View?) = holder.clickIfNotInSelectionMode {
        // The file is opened only while the list is not in selection mode.
        holder.openFileOnClick()
    }
}
