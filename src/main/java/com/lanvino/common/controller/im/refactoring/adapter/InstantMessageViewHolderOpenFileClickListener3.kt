/*
 * Another open-file listener, calling openFileOnClick inside the holder's
 * clickIfNotInSelectionMode guard.
 */
package com.lanvino.common.controller.im.refactoring.adapter

import android.view.View

class InstantMessageViewHolderOpenFileClickListener3(
    private val holder: InstantMessageListAdapter.InstantMessageViewHolder
) : View.OnClickListener {
    override fun onClick(v: View?) = holder.clickIfNotInSelectionMode {
        holder.openFileOnClick()
    }
}
