/*
 * Open-file listener: runs the holder's openFileOnClick only through its clickIfNotInSelectionMode
 * guard.
 */
package com.lanvino.common.controller.im.refactoring.adapter

import android.view.View

class InstantMessageViewHolderOpenFileClickListener4(
    private val holder: InstantMessageListAdapter.InstantMessageViewHolder
) : View.OnClickListener {

    override fun onClick(v: View?) = holder.clickIfNotInSelectionMode {
        holder.openFileOnClick()
    }
}
